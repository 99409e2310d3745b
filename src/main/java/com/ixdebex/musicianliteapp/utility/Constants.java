package com.ixdebex.musicianliteapp.utility;

public class Constants {
	
	public static final int NUM_TRIANGLES = 4;
	/**
	 * The base address ends in a slash, so a path can be appended to it directly.
	 */
	public final static String WEBSERVICE_URL = "http://webservice-host.example/webservices/";
}
