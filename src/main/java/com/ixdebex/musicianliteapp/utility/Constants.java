/*
 * Shared constants; both URLs are read from JVM system properties once at class load, falling back
 * to the built-in defaults when a property is unset.
 */
package com.ixdebex.musicianliteapp.utility;

public class Constants {
	
	public static final int NUM_TRIANGLES = 4;
	public final static String WEBSERVICE_URL = System.getProperty("musician.webservice_url", "http://webservice-host.example/webservices/");
	/**
	 * The reverse-geocoding address; "?latlng=LAT,LNG&sensor=true" is appended to it.
	 */
	public final static String GEOCODE_URL = System.getProperty("musician.geocode_url", "http://maps.googleapis.com/maps/api/geocode/json");
}
