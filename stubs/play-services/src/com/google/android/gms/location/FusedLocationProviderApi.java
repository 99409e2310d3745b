// Stand-in for Google Play services' FusedLocationProviderApi: the last fix is LocationManager's last known one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	public Location getLastLocation(GoogleApiClient client) {
		LocationManager lm = (LocationManager) client.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		for (String p : PROVIDERS) {
			Location l = lm.getLastKnownLocation(p);
			if (l != null)
				return l;
		}
		return null;
	}
}
