/*
 * Lets the user pick a point on a Google map, turns it into a street address through an HTTP
 * geocoding request, and saves the result. onCreate wires the header buttons and checks for Play
 * services. onResume asks for the map asynchronously, and once it is ready handleLocation marks
 * the GPS position and installs a tap listener that records the tapped point in myPoint. Pressing
 * save_location with a point chosen runs AsyGet, which posts the coordinates to the geocode URL.
 * On an OK status AsyGet stores the address and coordinates in static fields and in the "musician"
 * preferences, then closes the screen.
 */
package com.ixdebex.musicianliteapp;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

/**
 * Marks the class as using Honeycomb-level APIs such as getFragmentManager and MapFragment, so
 * lint does not flag them.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Search_By_LocationActivtiy extends FragmentActivity implements OnClickListener {
    ImageView back, help_info, main_menu, save_location, listView, gridview;
    AlertDialog alertDialog;
    TextView header_text;
    GPSTracker gpsTracker;
    SharedPreferences sp;
    String user_id = "";
    /**
     * Static, so these values outlive a single instance of the activity; the prev pair is drawn
     * only when both values are positive, and the zero default draws nothing.
     */
    static double currLat, currLon, prevLat, prevLon;
    /**
     * Results of the last lookup whose status was OK, also mirrored into preferences; until then
     * they hold their initial values.
     */
    public static String full_address = "", search_lat = "0.0", search_lon = "0.0";
    public static String src;
    private GoogleMap googleMap;
    MarkerOptions markercurrent, markerneighbour;
    Address address;
    /**
     * Last point the user tapped on the map; it stays null until the first tap, and save_location
     * does nothing while it is null.
     */
    LatLng myPoint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same private "musician" preference file is read by the results screen, which is how
        // values cross between screens.
        sp = getSharedPreferences("musician", MODE_PRIVATE);
        setContentView(R.layout.search_by_location);
        RelativeLayout rll = (RelativeLayout) findViewById(R.id.mainlayout);
        CallFriFonts.setfont_contl(rll, Search_By_LocationActivtiy.this);
        // Must run after setContentView, because every findViewById in inIT needs the inflated
        // layout.
        inIT();
    }

    private void inIT() {
        alertDialog = new AlertDialog.Builder(Search_By_LocationActivtiy.this).create();
        header_text = (TextView) findViewById(R.id.header_text);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        help_info = (ImageView) findViewById(R.id.help_info);
        help_info.setOnClickListener(this);

        main_menu = (ImageView) findViewById(R.id.main_menu);
        main_menu.setOnClickListener(this);

        save_location = (ImageView) findViewById(R.id.save_location);
        save_location.setOnClickListener(this);

        header_text.setText("Search Location");

        // A failed check only shows a dialog; the activity stays open and onResume still requests
        // the map.
        int error_code = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getApplicationContext());
        if (error_code != ConnectionResult.SUCCESS) {
            alertDialog.setTitle("Set Location");
            alertDialog.setIcon(R.drawable.ic_dialog_error);
            alertDialog
                    .setMessage("Google Play service is not yet installed on your device.");
            alertDialog.show();
        }
    }

    private void initilizeMap() {
        // Once a map has been delivered, later onResume calls skip the request, so markers and
        // listeners are not set up twice.
        if (googleMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through this callback, and only then are markers and the tap
            // listener installed.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap1) {
                    googleMap = googleMap1;
                    handleLocation(googleMap1);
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
        // Runs on every return to the screen, relying on the null guard inside to request the map
        // only until it has been delivered.
        initilizeMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.help_info:
                startActivity(new Intent(
                        Search_By_LocationActivtiy.this, HelpActivity.class));
                break;
            case R.id.save_location:
                // Geocoding needs a chosen point, so a press before any map tap is ignored.
                if (myPoint != null)
                    new AsyGet().execute();

                break;
            case R.id.main_menu:
                startActivity(new Intent(
                        Search_By_LocationActivtiy.this, MainMenuActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Draws the fixed markers and installs the tap listener; any exception raised inside is
     * printed and the map is left as far as it got.
     */
    private void handleLocation(final GoogleMap googleMap) {
        try {
            gpsTracker = new GPSTracker(Search_By_LocationActivtiy.this);
            currLat = gpsTracker.getLatitude();
            currLon = gpsTracker.getLongitude();
            // Treats exactly 0,0 as no fix: it shows the settings prompt and returns before the
            // tap listener exists, so no point can be picked on this pass.
            if (currLat == 0.0 && currLon == 0.0) {
                gpsTracker.showSettingsAlert();
                return;
            }

            markercurrent = new MarkerOptions()
                    .position(new LatLng(currLat, currLon))
                    .title("Lat:" + currLat + "\nLon:" + currLon)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.gray));

            if (googleMap != null) {
                googleMap.addMarker(markercurrent);
                // Centres on the current position at zoom level 12.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(currLat, currLon), 12));
            }
            // Both values must be positive, so a stored point such as -33.9, 151.2 is never drawn.
            if (prevLat > 0 && prevLon > 0) {
                markerneighbour = new MarkerOptions()
                        .position(new LatLng(prevLat, prevLon))
                        .title("Lat:" + prevLat + "\nLon:" + prevLon)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.gray));
                googleMap.addMarker(markerneighbour);
            }


            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {

                    // Clearing removes every marker, so the current and previous markers are
                    // redrawn before the new green one, leaving one tapped marker at a time.
                    googleMap.clear();
                    markercurrent = new MarkerOptions()
                            .position(new LatLng(currLat, currLon))
                            .title("Lat:" + currLat + "\nLon:" + currLon)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gray));

                    if (googleMap != null) {
                        googleMap.addMarker(markercurrent);
                    }
                    if (prevLat > 0 && prevLon > 0) {
                        markerneighbour = new MarkerOptions()
                                .position(new LatLng(prevLat, prevLon))
                                .title("Lat:" + prevLat + "\nLon:" + prevLon)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.gray));
                        googleMap.addMarker(markerneighbour);
                    }
                    markerneighbour = new MarkerOptions()
                            .position(latLng)
                            .title("Lat:" + latLng.latitude + "\nLon:" + latLng.longitude)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.green));
                    googleMap.addMarker(markerneighbour);

                    // Remembered for AsyGet, which reads myPoint when the save runs.
                    myPoint = latLng;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverse-geocodes myPoint off the main thread and applies the result on the main thread.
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
        protected String doInBackground(String... paramss) {
            // A fresh client is made for each request and its connection manager is shut down
            // before returning.
            HttpClient client = new DefaultHttpClient();
            // The coordinates travel in the query string, so a tap at 12.5, 77.6 yields
            // "?latlng=12.5,77.6&sensor=true", while the POST body is an empty form.
            HttpPost post = new HttpPost(
                    Constants.GEOCODE_URL + "?latlng=" + myPoint.latitude + "," + myPoint.longitude + "&sensor=true");
            String response = null;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);

            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> handler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as text and throws for a status of 300 or
                // above; that exception is a ClientProtocolException, so it is caught and the
                // response stays null.
                response = client.execute(post, handler);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result means the request failed; the screen stays open.
            if (result != null) {

                // An empty body is reported with a toast and nothing is saved.
                if(result.length() ==0) {
                    Toast.makeText(
                            getApplicationContext(),
                            "Unable to retrieve profile information",
                            Toast.LENGTH_SHORT).show();
                }else{
                    try {

                        final JSONObject j = new JSONObject(result);
                         // Only an "OK" status proceeds; any other status, or a JSON error, leaves
                         // the screen open with nothing saved.
                         if(j.getString("status").equalsIgnoreCase("OK")){
                             JSONArray results = j.getJSONArray("results");
                             // Takes the formatted address of the first result only.
                             full_address = results.getJSONObject(0).getString("formatted_address");
                             search_lat = String.valueOf(myPoint.latitude);
                             search_lon = String.valueOf(myPoint.longitude);
                             // Each commit writes synchronously, so all three values are on disk
                             // before finish returns control to the previous screen.
                             sp.edit().putString("search_lat", String.valueOf(myPoint.latitude)).commit();
                             sp.edit().putString("search_lon", String.valueOf(myPoint.longitude)).commit();
                             sp.edit().putString("search_full_address", full_address).commit();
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
