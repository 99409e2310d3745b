/*
 * Lists the signed-in user's contacts fetched from the server and lets the user re-sort them by
 * instrument, by name or by newest. onCreate starts AsyGet, which posts the user id, rebuilds the
 * static list from the JSON reply, sorts it by instrument and attaches a new adapter. The sort
 * buttons later reorder that same list in place and notify the adapter. Tapping a row stores that
 * contact's id under "user_details_id" in the "musician" preferences and opens the profile screen.
 * Instrument sorting maps each contact's primary_instrument code to a name through the
 * primary_instrument_arrays resource.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.adapters.MyContectsAdapter;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.modal.MyContactsModal;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

public class MyContactsActivity extends Activity implements View.OnClickListener {

	/** Initialization of all declared variables. */
	/** Reference obj for Back arrow. */
	ImageView back;
	/** Reference obj for main menu image. */
	ImageView main_menu;
	ImageView help_info;
	/** Reference obj for header text. */
	TextView header_text;
	/** ListView for displaying contects. */
	ListView listview1;
	/** Reference obj for user personal id. */
	String user_id;
	/**
	 * ArrayList containing all contact user information getting from server.
	 */
	static ArrayList<MyContactsModal> list;
	SharedPreferences sp;
	/**
	 * The three sort buttons act as a group: the chosen one shows its normal drawable and the
	 * other two show their blur drawable.
	 */
	ImageView sort_by_instrument, sort_by_name, sort_by_newest;
	/**
	 * Instrument names, indexed by the numeric primary_instrument code of each contact.
	 */
	String[] primary_instruments;
	/**
	 * Null until the first successful fetch, which is why each sort checks it before notifying.
	 */
	MyContectsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_contects);
		CallFriFonts.setfont_contl((RelativeLayout) findViewById(R.id.mainlayout),MyContactsActivity.this);
		inIT();

		// Assigned after inIT has started AsyGet; this is enough because onPostExecute, which
		// sorts with this array, runs on the main thread only after onCreate returns.
		primary_instruments = getResources().getStringArray(
				R.array.primary_instrument_arrays);
	}

	/** Initialiaze all UI Views. */
	private void inIT() {
		sp = getSharedPreferences("musician", MODE_PRIVATE);
		user_id = sp.getString("id", "");
		header_text = (TextView) findViewById(R.id.header_text);
		back = (ImageView) findViewById(R.id.back);
		main_menu = (ImageView) findViewById(R.id.main_menu);
		help_info = (ImageView) findViewById(R.id.help_info);
		sort_by_instrument = (ImageView) findViewById(R.id.sort_by_instrument);
		sort_by_name = (ImageView) findViewById(R.id.sort_by_name);
		sort_by_newest = (ImageView) findViewById(R.id.sort_by_newest);
		back.setOnClickListener(this);
		sort_by_instrument.setOnClickListener(this);
		sort_by_newest.setOnClickListener(this);
		sort_by_name.setOnClickListener(this);
		listview1 = (ListView) findViewById(R.id.listview1);
		main_menu.setOnClickListener(this);
		help_info.setOnClickListener(this);
		header_text.setText("My Contacts");
		// list is static, so every instance of this screen shares it; each creation replaces it
		// with a new empty list before the fetch fills it.
		list = new ArrayList<MyContactsModal>();

		new AsyGet().execute();

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter is built on this same list, so the row position indexes the tapped
				// contact directly.
				MyContactsModal modal = list.get(position);
				Log.e("id", modal.getId());
				// The contact id reaches the profile screen through the preference key
				// user_details_id, not through the intent.
				sp.edit()
						.putString("user_details_id", modal.getId())
						.commit();
				Intent menuIntent = new Intent(MyContactsActivity.this,
						ProfileBasicInfoActivity.class);
				startActivity(menuIntent);

			}
		});
	}

	/** Click method of all objs action taking depend upon react. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sort_by_instrument:
			try {
				// Codes are array positions: for codes "3" and "1", the names at positions 3 and 1
				// of primary_instruments are compared alphabetically. Any exception during the
				// sort, such as one from a code that is not a number, is caught and printed, and
				// the icons and adapter are still updated.
				Collections.sort(list, new Comparator<MyContactsModal>() {

					@Override
					public int compare(MyContactsModal lhs,
							MyContactsModal rhs) {
						if (!lhs.getPrimary_instrument().equals("")
								&& !rhs.getPrimary_instrument().equals("")) {
							return primary_instruments[Integer.parseInt(lhs
									.getPrimary_instrument())]
									.compareTo(primary_instruments[Integer
											.parseInt(rhs
													.getPrimary_instrument())]);
						}
						// an empty instrument sorts before the named ones
						return lhs.getPrimary_instrument().length() - rhs.getPrimary_instrument().length();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			sort_by_name.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sort_by_name_blur));
			sort_by_newest.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sort_by_newest_blur));
			sort_by_instrument.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sort_by_instrument));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.sort_by_newest:
			try {
				Collections.sort(list, new Comparator<MyContactsModal>() {

					@Override
					public int compare(MyContactsModal lhs,
							MyContactsModal rhs) {
						// Created times are parsed as yyyy-MM-dd HH:mm:ss; comparing rhs to lhs
						// reverses the natural order, so the later time sorts first.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date lhs_date = null;
						Date rhs_date = null;
						try {
							lhs_date = formatter.parse(lhs.getCreated());
							rhs_date = formatter.parse(rhs.getCreated());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						System.out.println(lhs_date.getTime());
						return rhs_date.compareTo(lhs_date);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			sort_by_newest.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sort_by_newest));
			sort_by_instrument.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sort_by_instrument_blur));
			sort_by_name.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sort_by_name_blur));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		// Back and the main-menu icon both just finish, returning to whichever screen opened this
		// one.
		case R.id.back:
			finish();
			break;
		case R.id.help_info:
			Intent intent=new Intent(MyContactsActivity.this, HelpActivity.class);
			intent.putExtra("help_name", "my_contects");
			startActivity(intent);
			break;
		case R.id.main_menu:
			finish();
			break;
		case R.id.sort_by_name:
			try {
				Collections.sort(list, new Comparator<MyContactsModal>() {

					@Override
					public int compare(MyContactsModal lhs,
							MyContactsModal rhs) {
						// String.compareTo is case-sensitive, so a first name starting with "Z"
						// sorts before one starting with "a".
						return lhs.getFirst_name().compareTo(
								rhs.getFirst_name());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			sort_by_name.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sort_by_name));
			sort_by_instrument.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sort_by_instrument_blur));
			sort_by_newest.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sort_by_newest_blur));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	/** Background asychronous task to fetch contact users from server. */
	class AsyGet extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MyContactsActivity.this);
			pd.setMessage("Please wait...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("My Contacts");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			String url = Constants.WEBSERVICE_URL + "get_contacts.php";
			HttpPost post = new HttpPost(url);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				// The only parameter is the user_id read from preferences in inIT.
				nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
				Log.e("user_id", user_id);
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute HTTP Post Request
				String response = client.execute(post,
						new BasicResponseHandler());
				return response;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Network errors end with an empty string, which onPostExecute reports as a failed
			// connection.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				Log.e("result", result);
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to connect with server.", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						String error_code = json.getString("error_code");
						// The list is emptied before the code is checked, so a reply with S21601,
						// S21602 or any other code leaves it empty.
						list.clear();
						// S21600 carries a contacts array; every entry must have all the keys read
						// below, because getString throws on a missing key and the JSONException
						// ends the loop with only the contacts read so far.
						if (error_code.equalsIgnoreCase("S21600")) {
							JSONArray jsonarray = json
									.getJSONArray("contacts");
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject obj = jsonarray.getJSONObject(i);
								MyContactsModal modal = new MyContactsModal();
								modal.setFirst_name(obj.getString("first_name"));
								modal.setId(obj.getString("id"));
								modal.setFirst_name_visible(obj
										.getString("first_name_visible"));
								modal.setLast_name(obj.getString("last_name"));
								modal.setLast_name_visible(obj
										.getString("last_name_visible"));
								modal.setFull_address(obj
										.getString("full_address"));
								modal.setPrimary_instrument(obj
										.getString("primary_instrument"));
								modal.setSecondary_instrument_1(obj
										.getString("secondary_instrument_1"));
								modal.setSecondary_instrument_2(obj
										.getString("secondary_instrument_2"));
								modal.setSecondary_instrument_3(obj
										.getString("secondary_instrument_3"));
								modal.setMax_pic(obj.getString("max_pic"));
								modal.setThumb_pic(obj.getString("thumb_pic"));
								modal.setCreated(obj.getString("created"));
								list.add(modal);
							}
							// The fresh list is sorted by instrument, the same order the
							// instrument button gives, and the other two sort icons are set to
							// blur to match.
							try {
								Collections.sort(list,
										new Comparator<MyContactsModal>() {

											@Override
											public int compare(
													MyContactsModal lhs,
													MyContactsModal rhs) {
												if (!lhs.getPrimary_instrument()
														.equals("")
														&& !rhs.getPrimary_instrument()
																.equals("")) {
													return primary_instruments[Integer
															.parseInt(lhs
																	.getPrimary_instrument())]
															.compareTo(primary_instruments[Integer
																	.parseInt(rhs
																			.getPrimary_instrument())]);
												}
												// an empty instrument sorts before the named ones
												return lhs.getPrimary_instrument().length()
														- rhs.getPrimary_instrument().length();
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}

							sort_by_name.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.sort_by_name_blur));
							sort_by_newest
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.sort_by_newest_blur));
							// A new adapter is made on every successful fetch; it wraps list, the
							// same object the sort buttons reorder.
							adapter = new MyContectsAdapter(MyContactsActivity.this, list);
							listview1.setAdapter(adapter);
						} else if (error_code.equalsIgnoreCase("S21601")) {
							Toast.makeText(getApplicationContext(),
									"user id not found", Toast.LENGTH_SHORT)
									.show();
						} else if (error_code.equalsIgnoreCase("S21602")) {
							Toast.makeText(getApplicationContext(),
									"You have no Contacts.",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"Unable to connect with server.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply that is not JSON, or that lacks error_code, is only printed, and
						// no toast is shown.
						e.printStackTrace();
					}
				}
			}

		}

	}

}
