/*
 * Shows a cached profile search response as either a list or a grid and opens a profile when one
 * is tapped. inIT reads the JSON saved under "user_profiles" in the "musician" preferences, builds
 * a Profile list when error_code matches, and hands the same list to both adapters. A tap in
 * either view stores the chosen profile id in preferences before starting
 * ProfileBasicInfoActivity. The header buttons switch which view is visible or navigate away.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.adapters.search_gridview_adapter;
import com.ixdebex.musicianliteapp.adapters.search_listview_adapter;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.modal.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_ResultsActivity extends Activity implements
		OnClickListener {
	ImageView back, help_info, main_menu, search_location, listView, gridview;
	TextView header_text;
	ListView listview1;
	GridView gridview1;
	JSONObject j;
	SharedPreferences sp;
	String result = "";
	/**
	 * Built only when the response parses with the expected code; both click listeners index into
	 * it.
	 */
	ArrayList<Profile> list;
	Profile profile;
	search_listview_adapter listadapter;
	search_gridview_adapter Gridadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results);
		RelativeLayout rll = (RelativeLayout) findViewById(R.id.mainlayout);
		CallFriFonts.setfont_contl(rll, Search_ResultsActivity.this);
		inIT();
	}

	private void inIT() {
		header_text = (TextView) findViewById(R.id.header_text);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listView = (ImageView) findViewById(R.id.listView);
		listView.setOnClickListener(this);
		gridview = (ImageView) findViewById(R.id.gridview);
		help_info = (ImageView) findViewById(R.id.help_info);
		help_info.setOnClickListener(this);
		main_menu = (ImageView) findViewById(R.id.main_menu);
		main_menu.setOnClickListener(this);
		search_location = (ImageView) findViewById(R.id.search_location);
		search_location.setOnClickListener(this);
		gridview.setOnClickListener(this);
		listview1 = (ListView) findViewById(R.id.listview1);
		gridview1 = (GridView) findViewById(R.id.gridview1);

		sp = getSharedPreferences("musician", MODE_PRIVATE);
		// If the stored value is not valid JSON, the parse below throws, the exception is caught,
		// and neither view gets an adapter.
		result = sp.getString("user_profiles", "");

		try {
			j = new JSONObject(result);

			// Any other code leaves both views without data and shows no message.
			if (j.getString("error_code").equalsIgnoreCase("S20800")) {
				JSONArray array = j.getJSONArray("profile");

				list = new ArrayList<Profile>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					// Each profile is parsed in its own try, so an entry missing any field is
					// skipped while the rest are still added.
					try {
						Log.d("Dibs-22", new String(object.getString(
								"full_address").getBytes(), "UTF-8"));
						profile = new Profile(object.getString("id"),
								object.getString("first_name"), object
										.getString("last_name"), object
										.getString("full_address"), object
										.getString("max_pic"),

								object.getString("thumb_pic"), object
										.getString("primary_instrument"),
								object.getString("secondary_instrument_1"));
						list.add(profile);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The message shows for an empty array, but the adapters are still set, so both
				// views are simply empty.
				if (array.length() == 0)
					Toast.makeText(getApplicationContext(),
							"Sorry, you have no message yet.",
							Toast.LENGTH_SHORT).show();

				// Both adapters share one list, so a position means the same profile in either
				// view.
				Gridadapter = new search_gridview_adapter(
						Search_ResultsActivity.this, list);
				gridview1.setAdapter(Gridadapter);

				listadapter = new search_listview_adapter(
						Search_ResultsActivity.this, list);
				listview1.setAdapter(listadapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Profile profile = list.get(position);
				// The chosen id reaches the profile screen through preferences, not an intent
				// extra.
				sp.edit()
						.putString("user_details_id", profile.get_id())
						.commit();
				Intent i = new Intent(Search_ResultsActivity.this,
						ProfileBasicInfoActivity.class);
				startActivity(i);
			}
		});
		gridview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Profile profile = list.get(position);
				sp.edit()
						.putString("user_details_id", profile.get_id())
						.commit();
				Intent i = new Intent(Search_ResultsActivity.this,
						ProfileBasicInfoActivity.class);
				startActivity(i);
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
			Intent i = new Intent(Search_ResultsActivity.this,
					HelpActivity.class);
			// Tells HelpActivity which help content to show.
			i.putExtra("help_name", "search_results");
			startActivity(i);
			break;
		case R.id.listView:
			// The selected mode gets the solid icon and the other the blurred one, and exactly one
			// of the two views is left visible.
			listView.setImageDrawable(getResources().getDrawable(R.drawable.list));
			gridview.setImageDrawable(getResources().getDrawable(R.drawable.list2_blur));
			listview1.setVisibility(View.VISIBLE);
			gridview1.setVisibility(View.GONE);
			break;
		case R.id.gridview:
			listView.setImageDrawable(getResources().getDrawable(R.drawable.list_blur));
			gridview.setImageDrawable(getResources().getDrawable(R.drawable.list2));
			listview1.setVisibility(View.GONE);
			gridview1.setVisibility(View.VISIBLE);
			break;
		case R.id.main_menu:

			Intent i1 = new Intent(Search_ResultsActivity.this, MainMenuActivity.class);
			 startActivity(i1);
			 // Finishing after the start keeps this screen off the back stack behind the main
			 // menu.
			 finish();

			break;
		case R.id.search_location:

			// Search by location returns to the previous screen instead of starting a new one.
			finish();

			break;

		default:
			break;
		}
	}

}
