/*
 * Hosts a four-page profile editor in a ViewPager and keeps it in step with a web service over
 * HTTP POST. On start and on every page change, AsyGet posts the stored user id to profile.php and
 * keeps the raw JSON reply in json. On code S20400 it hands that reply to the first page's
 * fragment, and a page change also hands the current json to the page just shown. Form values sit
 * in public static fields that the save button reads: pages 2 and 3 go to update_profile.php
 * through AsyUpdate, and pages 0 and 1 are checked and go to update_account_info.php through
 * AsyUpdateProfile. Both save tasks report the server's code in one shared AlertDialog.
 */
package com.ixdebex.musicianliteapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.fragments.Fragment_My_Profile_1;
import com.ixdebex.musicianliteapp.fragments.Fragment_My_Profile_2;
import com.ixdebex.musicianliteapp.fragments.Fragment_My_Profile_3;
import com.ixdebex.musicianliteapp.fragments.Fragment_My_Profile_4;
import com.ixdebex.musicianliteapp.interfaces.HandleProfilePager;
import com.ixdebex.musicianliteapp.utility.UserPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

public class MyProfileActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Never assigned in this class. It is only read in AsyGet, where a null value makes the task
	 * log the user's primary_instrument before refreshing the first page.
	 */
	public static HandleProfilePager handle_profile_page;
	ViewPager pager;
	MyPagerAdapter pageradapter;
	TextView header_text;
	ImageView back,main_menu,saveprofile,help_info;
	SharedPreferences sp;
	UserPrefs userPrefs ;
	String user_id;
	/**
	 * Stays null until an AsyGet reply parses and has an error_code string. From then on it holds
	 * that raw reply text, whatever the code was. onPageSelected passes it to fragments, so a page
	 * shown before the first fetch finishes receives null.
	 */
	String json = null;
	/**
	 * Built once in onCreate and reused by both save tasks. Each result sets its own message, and
	 * its title and icon where needed, before show, so a later save overwrites what an earlier one
	 * displayed.
	 */
	AlertDialog alertDialog;
	
	
	/**
	 * Account values read by the save button on pages 0 and 1. They start as "" and must stay
	 * non-null, because the checks call equalsIgnoreCase and equals on them.
	 */
	public static String confirm_password = "";
	public static String first_name = "";
	public static String last_name = "";
	public static String email = "";
	public static String password = "";
	public static String phone = "";
	public static String website = "";
	public static String age_range = "";
	public static String location = "";
	public static String facebook = "";
	
	//For visibility

	 public static String first_name_visible = "";
	 public static String last_name_visible = "";
	 public static String email_visible = "";
	 public static String phone_visible = "";
	 public static String website_visible = "";
	 public static String facebook_visible = "";
	 public static String facebook_visible1 = "";
	 public static String website_visible1 = "";
	
	//For occupation and genre/calendar pages

	public static String spInstruments = "0";
	public static String rbMusicreading = "0";
	public static String rbImprovisation = "0";
	public static String spSecondaryInstruments1 = "0";
	public static String spSecondaryInstruments2 = "0";
	public static String spSecondaryInstruments3 = "0";
	public static String textExperience = "";
	public static String spGenre1 = "0";
	public static String spGenre2 = "0";
	public static String spGenre3 = "0";
	public static String chRehearsal = "0";
	public static String chRatedTariffs = "0";
	public static String chSmallerPayments = "0";
	public static String spHaveCalendar = "0";
	
	/**
	 * Index of the last page chosen through the indicator. It starts at 0 and only onPageSelected
	 * changes it. onClick uses it to pick which save request to send.
	 */
	public int position=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the layout and before any task starts, so both save tasks always find a
		// dialog to reuse.
		alertDialog = new AlertDialog.Builder(MyProfileActivity.this).create();

		setContentView(R.layout.activity_my_profile);
		RelativeLayout layout =(RelativeLayout)findViewById(R.id.mainlayout);
		// Applies the app's font helper to the whole layout tree under mainlayout before the views
		// are wired up.
		CallFriFonts.setfont_contl(layout,this);
		inIT();
		sp = getSharedPreferences("musician", MODE_PRIVATE);
		userPrefs = new UserPrefs(MyProfileActivity.this);
		// Must be read before AsyGet starts, because doInBackground posts this field. If no "id"
		// is stored, an empty string is sent.
		user_id = sp.getString("id", "");
		new AsyGet().execute();
	}
	 
	/**
	 * Finds the header and buttons, routes their clicks to onClick, then fills the adapter with
	 * the four pages in a fixed order. Index 0 to 3 match the header titles that onPageSelected
	 * sets. The page listener is attached to the indicator, which is bound to the pager.
	 */
	private void inIT()
	{
		header_text = (TextView)findViewById(R.id.header_text);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		main_menu = (ImageView)findViewById(R.id.main_menu);
		saveprofile = (ImageView)findViewById(R.id.saveprofile);
		main_menu.setOnClickListener(this);
		saveprofile.setOnClickListener(this);
		help_info = (ImageView)findViewById(R.id.help_info);
		help_info.setOnClickListener(this);
		headerTextset("My Profile - Basic Info");
		// The adapter must receive all four fragments before setAdapter, since getCount reads the
		// list size and getItem indexes into it.
		pager = (ViewPager)findViewById(R.id.pager);
		pageradapter = new MyPagerAdapter(getSupportFragmentManager());
		pageradapter.addFrag(new Fragment_My_Profile_1(), "My Profile - Basic Info");
		pageradapter.addFrag(new Fragment_My_Profile_2(), "My Profile - Links/Location");
		pageradapter.addFrag(new Fragment_My_Profile_3(), "My Profile - Occupation");
		pageradapter.addFrag(new Fragment_My_Profile_4(), "My Profile - Genre/Calendar");
		pager.setAdapter(pageradapter);
		CirclePageIndicator indicator =(CirclePageIndicator)findViewById(R.id.indicator1);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				 if(position ==0)
				 {
					 headerTextset("My Profile - Basic Info");
					 // getItem returns the same instance added in inIT, not a new one, so the data
					 // reaches the fragment already held by the adapter.
					 Fragment fragment = pageradapter.getItem(position);
					 if (fragment instanceof Fragment_My_Profile_1) {
						
						Fragment_My_Profile_1 profile1 = (Fragment_My_Profile_1)fragment;
						profile1.getProfileData(getApplicationContext(), json);
						
						
					}
					 Toast toast = Toast.makeText(MyProfileActivity.this, "Remember to Save profile before leaving this page or your data will be lost", Toast.LENGTH_SHORT);
					   toast.setGravity(Gravity.CENTER, 0, 0);
					   toast.show();
					 // Every page change starts another fetch behind a progress dialog that cannot
					 // be cancelled, so the user waits for it on each swipe.
					 new AsyGet().execute();
					 MyProfileActivity.this.position = position;

					 
				 }
				 else if(position ==1)
				 {
					 headerTextset("My Profile - Links/Location");
					 Fragment fragment = pageradapter.getItem(position);
					 if (fragment instanceof Fragment_My_Profile_2) {
						 Fragment_My_Profile_2 profile2 = (Fragment_My_Profile_2)fragment;
						 profile2.getProfileData(getApplicationContext(), json);

						
					}
					 Toast toast = Toast.makeText(MyProfileActivity.this, "Remember to Save profile before leaving this page or your data will be lost", Toast.LENGTH_SHORT);
					   toast.setGravity(Gravity.CENTER, 0, 0);
					   toast.show();
					 new AsyGet().execute();

					 MyProfileActivity.this.position = position;


				 }
				 else if(position ==2)
				 {
					 headerTextset("My Profile - Occupation");
					 Fragment fragment = pageradapter.getItem(position);
					 if (fragment instanceof Fragment_My_Profile_3) {
						 Fragment_My_Profile_3 profile3 = (Fragment_My_Profile_3)fragment;

						 profile3.getProfileData(getApplicationContext(), json);
						
					}
					 Toast toast = Toast.makeText(MyProfileActivity.this, "Remember to Save profile before leaving this page or your data will be lost", Toast.LENGTH_SHORT);
					   toast.setGravity(Gravity.CENTER, 0, 0);
					   toast.show();
					 new AsyGet().execute();

					 MyProfileActivity.this.position = position;

				 }
				 else
				 {
					 headerTextset("My Profile - Genre/Calendar");
					 Fragment fragment = pageradapter.getItem(position);
					 if (fragment instanceof Fragment_My_Profile_4) {
						 Fragment_My_Profile_4 profile4 = (Fragment_My_Profile_4)fragment;
						 profile4.getProfileData(getApplicationContext(), json);
						
					}
					 Toast toast = Toast.makeText(MyProfileActivity.this, "Remember to Save profile before leaving this page or your data will be lost", Toast.LENGTH_SHORT);
					   toast.setGravity(Gravity.CENTER, 0, 0);
					   toast.show();
					 
					 new AsyGet().execute();

					 MyProfileActivity.this.position = position;

				 }
				
				
			}
			
			// Scroll progress is not used; only a finished page selection triggers work.
			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
		
		
		
		
		
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:

			finish();
			break;
		case R.id.main_menu:

			finish();
			break;
			
			
		
		case R.id.saveprofile:
			
			// With four pages these two branches cover every value of position. Pages 2 and 3
			// share one request that carries both the occupation and the genre/calendar fields.
			if(position ==3 || position ==2 )
			{
				// Passes the current static values as arguments. The task keeps those String
				// references, so edits made after this call do not change the request.
				new AsyUpdate(spInstruments, rbMusicreading, rbImprovisation, spSecondaryInstruments1, spSecondaryInstruments2, spSecondaryInstruments3, textExperience, spGenre1, spGenre2, spGenre3, chRehearsal, chRatedTariffs, chSmallerPayments, spHaveCalendar).execute();
			}
			else if(position <=1)
			{
				Log.e("check", "demo");
				// One Toast is reused for whichever check fails first. The checks run in order, so
				// only the first missing or mismatched field is reported and no request is sent.
				Toast toast = new Toast(getApplicationContext());
				if (first_name.equalsIgnoreCase("")) {
					
				
					toast.setView(custometoast(getApplicationContext(), "Please enter first name."));
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (last_name.equalsIgnoreCase("")) {
					
					toast.setView(custometoast(getApplicationContext(), "Please enter last name."));
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (email.equalsIgnoreCase("")) {
					toast.setView(custometoast(getApplicationContext(), "Please enter email address."));
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (!password.equals(confirm_password)) {
					toast.setView(custometoast(getApplicationContext(), "Password and confirm password does not match."));
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					
					Log.e("website_visible", website_visible+"++++"+website_visible1);
					// A combined 3 left from the last save counts as its base 2.
					if(website_visible.equals("3")) website_visible="2";
					// Merges the two flags. "2"+"1" gives "3", "2"+"0" stays "2", "1"+"1" or
					// "0"+"1" gives "1", and any other pair gives "0". For example, "1" with "0"
					// becomes "0", and "2" with "1" becomes "3".
					if(website_visible.equals("2") && website_visible1.equals("1"))
					{
						website_visible="3";
					}
					else if(website_visible.equals("2") && website_visible1.equals("0"))
					{
						website_visible="2";
					}
					else if(website_visible.equals("1") && website_visible1.equals("1"))
					{
						website_visible="1";
					}
					else if(website_visible.equals("0") && website_visible1.equals("1"))
					{
						website_visible="1";
					}
					else
					{
						website_visible="0";
					}
					
					Log.e("facebook_visible",facebook_visible+"++++"+facebook_visible1);
					// Same merge as the website flags with the branches in another order, and with
					// the same 3-to-2 reset first. For example, "3" then "0" becomes "2".
					if(facebook_visible.equals("3")) facebook_visible="2";
					if(facebook_visible.equals("2") && facebook_visible1.equals("1"))
					{
						facebook_visible="3";
					}
					else if(facebook_visible.equals("2") && facebook_visible1.equals("0"))
					{
						facebook_visible="2";
					}
					else if(facebook_visible.equals("0") && facebook_visible1.equals("1"))
					{
						facebook_visible="1";
					}
					else if(facebook_visible.equals("1") && facebook_visible1.equals("1"))
					{
						facebook_visible="1";
					}
					else
					{
						facebook_visible="0";
					}

					
					
					
					// Sends the already-merged visibility values. Because the merge overwrote the
					// static fields, the reset to 2 above is what lets a second save start from
					// the same base.
					new AsyUpdateProfile(first_name,first_name_visible,last_name,last_name_visible,email,email_visible,password,confirm_password,phone,phone_visible,website,website_visible,age_range,location,facebook,facebook_visible).execute();

				}
				
			}
			
			
			
			break;
			
		case R.id.help_info:
			
			// Opens the same help entry whatever page is showing.
			Intent it =new Intent(MyProfileActivity.this,HelpActivity.class);
			it.putExtra("help_name", "my_profile1");
			startActivity(it);
			break;
			
			
			
		default:
			break;
		}
	
	}

	/**
	 * Needs header_text to be assigned. inIT assigns it before its first call to this method.
	 */
	public void headerTextset(String text) {

		header_text.setText(text);

	}

	/**
	 * Keeps fragments and titles in two parallel lists filled only by addFrag, so index i of each
	 * list belongs to the same page. An index outside 0 to size-1 throws
	 * IndexOutOfBoundsException.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
		private final List<String> mFragmentTitleList = new ArrayList<String>();
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored instance instead of creating a fragment. That is why the activity
			// can cast it and call its methods directly.
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		public void addFrag(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}

	}
	/**
	 * Inflates the toast layout with no parent, sets the message on its msg view, and returns the
	 * view for Toast.setView.
	 */
	public  View custometoast(Context context,String msg_error) {
		
		
		View view = ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customtoastsimple, null,
				false);
		TextView text = (TextView) view.findViewById(R.id.msg);
		
		text.setText(msg_error);


		return view;

	}
	/**
	 * Fetches the saved profile for user_id and stores the reply. The String fields declared below
	 * are never assigned by this task.
	 */
	class AsyGet extends AsyncTask<String, Void, String> {
		
		ProgressDialog pd;
		String spInstruments;
		String rbMusicreading;
		String rbImprovisation;
		String spSecondaryInstruments1;
		String spSecondaryInstruments2;
		String spSecondaryInstruments3;
		String textExperience;
		String spGenre1;
		String spGenre2;
		String spGenre3;
		String chRehearsal;
		String chRatedTariffs;
		String chSmallerPayments;
		String spHaveCalendar;
		String textLocation;
		 protected void onPreExecute() {

			super.onPreExecute();
			
			pd = new ProgressDialog(MyProfileActivity.this);
			pd.setMessage("Getting saved profile data...");
			// Not cancellable by back or by touching outside, so the dialog only closes in
			// onPostExecute.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("My Profile");
			pd.show();

		}
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Constants.WEBSERVICE_URL + "profile.php");
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> handler = new BasicResponseHandler();
				result = client.execute(post, handler);

			} catch (ClientProtocolException e1) {
				
				e1.printStackTrace();
			} catch (IOException e1) {
				
				e1.printStackTrace();
			}

			return result;
		}
		
		/**
		 * Dismisses the dialog first. It then parses the reply, and a missing error_code key
		 * throws JSONException before json is updated. Codes S20400, S20401 and S20402 must carry
		 * a user object, or the rest is skipped. Only S20400 refreshes a fragment.
		 */
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			pd.dismiss();
			
			if (result != null) {
				if (result.length() == 0) {

					Toast.makeText(getApplicationContext(), "Unable to retrieve profile information", Toast.LENGTH_SHORT).show();

				}

				else {
					
				
					try {
						JSONObject jobj = new JSONObject(result);
						String error_code = jobj.getString("error_code");
						// Assigned before the code checks, so even a failure code replaces the
						// json that later page changes hand out.
						MyProfileActivity.this.json = result;
						if(error_code.equalsIgnoreCase("S20400") || error_code.equalsIgnoreCase("S20401") || error_code.equalsIgnoreCase("S20402"))
						{
							// throws when the response carries no user object
							jobj.getJSONObject("user");
							
						}
						if(error_code.equalsIgnoreCase("S20400"))
						{
								Log.e("json", MyProfileActivity.this.json);
								JSONObject user = jobj.getJSONObject("user");
								
								
								if(handle_profile_page==null)
								{
									// If the key is absent, getString throws and the jump to the
									// catch skips the refresh below.
									Log.e("profile-4", user.getString("primary_instrument"));
								}
								
								// Always refreshes the page at index 0, whichever page is showing.
								Fragment fragment = pageradapter.getItem(0);
								 if (fragment instanceof Fragment_My_Profile_1) {
									
									Fragment_My_Profile_1 profile1 = (Fragment_My_Profile_1)fragment;
									profile1.getProfileData(getApplicationContext(), MyProfileActivity.this.json);
									
								}
							
						}
						
					}catch (JSONException e) {
						
						e.printStackTrace();
					}

				}

			}

			
			
			
		}
		
	}

	
	/**
	 * Sends the occupation and genre/calendar values for user_id to update_profile.php and maps
	 * the server's code to a message in the shared dialog.
	 */
	class AsyUpdate extends AsyncTask<String, Void, String> {

		ProgressDialog pd;
		String spInstruments;
		String rbMusicreading;
		String rbImprovisation;
		String spSecondaryInstruments1;
		String spSecondaryInstruments2;
		String spSecondaryInstruments3;
		String textExperience;
		String spGenre1;
		String spGenre2;
		String spGenre3;
		String chRehearsal;
		String chRatedTariffs;
		String chSmallerPayments;
		String spHaveCalendar;
		/**
		 * Keeps the values given at construction. Inside this task these fields hide the
		 * activity's static fields of the same names.
		 */
		public AsyUpdate(String spInstruments, String rbMusicreading,
				String rbImprovisation, String spSecondaryInstruments1,
				String spSecondaryInstruments2, String spSecondaryInstruments3,
				String textExperience, String spGenre1, String spGenre2,
				String spGenre3, String chRehearsal, String chRatedTariffs,
				String chSmallerPayments, String spHaveCalendar) {
			super();
			this.spInstruments = spInstruments;
			this.rbMusicreading = rbMusicreading;
			this.rbImprovisation = rbImprovisation;
			this.spSecondaryInstruments1 = spSecondaryInstruments1;
			this.spSecondaryInstruments2 = spSecondaryInstruments2;
			this.spSecondaryInstruments3 = spSecondaryInstruments3;
			this.textExperience = textExperience;
			this.spGenre1 = spGenre1;
			this.spGenre2 = spGenre2;
			this.spGenre3 = spGenre3;
			this.chRehearsal = chRehearsal;
			this.chRatedTariffs = chRatedTariffs;
			this.chSmallerPayments = chSmallerPayments;
			this.spHaveCalendar = spHaveCalendar;
		}
		protected void onPreExecute() {

			super.onPreExecute();
			
			 pd = new ProgressDialog(MyProfileActivity.this);
			pd.setMessage("Saving data...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("My Profile");
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String result = "";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Constants.WEBSERVICE_URL + "update_profile.php");
			try {

				// 18 is only the initial capacity. The list grows as needed and receives 15 pairs:
				// user_id and fourteen profile fields.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						18);

				

				nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
				
				

				nameValuePairs.add(new BasicNameValuePair("primary_instrument",
						spInstruments));
				nameValuePairs.add(new BasicNameValuePair("musicreading_skill",
						rbMusicreading));
				nameValuePairs.add(new BasicNameValuePair(
						"improvisation_skill", rbImprovisation));
				nameValuePairs.add(new BasicNameValuePair(
						"secondary_instrument_1", spSecondaryInstruments1));
				nameValuePairs.add(new BasicNameValuePair(
						"secondary_instrument_2", spSecondaryInstruments2));
				nameValuePairs.add(new BasicNameValuePair(
						"secondary_instrument_3", spSecondaryInstruments3));
				nameValuePairs
						.add(new BasicNameValuePair("experience", textExperience));
				nameValuePairs.add(new BasicNameValuePair("genre_1", spGenre1));
				nameValuePairs.add(new BasicNameValuePair("genre_2", spGenre2));
				nameValuePairs.add(new BasicNameValuePair("genre_3", spGenre3));
				nameValuePairs.add(new BasicNameValuePair(
						"rehearsal_without_payment", chRehearsal));
				nameValuePairs.add(new BasicNameValuePair("union_rated_tariff",
						chRatedTariffs));
				nameValuePairs.add(new BasicNameValuePair("smaller_payments",
						chSmallerPayments));
				nameValuePairs.add(new BasicNameValuePair("have_calendar",
						spHaveCalendar));
				
			

				Log.e("nameValuePairs", nameValuePairs.toString());

				// Encoded as UTF-8, so non-ASCII text such as the experience field is
				// percent-encoded from UTF-8 bytes.
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				
				ResponseHandler<String> handler = new BasicResponseHandler();
				result = client.execute(post, handler);

			} catch (ClientProtocolException e1) {
				
				e1.printStackTrace();
			} catch (IOException e1) {
				
				e1.printStackTrace();
			}

			return result;
		}

		
		/**
		 * An empty reply shows a toast. S20503 asks for the experience text, S20500 reports
		 * success, and any other code reports failure. A reply without error_code throws
		 * JSONException, so nothing is shown beyond the dismissed progress dialog.
		 */
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			 pd.dismiss();
			if (result != null) {
				 Log.d("profile-21", result); 
				if (result.length() == 0) {
					

					Toast.makeText(getApplicationContext(), "Unable to update profile", Toast.LENGTH_SHORT).show();

				}

				else {
					
					try {
						JSONObject jobj = new JSONObject(result);
						String error_code = jobj.getString("error_code");
						Log.d("profile-21", error_code); 
						if(error_code.equalsIgnoreCase("S20503"))
						{
							 alertDialog.setTitle("My Profile");
							 alertDialog.setMessage("Please enter your experience/CV."); 
							 alertDialog.setIcon(R.drawable.ic_dialog_error);
							 alertDialog.show();
						}
						else if (error_code.equalsIgnoreCase("S20500") )
						{
							 alertDialog.setTitle("My Profile");
							 alertDialog.setMessage("Your profile information has been successfully updated."); 
							 alertDialog.setIcon(R.drawable.greentick_1);
							 alertDialog.show();
						}
						else
						{
							 alertDialog.setTitle("My Profile");
							 alertDialog.setMessage("Unable to update your profile."); 
							 alertDialog.setIcon(R.drawable.ic_dialog_error);
							 alertDialog.show();
						}
						
					}catch (JSONException e) {
						
						e.printStackTrace();
					}
				}

			}
			


		}
		
		
	}

	/**
	 * Sends the account fields to update_account_info.php and maps each server code to a message.
	 * These fields hide the activity's static fields of the same names, so doInBackground posts
	 * the snapshot taken in the constructor.
	 */
	class AsyUpdateProfile extends AsyncTask<String, Void, String> {
		
		ProgressDialog pd;
		String first_name;
		String first_name_visible;
		String last_name;
		String last_name_visible;
		String email;
		String email_visible;
		String password;
		String confirm_password;
		String phone;
		String phone_visible;
		String website;
		String website_visible;
		String age_range;
		String location;
		String facebook;
		String facebook_visible;
		
		public AsyUpdateProfile(String first_name, String first_name_visible,
				String last_name, String last_name_visible, String email,
				String email_visible, String password, String confirm_password,
				String phone, String phone_visible, String website,
				String website_visible, String age_range, String location,
				String facebook,String facebook_visible) {
			super();
			this.first_name = first_name;
			this.first_name_visible = first_name_visible;
			this.last_name = last_name;
			this.last_name_visible = last_name_visible;
			this.email = email;
			this.email_visible = email_visible;
			this.password = password;
			this.confirm_password = confirm_password;
			this.phone = phone;
			this.phone_visible = phone_visible;
			this.website = website;
			this.website_visible = website_visible;
			this.age_range = age_range;
			this.location = location;
			this.facebook = facebook;
			this.facebook_visible = facebook_visible;
		}
		protected void onPreExecute() {

			super.onPreExecute();
			
			 pd = new ProgressDialog(MyProfileActivity.this);
			pd.setMessage("Saving data...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("My Profile");
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String result = "";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Constants.WEBSERVICE_URL + "update_account_info.php");
			try {

				// 18 is only the initial capacity. The list ends with 17 pairs: user_id and the
				// sixteen values given to the constructor.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						18);

				

				nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
				
				nameValuePairs.add(new BasicNameValuePair("first_name", first_name));
				nameValuePairs.add(new BasicNameValuePair("first_name_visible", first_name_visible));
				nameValuePairs.add(new BasicNameValuePair("last_name",last_name));
				nameValuePairs.add(new BasicNameValuePair("last_name_visible", last_name_visible));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("email_visible", email_visible));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("confirm_password", confirm_password));
				nameValuePairs.add(new BasicNameValuePair("phone", phone));
				nameValuePairs.add(new BasicNameValuePair("phone_visible", phone_visible));
				nameValuePairs.add(new BasicNameValuePair("website", website));
				nameValuePairs.add(new BasicNameValuePair("website_visible", website_visible));
				nameValuePairs.add(new BasicNameValuePair("age_range", age_range));
				nameValuePairs.add(new BasicNameValuePair("location", location));
				nameValuePairs.add(new BasicNameValuePair("facebook", facebook));
				nameValuePairs.add(new BasicNameValuePair("facebook_visible", facebook_visible));
			

				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				
				ResponseHandler<String> handler = new BasicResponseHandler();
				result = client.execute(post, handler);

			} 
			catch (ClientProtocolException e1) {
				
				e1.printStackTrace();
			}
			catch (IOException e1) {
				
				e1.printStackTrace();
			}

			return result;
		}

		/**
		 * An empty reply shows a toast. Otherwise the title and error icon are set once for every
		 * code. Each known code then sets its own message, success swaps in the green tick, and an
		 * unknown code shows a toast without opening the dialog.
		 */
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			 pd.dismiss();
			if (result != null) {
				Log.e("profile-14", "result"+result);
				if (result.length() == 0) {
					

					Toast.makeText(getApplicationContext(), "Unable to update profile", Toast.LENGTH_SHORT).show();

				}

				else {
					
					try {
						JSONObject jobj = new JSONObject(result);
						String error_code = jobj.getString("error_code");
						Log.d("profile-21", error_code); 
						
						alertDialog.setTitle("Update Account Info");
						alertDialog.setIcon(R.drawable.ic_dialog_error);
						if(error_code.equalsIgnoreCase("S20101"))
						{
							 alertDialog.setMessage("Please check your inputs and try again."); 
							 alertDialog.show();
						}
						
						else if(error_code.equalsIgnoreCase("S21101"))
						{
							 alertDialog.setMessage("Please enter first name."); 
							 alertDialog.show();
						}
						
						else if(error_code.equalsIgnoreCase("S21102"))
						{
							 alertDialog.setMessage("First name should only contain letters, dot(.) and hyphen(-)."); 
							 alertDialog.show();
						}
						
						else if(error_code.equalsIgnoreCase("S21103"))
						{
							 alertDialog.setMessage("Please enter last name."); 
							 alertDialog.show();
						}
						
						else if(error_code.equalsIgnoreCase("S21104"))
						{
							 alertDialog.setMessage("Last name should only contain letters, dot(.) and hyphen(-)."); 
							 alertDialog.show();
						}
						
						else if(error_code.equalsIgnoreCase("S21110"))
						{
							 alertDialog.setMessage("Please enter email address."); 
							 alertDialog.show();
						}
						
						else if(error_code.equalsIgnoreCase("S21111"))
						{
							 alertDialog.setMessage("Please enter a valid email address"); 
							 alertDialog.show();
						}
						
						
						else if(error_code.equalsIgnoreCase("S21115"))
						{
							 alertDialog.setMessage("Password must only contain letters, numbers and $,#,@. Min 6 characters."); 
							 alertDialog.show();
						}
						
						else if (error_code.equalsIgnoreCase("S21116"))
						{
							 alertDialog.setMessage("The email you entered is already used by another user. Please specify another email."); 
							 alertDialog.show();
						}
						
						else if (error_code.equalsIgnoreCase("S21100"))
						{
							 // The icon must be replaced here because the error icon was already
							 // set above for every code.
							 alertDialog.setIcon(R.drawable.greentick_1);
							 alertDialog.setMessage("Account information has been successfully updated."); 
							 alertDialog.show();
		
						}
						
						else
						{

							Toast.makeText(getApplicationContext(), "We are unable to process your request at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();

						}
						
						
											}catch (JSONException e) {
						
						e.printStackTrace();
					}
				}

			}
			
			
		}
	}

	
	
	@Override
	public void onBackPressed() {

		finish();

	}
	
	
	
}
