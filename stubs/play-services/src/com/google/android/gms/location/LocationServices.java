// Stand-in for Google Play services' LocationServices: its fused location API is a FusedLocationProviderApi.
package com.google.android.gms.location;

public class LocationServices {
	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
