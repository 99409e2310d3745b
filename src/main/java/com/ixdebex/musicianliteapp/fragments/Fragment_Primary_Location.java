/*
 * Shows a map where the user picks and saves a primary location. onCreate loads the user id and
 * the last saved coordinates from the "musician" preferences into the static prevLat/prevLon. Each
 * onResume checks Google Play services, then asks for the map. trackLocation draws the current GPS
 * fix (gray marker) and the saved location (green marker), and installs a tap listener that
 * records the chosen point in myPoint. The save button starts AsyGet, which reverse-geocodes the
 * point into a formatted address. AsyGet then starts AsyUpdate, which posts user id, coordinates
 * and address to update_location.php; on success it writes lat, lon and full_address back to the
 * same preferences and closes the screen.
 */
package com.ixdebex.musicianliteapp.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.ixdebex.musicianliteapp.HelpActivity;
import com.ixdebex.musicianliteapp.MainMenuActivity;
import com.ixdebex.musicianliteapp.R;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Fragment_Primary_Location extends Activity implements View.OnClickListener {
    private GoogleMap googleMap;
    /**
     * Static, so these values outlive a single instance and are shared by every instance in the
     * process. currLat/currLon hold the latest GPS reading and prevLat/prevLon the saved primary
     * location. A value of 0,0 is treated as "no location" throughout.
     */
    static double currLat, currLon, prevLon, prevLat;
    ImageView back, main_menu, save_location, help_info;
    TextView header_text;
    MarkerOptions markercurrent, markerneighbour;
    /**
     * The point the user last tapped on the map; it stays null until a tap and takes priority over
     * the GPS fix when saving.
     */
    LatLng myPoint;
    String user_id = "", full_address = "";
    SharedPreferences sp;
    String src, search_lat, search_lon;
    Address address;
    AlertDialog alertDialog;
    /**
     * Created fresh by every trackLocation call, so it is null until the first call; the save
     * handler checks for that before using it.
     */
    GPSTracker gpsTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_primaylocation);
        header_text=(TextView)findViewById(R.id.header_text);
        header_text.setText("Primary Location");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        main_menu = (ImageView) findViewById(R.id.main_menu);
        help_info = (ImageView) findViewById(R.id.help_info);
        save_location = (ImageView) findViewById(R.id.save_location);
        main_menu.setOnClickListener(this);
        help_info.setOnClickListener(this);
        save_location.setOnClickListener(this);

        RelativeLayout mainlayout=(RelativeLayout)findViewById(R.id.mainlayout);
        CallFriFonts.setfont_contl(mainlayout,Fragment_Primary_Location.this);
        // The "lat" and "lon" keys read here are the ones AsyUpdate writes after a successful
        // save, so a reopened screen shows the last saved point.
        sp = getSharedPreferences("musician", MODE_PRIVATE);
        user_id = sp.getString("id", "");
        src = sp.getString("src", "");
        search_lat = sp.getString("lat", "");
        search_lon = sp.getString("lon", "");
        // Parses only when both coordinates were found; otherwise prevLat and prevLon keep their
        // current static values, which are 0 in a new process.
        if (search_lat != "" && search_lon != "") {
            prevLat = Double.parseDouble(search_lat);
            prevLon = Double.parseDouble(search_lon);
        }
        Log.d("Dibs-21", String.valueOf(prevLat));
        Log.d("Dibs-22", String.valueOf(prevLon));



        // A single dialog serves the Play services error and both update outcomes, so its title,
        // message and icon are reset before each show.
        alertDialog = new AlertDialog.Builder(this).create();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.main_menu:

                Intent i = new Intent(Fragment_Primary_Location.this, MainMenuActivity.class);
                startActivity(i);

                break;

            case R.id.help_info:
                Intent help = new Intent(Fragment_Primary_Location.this, HelpActivity.class);
                help.putExtra("help_name","primary_location");
                startActivity(help);

                break;

            // Picks which coordinates to save: the tapped point first, else the GPS fix if it is
            // not 0,0. If neither exists and a tracker exists, it asks the user to enable
            // location. For example, with no tap and a fix of 0,0, nothing is sent and the
            // settings alert appears.
            case R.id.save_location:
                if (myPoint != null) {
                    new AsyGet(myPoint.latitude + "", myPoint.longitude + "").execute();
                } else {
                    if (currLat != 0 || currLon != 0) {
                        new AsyGet(currLat + "", currLon + "").execute();

                    } else if (gpsTracker != null) {
                        gpsTracker.showSettingsAlert();
                    }

                }
                break;


        }
    }

    /**
     * Requests the map asynchronously; when it is ready, the callback stores it in the field and
     * runs trackLocation again with a usable map.
     */
    private void initilizeMap() {
        if (googleMap == null) {

            ((MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    Fragment_Primary_Location.this.googleMap = googleMap;
                trackLocation(googleMap);
                }
            });

            googleMap = googleMap;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so installing or updating Play services while the screen is
        // paused is noticed on return.
        int i = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        if (i != ConnectionResult.SUCCESS) {
            alertDialog.setTitle("Set Location");
            alertDialog.setIcon(R.drawable.ic_dialog_error);
            alertDialog.setMessage("Google Play service is not yet installed on your device.");
            alertDialog.show();

        } else {// Google Play Services are available

            initilizeMap();
            // On the first resume the map is usually not ready yet, so this call mainly refreshes
            // gpsTracker and currLat/currLon. The markers come from the onMapReady call to
            // trackLocation.
            trackLocation(googleMap);
        }
    }
    /**
     * Reads a fresh fix, then either prompts for location settings or draws the markers and
     * installs the tap listener on the given map.
     */
    public void trackLocation(final GoogleMap googleMap) {
        try {
            gpsTracker = new GPSTracker(this);
            currLat = gpsTracker.getLatitude();
            currLon = gpsTracker.getLongitude();
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A 0,0 reading alone does not trigger the alert; it appears only when both the GPS
            // and network providers are also disabled.
            if (currLat == 0 && currLon == 0 && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                gpsTracker.showSettingsAlert();

            } else {

                markercurrent =new MarkerOptions()
                        .position(new LatLng(currLat, currLon)).title("Lat:" + currLat + "\n" + "Lon:" + currLon)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gray));
                if (googleMap != null) {


                    googleMap.addMarker(markercurrent);
                    // Centres the camera on the current fix at zoom level 12.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currLat, currLon), 12.0f));

                }
                // The green saved-location marker is drawn only when a saved point exists, meaning
                // not 0,0.
                if (prevLat != 0 || prevLon != 0) {
                    markerneighbour =new MarkerOptions()
                            .position(new LatLng(prevLat, prevLon)).title("Lat:" + prevLat + "\n" + "Lon:" + prevLon)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.green));
                    googleMap.addMarker(markerneighbour);
                }


                // Every tap rebuilds the markers: the current fix in gray, the saved location now
                // also in gray, and the tapped point in green. Only the pending choice is ever
                // green.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                                    @Override
                                                    public void onMapClick(LatLng arg0) {
                                                        myPoint = arg0;
                                                        // Clearing removes the previous tap's marker as
                                                        // well, so only one chosen point is shown at a time.
                                                        googleMap.clear();
                                                        markercurrent =new MarkerOptions()
                                                                .position(new LatLng(currLat, currLon))
                                                                .title("Lat:" + currLat + "\n" + "Lon:" + currLon)
                                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gray));

                                                        if (googleMap != null) {
                                                            googleMap.addMarker(markercurrent);

                                                        }
                                                        if (prevLat != 0 || prevLon != 0) {
                                                            markerneighbour =new MarkerOptions()
                                                                    .position(new LatLng(prevLat, prevLon))
                                                                    .title("Lat:" + prevLat + "\n" + "Lon:" + prevLon)
                                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.gray));
                                                            googleMap.addMarker(markerneighbour);

                                                        }
                                                        markerneighbour = new MarkerOptions().position(arg0).title("Lat:" + myPoint.latitude + "" + "\n" +
                                                                "Lon:" + myPoint.longitude)
                                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.green));
                                                        googleMap.addMarker(markerneighbour);

                                                    }
                                                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Reverse-geocodes one coordinate pair. The pair is passed as strings through the constructor,
     * and execute() is called without parameters.
     */
    class AsyGet extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        String latitude;
        String longitude;

        public AsyGet(String lat, String lon) {
            latitude = lat;
            longitude = lon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A modal, non-cancellable progress dialog, dismissed in onPostExecute whatever the
            // result.
            pd = new ProgressDialog(Fragment_Primary_Location.this);
            pd.setMessage("Saving location...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setTitle("My Profile");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {


            HttpClient client = new DefaultHttpClient();
            // The coordinates go into the query string as "latlng=lat,lon"; for example 12.5 and
            // 77.25 give latlng=12.5,77.25. The form body is empty.
            HttpPost httpPost = new HttpPost(Constants.GEOCODE_URL + "?latlng="+latitude+","+longitude+"&sensor=true");
            try {
                List<NameValuePair> body = new ArrayList<NameValuePair>(0);

                httpPost.setEntity(new UrlEncodedFormEntity(body, HTTP.UTF_8));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String res = client.execute(httpPost, responseHandler);
                return res;

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
            // Also reached when BasicResponseHandler meets a status of 300 or above, because it
            // throws HttpResponseException, a ClientProtocolException. A null result only
            // dismisses the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pd.dismiss();
            // Only a status of "OK" continues the save; any other status ends silently after the
            // dialog closes.
            if (result != null) {
                if (result.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Unable to retrieve profile information", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("status")
                                .equalsIgnoreCase("OK")) {
                            JSONArray array = object.getJSONArray("results");
                            // Only the first result's formatted_address is used. An empty results
                            // array throws JSONException, which is caught below.
                            JSONObject results = array.getJSONObject(0);
                            String formatted_address = results.getString("formatted_address");
                            // The coordinates sent are read again from myPoint or currLat/currLon
                            // at this point, not from this task's latitude and longitude fields.
                            if (myPoint != null) {
                                new AsyUpdate(myPoint.latitude + "", myPoint.longitude + "", formatted_address).execute();

                            }
                            else{
                                new AsyUpdate(currLat + "", currLon + "", formatted_address).execute();

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

        }



    }

    /**
     * Sends the chosen location to the server and, on success, persists it locally and closes the
     * screen.
     */
    class AsyUpdate extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        String lat = "", lon = "";
        String full_address = "";

        public AsyUpdate(String lat, String lon,
                         String full_address) {
            this.lat = lat;
            this.lon = lon;
            this.full_address = full_address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Fragment_Primary_Location.this);
            pd.setMessage("Saving location...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setTitle("My Profile");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {


            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(
                    Constants.WEBSERVICE_URL + "update_location.php");
            try {
                List<NameValuePair> body = new ArrayList<NameValuePair>(2);
                body.add(new BasicNameValuePair("user_id", user_id));
                body.add(new BasicNameValuePair("lat", lat));
                body.add(new BasicNameValuePair("lon", lon));
                body.add(new BasicNameValuePair("full_address", full_address));
                // Published to Fragment_My_Profile_2 before the request is sent, so it changes
                // whatever the server's response turns out to be.
                Fragment_My_Profile_2.formatted_address = full_address;
                httpPost.setEntity(new UrlEncodedFormEntity(body, HTTP.UTF_8));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String res = client.execute(httpPost, responseHandler);
                return res;

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Unable to load google map", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any error_code other than "S20700" shows the failure dialog. A response without
            // error_code throws JSONException and shows nothing.
            pd.dismiss();
            if (result != null) {
                if (result.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Unable to update location", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        JSONObject object = new JSONObject(result);
                        String error_code = object.getString("error_code");
                        if (!error_code.equalsIgnoreCase("S20700")) {
                            alertDialog.setTitle("My Location");
                            alertDialog.setMessage("Unable to update your location.");
                            alertDialog.setIcon(R.drawable.ic_dialog_error);
                            alertDialog.show();

                        } else {
                            try {
                                // These are the same keys onCreate reads, so the next visit marks
                                // this point as the saved location.
                                sp.edit()
                                        .putString("lat", lat)
                                        .commit();
                                sp.edit()
                                        .putString("lon", lon)
                                        .commit();
                                sp.edit().putString("full_address", full_address)
                                        .commit();
                            }
                            catch (Exception e){

                                e.printStackTrace();
                            }
                            alertDialog.setTitle("My Profile");
                            alertDialog.setMessage("Your location information has been successfully updated.");
                            alertDialog.setIcon(R.drawable.greentick_1);
                            // Confirming the success dialog closes this activity and returns to
                            // the previous screen.
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    alertDialog.dismiss();

                                    finish();


                                }
                            });
                            alertDialog.show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }

    }

}
