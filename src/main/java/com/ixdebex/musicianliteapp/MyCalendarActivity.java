/*
 * Shows a date picker and two hour grids for the chosen day: plain availability and location-bound
 * availability. Both grids are read from and written to two UserPrefs stores, keyed by the date in
 * milliseconds and the user id. On start, RetrieveCalendar loads the server calendar into those
 * stores, and picking a date reloads both grids from them. Saving runs saveDuration, which writes
 * the visible grids to the stores, and then ExportCalendar, which posts every stored day whose
 * update status is 1 and clears those statuses on success. The "musician" SharedPreferences hold
 * the picked date, the month filled from the settings dialog, and the primary and search
 * locations.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.adapters.CustomGridViewAdapter;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.modal.Appointment;
import com.ixdebex.musicianliteapp.modal.Item;
import com.ixdebex.musicianliteapp.utility.GPSTracker;
import com.ixdebex.musicianliteapp.utility.UserPrefs;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

public class MyCalendarActivity extends Activity implements OnClickListener {

	ImageView setting, View_location, save, back, secondary_location,
			main_menu, help_info;
	TextView available_time, unavailable_time, primary_location,
			secondary_location1, header_text;
	/**
	 * Static, so it keeps its value across instances of this activity in the same process. onClick
	 * sets it to 1 for unavailable_time and 0 for available_time, but the text colour only follows
	 * it the next time inIT runs.
	 */
	public static int handeling_time_txt;
	public static int handeling_location_txt;
	GPSTracker gpsTracker;
	RadioGroup radioGroup;
	ImageView change_locationquestion_image, checkavailablityquestion_image;
	RadioButton rbSelected;
	/**
	 * The value "0.0" means no search (secondary) location is set. saveDuration and itemClicked
	 * test for it, and onCreate resets both values every time the activity is created.
	 */
	public static String search_lat = "0.0";
	public static String search_lang = "0.0";

	static double prevLat, prevLon, currLat, currLon;
	String user_id = "0";
	String have_calendar = "";
	String lat = "";
	String lon = "";
	String radio = "";
	String full_address = "";
	String selected_date = "";
	AlertDialog.Builder alert, alert3;

	private CalendarPickerView calendar;
	private CalendarPickerView dialogView;
	private AlertDialog theDialog;

	Button btnSet, btnSetLocation, btnUpdate, btnViewLocation;
	private final Set<Button> modeButtons = new LinkedHashSet<Button>();
	Toast toast;

	boolean flag8am, flag9am, flag10am, flag11am, flag12pm, flag1pm, flag2pm,
			flag3pm, flag4pm, flag5pm, flag6pm, flag7pm, flag8pm, flag9pm,
			flag10pm, flag11pm, flag12am;
	Map<String, Appointment> hashmap;
	boolean isFirst, isSecond;
	CustomGridViewAdapter customGridAdapter1, customGridAdapter2;
	GridView gridView1, gridView2;
	ListView listview1, listview2;
	long currentDate;
	/**
	 * Backs the first grid: one Item per hour label, with index 0 as "All Day" and value 1 for
	 * available or 0 for not. It is replaced wholesale by lists read from userPrefs1.
	 */
	ArrayList<Item> gridArray1 = new ArrayList<Item>();
	ArrayList<Item> gridArray2 = new ArrayList<Item>();
	SharedPreferences sp;
	boolean isLocation;
	int firstClicked, secondClicked;
	boolean what;
	/**
	 * Hour labels for the grids: "All Day" followed by 8am through 11pm, 17 entries in all.
	 * Position 0 is the one itemClicked treats as select-all.
	 */
	static final String numbers[] = { "All Day", "8AM", "9AM", "10AM", "11AM",
			"12PM", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm", "8pm",
			"9pm", "10pm", "11pm", "12AM" };
	static final String hour_lebels[] = { "All Day", "8am", "9am", "10am",
			"11am", "12pm", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm",
			"8pm", "9pm", "10pm", "11pm", };
	boolean flagAllDays;

	/**
	 * userPrefs1 is used for the plain hour grid and userPrefs2 for the location grid. Both are
	 * built on this activity.
	 */
	UserPrefs userPrefs1, userPrefs2;
	boolean hasUpdated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fonts are applied to the whole root layout before inIT wires the views. inIT needs the
		// search coordinates already reset, so saveDuration falls back to the primary location
		// until a search location is set again.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_calendar);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainlayout);
		toast = new Toast(this);
		CallFriFonts.setfont_contl(layout, this);
		search_lat = "0.0";
		search_lang = "0.0";
		inIT();
	}

	/**
	 * Steps in order: wire the views, read prefs, start the server fetch, work out currentDate,
	 * build the default grids, overlay stored hours, then set up the picker. defaultChecked must
	 * run after currentDate is set, because it reads that field.
	 */
	@SuppressWarnings("deprecation")
	private void inIT() {
		header_text = (TextView) findViewById(R.id.header_text);
		back = (ImageView) findViewById(R.id.back);
		setting = (ImageView) findViewById(R.id.setting);

		setting.setOnClickListener(setAvailableListener);
		secondary_location = (ImageView) findViewById(R.id.secondary_location);

		checkavailablityquestion_image = (ImageView) findViewById(R.id.checkavailablityquestion_image);
		change_locationquestion_image = (ImageView) findViewById(R.id.change_locationquestion_image);
		checkavailablityquestion_image.setOnClickListener(this);
		change_locationquestion_image.setOnClickListener(this);
		View_location = (ImageView) findViewById(R.id.View_location);
		save = (ImageView) findViewById(R.id.save);
		main_menu = (ImageView) findViewById(R.id.main_menu);
		help_info = (ImageView) findViewById(R.id.help_info);

		available_time = (TextView) findViewById(R.id.available_time);
		unavailable_time = (TextView) findViewById(R.id.unavailable_time);
		primary_location = (TextView) findViewById(R.id.primary_location);
		secondary_location1 = (TextView) findViewById(R.id.secondary_location1);
		available_time.setOnClickListener(this);
		unavailable_time.setOnClickListener(this);
		primary_location.setOnClickListener(this);
		secondary_location1.setOnClickListener(this);

		back.setOnClickListener(this);
		secondary_location.setOnClickListener(this);
		View_location.setOnClickListener(this);
		save.setOnClickListener(this);
		main_menu.setOnClickListener(this);
		help_info.setOnClickListener(this);
		header_text.setText("My Calendar");		

		// The picker accepts dates from one year back to one year ahead of now. lastYear is final
		// because it is also used to discard a stale stored selection below.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		final Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		if (handeling_time_txt == 0) {
			unavailable_time.setTextColor(Color.parseColor("#7896B9"));
		}
		if (handeling_location_txt == 0) {
			primary_location.setTextColor(Color.parseColor("#7896B9"));
		}
		hasUpdated = true;

		sp = this.getSharedPreferences("musician", MODE_PRIVATE);

		// Clears any search location left in prefs. search_full_address gets full_address, which
		// is still its initial empty value here, because the primary address is only read at the
		// end of inIT.
		sp.edit().putString("search_lat", String.valueOf(0.0)).commit();
		sp.edit().putString("search_lon", String.valueOf(0.0)).commit();
		sp.edit().putString("search_full_address", full_address).commit();

		user_id = sp.getString("id", "0");
		have_calendar = sp.getString("have_calendar", "");

		alert = new AlertDialog.Builder(this);
		alert3 = new AlertDialog.Builder(this);

		// If the calendar option is not "1", a dialog is shown whose OK button finishes the
		// activity. show() does not block, so the rest of inIT still runs behind the dialog.
		if (!have_calendar.equalsIgnoreCase("1")) {

			alert.setTitle("My Calendar");
			alert.setMessage("You have not activated calendar option from my profile. Please set the option to yes.");
			alert.setIcon(R.drawable.ic_dialog_error);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					finish();

				}
			});
			alert.show();

		}

		userPrefs1 = new UserPrefs(MyCalendarActivity.this);
		userPrefs2 = new UserPrefs(MyCalendarActivity.this);

		userPrefs1.getEditorLength();
		userPrefs2.getEditorLength();

		// The fetch runs asynchronously and writes into the stores after the grids below are
		// filled. Fetched data therefore appears only once a date is picked, which is what its
		// success toast asks the user to do.
		new RetrieveCalendar().execute();

		selected_date = sp.getString("selected_date", "");
		// A stored pick that the calendar's one-year range has left behind opens on today, as with none.
		if (selected_date != "" && Long.parseLong(selected_date) < lastYear.getTimeInMillis())
			selected_date = "";
		// When no date is stored, today is used. The round trip through getDateFromMilliseconds
		// and getMillisecondFromDate turns the current instant into the same key form as dates
		// parsed from date strings elsewhere in this class.
		currentDate = selected_date != "" ? Long.parseLong(selected_date)
				: UserPrefs.getMillisecondFromDate(UserPrefs.getDateFromMilliseconds(new Date().getTime()));

		hashmap = new HashMap<String, Appointment>();
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		// If the settings dialog last filled the month that currentDate falls in, the default
		// grids start all available (1); otherwise they start all 0.
		boolean isCalendarDefaulted = defaultChecked();

		for (int i = 0; i < hour_lebels.length; i++) {
			if (isCalendarDefaulted) {
				gridArray1.add(new Item(hour_lebels[i], 1));
				gridArray2.add(new Item(hour_lebels[i], 1));
			} else {
				gridArray1.add(new Item(hour_lebels[i], 0));
				gridArray2.add(new Item(hour_lebels[i], 0));
			}
		}

		gridView1 = (GridView) findViewById(R.id.gridView1);
		customGridAdapter1 = new CustomGridViewAdapter(MyCalendarActivity.this,
				R.layout.row_grid, gridArray1);
		gridView1.setAdapter(customGridAdapter1);
		// Row clicks are ignored at the grid level; grid state is changed in itemClicked instead.
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		gridView2 = (GridView) findViewById(R.id.gridView2);
		customGridAdapter2 = new CustomGridViewAdapter(MyCalendarActivity.this,
				R.layout.row_grid_2, gridArray2);
		gridView2.setAdapter(customGridAdapter2);
		gridView2.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// Stored location hours for currentDate replace the default list only when some exist. The
		// getter is called once to test the size and again to take the list.
		if (this.userPrefs2.getAvailableForDateLocation(currentDate,
				Integer.parseInt(user_id)).size() > 0) {
			gridArray2 = this.userPrefs2.getAvailableForDateLocation(
					currentDate, Integer.parseInt(user_id));

			customGridAdapter2.setGrid(gridArray2);
		}

		if (this.userPrefs1.getAvailableForDate(currentDate,
				Integer.parseInt(user_id)).size() > 0) {
			gridArray1 = this.userPrefs1.getAvailableForDate(currentDate,
					Integer.parseInt(user_id));

			customGridAdapter1.setGrid(gridArray1);
		}

		// Single-selection mode, opening on the stored date if one survived the range check,
		// otherwise on today.
		if (selected_date != "") {
			calendar.init(lastYear.getTime(), nextYear.getTime())
					.inMode(CalendarPickerView.SelectionMode.SINGLE)
					.withSelectedDate(new Date(Long.parseLong(selected_date)));
		} else {

			calendar.init(lastYear.getTime(), nextYear.getTime())
					.inMode(SelectionMode.SINGLE)
					.withSelectedDate(new Date());

		}
		calendar.setOnDateSelectedListener(new OnDateSelectedListener() {

			@Override
			public void onDateSelected(Date date) {

				// The pick is saved under "selected_date" so that the next inIT reopens on the
				// same day. Both grids are then reloaded for it, falling back to blank grids
				// through initHours1 or initHours2 when nothing is stored.
				currentDate = calendar.getSelectedDate().getTime();
				sp.edit().putString("selected_date", String.valueOf(currentDate)).commit();

				if (userPrefs1.getAvailableForDate(currentDate,
						Integer.parseInt(user_id)).size() > 0) {
					gridArray1 = userPrefs1.getAvailableForDate(currentDate,
							Integer.parseInt(user_id));
					if (gridArray1 != null && gridArray1.size() > 0) {
						if (!gridArray1.get(0).equals("All Day")) {
							Item allDay = new Item("All Day", 0);
							gridArray1.add(0, allDay);
						}
					}
					// Removes a doubled "All Day" header. After an insert, a list that already
					// began with "All Day" becomes [All Day(0), All Day, 8am, ...]; the titles at
					// 0 and 1 match, so index 0 is dropped and the stored header stays.
					if (gridArray1 != null && gridArray1.size() > 0) {
						if (gridArray1.get(0).getTitle()
								.equals(gridArray1.get(1).getTitle())) {
							gridArray1.remove(0);
						}
					}

					customGridAdapter1.setGrid(gridArray1);
				} else {
					initHours1();
				}

				// location grid
				if (userPrefs2.getAvailableForDateLocation(currentDate,
						Integer.parseInt(user_id)).size() > 0) {
					gridArray2 = userPrefs2.getAvailableForDateLocation(
							currentDate, Integer.parseInt(user_id));
					if (gridArray2 != null && gridArray2.size() > 0) {
						if (!gridArray2.get(0).equals("All Day")) {
							Item allDay = new Item("All Day", 0);
							gridArray2.add(0, allDay);
						}
					}
					if (gridArray2 != null && gridArray2.size() > 0) {
						if (gridArray2.get(0).getTitle()
								.equals(gridArray2.get(1).getTitle())) {
							gridArray2.remove(0);
						}
					}
					customGridAdapter2.setGrid(gridArray2);
				} else {
					initHours2();
				}
			}

			@Override
			public void onDateUnselected(Date date) {

			}

		});

		// Loads both grids again for currentDate from the two stores, now that the picker listener
		// is registered.
		if (userPrefs2.getAvailableForDateLocation(currentDate,
				Integer.parseInt(user_id)).size() > 0) {
			gridArray2 = userPrefs2.getAvailableForDateLocation(currentDate,
					Integer.parseInt(user_id));

			customGridAdapter2.setGrid(gridArray2);
		}

		if (userPrefs1.getAvailableForDate(currentDate,
				Integer.parseInt(user_id)).size() > 0) {
			gridArray1 = userPrefs1.getAvailableForDate(currentDate,
					Integer.parseInt(user_id));

			customGridAdapter1.setGrid(gridArray1);
		}
		// Takes currentDate from the picker's own selection, the same source onDateSelected uses,
		// rather than the value computed earlier.
		if(null != calendar && null != calendar.getSelectedDate())
		currentDate = calendar.getSelectedDate().getTime();
		// Primary location from prefs. saveDuration reads these again before each save.
		lat = sp.getString("lat", "");
		lon = sp.getString("lon", "");
		full_address = sp.getString("full_address", "");

	}

	/**
	 * Resets the hour grid in place to a blank day (all 17 labels at 0). It is used when the
	 * picked date has nothing stored.
	 */
	public void initHours1() {
		gridArray1.clear();
		for (int i = 0; i < hour_lebels.length; i++) {
			gridArray1.add(new Item(hour_lebels[i], 0));
		}
		customGridAdapter1.setGrid(gridArray1);
	}

	public void initHours2() {
		gridArray2.clear();
		for (int i = 0; i < hour_lebels.length; i++) {
			gridArray2.add(new Item(hour_lebels[i], 0));
		}		
		customGridAdapter2.setGrid(gridArray2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		toast.cancel();
	}

	/**
	 * The layout id picks the grid: R.layout.row_grid_2 selects the location grid, and any other
	 * id selects the hour grid. Position 0 ("All Day") sets every row, itself included, to the
	 * checked value; any other position changes only that row. Rows are replaced by new Items
	 * built from title and value only.
	 */
	public void itemClicked(int layout, int position, boolean checked) {
		if (layout == R.layout.row_grid_2) {
			isLocation = true;
		} else {
			isLocation = false;
		}
		if (isLocation) {
			if (checked) {
				if (position == 0) {
					for (int i = 0; i < gridArray2.size(); i++) {
						Item newItem = new Item(gridArray2.get(i).getTitle(), 1);
						gridArray2.set(i, newItem);
						customGridAdapter2.notifyDataSetChanged();
					}
				} else {
					Item newItem = new Item(gridArray2.get(position).getTitle(),
							1);
					gridArray2.set(position, newItem);
				}
				// Reads the coordinates of the row just replaced and stores them as
				// calendar_prev_lat and calendar_prev_lon. For position 0 this is the "All Day"
				// row.
				String prevLatLocal = gridArray2.get(position).getLat();
				String prevLonlocal = gridArray2.get(position).getLon();

				// Only a hint: the row is still checked when no search location is set.
				if (search_lat.equals("0.0") || search_lang.equals("0.0")) {
					Toast.makeText(MyCalendarActivity.this,
							"Plase Select Secondary Location First if Possible.", Toast.LENGTH_SHORT).show();
				}

				sp.edit().putString("calendar_prev_lat", prevLatLocal)
						.commit();
				sp.edit()
						.putString("calendar_prev_lon", prevLonlocal)
						.commit();

			} else {
				if (position == 0) {
					for (int i = 0; i < gridArray2.size(); i++) {
						Item newItem = new Item(gridArray2.get(i).getTitle(), 0);
						gridArray2.set(i, newItem);
						customGridAdapter2.notifyDataSetChanged();
					}
				} else {
					Item newItem = new Item(gridArray2.get(position).getTitle(),
							0);
					gridArray2.set(position, newItem);
				}
			}

		} else {
			if (checked) {
				if (position == 0) {
					for (int i = 0; i < gridArray1.size(); i++) {
						Item newItem = new Item(gridArray1.get(i).getTitle(), 1);
						gridArray1.set(i, newItem);
						customGridAdapter1.notifyDataSetChanged();
					}
				} else {
					Item newItem = new Item(gridArray1.get(position).getTitle(),
							1);
					gridArray1.set(position, newItem);
				}

			} else {
				if (position == 0) {
					for (int i = 0; i < gridArray1.size(); i++) {
						Item newItem = new Item(gridArray1.get(i).getTitle(), 0);
						gridArray1.set(i, newItem);
						customGridAdapter1.notifyDataSetChanged();
					}
				} else {
					Item newItem = new Item(gridArray1.get(position).getTitle(),
							0);
					gridArray1.set(position, newItem);
				}

			}
		}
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
		case R.id.save:
			// saveDuration runs first and synchronously, so both stores hold the visible grids
			// before ExportCalendar builds its payload on a background thread.
			saveDuration();
			new ExportCalendar().execute();
			break;
		case R.id.unavailable_time:
			handeling_time_txt = 1;
			break;
		case R.id.available_time:
			handeling_time_txt = 0;
			break;
		case R.id.primary_location:
			handeling_location_txt = 0;
			break;
		case R.id.secondary_location1:
			handeling_location_txt = 1;
			break;
		case R.id.View_location:
			Intent mapAct = new Intent(MyCalendarActivity.this,
					View_LocationActivity.class);

			startActivity(mapAct);

			break;
		case R.id.secondary_location:
			startActivity(new Intent(MyCalendarActivity.this,
					Secondry_LocationActivity.class));
			break;
		case R.id.checkavailablityquestion_image:
			toast.setView(custometoast(
					MyCalendarActivity.this,
					"This is the location, where you are the most. For safety reasons you can choose a location close by."));

			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			break;
		case R.id.change_locationquestion_image:
			toast.setView(custometoast1(
					MyCalendarActivity.this,
					"This is the location, where you are the most. For safety reasons you can choose a location close by."));

			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			break;

		case R.id.help_info:
			Intent intent = new Intent(MyCalendarActivity.this,
					HelpActivity.class);
			intent.putExtra("help_name", "my_calendar");
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Inflates the availability help layout, which is used as the custom view of the shared toast.
	 */
	public View custometoast(Context context, String message) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.change_availity_toast, null,
				false);
		return layout;
	}

	/**
	 * Same as custometoast, but inflates the location help layout.
	 */
	public View custometoast1(Context context, String message) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.change_location_toast, null,
				false);
		return layout;
	}

	// Lets the user mark every day of the current month as available or unavailable.
	OnClickListener setAvailableListener = new OnClickListener() {
		@Override
		public void onClick(View view) {

			final Dialog reportDialog = new Dialog(MyCalendarActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ColorDrawable colorDrawable = new ColorDrawable(
					Color.parseColor("#50000000"));
			reportDialog.getWindow().setBackgroundDrawable(colorDrawable);
			reportDialog.setContentView(R.layout.dialog_settingicon_click);
			reportDialog.setCancelable(true);

			RadioGroup rg = (RadioGroup) reportDialog
					.findViewById(R.id.option_dialog_rg);
			RadioButton radiobutton = (RadioButton) reportDialog
					.findViewById(R.id.rb_all_time);

			boolean availableOption = userPrefs1.getAvailableOption();
			radiobutton.setChecked(availableOption);
			// cCheckedId starts as whatever the group reports after the preset, and the change
			// listener below keeps it current.
			cCheckedId = rg.getCheckedRadioButtonId();

			ImageView saveprofile = (ImageView) reportDialog
					.findViewById(R.id.saveprofile);
			saveprofile.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// The first dialog is dismissed before the confirmation dialog is built. The
					// inner reportDialog shadows the outer one from here on.
					reportDialog.dismiss();

					final Dialog reportDialog = new Dialog(
							MyCalendarActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar);
					reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					ColorDrawable colorDrawable = new ColorDrawable(
							Color.parseColor("#50000000"));
					reportDialog.getWindow().setBackgroundDrawable(
							colorDrawable);
					reportDialog.setContentView(R.layout.dialog_setting_confirmation);
					reportDialog.setCancelable(true);

					ImageView saveprofile_button = (ImageView) reportDialog
							.findViewById(R.id.saveprofile_button);
					ImageView cancel_button = (ImageView) reportDialog
							.findViewById(R.id.cancel);

					cancel_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							reportDialog.dismiss();

						}
					});

					saveprofile_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {

							reportDialog.dismiss();

							// The local Calendar shadows the field, so the field is named through
							// MyCalendarActivity.this. Calendar.MONTH is zero-based, hence the +1.
							// Month and day are padded to two digits: month 2 and day 5 of year Y
							// build "Y-02-05", and getActualMaximum gives 29 for a leap February.
							Calendar currentDate = Calendar.getInstance();
							currentDate.setTimeInMillis(MyCalendarActivity.this.currentDate);

							int year = currentDate.get(Calendar.YEAR);
							int month = currentDate.get(Calendar.MONTH) + 1;
							String monthString = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
							int days = currentDate.getActualMaximum(Calendar.DATE);
							// Stored unpadded ("2", not "02"), which matches defaultChecked's
							// Integer.parseInt comparison. Both values are stored before the
							// branch, so they are written even when neither option matches.
							sp.edit().putString("overwrite_month", String.valueOf(month)).commit();
							sp.edit().putString("overwrite_year", String.valueOf(year)).commit();
							if (cCheckedId == R.id.rb_all_time) {

								// For each day of the month a fresh list of 17 available hours is
								// built and stored with 1 as the third argument, the same value
								// saveDuration passes. Server data, by contrast, is stored with 0.
								for (int i = 1; i <= days; i++) {
									String appt_date = String.valueOf(i);
									appt_date = i < 10 ? "0" + appt_date : appt_date;
									String s = String.valueOf(year) + "-" + monthString + "-" + appt_date;

									gridArray1.clear();
									for (int k = 0; k < hour_lebels.length; k++) {
										Item item = new Item(hour_lebels[k], 1);
										gridArray1.add(item);
									}
									long milliSecondFromDate = UserPrefs.getMillisecondFromDate(s);

									MyCalendarActivity.this.userPrefs1.setAvailableForDate(milliSecondFromDate,
											gridArray1, 1, Integer.parseInt(user_id));

									customGridAdapter1.notifyDataSetChanged();
								}
								
								// After the loop, gridArray1 holds the list built for the last
								// day. Resetting the adapter redraws the grid from it.
								gridView1.setAdapter(customGridAdapter1);

								MyCalendarActivity.this.userPrefs2.saveAvailableOption(true);
							} else if (cCheckedId == R.id.rb_no_time) {

								// Same loop with every hour at 0, marking the whole month
								// unavailable.
								for (int i = 1; i <= days; i++) {
									String appt_date = String.valueOf(i);
									appt_date = i < 10 ? "0" + appt_date : appt_date;
									String s = String.valueOf(year) + "-" + monthString + "-" + appt_date;

									gridArray1.clear();
									for (int k = 0; k < hour_lebels.length; k++) {
										Item item = new Item(hour_lebels[k], 0);
										gridArray1.add(item);
									}
									long milliSecondFromDate = UserPrefs.getMillisecondFromDate(s);

									MyCalendarActivity.this.userPrefs1.setAvailableForDate(milliSecondFromDate,
											gridArray1, 1, Integer.parseInt(user_id));

									customGridAdapter1.notifyDataSetChanged();
								}

								MyCalendarActivity.this.userPrefs1.saveAvailableOption(false);
							}
						}
					});
					reportDialog.show();
				}
			});

			rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Keeps the dialog's choice in the field, because the confirm handler runs
					// later, in another listener.
					MyCalendarActivity.this.cCheckedId = checkedId;

				}
			});

			reportDialog.show();

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Posts user_id and the calendar JSON as form fields to update_calendar.php.
	 * BasicResponseHandler returns the body for 2xx responses and throws HttpResponseException, a
	 * ClientProtocolException, for others. Those land in the first catch and end with null and no
	 * toast.
	 */
	class ExportCalendar extends AsyncTask<String, Void, String> {

		String postUrl;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			postUrl = Constants.WEBSERVICE_URL + "update_calendar.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(postUrl);
			JSONArray jsonArray = getCalendarArray();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
				nameValuePairs.add(new BasicNameValuePair("calendar", jsonArray
						.toString()));
				Log.d("nameValuePairs", nameValuePairs.toString());
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				return (httpClient.execute(httpPost, new BasicResponseHandler()));
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// doInBackground runs off the UI thread, so the toast is posted through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Unable to connect to remote server", Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to receive response from server while updating calendar.",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Only error_code "S20900" counts as success. It clears the update status
						// of every key in both stores, so the next export sends only later
						// changes. A missing error_code throws JSONException, which is caught, and
						// nothing is shown.
						JSONObject resJson = new JSONObject(result);
						String error_code = resJson.getString("error_code");
						if (error_code.equalsIgnoreCase("S20900")) {
							setCalendarDateArray();
							setCalendarDateLocationArray();
							Toast.makeText(getApplicationContext(),
									"Calendar has been successfully updated",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Invalid response code from server while updating calendar",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Fetches this user's calendar from get_calendar.php and writes each returned day into the two
	 * stores.
	 */
	class RetrieveCalendar extends AsyncTask<String, Void, String> {

		String postUrl;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable progress dialog covers the fetch. onPostExecute dismisses it before
			// checking the result, so it closes on every outcome.
			pd = new ProgressDialog(MyCalendarActivity.this);
			pd.setMessage("getting Calendar...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("Get Calendar");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			postUrl = Constants.WEBSERVICE_URL + "get_calendar.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(postUrl);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				return (httpClient.execute(httpPost, new BasicResponseHandler()));
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Invalid response code from server while retrieving calendar",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to receive response from server while retrieving calendar",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject j = new JSONObject(result);
						String error_code = j.getString("error_code");
						Log.e("j", j.toString());
						// On "S21000" the response holds "calendar", a list of days shaped
						// {appt_date, hours: {hours: [{status, time}]}}, and "calendar_loc" with
						// the same shape plus optional per-hour location fields.
						if (error_code.equalsIgnoreCase("S21000")) {
							JSONArray jArr = j.getJSONArray("calendar");
							final int len = jArr.length();
							for (int i = 0; i < len; i++) {
								JSONObject jobj = jArr.getJSONObject(i);
								String apptDate = jobj.getString("appt_date");
								long millisecondFromDate = UserPrefs
										.getMillisecondFromDate(apptDate);
								JSONObject hours = jobj.getJSONObject("hours");
								JSONArray jArrHour = hours.getJSONArray("hours");
								final int hourLen = jArrHour.length();
								ArrayList<Item> latHour = new ArrayList<Item>();
								for (int h = 0; h < hourLen; h++) {
									JSONObject jObjHour = jArrHour.getJSONObject(h);
									int hourVal = jObjHour.getInt("status");
									String hourTitle = jObjHour.getString("time");
									Item h1 = new Item(hourTitle, hourVal);
									latHour.add(h1);
								}
								// Each parsed day is stored under the milliseconds of its
								// appt_date, with 0 as the third argument, whereas local edits
								// pass 1.
								MyCalendarActivity.this.userPrefs1.setAvailableForDate(
										millisecondFromDate, latHour, 0,
										Integer.parseInt(user_id));
								latHour.clear();
							}
							customGridAdapter1.notifyDataSetChanged();

							JSONArray jArrLocation = j
									.getJSONArray("calendar_loc");
							final int lenlocation = jArrLocation.length();
							for (int i = 0; i < lenlocation; i++) {
								JSONObject jobj = jArrLocation.getJSONObject(i);
								String apptDate = jobj.getString("appt_date");
								long millisecondFromDate = UserPrefs
										.getMillisecondFromDate(apptDate);
								JSONObject hours = jobj.getJSONObject("hours");
								JSONArray jArrHour = hours.getJSONArray("hours");
								final int hourLen = jArrHour.length();
								ArrayList<Item> latHour = new ArrayList<Item>();
								for (int h = 0; h < hourLen; h++) {
									String hourLat, hourLon, hourAddress;
									JSONObject jObjHour = jArrHour
											.getJSONObject(h);
									int hourVal = jObjHour.getInt("status");
									String hourTitle = jObjHour
											.getString("time");
									Item h1 = null;
									// An hour object with exactly two keys, or with status 0,
									// becomes a plain Item: {"status":1,"time":"9am"} has two
									// keys, for example. Otherwise "lat", "lon" and "addr" must
									// all be present; a missing one throws JSONException and
									// abandons the rest of the parse. Days stored before that
									// point remain, and no success toast is shown.
									if (jObjHour.length() == 2 || hourVal == 0) {
										h1 = new Item(hourTitle, hourVal);
									} else {
										hourLat = jObjHour.getString("lat");
										hourLon = jObjHour.getString("lon");
										hourAddress = jObjHour
												.getString("addr");
										h1 = new Item(hourTitle, hourVal,
												hourLat, hourLon, hourAddress);

									}

									latHour.add(h1);
								}
								MyCalendarActivity.this.userPrefs2
										.setAvailableForDateLocation(
												millisecondFromDate, latHour, 0,
												Integer.parseInt(user_id));
								customGridAdapter2.notifyDataSetChanged();

								latHour.clear();
							}
							Toast.makeText(
									getApplicationContext(),
									"Calendar has been successfully updated. Please click on a date to activate.",
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(
									getApplicationContext(),
									"Unable to update calendar or you have no data to update.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Picks the location source first. If either search coordinate is "0.0", the primary lat, lon
	 * and address from prefs are used; otherwise the search_* values are. The hour grid is always
	 * stored for the picker's selected date, as a new list holding the same items.
	 */
	private void saveDuration() {

		Toast.makeText(MyCalendarActivity.this, "Saving..", Toast.LENGTH_SHORT).show();
		ArrayList<Item> gridArrayList1 = new ArrayList<Item>();
		ArrayList<Item> gridArrayList2 = new ArrayList<Item>();

		if (search_lat.equals("0.0") || search_lang.equals("0.0")) {
			lat = sp.getString("lat", "");
			lon = sp.getString("lon", "");
			full_address = sp.getString("full_address", "");
		} else {
			lat = sp.getString("search_lat", "");
			lon = sp.getString("search_lon", "");
			full_address = sp.getString("search_full_address", "");
		}

		gridArrayList1.addAll(gridArray1);
		this.userPrefs1.setAvailableForDate(calendar.getSelectedDate()
				.getTime(), gridArrayList1, 1, Integer.parseInt(user_id));

		// With no location, only the hour grid is saved and an alert explains why. The location
		// grid is left unsaved.
		if (lat.equalsIgnoreCase("") || lon.equalsIgnoreCase("")) {
			alert.setTitle("Save Location");
			alert.setIcon(R.drawable.ic_dialog_error);
			alert.setMessage("You have not selected any location to save.");
			alert.show();
		} else {

			// Available location rows that have no latitude take the chosen location, so rows
			// checked through itemClicked get coordinates before they are stored.
			for (int i = 0; i < gridArray2.size(); i++) {
				Item item = gridArray2.get(i);
				if (item.getValue() == 1) {
					if (item.getLat() == null || item.getLat().equalsIgnoreCase("")) {
						item.setLat(lat);
						item.setLon(lon);
						item.setAddr(full_address);
						gridArray2.set(i, item);
					}
				}
			}

			gridArrayList2.addAll(gridArray2);
			this.userPrefs2.setAvailableForDateLocation(calendar
					.getSelectedDate().getTime(), gridArrayList2, 1, Integer.parseInt(user_id));
			hasUpdated = true;

		}

		for (int i = 0; i < gridArray2.size(); i++) {
			Item calendarItem = gridArray2.get(i);
		}

		Toast.makeText(MyCalendarActivity.this, "Saved", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Walks every key from userPrefs1.getEditorLength and includes only those whose update status
	 * is 1. Each entry holds the date and five fields read for the same key, the fifth from
	 * userPrefs2. Each field is the toString() of a list, so the JSON values are strings rather
	 * than nested arrays. A JSONException skips only that key.
	 */
	private JSONArray getCalendarArray() {
		ArrayList<Long> editorLenArray = this.userPrefs1.getEditorLength();
		JSONArray jArr = new JSONArray();
		for (int x = 0; x < editorLenArray.size(); x++) {
			long currentMiliseconds = editorLenArray.get(x);
			final JSONObject allHoursJson = new JSONObject();
			try {
				if (this.userPrefs1.getUpdateStatus(currentMiliseconds) == 1) {
					final String dateFromMilliseconds = UserPrefs
							.getDateFromMilliseconds(currentMiliseconds);
					String allSelectedHours = this.userPrefs1
							.getAllAvailableHours(currentMiliseconds, Integer.parseInt(user_id))
							.toString();
					String allSelectedHoursLoc = this.userPrefs2
							.getAllAvailableHoursForLocation(currentMiliseconds, Integer.parseInt(user_id))
							.toString();
					String allSelectedHoursLat = this.userPrefs2
							.getAllAvailableLatitudeForLocation(
									currentMiliseconds, Integer.parseInt(user_id))
							.toString();
					String allSelectedHoursLon = this.userPrefs2
							.getAllAvailableLongitudeForLocation(
									currentMiliseconds, Integer.parseInt(user_id))
							.toString();
					String allSelectedHoursAddress = this.userPrefs2
							.getAllAvailableAddressForLocation(
									currentMiliseconds, Integer.parseInt(user_id))
							.toString();

					allHoursJson.put("date", dateFromMilliseconds);
					allHoursJson.put("hours", allSelectedHours);
					allHoursJson.put("hoursloc", allSelectedHoursLoc);
					allHoursJson.put("latitude", allSelectedHoursLat);
					allHoursJson.put("longitude", allSelectedHoursLon);
					allHoursJson.put("addr", allSelectedHoursAddress);
					jArr.put(allHoursJson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return jArr;
	}

	/**
	 * Sets the update status of every stored key to 0, so getCalendarArray leaves them out until
	 * they are saved again.
	 */
	private void setCalendarDateArray() {
		ArrayList<Long> editorLenArray = this.userPrefs1.getEditorLength();
		for (int x = 0; x < editorLenArray.size(); x++) {
			long currentMiliseconds = editorLenArray.get(x);
			this.userPrefs1.setUpdateStatus(currentMiliseconds, 0);
		}
	}

	/**
	 * Same reset for the location store, through its own status setter.
	 */
	private void setCalendarDateLocationArray() {
		ArrayList<Long> editorLenArray = this.userPrefs2.getEditorLength();
		for (int x = 0; x < editorLenArray.size(); x++) {
			long currentMiliseconds = editorLenArray.get(x);
			this.userPrefs2.setLocationUpdateStatus(currentMiliseconds, 0);
		}
	}

	/**
	 * Builds a single-entry array for currentDate from both stores. It does not check the update
	 * status, and it has no "addr" field.
	 */
	private JSONArray getTodaysArray() {
		JSONArray jArr = new JSONArray();
		long currentMiliseconds = currentDate;
		JSONObject allHoursJson = new JSONObject();
		try {
			String dateFromMilliseconds = UserPrefs
					.getDateFromMilliseconds(currentMiliseconds);
			String allSelectedHours = userPrefs1
					.getAllAvailableHours(currentMiliseconds, Integer.parseInt(user_id))
					.toString();
			String allSelectedHoursLoc = userPrefs2
					.getAllAvailableHoursForLocation(currentMiliseconds, Integer.parseInt(user_id))
					.toString();
			String allSelectedHoursLat = userPrefs2
					.getAllAvailableLatitudeForLocation(currentMiliseconds, Integer.parseInt(user_id))
					.toString();
			String allSelectedHoursLon = userPrefs2
					.getAllAvailableLongitudeForLocation(
							currentMiliseconds, Integer.parseInt(user_id)).toString();
			allHoursJson.put("date", dateFromMilliseconds);
			allHoursJson.put("hours", allSelectedHours);
			allHoursJson.put("hoursloc", allSelectedHoursLoc);
			allHoursJson.put("latitude", allSelectedHoursLat);
			allHoursJson.put("longitude", allSelectedHoursLon);

			jArr.put(allHoursJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jArr;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Dialog sizes are released before the configuration change is applied. Setting them again
		// is posted to the view, so it happens after the new layout pass.
		boolean shouldRestoreDialog = theDialog != null && theDialog.isShowing();
		if (shouldRestoreDialog) {
			dialogView.unfixDialogDimens();
		}

		super.onConfigurationChanged(newConfig);

		if (shouldRestoreDialog) {
			dialogView.post(new Runnable() {
				@Override
				public void run() {
					dialogView.fixDialogDimens();
				}
			});
		}
	}

	View.OnClickListener setLocationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Marks "calendar" as the source in prefs, then starts a new instance of this activity
			// and finishes the current one, so inIT runs again from scratch.
			sp.edit().putString("src", "calendar").commit();
			Intent intent = new Intent(getApplicationContext(), MyCalendarActivity.class);
			startActivity(intent);
			finish();
		}
	};

	View.OnClickListener viewLocationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the location view with the extra "activity" set to "first" and closes this
			// screen.
			Intent intent = new Intent(getApplicationContext(), View_LocationActivity.class);
			intent.putExtra("activity", "first");
			startActivity(intent);
			finish();
		}
	};

	View.OnClickListener postExportCalendarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An AsyncTask can execute only once, so each click creates a new ExportCalendar.
			ExportCalendar exportCalendar = new ExportCalendar();
			exportCalendar.execute();
		}
	};

	/**
	 * Id of the radio button checked in the settings dialog. It is -1 when none is checked, in
	 * which case the confirm handler changes no days.
	 */
	int cCheckedId;

	/**
	 * Compares the stored overwrite month and year with the month and year of currentDate. Both
	 * default to "0", so the result is false until the settings dialog has been confirmed. For
	 * example, "3" and the current year match when currentDate is in March of that year.
	 */
	public boolean defaultChecked() {
		String overwrite_month = sp.getString("overwrite_month", "0");
		String overwrite_year = sp.getString("overwrite_year", "0");

		Calendar currentDate = Calendar.getInstance();
		currentDate.setTimeInMillis(this.currentDate);
		int month = currentDate.get(Calendar.MONTH) + 1;
		int year = currentDate.get(Calendar.YEAR);

		return Integer.parseInt(overwrite_month) == month && Integer.parseInt(overwrite_year) == year;
	}
}
