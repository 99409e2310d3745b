/*
 * Lets the user pick a secondary location on a Google map and saves its address from a
 * reverse-geocoding lookup. onCreate reads the user id and the previous calendar coordinates from
 * the "musician" preferences, checks Google Play Services, and asks for the map asynchronously.
 * When the map is ready, checkLocation draws gray markers for the device's GPS fix and the
 * previous point, and installs a tap listener that stores the tapped point in myPoint and marks it
 * green. The save button runs AsyGet, which sends myPoint to the geocode endpoint. On status OK it
 * writes the coordinates and formatted address to preferences and to MyCalendarActivity's static
 * fields, then closes the activity.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.utility.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

public class Secondry_LocationActivity extends Activity implements
		View.OnClickListener {

	private GoogleMap googleMap;


	GPSTracker gpsTracker;
	/**
	 * Static, so these keep the last parsed values across instances; when the preference strings
	 * are empty they are not reset, and 0.0 for both means "no previous point".
	 */
	static double prevLon =0.0 , prevLat = 0.0;
	MarkerOptions markercurrent,markerneighbour;
	ImageView back,help_info,main_menu;
	
	TextView header_text;
	String user_id ="",calendar_prev_lon,calendar_prev_lat,full_address = "",src;
	/**
	 * Static current GPS fix, read again by the map tap listener to redraw the gray marker after
	 * each clear.
	 */
	static double currlat=0.0,currLon=0.0;
	AlertDialog alertDialog;
	SharedPreferences sp;
	
	Address address;
	/**
	 * Null until the first map tap; the save button starts the geocode request only once this is
	 * set.
	 */
	LatLng myPoint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondry_location);
		header_text = (TextView) findViewById(R.id.header_text);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		header_text.setText("Secondry Location");
		
		main_menu = (ImageView) findViewById(R.id.main_menu);
		help_info = (ImageView) findViewById(R.id.help_info);
		
		main_menu.setOnClickListener(this);
		help_info.setOnClickListener(this);
		RelativeLayout mainll = (RelativeLayout) findViewById(R.id.mainlayout);
		CallFriFonts.setfont_contl( mainll, Secondry_LocationActivity.this);
		
		
		sp = getSharedPreferences("musician", MODE_PRIVATE);
		user_id = sp.getString("id", "");
		src = sp.getString("src", "");
		calendar_prev_lat = sp.getString("calendar_prev_lat", "");
		calendar_prev_lon = sp.getString("calendar_prev_lon", "");
		// Both strings must be non-empty before parsing, and each must be numeric or parseDouble
		// throws.
		if(!"".equals(calendar_prev_lat) && !"".equals(calendar_prev_lon)){
			 prevLat = Double.parseDouble(calendar_prev_lat);
			 prevLon = Double.parseDouble(calendar_prev_lon);
		}
		
		alertDialog = new AlertDialog.Builder(Secondry_LocationActivity.this).create();
		ImageView save_location = (ImageView) findViewById(R.id.save_location);
		// Anything other than SUCCESS shows the alert and never requests the map, so no markers or
		// tap listener exist and save has no point to send.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if(status!=ConnectionResult.SUCCESS){ // Google Play Services are not available

			alertDialog.setTitle("Set Location");
			alertDialog.setIcon(R.drawable.ic_dialog_error);
			alertDialog.setMessage("Google Play service is not yet installed on your device.");

			// Showing Alert Message
			alertDialog.show();

        }else{ // Google Play Services are available
        	initilizeMap();
  
        }
        
        save_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AsyGet ss = new AsyGet();
				// Without a tapped point, nothing is sent and the activity stays open.
				if (myPoint != null)
					ss.execute();
				// Written on every save tap, even when no point has been tapped yet.
				sp.edit().putString("radio", "2").commit();
				
				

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
			Intent help = new Intent(Secondry_LocationActivity.this,HelpActivity.class);

			help.putExtra("help_name", "secondary_location");

			startActivity(help);
			break;

		case R.id.main_menu:
			Intent main_menu = new Intent(Secondry_LocationActivity.this,
					MainMenuActivity.class);

			startActivity(main_menu);
			break;

		default:
			break;
		}
	}
	
	
	private void initilizeMap() {
		 // A map is requested only while none is held, so later onResume calls leave an existing
		 // map and its markers alone.
		 if (googleMap == null) {
			
			 MapFragment mapFragment = (MapFragment) getFragmentManager()
		                .findFragmentById(R.id.map);
			 // The map arrives later on this callback, which stores it and then draws the markers
			 // and installs the tap listener.
			 mapFragment.getMapAsync(new OnMapReadyCallback() {
                 @Override
                 public void onMapReady(GoogleMap map) {
                     googleMap = map;
                     checkLocation(googleMap);
                 }
             });

			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first launch right after onCreate, but the null guard skips the request
		// once the map has been delivered.
		initilizeMap();

	}
	
	public void checkLocation(final GoogleMap googleMap){
		try{
			gpsTracker =  new GPSTracker(Secondry_LocationActivity.this);
			currlat = gpsTracker.getLatitude();
			currLon = gpsTracker.getLongitude();
			
			// A (0,0) fix counts as no fix: the settings alert is shown and the method returns
			// before any marker or tap listener is added, so map taps do nothing.
			if((currlat==0.0) && (currLon==0.0)){
				gpsTracker.showSettingsAlert();
				return;
			}
			markercurrent = new MarkerOptions().position(new LatLng(currlat,currLon)).title(
					"Lat:" + currlat + "\nLon:" + currLon).icon(BitmapDescriptorFactory
						.fromResource(R.drawable.gray));
			
			if (googleMap != null) {
				googleMap.addMarker(markercurrent);
				// Centres the camera on the current fix at zoom 12.
				CameraUpdate cmUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(currlat,currLon), 12);
				googleMap.moveCamera(cmUpdate);
				
			}
			
			// Drawn only if either coordinate is non-zero, matching the "no previous point" rule
			// from onCreate.
			if(prevLat != 0.0 || prevLon != 0.0){
				markerneighbour = new MarkerOptions().position(new LatLng(prevLat,prevLon)).title(
						"Lat:" + prevLat + "\nLon:" + prevLon).icon(BitmapDescriptorFactory
							.fromResource(R.drawable.gray));
				
				googleMap.addMarker(markerneighbour);
			}
			
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				
				@Override
				public void onMapClick(LatLng point) {
					myPoint = point;
					// clear() removes every marker, so the current and previous markers are
					// re-added before the green one; after three taps the map shows three markers
					// (two gray, one green for the last tap), not five.
					googleMap.clear();
					
					markercurrent = new MarkerOptions().position(new LatLng(currlat,currLon)).title(
							"Lat:" + currlat + "\nLon:" + currLon).icon(BitmapDescriptorFactory
								.fromResource(R.drawable.gray));
					
					if (googleMap != null) {
						googleMap.addMarker(markercurrent);
						
					}
					if(prevLat != 0.0 || prevLon != 0.0){
						markerneighbour = new MarkerOptions().position(new LatLng(prevLat,prevLon)).title(
								"Lat:" + prevLat + "\nLon:" + prevLon).icon(BitmapDescriptorFactory
									.fromResource(R.drawable.gray));
						
						googleMap.addMarker(markerneighbour);
					}
					
					
					
					// markerneighbour is reused for the tapped point, replacing the previous-point
					// options built just above.
					markerneighbour = new MarkerOptions().position(point).title(
							"Lat:" + point.latitude + "\nLon:" + point.longitude)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.green));
					
					
					googleMap.addMarker(markerneighbour);
					myPoint = point;
					
				}
				});
			
			
		}catch(Exception e){
			// Any exception is printed and swallowed; the map keeps whatever markers were added
			// before it.
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Reverse-geocodes myPoint and, on success, stores the result and finishes the activity.
	 */
	class AsyGet extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		public AsyGet() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... urls) {

			HttpClient httpClient = new DefaultHttpClient();

			// Coordinates go in the query string; for example, lat 12.5 and lon 77.25 give
			// "?latlng=12.5,77.25&sensor=true" appended to GEOCODE_URL.
			HttpPost httppost = new HttpPost(
					Constants.GEOCODE_URL + "?latlng="+myPoint.latitude+","+myPoint.longitude+"&sensor=true");
			
			

			String response = null;
			try {
				// The form body is empty because all parameters are already in the URL.
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// BasicResponseHandler returns the body as a string and throws for non-2xx
				// replies; that exception is a ClientProtocolException, so response stays null.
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
			// A null response gives the "unable to connect" toast, and an empty body gives the
			// profile toast.
			if (null != result) {
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to retrieve profile information",
							Toast.LENGTH_SHORT).show();

				} else {
					try {
						JSONObject obj = new JSONObject(result);
						String status = obj.getString("status");
						
						// Any other status, or JSON without the expected fields, leaves the
						// activity open with nothing saved.
						if(status.equalsIgnoreCase("OK")){
							// Only the first result's formatted address is used.
							String formatted_address = obj.getJSONArray("results").getJSONObject(0).getString("formatted_address");
							// The static fields are set in addition to the preferences, so an
							// already-running calendar screen can read the point without reloading
							// preferences.
							MyCalendarActivity.search_lat = String.valueOf(myPoint.latitude);
							MyCalendarActivity.search_lang = String.valueOf(myPoint.longitude);
							
							sp.edit().putString("search_lat", String.valueOf(myPoint.latitude)).commit();
							sp.edit().putString("search_lon", String.valueOf(myPoint.longitude)).commit();
							sp.edit().putString("search_full_address",formatted_address).commit();
							// Closes only after every preference write has been committed.
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "Unable to connect to remote server", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
