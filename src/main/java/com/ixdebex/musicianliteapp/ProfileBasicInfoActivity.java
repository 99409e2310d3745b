/*
 * Shows the user's basic profile across three swipeable fragment pages and fetches the saved
 * profile from the web service when the activity is created. onCreate reads the user id from the
 * musician preferences, builds the pager and its circle indicator, then starts AsyGet. AsyGet's
 * response is kept in the json field, handed to the first page on success, and handed again to
 * whichever page the user selects. Header buttons open other screens, and the add-contacts button
 * posts a contact request through AsyAddContect, which reports the server's result code as a
 * toast. Both tasks run their HTTP post in the background behind a non-cancelable progress dialog.
 */
package com.ixdebex.musicianliteapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.fragments.Fragment_Profile_Basic_Info1;
import com.ixdebex.musicianliteapp.fragments.Fragment_Profile_Basic_Info2;
import com.ixdebex.musicianliteapp.fragments.Fragment_Profile_Basic_Info3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

public class ProfileBasicInfoActivity extends FragmentActivity implements
		View.OnClickListener {

	TextView header_text;
	ImageView back, main_menu, profile_calender, add_contects, help_info,search;
	/**
	 * Raw profile response from AsyGet. It stays null until that task gets a reply that parses and
	 * carries an error_code, so a page selected before then receives null.
	 */
	String json = null;

	ViewPager pager;
	MyPagerAdapter pageradapter;
	SharedPreferences sp;
	/**
	 * Index of the last page selected through the indicator listener; it stays 0 until the user
	 * changes pages.
	 */
	public int position = 0;

	/**
	 * Profile owner id from the user_details_id preference. It is empty when the key is missing
	 * and is then sent as-is to both web calls.
	 */
	String user_id = "";
	String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sp must be set before inIT and the tasks run, because AsyAddContect and AsyGet both read
		// preferences from it.
		sp = getSharedPreferences("musician", MODE_PRIVATE);
		user_id = sp.getString("user_details_id", "");
		setContentView(R.layout.activity_profile_basicinfo);
		CallFriFonts.setfont_contl((RelativeLayout) findViewById(R.id.mainlayout), this);
		inIT();
		// Started after inIT because onPostExecute reaches the pager adapter built there.
		new AsyGet(user_id).execute();
	}

	private void inIT() {
		header_text = (TextView) findViewById(R.id.header_text);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		main_menu = (ImageView) findViewById(R.id.main_menu);
		main_menu.setOnClickListener(this);

		add_contects = (ImageView) findViewById(R.id.add_contects);
		add_contects.setOnClickListener(this);
		
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);

		profile_calender = (ImageView) findViewById(R.id.profile_calender);
		profile_calender.setOnClickListener(this);

		help_info = (ImageView) findViewById(R.id.help_info);
		help_info.setOnClickListener(this);
		header_text.setText("Profile Info - Basic");

		pager = (ViewPager) findViewById(R.id.pager);
		// Pages are indexed in the order added: 0 basic info, 1 links/location, 2 occupation.
		// onPageSelected relies on these indices matching the fragment types.
		pageradapter = new MyPagerAdapter(getSupportFragmentManager());
		pageradapter.addFrag(new Fragment_Profile_Basic_Info1(),
				"Profile - Basic Info");
		pageradapter.addFrag(new Fragment_Profile_Basic_Info2(),
				"Profile - Links/Location");
		pageradapter.addFrag(new Fragment_Profile_Basic_Info3(),
				"Profile - Occupation");
		pager.setAdapter(pageradapter);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator1);
		// The pager is bound before the listener is set; per the PageIndicator contract, page
		// change events are then forwarded to the listener below.
		indicator.setViewPager(pager);

		// Getting Page Position

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Each branch sends the current json to the page just shown, so a page selected
				// after AsyGet finishes gets the profile. The instanceof check skips the call if a
				// position ever holds a different fragment type.
				if (position == 0) {
					headerTextset("Profile - Basic Info");
					Fragment f = pageradapter.getItem(position);
					if (f instanceof Fragment_Profile_Basic_Info1) {
						((Fragment_Profile_Basic_Info1) f).getProfileData(
								getApplicationContext(), json);
					}
					ProfileBasicInfoActivity.this.position = position;
				} else if (position == 1) {
					headerTextset("Profile - Occupation");
					Fragment f = pageradapter.getItem(position);
					if (f instanceof Fragment_Profile_Basic_Info2) {
						((Fragment_Profile_Basic_Info2) f).getProfileData(
								getApplicationContext(), json);
					}
					ProfileBasicInfoActivity.this.position = position;
				} else if (position == 2) {
					headerTextset("Profile - Genre/Payment");
					Fragment f = pageradapter.getItem(position);
					if (f instanceof Fragment_Profile_Basic_Info3) {
						((Fragment_Profile_Basic_Info3) f).getProfileData(
								getApplicationContext(), json);
					}
					ProfileBasicInfoActivity.this.position = position;
				}
			}
		});
	}

	public void headerTextset(String text) {
		header_text.setText(text);

	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.main_menu:
			Intent menuIntent = new Intent(ProfileBasicInfoActivity.this,
					MainMenuActivity.class);
			startActivity(menuIntent);
			break;
		case R.id.help_info:
			 Intent intent = new Intent(this, HelpActivity.class);
			 intent.putExtra("help_name", "profile_info");
			 startActivity(intent);

			break;

		case R.id.add_contects:
			// Requests a contact with the profile owner whose data AsyGet loaded, using the same
			// user_id.
			new AsyAddContect(user_id).execute();
			break;
		
		case R.id.search:
			Intent searchIntent = new Intent(ProfileBasicInfoActivity.this,
					SearchActivity.class);
			startActivity(searchIntent);
			break;
			
		case R.id.profile_calender:
			Intent calenderI = new Intent(ProfileBasicInfoActivity.this,
					ProfileCalendarActivity.class);
			startActivity(calenderI);
			break;

		default:
			break;
		}
	}

	/**
	 * Adds the shown profile's owner as a contact of the logged-in user. The owner id is passed
	 * in, and the logged-in id is read from the id preference in doInBackground.
	 */
	class AsyAddContect extends AsyncTask<String, Void, String> {

		ProgressDialog pd;
		String user_id;

		public AsyAddContect(String user_id) {
			this.user_id = user_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ProfileBasicInfoActivity.this);
			pd.setMessage("Please wait...");

			// With both cancel paths off, the dialog stays until onPostExecute dismisses it.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("Profile");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient hc = new DefaultHttpClient();

			HttpPost hp = new HttpPost(
					Constants.WEBSERVICE_URL + "add_contact.php");
			try {

				List<NameValuePair> list = new ArrayList<NameValuePair>(1);

				// The logged-in id comes from the id key, not the user_details_id key read in
				// onCreate; it is empty if absent.
				list.add(new BasicNameValuePair("user_id", sp.getString("id",
						"")));
				list.add(new BasicNameValuePair("other_user_id", user_id));

				hp.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));

				BasicResponseHandler bsrh = new BasicResponseHandler();
				String result = hc.execute(hp, bsrh);

				return result;
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			// Network and protocol failures fall through to an empty string, which onPostExecute
			// reports as a connection failure. A status of 300 or more makes BasicResponseHandler
			// throw HttpResponseException, a ClientProtocolException, so it also ends here.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			// A null result, a reply with no body, shows nothing; an empty one means the request
			// failed.
			if (result != null) {
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to connect with server, Please try again.",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject obj = new JSONObject(result);
						// getString throws if error_code is absent, which leads to the generic
						// toast in the catch. Any code not listed below also gets the generic
						// connection message.
						String errorCode = obj.getString("error_code");
						if (errorCode.equalsIgnoreCase("S21500")) {
							Toast.makeText(getApplicationContext(),
									"Contact successfully added.",
									Toast.LENGTH_SHORT).show();

						} else if (errorCode.equalsIgnoreCase("S21501")) {
							Toast.makeText(getApplicationContext(),
									"User Id not found.", Toast.LENGTH_SHORT)
									.show();
						} else if (errorCode.equalsIgnoreCase("S21502")) {
							Toast.makeText(getApplicationContext(),
									"Other User Id not found.",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S21503")) {
							Toast.makeText(getApplicationContext(),
									"User Id and Other User Id same.",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S21504")) {
							Toast.makeText(
									getApplicationContext(),
									"Duplicate combination of User Id and Other user Id already exists.",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Unable to connect with server, Please try again.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {

						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"Unable to connect with server, Please try again.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Loads the saved profile for user_id. The reply is stored in json for the pages; on success
	 * it also fills the have_calendar preference and the first page.
	 */
	class AsyGet extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		String user_id;

		String textLocation;
		String spGenre1;
		String spGenre2;
		String spGenre3;
		String spSecondaryInstruments1;
		String spSecondaryInstruments2;
		String spSecondaryInstruments3;
		String chRatedTariffs;
		String chSmallerPayments;
		String chRehearsal;
		String textExperience;
		String rbImprovisation;
		String rbMusicreading;
		String spHaveCalendar;
		String spInstruments;

		public AsyGet(String user_id) {
			this.user_id = user_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ProfileBasicInfoActivity.this);
			pd.setMessage("Getting saved profile data...");

			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("My Profile");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient hc = new DefaultHttpClient();

			HttpPost hp = new HttpPost(
					Constants.WEBSERVICE_URL + "profile.php");
			try {

				List<NameValuePair> list = new ArrayList<NameValuePair>(2);

				list.add(new BasicNameValuePair("user_id",this.user_id));
				hp.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));

				BasicResponseHandler bsrh = new BasicResponseHandler();
				// A status of 300 or more makes BasicResponseHandler throw, which lands in the
				// catch blocks below and yields an empty string.
				String result = hc.execute(hp, bsrh);

				return result;
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			if (result != null) {
				// Empty means the request failed; a null reply body shows nothing at all.
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to retrieve profile information",
							Toast.LENGTH_SHORT).show();
				} else {
					String error_code = "";
					try {
						JSONObject obj = new JSONObject(result);
						error_code = obj.getString("error_code");
						// json is stored before the code is checked. Pages selected later
						// therefore receive the reply even when error_code is not S20400, or when
						// the user object is missing.
						json = result;
						// Throws when a success response carries no "user" object
						if (error_code.equalsIgnoreCase("S20400")
								|| error_code.equalsIgnoreCase("S20401")
								|| error_code.equalsIgnoreCase("S20402")) {
							obj.getJSONObject("user");
						}
						if (error_code.equalsIgnoreCase("S20400")) {
							Log.e("json", json);
							JSONObject object = obj.getJSONObject("user");

							// have_calendar is copied into the user_have_calendar preference;
							// commit writes synchronously on the UI thread.
							sp.edit()
									.putString("user_have_calendar",
											object.getString("have_calendar"))
									.commit();

							// Log only. getString throws if primary_instrument is missing, which
							// skips the first-page update below.
							if (MyProfileActivity.handle_profile_page == null) {
								Log.e("Dibs-4", object.getString("primary_instrument"));
							}

							// Only page 0 is filled here; the other pages receive json when they
							// are selected through the indicator listener.
							Fragment f = pageradapter.getItem(0);
							if (f instanceof Fragment_Profile_Basic_Info1) {
								((Fragment_Profile_Basic_Info1) f).getProfileData(
										getApplicationContext(), json);
							}
						}
					} catch (JSONException e) {

						// Parse errors and missing keys are only logged, with no toast. If the
						// reply did not parse or lacked error_code, json keeps its earlier value.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Holds fragments created up front, and getItem returns those same instances. This lets
	 * onPageSelected and AsyGet call methods on the page objects added in inIT. A position outside
	 * 0 to getCount minus 1 throws IndexOutOfBoundsException from the list.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
		/**
		 * Parallel to mFragmentList: addFrag appends to both, so index i pairs a page with its
		 * title.
		 */
		private final List<String> mFragmentTitleList = new ArrayList<String>();

		public MyPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		public void addFrag(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}
}
