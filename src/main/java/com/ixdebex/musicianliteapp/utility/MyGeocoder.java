/*
 * Reverse-geocodes the latitude and longitude passed to getAddress into a comma-separated street,
 * sublocality, locality, state, country and postal code string. It also copies each matched
 * component into the instance's Address field, which is shared by every call on the same
 * MyGeocoder. getJSONfromURL performs the POST and parsing, and any failure on the way yields an
 * empty string.
 */
package com.ixdebex.musicianliteapp.utility;

import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyGeocoder {

	
	/**
	 * Created once per instance with the default locale; later calls overwrite only the parts
	 * their reply contains, so values from an earlier lookup can remain.
	 */
	Address address = new Address(Locale.getDefault());
	String latitude;
	String longitude;

	public String getAddress(String latitude, String longitude) {
		String addressstr="";
		try {
			// Unlike Geocoder, the coordinates come from this method's arguments, not from the
			// latitude and longitude fields.
			JSONObject jsonObject = getJSONfromURL(Constants.GEOCODE_URL + "?latlng="
							+ latitude + "," + longitude + "&sensor=true");

			// A null reply from getJSONfromURL makes this throw NullPointerException, caught
			// below, so the method returns "".
			String Status = jsonObject.getString("status");
			if (Status.equalsIgnoreCase("OK")) {
				JSONArray Results = jsonObject.getJSONArray("results");
				JSONObject zero = Results.getJSONObject(0);
				JSONArray address_components = zero.getJSONArray("address_components");
				String  country = "", postal_code = "", administrative_area_level_1 = "", sublocality = "", locality = "";
				String street = "";
				for (int i = 0; i <address_components.length(); i++) {
					JSONObject component = address_components.getJSONObject(i);
					String long_name = component.getString("long_name");
					
					// Only the first listed type is compared, so a component whose matching type
					// is not first is ignored.
					String types = component.getJSONArray("types").getString(0);
					 if ((!(TextUtils.isEmpty(long_name)) || !long_name.equals(null) || long_name.length() > 0 || long_name != "")) {
						 if (types.equalsIgnoreCase("street_number")) {
					            address.setAddressLine(1, long_name);
					            street = long_name+" ";
					        } else if (types.equalsIgnoreCase("route")) {
					            address.setAddressLine(2, long_name);
					            street = street + long_name;
					        } else if (types.equalsIgnoreCase("sublocality")) {
					            address.setSubLocality(long_name);
					          sublocality = long_name;
					        } else if (types.equalsIgnoreCase("locality")) {
					            address.setLocality(long_name);
					           	locality = long_name;
					        } else if (types.equalsIgnoreCase("administrative_area_level_2")) {
					            // administrative_area_level_2 reaches only the Address; it has no
					            // place in the returned string.
					            address.setSubAdminArea(long_name);
					       	
					        } else if (types.equalsIgnoreCase("administrative_area_level_1")) {
					            address.setAdminArea(long_name);
					           	administrative_area_level_1 = long_name;
					        } else if (types.equalsIgnoreCase("country")) {
					            address.setCountryName(long_name);
					           country = long_name;
					        } else if (types.equalsIgnoreCase("postal_code")) {
					            address.setPostalCode(long_name);
					            postal_code = long_name;
					        }
	                                      }
					 // Rebuilt after each component; a reply with only locality Paris and country
					 // France ends as ",,Paris,,France,", with empty fields keeping their commas.
					 addressstr = street+","+sublocality+","+locality+","+administrative_area_level_1+","+country+","+postal_code;
					 
					                                }
				                                   }
			                                     }
		                                 catch (Exception e) {

			e.printStackTrace();
		                                     }

		return addressstr;
	}

	/**
	 * Behaves like Geocoder.getJSONfromURL: it sends a POST, decodes the body as UTF-8, and
	 * returns null on any failure.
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
			// The 8-character buffer size affects only speed; readLine strips the original line
			// endings, and each line is rejoined with "\n".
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
			// An empty result from a failed connection or read is not valid JSON, so jObject stays
			// null and null is returned.
			jObject = new JSONObject(result);
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}

		return jObject;
	}

}
