/*
 * Shows the per-hour location list for a date picked in a calendar that spans one year back to one
 * year ahead. inIT reads the user id, full_address and selected_date from the "musician"
 * preferences. It builds that date's list from UserPrefs with an "All Day" row first and starts
 * AsyGet, and picking another date does the same. AsyGet posts user_id to
 * get_default_location.php; on error_code S21100 it takes the server's full_address as the default
 * for items without one, then drops the first row and binds the list to a ListAdapterL. The
 * primary and secondary labels toggle the static handeling_location_txt, which survives across
 * instances and sets the label colours.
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
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

public class View_LocationActivity extends Activity implements
		View.OnClickListener {

	ImageView back, mycalendar,main_menu,help_info;

	

	TextView header_text,primary_location,secondary_location1;
	private CalendarPickerView calendar;
	private AlertDialog theDialog;
	/**
	 * 0 means primary is highlighted and 1 means secondary; the value is static, so it is kept
	 * when the screen is reopened and is read in inIT to restore the colours.
	 */
	public static int handeling_location_txt=0;

	ArrayList<Item> gridArray2 = new ArrayList<Item>();
	/**
	 * Seventeen labels: "All Day" followed by the hours from 8am to 11pm.
	 */
	static final String[] hour_lebels = new String[] { "All Day", "8am", "9am", "10am",
		"11am", "12pm", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm",
		"8pm", "9pm", "10pm", "11pm" };
	CalendarPickerView dialogView;
    
	ListView listview1;
	

	String result = "";
	String full_address = "";
	String user_id = "";
	
	private final Set<Button> modeButtons = new LinkedHashSet<Button>();
	UserPrefs userPrefs2;
	ArrayList<Item> list;
	ListAdapterL adapter;
	Profile profile;
	JSONObject j ;
	AlertDialog.Builder alert;
	AlertDialog alertDialog;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_location);
		
		RelativeLayout mainll = (RelativeLayout) findViewById(R.id.mainlayout);
		CallFriFonts.setfont_contl( mainll, View_LocationActivity.this);
		inIT();
	}

	private void inIT() {
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText("View Locations");
		back = (ImageView) findViewById(R.id.back);
		mycalendar = (ImageView) findViewById(R.id.mycalendar);
		listview1 = (ListView) findViewById(R.id.listview1);
		
		main_menu = (ImageView) findViewById(R.id.main_menu);
		help_info = (ImageView) findViewById(R.id.help_info);
		
		back.setOnClickListener(this);
		mycalendar.setOnClickListener(this);
		main_menu.setOnClickListener(this);
		help_info.setOnClickListener(this);
		
		primary_location = (TextView) findViewById(R.id.primary_location);
		secondary_location1 = (TextView) findViewById(R.id.secondary_location1);
		
		primary_location.setOnClickListener(this);
		secondary_location1.setOnClickListener(this);
		
		if(handeling_location_txt == 1){
			primary_location.setTextColor(Color.parseColor("#7896B9"));
			secondary_location1.setTextColor(Color.parseColor("#0055BD"));
		}
		
		
		// The picker range runs from one year before now to one year after.
		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		final Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		// This first init shows today; it is initialised again below with the stored date.
		calendar.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(new Date());

		

		listview1 = (ListView) findViewById(R.id.listview1);

		alert = new AlertDialog.Builder(View_LocationActivity.this);
		
		sp = getSharedPreferences("musician", MODE_PRIVATE);
		user_id = sp.getString("id", "");
		
		full_address = sp.getString("full_address", "");
		
		// The stored date is a millisecond timestamp kept as a string.
		String date = sp.getString("selected_date", "");
		// A stored pick that the calendar's one-year range has left behind opens on today, as with none.
		if(date != "" && Long.parseLong(date) < lastYear.getTimeInMillis())
			date = "";
		
		Log.d("Dev-196",date);
		userPrefs2 = new UserPrefs(View_LocationActivity.this);
		// Only a stored date loads the list and starts the server request.
		if(!date.equalsIgnoreCase("")){
			
			
			// user_id must be a numeric string, or parseInt throws.
			list=userPrefs2.getAvailableForDateLocation(Long.parseLong(date),Integer.parseInt(user_id));
			if(list!=null && list.size() > 0){
			if(!list.get(0).equals("All Day")){
				Item i = new Item("All Day", 0);
				list.add(0, i);
			}
			}
			if(list != null && list.size()>0){
			// Removes a duplicate first title; if UserPrefs already put "All Day" first, the
			// inserted copy matches it and is removed, leaving one "All Day" row.
			if (list.get(0).getTitle().equals(list.get(1).getTitle())) {
				list.remove(0);
			}
			}

		new AsyGet().execute();
		
		}	
		
		
		// Warns only when a list was loaded for the date and came back empty.
		if (list != null && list.size() == 0) {
			alert.setTitle("View Location");
			alert.setMessage("You have not selected any location.");
			alert.setIcon(R.drawable.ic_dialog_error);
			alert.show();
			
		}

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

		
	
		// Initialised again so the stored date, not today, is shown as selected.
		if(date!=""){
			calendar.init(lastYear.getTime(), nextYear.getTime())
			.inMode(CalendarPickerView.SelectionMode.SINGLE)
			.withSelectedDate(new Date(Long.parseLong(date)));
		}else{
			calendar.init(lastYear.getTime(), nextYear.getTime())
			.inMode(CalendarPickerView.SelectionMode.SINGLE)
			.withSelectedDate(new Date());
		}
		
		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
		    @Override
		    public void onDateSelected(Date date) {
		    	// Reads the picker's selected date instead of the callback argument, then repeats
		    	// the startup steps for the new date.
		    	list=userPrefs2.getAvailableForDateLocation(calendar.getSelectedDate().getTime(),Integer.parseInt(user_id));
				if(list!=null && list.size() > 0){
				if(!list.get(0).equals("All Day")){
					Item i = new Item("All Day", 0);
					list.add(0, i);
				}
				}
				if(list != null && list.size()>0){
				if (list.get(0).getTitle().equals(list.get(1).getTitle())) {
					list.remove(0);
				}
				}

			new AsyGet().execute();
		    }

		    @Override
		    public void onDateUnselected(Date date) {
		    }
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.help_info:
			Intent help = new Intent(View_LocationActivity.this,HelpActivity.class);

			help.putExtra("help_name", "view_location");

			startActivity(help);
			break;

		case R.id.main_menu:
			Intent main_menu = new Intent(View_LocationActivity.this,
					MainMenuActivity.class);

			startActivity(main_menu);
			break;

		case R.id.mycalendar:
			// Closing the activity returns to the calendar screen beneath it.
			finish();
			break;
			
		case R.id.primary_location:
			// The chosen label turns dark blue (#0055BD) and the other turns light blue (#7896B9);
			// only the colour and the static flag change.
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
	 * Builds one Item per label, 17 in all, each carrying the current full_address; used when no
	 * per-date list exists.
	 */
	public ArrayList<Item> getPrimarydatalist() {
		ArrayList<Item> names = new ArrayList<Item>();
		for(int i =0;i<hour_lebels.length;i++){
			names.add(new Item(hour_lebels[i],0,"","",full_address));
		}
		return names;
	}

	

	class AsyGet extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		public AsyGet() {
			// Rereads the stored full_address, so each run starts from the saved value until the
			// server replies.
			sp = getSharedPreferences("musician", MODE_PRIVATE);
			full_address = sp.getString("full_address", "");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog that cannot be dismissed by the user; onPostExecute dismisses it
			// whatever the outcome.
			pd=new ProgressDialog(View_LocationActivity.this);
			pd.setMessage("Getting saved location data...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("My Locations");
			pd.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(
					Constants.WEBSERVICE_URL + "get_default_location.php");
			String response = null;
			try {
				// The request carries one form parameter, user_id.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs
						.add(new BasicNameValuePair("user_id", user_id));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpClient.execute(httppost,
						new BasicResponseHandler());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (null != result) {
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to retrieve profile information",
							Toast.LENGTH_SHORT).show();

				} else {
					try {
						j = new JSONObject(result);
						// S21100 marks success; with any other code no address is filled in and
						// the list is shown as it is.
						if(j.getString("error_code").equalsIgnoreCase("S21100")){
							Log.e("Resullt",j.toString());
							full_address = j.getString("full_address");
							Log.e("list",list.toString());
							
							for(int i = 0 ; i < list.size() ; i++){
								Item temp = list.get(i);
								// Only items with an empty or null address take the default, so
								// addresses already set for an hour are kept.
								if("".equals(temp.getAddr()) || temp.getAddr() == null){
									temp.setAddr(full_address);
								}
								list.set(i, temp);
							}
							
						}

					} catch (Exception e) {
						e.printStackTrace();
						for(int i = 0 ; i < list.size() ; i++){
							Item temp = list.get(i);
							if("".equals(temp.getAddr()) || temp.getAddr() == null){
								temp.setAddr(full_address);
							}
							list.set(i, temp);
						}
					}
					
				}

			}

			// The first entry is the "All Day" row; it is not shown in the list
			if(list.size() > 0){
			list.remove(0);
			adapter = new ListAdapterL(getApplicationContext(), list,full_address);
			listview1.setAdapter(adapter);
			}else{
				// Fallback for an empty list: the 17 default rows minus "All Day" leave 16 rows,
				// from 8am to 11pm, all with full_address.
				list = getPrimarydatalist();
				list.remove(0);
				adapter = new ListAdapterL(getApplicationContext(), list,full_address);
				listview1.setAdapter(adapter);
				
			}

		}
	}

    
    
}
