/*
 * Shows a musician's availability calendar: a date picker spanning a year either side of today,
 * plus two grids of hour toggles, one for plain availability and one for availability tied to a
 * location. On start it calls clearData on both UserPrefs stores and fetches the user's calendar
 * from the web service in a background task. Each returned date's hour list is stored under that
 * day's millisecond key. Choosing a date saves it to SharedPreferences and reloads both grids from
 * the stores, falling back to a default hour list whose checked state comes from the overwrite
 * month and year prefs. itemClicked edits a grid's backing list for a given position, with
 * position 0 acting as an all-day switch.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.adapters.CustomGridViewAdapter;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.modal.Appointment;
import com.ixdebex.musicianliteapp.modal.Item;
import com.ixdebex.musicianliteapp.utility.UserPrefs;
import com.squareup.timessquare.CalendarPickerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

/**
 * Implements OnClickListener itself so the five header icons share the one onClick switch.
 */
public class ProfileCalendarActivity extends Activity implements View.OnClickListener{

	ImageView back, view_location, search, main_menu, help_info;
	private CalendarPickerView calendar;

	static final String[] numbers = new String[] { "All Day", "8AM", "9AM",
			"10AM", "11AM", "12PM", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm",
			"7pm", "8pm", "9pm", "10pm", "11pm", "12AM" };
	
	/**
	 * Seventeen labels, "All Day" then 8am to 11pm; every default grid gets one Item per label, so
	 * index 0 is the all-day cell that itemClicked treats as a switch for the whole grid.
	 */
	static final String[] hour_lebels = new String[] { "All Day", "8am", "9am",
		"10am", "11am", "12pm", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm",
		"7pm", "8pm", "9pm", "10pm", "11pm"};

	private final Set<Button> modeButtons = new LinkedHashSet<Button>();
	
	TextView unavailable_time, available_time, primary_location, secondary_location1, header_text;
	UserPrefs userPrefs1, userPrefs2;
	Map<String, Appointment> hashmap;
	public static int handeling_time_txt, handeling_location_txt;
	SharedPreferences sp;
	boolean hasUpdated;
	AlertDialog.Builder alert, alert3;
	String user_id = "", have_calendar = "", lat = "", lon = "", radio ="", full_address = "", selected_date ="";
	CustomGridViewAdapter customGridAdapter1;
	CustomGridViewAdapter customGridAdapter2;
	/**
	 * Millisecond key of the day on show; it keys every UserPrefs lookup here and gives the month
	 * and year that defaultChecked compares.
	 */
	long currentDate;
	RadioButton rbSelected ;
	private AlertDialog theDialog;
	Button btnSet;
	Button btnViewLocation;
	Button btnUpdate;
	/**
	 * Backing lists of the hour grid and the location grid; a day with stored data replaces them
	 * with the lists UserPrefs returns, so their size then follows the stored data rather than
	 * hour_lebels.
	 */
	ArrayList<Item> gridArray1 = new ArrayList<Item>();
	ArrayList<Item> gridArray2 = new ArrayList<Item>();
	RadioGroup radioGroup;
	
	Toast toast;
	
	private CalendarPickerView dialogView;
	int cCheckedId;
	boolean flag8am, flag9am, flag10am, flag11am, flag12pm, flag1pm, flag2pm, flag3pm, flag4pm, flag5pm, flag6pm, flag7pm, flag8pm, flag9pm, flag10pm, flag11pm, flag12am;
	boolean flagAllDays;
	GridView gridView1;
	GridView gridView2;
	
	GridView listview1;
	GridView listview2;
	/**
	 * Set by each itemClicked call: true for the location grid.
	 */
	boolean isLocation;
	Button btnSetLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_calender);
		RelativeLayout mainlayout = (RelativeLayout) findViewById(R.id.mainlayout);
		CallFriFonts.setfont_contl(mainlayout, this);
		inIT();
	}

	private void inIT()
	{
		header_text = (TextView)findViewById(R.id.header_text);
		header_text.setText("Profile Calendar");
		back = (ImageView) findViewById(R.id.back);
		view_location = (ImageView)findViewById(R.id.view_location);
		search = (ImageView) findViewById(R.id.search);	
		main_menu= (ImageView) findViewById(R.id.main_menu);
		help_info = (ImageView) findViewById(R.id.help_info);

		// Back and search both close the screen; the other three icons open further screens, as
		// onClick shows.
		back.setOnClickListener(this);
		view_location.setOnClickListener(this);
		search.setOnClickListener(this);
		main_menu.setOnClickListener(this);
		help_info.setOnClickListener(this);

		// Calendar spans one year back to one year ahead
		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		final Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		// This first init selects today; the picker is initialised again further down once any
		// stored selection is known.
		calendar.init(lastYear.getTime(), nextYear.getTime())
		.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());

		hasUpdated = true;
		// Private "musician" prefs hold the user id, the calendar flag, the last search location
		// and the last date picked on this screen.
		sp = getSharedPreferences("musician", MODE_PRIVATE);
		user_id = sp.getString("user_details_id", "");
		// Defaults to "0", so a missing flag counts as not activated.
		have_calendar = sp.getString("user_have_calendar", "0");
		
		Log.e("user_have_calendar",have_calendar);
		
		alert = new AlertDialog.Builder(ProfileCalendarActivity.this);
		alert3 = new AlertDialog.Builder(ProfileCalendarActivity.this);

		
		// show() does not block, so the setup below still runs and the fetch still starts behind
		// the dialog; the non-cancelable dialog can only be left through OK, which finishes the
		// activity.
		if(!have_calendar.equalsIgnoreCase("1"))
		{
			alert.setTitle("My Calendar");
			alert.setMessage("You have not activated calendar option from my profile. Please set the option to yes.");
			alert.setIcon(R.drawable.ic_dialog_error);
			alert.setCancelable(false);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			alert.show();
		}

		userPrefs1 = new UserPrefs(ProfileCalendarActivity.this);
		userPrefs2 = new UserPrefs(ProfileCalendarActivity.this);

		// clearData is called on both stores before the fetch refills them through
		// setAvailableForDate.
		userPrefs1.clearData();
		userPrefs2.clearData();
		
		userPrefs1.getEditorLength();
		userPrefs2.getEditorLength();

		// onPostExecute runs on the main thread, which is busy with this method until onCreate
		// returns, so the adapters created below exist before any result is applied.
		new RetrieveCalendar().execute();

		lat = sp.getString("search_lat", "");
		lon = sp.getString("search_lon", "");
		full_address = sp.getString("search_full_address", "");
		selected_date = sp.getString("selected_date", "");
		// A stored pick that the calendar's one-year range has left behind opens on today, as with none.
		if (selected_date != "" && Long.parseLong(selected_date) < lastYear.getTimeInMillis())
			selected_date = "";
		// With no stored pick, today is converted to UserPrefs' date string and back, so it is
		// keyed the same way as server dates, which also pass through getMillisecondFromDate.
		currentDate = selected_date != "" ? Long.parseLong(selected_date)
				: UserPrefs.getMillisecondFromDate(UserPrefs.getDateFromMilliseconds(new Date().getTime()));

		hashmap = new HashMap<String, Appointment>();

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		// defaultChecked reads currentDate, the day the calendar opens on.
		boolean checked = defaultChecked();
		// Builds one Item per label, all with status 1 when defaultChecked holds and all 0
		// otherwise; both grids start from identical lists.
		for(int i = 0; i<hour_lebels.length; i++)
		{
				if(checked)
				{
					gridArray1.add(new Item(hour_lebels[i], 1));
					gridArray2.add(new Item(hour_lebels[i], 1));
				}
				else
				{
					gridArray1.add(new Item(hour_lebels[i], 0));
					gridArray2.add(new Item(hour_lebels[i], 0));
				}
		}

		gridView1 = (GridView) findViewById(R.id.gridView1);
		// row_grid and row_grid_2 are the layout ids that itemClicked compares listID against to
		// tell the two grids apart.
		customGridAdapter1 = new CustomGridViewAdapter(this, R.layout.row_grid, gridArray1);
		gridView1.setAdapter(customGridAdapter1);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
			}
		});

		gridView2 = (GridView) findViewById(R.id.gridView2);
		customGridAdapter2 = new CustomGridViewAdapter(this, R.layout.row_grid_2, gridArray2);
		gridView2.setAdapter(customGridAdapter2);
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
			}
		});

		
		// Stored data for the opening day replaces the default list; an empty user_id, the default
		// when the pref is missing, makes Integer.parseInt throw NumberFormatException here.
		if (userPrefs2.getAvailableForDateLocation(currentDate, Integer.parseInt(user_id)).size() > 0){
			gridArray2 = userPrefs2.getAvailableForDateLocation(currentDate, Integer.parseInt(user_id));
			customGridAdapter2.setGrid(gridArray2);
		}
		
		if (userPrefs1.getAvailableForDate(currentDate, Integer.parseInt(user_id)).size() > 0) {
			gridArray1 = userPrefs1.getAvailableForDate(currentDate, Integer.parseInt(user_id));
			customGridAdapter1.setGrid(gridArray1);
		}
		if(selected_date!=""){
			// withSelectedDate must fall inside the one-year range passed to init, which the check
			// above keeps. A non-numeric selected_date throws NumberFormatException.
			calendar.init(lastYear.getTime(), nextYear.getTime())
			.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date(Long.parseLong(selected_date)));
		}else{
			calendar.init(lastYear.getTime(), nextYear.getTime())
			.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());
		}
		calendar
		.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date)
			{				
				// Reads the picker's selection rather than the date argument, then saves it so the
				// next launch reopens on this day through selected_date.
				currentDate = calendar.getSelectedDate().getTime();
				sp.edit().putString("selected_date", String.valueOf(currentDate)).commit();
				Log.d("click",""+userPrefs1.getAvailableForDate(currentDate, Integer.parseInt(user_id)).size());
				// A day with stored hours gets a fresh adapter over the stored list; a day without
				// falls back to initHours1, which refills the default list. Example: picking a day
				// the server returned shows its stored statuses, while any other day shows all 0
				// unless its month and year match the overwrite prefs.
				if (userPrefs1.getAvailableForDate(currentDate, Integer.parseInt(user_id)).size() > 0) {
					gridArray1 = userPrefs1.getAvailableForDate(currentDate, Integer.parseInt(user_id));
					Log.d("gridArray1",""+gridArray1.toString());
					customGridAdapter1 = new CustomGridViewAdapter(ProfileCalendarActivity.this, R.layout.row_grid, gridArray1);
					gridView1.setAdapter(customGridAdapter1);
				} else {
					initHours1();
				}
				
				// Same choice for the location grid, through the location store and initHours2.
				if (userPrefs2.getAvailableForDateLocation(currentDate, Integer.parseInt(user_id)).size() > 0){
					gridArray2 = userPrefs2.getAvailableForDateLocation(currentDate, Integer.parseInt(user_id));
					customGridAdapter2 = new CustomGridViewAdapter(ProfileCalendarActivity.this, R.layout.row_grid_2, gridArray2);
					gridView2.setAdapter(customGridAdapter2);
				}
				else {
					initHours2();
				}

			}

			@Override
			public void onDateUnselected(Date date) {

			}
		});

		if(userPrefs2.getAvailableForDateLocation(currentDate, Integer.parseInt(user_id)).size() > 0){
			gridArray2 = userPrefs2.getAvailableForDateLocation(currentDate, Integer.parseInt(user_id));
			customGridAdapter2.setGrid(gridArray2);
		}
		if (userPrefs1.getAvailableForDate(currentDate, Integer.parseInt(user_id)).size() > 0) {
			gridArray1 = userPrefs1.getAvailableForDate(currentDate, Integer.parseInt(user_id));
			customGridAdapter1.setGrid(gridArray1);
		}

		// From here currentDate follows the picker's own selected date, the same value
		// onDateSelected reads.
		if(calendar!=null)
			if(calendar.getSelectedDate()!=null)
				currentDate = calendar.getSelectedDate().getTime();

	}
	
/**
 * Returns true only when the month and year of currentDate equal the overwrite_month and
 * overwrite_year prefs. Calendar.MONTH counts from 0, hence the +1: a currentDate in March gives
 * 3, which matches an overwrite_month of "3" when the year also matches. The "0" defaults never
 * match a real month, so missing prefs give false; a non-numeric pref throws
 * NumberFormatException.
 */
public boolean defaultChecked(){
    	
    	boolean isChecked = false;
    	String overwrite_month = sp.getString("overwrite_month", "0");
		String overwrite_year = sp.getString("overwrite_year", "0");
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.setTimeInMillis(currentDate);
		int selectedYear = selectedDate.get(Calendar.YEAR);
		int selectedMonth=selectedDate.get(Calendar.MONTH)+1;
		
		// Hours start checked when the current month is the overwritten one
		if((Integer.parseInt(overwrite_month)==selectedMonth)&&(Integer.parseInt(overwrite_year)==selectedYear))
				return true;
		
    	return isChecked;
    
    }

	/**
	 * Posts the user id to get_calendar.php off the main thread, then on the main thread parses
	 * the JSON into the two UserPrefs stores, with a blocking progress dialog shown in between.
	 */
	class RetrieveCalendar extends AsyncTask<String, Void, String> {

		String postUrl;
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Non-cancelable, so the screen stays blocked until onPostExecute dismisses it; that
			// happens before the result is examined, so it closes on failure too.
			pd = new ProgressDialog(ProfileCalendarActivity.this);
			pd.setMessage("getting Calendar...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("Get Calendar");
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			postUrl = Constants.WEBSERVICE_URL + "get_calendar.php";

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(postUrl);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The request body is a single url-encoded user_id field.
				nameValuePairs.add(new BasicNameValuePair("user_id",user_id));
				Log.e("profile_calendar",nameValuePairs.toString());
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string for a status below 300 and
				// throws HttpResponseException, a ClientProtocolException, otherwise.
				final String response = client.execute(post, responseHandler);
				return response;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Toasts are shown from the main thread, so the message is posted there from this
				// background thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),"Invalid response code from server while retrieving calendar", Toast.LENGTH_SHORT).show();
					}
				});
			}
			// null tells onPostExecute that nothing arrived; it then shows nothing further.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				// An empty body gets its own message; a body that is not JSON or lacks error_code
				// throws JSONException, which is only logged.
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),"Unable to receive response from server while retrieving calendar", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject response_obj = new JSONObject(result);
						String error_code = response_obj.getString("error_code");
						Log.e("profile_calendar",response_obj.toString());
						// Only S21000 counts as success; any other code gives the failure toast.
						if (error_code.equalsIgnoreCase("S21000")) {

							// Expected shape: calendar and calendar_loc are arrays of objects,
							// each with appt_date and a nested hours.hours array of status and
							// time entries.
							JSONArray calendar_hours = response_obj.getJSONArray("calendar");
							int calendar_hours_count;
							calendar_hours_count = calendar_hours.length();
							for (int k = 0; k < calendar_hours_count; k++) {
								JSONObject calendar_obj = calendar_hours.getJSONObject(k);
								String appt_date = calendar_obj
										.getString("appt_date");
								// appt_date becomes the same millisecond key that the date picker
								// lookups use.
								long millisecond = UserPrefs.getMillisecondFromDate(appt_date);
								Log.d("millisecond",""+millisecond);
								JSONArray hours1 = calendar_obj.getJSONObject(
										"hours").getJSONArray("hours");
								int count1 = hours1.length();
								ArrayList<Item> gridArray = new ArrayList<Item>();
								for (int i = 0; i < count1; i++) {
									JSONObject hours_obj1 = hours1
											.getJSONObject(i);
									int status = hours_obj1.getInt("status");
									String time = hours_obj1.getString("time");
									gridArray.add(new Item(time, status));
								}
								// Each date's hour list goes to the first store under its
								// millisecond key; a missing key anywhere throws JSONException,
								// stopping the parse with earlier dates already stored and
								// calendar_loc not read.
								userPrefs1.setAvailableForDate(millisecond, gridArray, 0, Integer.parseInt(user_id));
								gridArray.clear();
							}
							// The grids on screen are not swapped for the new data; the toast
							// below asks the user to pick a date, which reloads them through
							// onDateSelected.
							customGridAdapter1.notifyDataSetChanged();

							JSONArray calendar_hours2 = response_obj.getJSONArray("calendar_loc");
							int calendar_hours_count2 = calendar_hours2.length();
							for (int k = 0; k < calendar_hours_count2; k++) {
								JSONObject calendar_obj2 = calendar_hours2.getJSONObject(k);
								String appt_date2 = calendar_obj2.getString("appt_date");
								long millisecond = UserPrefs.getMillisecondFromDate(appt_date2);
								JSONArray hours2 = calendar_obj2.getJSONObject("hours").getJSONArray("hours");
								int count2 = hours2.length();
								ArrayList<Item> gridArray2 = new ArrayList<Item>();
								for (int i1 = 0; i1 < count2; i1++) {
									JSONObject hours_obj2 = hours2.getJSONObject(i1);
									int status2 = hours_obj2.getInt("status");
									String time2 = hours_obj2.getString("time");
									Item item;
									// Entries with more than status and time carry a location
									if(hours_obj2.length()!=2)
									{ 
										// Location fields are read only for a set hour; a set hour
										// with extra keys but no lat, lon or addr throws
										// JSONException. Example: an entry with status 1, time,
										// lat, lon and addr has five keys and gives a located
										// Item, while status 0, time and addr has three and gives
										// a plain one.
										if(status2 != 0){
									    	  String lat_arry2 = hours_obj2.getString("lat");
									    	  String lon_arry2 = hours_obj2.getString("lon");
									    	  String addr_arry2 = hours_obj2.getString("addr");
									    	  
									    	  item = new Item(time2, status2, lat_arry2, lon_arry2, addr_arry2);
									    	  gridArray2.add(item);
										}else{
											item = new Item(time2, status2);		
											gridArray2.add(item);
										}
											
									}else{
											item = new Item(time2, status2);		
											gridArray2.add(item);
									}
									
								}
								// Located hour lists go to the second store, keyed the same way.
								userPrefs2.setAvailableForDateLocation(millisecond, gridArray2, 0, Integer.parseInt(user_id));
							customGridAdapter2.notifyDataSetChanged();
							gridArray2.clear();
							}

							
							Toast.makeText( getApplicationContext(),"Calendar has been successfully updated. Please click on a date to activate.",Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(getApplicationContext(),
									"Unable to update calendar or you have no data to update.",Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
			}
		}

	}
	
	@Override
	public void onClick(View v) 
	{
		// main_menu, help_info and view_location start another activity without finishing this
		// one, so returning lands back here.
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.search:
			finish();
			break;
		case R.id.main_menu:
			Intent intent = new Intent(ProfileCalendarActivity.this,MainMenuActivity.class);
			startActivity(intent);
			break;
		case R.id.help_info:
			Intent gotohelp = new Intent(ProfileCalendarActivity.this,HelpActivity.class);
			startActivity(gotohelp);
			break;
		case R.id.view_location:
			Intent i = new Intent(ProfileCalendarActivity.this,ProfileLocationsActivity.class);
			startActivity(i);
			break;
		default:  
			break;

		}
	}  
	/**
	 * Refills gridArray1 in place with one Item per hour_lebels entry, checked or not as
	 * defaultChecked says for currentDate, hands it to the current adapter through setGrid, and
	 * sets the per-hour flags to false.
	 */
	public void initHours1(){
		boolean checked = defaultChecked();
		gridArray1.clear();
		for(int i = 0; i<hour_lebels.length; i++)
		{
			if(checked)
				gridArray1.add(new Item(hour_lebels[i], 1));
			else
				gridArray1.add(new Item(hour_lebels[i], 0));
		}
		customGridAdapter1.setGrid(gridArray1);
		flag8am = false;flag9am = false;flag10am = false;flag11am = false;flag12pm = false;flag1pm = false;flag2pm = false;flag3pm = false;flag4pm = false;flag5pm = false;flag6pm = false;
		flag7pm = false;flag8pm = false;flag9pm = false;flag10pm = false;flag11pm = false;flag12am = false;
	}
	
	/**
	 * Same reset for gridArray2 and the location adapter.
	 */
	public void initHours2(){
		boolean checked = defaultChecked();
		gridArray2.clear();
		for(int i = 0; i<hour_lebels.length; i++)
		{
			if(checked)
				gridArray2.add(new Item(hour_lebels[i], 1));
			else
				gridArray2.add(new Item(hour_lebels[i], 0));
		}
		customGridAdapter2.setGrid(gridArray2);
		flag8am = false;flag9am = false;flag10am = false;flag11am = false;flag12pm = false;flag1pm = false;flag2pm = false;flag3pm = false;flag4pm = false;flag5pm = false;flag6pm = false;
		flag7pm = false;flag8pm = false;flag9pm = false;flag10pm = false;flag11pm = false;flag12am = false;
	}
	
    /**
     * listID row_grid_2 selects the location grid, any other id the hour grid. Position 0, the All
     * Day cell in lists built from hour_lebels, sets every entry to the new status; any other
     * position sets only that entry. Each edit replaces the Item with a new one built from its
     * title and the status only.
     */
    public void itemClicked(int listID, int position, boolean isChecked){
    	
    	if(listID == R.layout.row_grid_2){
    		isLocation = true;
    	}else{
    		isLocation = false;	
    	}
    	
    	if(isLocation)
    	{
    		if(isChecked)
        	{
        		if(position==0){
    			for (int i = 0; i < gridArray2.size(); i++) {
    				gridArray2.set(i, new Item(gridArray2.get(i).getTitle(), 1));
    				 customGridAdapter2.notifyDataSetChanged();	
    			}
    		}else{
    			gridArray2.set(position, new Item(gridArray2.get(position).getTitle(), 1));
    		}
        		// The lat and lon are read from the entry now at position, after the replacement
        		// above, and saved as calendar_prev_lat and calendar_prev_lon; this happens only
        		// when checking a location cell.
        		String lat = gridArray2.get(position).getLat();
    			String lon = gridArray2.get(position).getLon();
    			sp.edit().putString("calendar_prev_lat",lat).commit();
    			sp.edit().putString("calendar_prev_lon",lon).commit();
    			 	 		 
        	}else{
        		
        		if(position==0){
        			
        			for (int i = 0; i < gridArray2.size(); i++) {
        				gridArray2.set(i, new Item(gridArray2.get(i).getTitle(), 0));
        				 customGridAdapter2.notifyDataSetChanged();	
        			}
        	
        		}
        		else{
        		gridArray2.set(position, new Item(gridArray2.get(position).getTitle(), 0));
        		}
        	}		
    	}    	
    	else
    	{
    	if(isChecked)
    	{
    		// Example: checking position 0 of the default 17-entry list sets all 17 statuses to 1,
    		// while checking position 3 sets only the 10am entry.
    		if(position==0){
			for (int i = 0; i < gridArray1.size(); i++) {
				gridArray1.set(i, new Item(gridArray1.get(i).getTitle(), 1));
				customGridAdapter1.notifyDataSetChanged();	
			}
    	}else{
    		gridArray1.set(position, new Item(gridArray1.get(position).getTitle(), 1));
    	}	
    	 	 		 
    	}else{
    		
    		if(position==0){
    			
    			for (int i = 0; i < gridArray1.size(); i++) {
    				gridArray1.set(i, new Item(gridArray1.get(i).getTitle(), 0));
    				 customGridAdapter1.notifyDataSetChanged();	
    			}	
    		}
    		else{
    		gridArray1.set(position, new Item(gridArray1.get(position).getTitle(), 0));
    		}
    	}
    }
    }
}
