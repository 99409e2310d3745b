/*
 * Shows a calendar and, for the picked day, a list of the user's entries, each with an address. A
 * day is looked up locally through UserPrefs into the shared list field. That day is either the
 * stored "selected_date" at start or one tapped on the calendar. AsyGet then posts the user id to
 * the web service for a default address. When the reply arrives, entries without an address take
 * that default, and the list goes to ListAdapterL, or hourly placeholder rows are shown if the day
 * has none. Two labels toggle a static flag that later instances read back to colour them.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.adapters.ListAdapterL;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.modal.Item;
import com.ixdebex.musicianliteapp.modal.Profile;
import com.ixdebex.musicianliteapp.utility.UserPrefs;
import com.squareup.timessquare.CalendarPickerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

public class ProfileLocationsActivity extends Activity implements
		View.OnClickListener {

	TextView header_text;
	ImageView back, main_menu, help_info, search;
	Profile profile;
	JSONObject j;
	UserPrefs userPrefs2;
	private CalendarPickerView calendar;
	private CalendarPickerView dialogView;
	private AlertDialog theDialog;
	TextView primary_location, secondary_location1;
	private final Set<Button> modeButtons = new LinkedHashSet<Button>();
	ListView listview1;
	/**
	 * Entries for the currently picked day, replaced on every pick before AsyGet starts and
	 * trimmed and shown by AsyGet.onPostExecute; it stays null until a day is loaded.
	 */
	ArrayList<Item> list;
	SharedPreferences sp;
	AlertDialog.Builder alert;
	String user_id = "";

	/**
	 * Seventeen row labels: "All Day" first, then each hour from 8am to 11pm. getPrimarydatalist
	 * turns them into placeholder rows.
	 */
	static final String[] hour_lebels = { "All Day", "8am", "9am", "10am", "11am", "12pm",
			"1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm", "8pm", "9pm",
			"10pm", "11pm" };
	/**
	 * Static, so the choice outlives this activity and is applied to the labels when the next
	 * instance starts: 0 marks the primary location label, 1 the secondary.
	 */
	public static int handeling_location_txt = 0;
	ArrayList<Item> gridArray2 = new ArrayList<Item>();
	String result = "";
	ListAdapterL adapter;
	/**
	 * Default address from the last successful reply; it starts empty and keeps an earlier value
	 * when a later request fails.
	 */
	String full_address = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_locations);
		CallFriFonts.setfont_contl(
				(RelativeLayout) findViewById(R.id.mainlayout),
				ProfileLocationsActivity.this);
		inIT();
	}

	private void inIT() {
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText("Profile Locations");

		back = (ImageView) findViewById(R.id.back);
		main_menu = (ImageView) findViewById(R.id.main_menu);
		help_info = (ImageView) findViewById(R.id.help_info);
		search = (ImageView) findViewById(R.id.search);

		primary_location = (TextView) findViewById(R.id.primary_location);
		secondary_location1 = (TextView) findViewById(R.id.secondary_location1);

		primary_location.setOnClickListener(this);
		secondary_location1.setOnClickListener(this);
		search.setOnClickListener(this);
		main_menu.setOnClickListener(this);
		help_info.setOnClickListener(this);
		back.setOnClickListener(this);

		// The calendar accepts days from one year before now to one year after; lastYear also
		// bounds the stored pick checked below.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		calendar.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());

		listview1 = (ListView) findViewById(R.id.listview1);

		alert = new AlertDialog.Builder(ProfileLocationsActivity.this);
		sp = getSharedPreferences("musician", MODE_PRIVATE);
		// Every lookup parses this with Integer.parseInt, so the stored id must be a numeric
		// string.
		user_id = sp.getString("user_details_id", "");

		// Restores the highlight when the secondary label was the last one chosen; with 0 the
		// colours are left as the layout sets them.
		if (handeling_location_txt == 1) {
			primary_location.setTextColor(Color.parseColor("#7896B9"));
			secondary_location1.setTextColor(Color.parseColor("#0055BD"));
		}

		String selected_date = sp.getString("selected_date", "");
		// A stored pick that the calendar's one-year range has left behind opens on today, as with none.
		if (!selected_date.equals("") && Long.parseLong(selected_date) < lastYear.getTimeInMillis())
			selected_date = "";

		userPrefs2 = new UserPrefs(ProfileLocationsActivity.this);
		if (!selected_date.equalsIgnoreCase("")) {
			list = userPrefs2.getAvailableForDateLocation(
					Long.parseLong(selected_date),
					Integer.parseInt(user_id));

			// The request runs on a background thread, so the empty check below sees only the
			// local entries, not the server's reply.
			new AsyGet().execute();
			if (list.size() == 0) {
				alert.setTitle("View Location");
				alert.setMessage("You have not selected any location.");
				alert.setIcon(R.drawable.ic_dialog_error);
				alert.show();
			}

			listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
		}
		// The calendar is initialised again so a stored pick shows as selected; without one it
		// opens on today.
		if (!selected_date.equals("")) {
			calendar.init(lastYear.getTime(), nextYear.getTime())
					.inMode(CalendarPickerView.SelectionMode.SINGLE)
					.withSelectedDate(new Date(Long.parseLong(selected_date)));
		} else {
			calendar.init(lastYear.getTime(), nextYear.getTime())
					.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());
		}

		// The listener is attached after the init calls above, so only later taps reach it; each
		// tap reloads the day's entries and starts a fresh AsyGet.
		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

			@Override
			public void onDateSelected(Date date) {

				list = userPrefs2
						.getAvailableForDateLocation(calendar.getSelectedDate()
								.getTime(), Integer.parseInt(user_id));
				new AsyGet().execute();

			}

			@Override
			public void onDateUnselected(Date date) {
			}
		});

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.main_menu:
			startActivity(new Intent(ProfileLocationsActivity.this,
					MainMenuActivity.class));

			break;
		case R.id.help_info:
			startActivity(new Intent(ProfileLocationsActivity.this,
					HelpActivity.class));

			break;
		case R.id.search:

			startActivity(new Intent(ProfileLocationsActivity.this,
					SearchActivity.class));
			break;
		case R.id.primary_location:

			// The flag records the choice for later instances; the chosen label gets #0055BD and
			// the other #7896B9, the same pair inIT applies.
			handeling_location_txt = 0;
			secondary_location1.setTextColor(Color.parseColor("#7896B9"));
			primary_location.setTextColor(Color.parseColor("#0055BD"));

			break;
		case R.id.secondary_location1:

			handeling_location_txt = 1;
			primary_location.setTextColor(Color.parseColor("#7896B9"));
			secondary_location1.setTextColor(Color.parseColor("#0055BD"));
			break;

		default:
			break;
		}

	}
	
	/**
	 * Fetches the user's default address in the background, then fills and shows the list. It
	 * reads and writes the activity's list, full_address and j fields, so it must only be started
	 * after list has been assigned.
	 */
	class AsyGet extends AsyncTask<String, Void, String> {

		ProgressDialog pd;

		public AsyGet() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			pd = new ProgressDialog(ProfileLocationsActivity.this);
			pd.setMessage("Getting saved location data...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("My Locations");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String rtrn = null;
			HttpClient client = new DefaultHttpClient(); // Creates a new client
			HttpPost post = new HttpPost(
					Constants.WEBSERVICE_URL + "get_default_location.php");
			try {

				List<NameValuePair> kvPairs = new ArrayList<NameValuePair>(1);
				kvPairs.add(new BasicNameValuePair("user_id", user_id));

				post.setEntity(new UrlEncodedFormEntity(kvPairs));
				// BasicResponseHandler returns the body as a string and throws for statuses of 300
				// and up, which lands in the ClientProtocolException branch and yields null.
				rtrn = client
						.execute(post, new BasicResponseHandler()); // Sends the
																	// post
				return rtrn;
			} catch (ClientProtocolException cpe) {
				cpe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A null result from a failed request skips parsing, but the list below is still
			// shown, using whatever full_address already holds.
			if (result != null) {
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to retrieve profile information",
							Toast.LENGTH_SHORT).show();
				} else {

					try {
						j = new JSONObject(result);
						String error_code = j.getString("error_code");
						// Only this code counts as success; any other reply leaves the entries and
						// full_address untouched, and a missing key ends in the JSONException
						// catch.
						if (error_code.equalsIgnoreCase("S21100")) {

							Log.e("Resullt", j.toString());

							full_address = j.getString("full_address");
							
							// Items without their own address get the default one
							for (int i = 0; i < list.size(); i++) {
								Item item = list.get(i);
								
								if(item.getAddr() == null || item.getAddr().equals("")){
									item.setAddr(full_address);
								}
								
								list.set(i, item);
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// The first entry is dropped in both branches. With no entries for the day, the 17
			// placeholder rows lose "All Day", leaving 16 rows from 8am to 11pm.
			if (list.size() > 0) {
				list.remove(0);
				adapter = new ListAdapterL(
						getApplicationContext(), list, full_address);
				listview1.setAdapter(adapter);

			} else {
				list = getPrimarydatalist();
				list.remove(0);
				adapter = new ListAdapterL(
						getApplicationContext(), list, full_address);
				listview1.setAdapter(adapter);
			}

		}

	}

	/**
	 * Builds one placeholder Item per label in hour_lebels, each with the current full_address.
	 * AsyGet calls it after handling the reply, so the rows carry the latest address.
	 */
	public ArrayList<Item> getPrimarydatalist() {

		ArrayList<Item> list = new ArrayList<Item>();
		for (int i = 0; i < hour_lebels.length; i++) {
			list.add(new Item(hour_lebels[i], 0, "", "", full_address));
		}
		return list;
	}

}
