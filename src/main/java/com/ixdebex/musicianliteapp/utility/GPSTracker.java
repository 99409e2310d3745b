/*
 * Reads the device's last known location once, in the constructor, from the GPS provider or,
 * failing that, the network provider. The getters then return that fix, or 0 and 0 when neither
 * provider had one; nothing updates it later. showSettingsAlert asks the user to open the system
 * location settings.
 */
package com.ixdebex.musicianliteapp.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known fix, read once when it is made; 0, 0 when there is none.
 */
public class GPSTracker {

	Context context;
	double latitude, longitude;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			// GPS is preferred; the network fix is only read when GPS has none.
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The dialog is built on the context given to the constructor; Cancel only closes it.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Location");
		alert.setMessage("Location is not available. Do you want to open the location settings?");
		alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alert.setNegativeButton("Cancel", null);
		alert.show();
	}
}
