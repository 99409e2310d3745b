/*
 * Turns a latitude and longitude into a comma-separated address by calling the reverse-geocoding
 * service at Constants.GEOCODE_URL. getAddress builds the query from the coordinates stored at
 * construction, fetches and parses the reply through getJSONfromURL, then walks the first result's
 * address components. Network, read and parse failures are logged or printed rather than thrown,
 * so they end in an empty string.
 */
package com.ixdebex.musicianliteapp.utility;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Geocoder {

	String latitude;
	String longitude;
	
	

	public Geocoder(String latitude, String longitude) {
		
		this.latitude = latitude;
		this.longitude = longitude;
	}

	// Uses the coordinates given to the constructor; the arguments are ignored.
	public String getAddress(String latitude2, String longitude2) {
		// Stays empty unless the reply's status is OK and the first result has at least one
		// address component.
		String addressstr ="";
		try {
			JSONObject jsonObjectgeo = getJSONfromURL(Constants.GEOCODE_URL + "?latlng="
							+ latitude
							+ ","
							+ longitude
							+ "&sensor=true");
			// If getJSONfromURL returned null, this throws NullPointerException, which the catch
			// below turns into an empty result.
			String status = jsonObjectgeo.getString("status");
			
			if (status.equalsIgnoreCase("OK")) {
				
				JSONArray Results = jsonObjectgeo.getJSONArray("results");
				JSONObject resultsObj = Results.getJSONObject(0);
				JSONArray address_components = resultsObj
						.getJSONArray("address_components");
				String postalcode = "", country = "", state = "", locality = "", sublocality = "";
				String street = "";
				
				for (int j=0;j<address_components.length();j++){
					 JSONObject ob = address_components.getJSONObject(j);
					 String longname = ob.getString("long_name");
					 // Only the first entry of each component's types array is matched, so a
					 // component whose matching type is listed second is skipped.
					 String types = ob.getJSONArray("types").getString(0);
					 
					 if ((!(TextUtils.isEmpty(longname)) || !longname.equals(null) || longname.length() > 0 || longname != "")) {
						 // street_number restarts street as the number plus a space and route
						 // appends to it, so 10 followed by Main St gives "10 Main St".
						 if (types.equalsIgnoreCase("street_number")) {
					    	 street = longname +" "; 
					        } else if (types.equalsIgnoreCase("route")) {
					          street = street + longname; 
					        } else if (types.equalsIgnoreCase("sublocality")) {
					           sublocality = longname;
					        } else if (types.equalsIgnoreCase("locality")) {
					           
					            locality = longname;
					        } else if (types.equalsIgnoreCase("administrative_area_level_2")) {
					            
					        } else if (types.equalsIgnoreCase("administrative_area_level_1")) {
					           state = longname; 
					        } else if (types.equalsIgnoreCase("country")) {
					            country = longname;
					               
					        } else if (types.equalsIgnoreCase("postal_code")) {
					            postalcode = longname;
					        }
				 }
					 // Rebuilt after every component, so the final pass holds all fields; street
					 // "10 Main St", no sublocality, locality Springfield, state IL, country US
					 // and postcode 62701 give "10 Main St,,Springfield,IL,US,62701".
					 addressstr= street +","+sublocality+","+locality+","+state+","+country+","+postalcode;
				
				
			}
		}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return addressstr;
	}

	/**
	 * Sends an HTTP POST to url, reads the whole body as UTF-8 line by line with each line ending
	 * in "\n", and parses it; each stage logs its own failure under log_tag, and the later stages
	 * then fail too.
	 */
	public static JSONObject getJSONfromURL(String url) {

		InputStream is = null;
		String result = "";
		JSONObject jObject = null;

		// Download JSON data from URL
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection " + e.toString());
		}

		// Convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();

		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
		}

		// try parse the string to a JSON object
		try {
			// After a failed connection or read, result is still "", which JSONObject rejects, so
			// the method returns null.
			jObject = new JSONObject(result);
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}

		return jObject;
	}

}
