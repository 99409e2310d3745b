package com.ixdebex.musicianliteapp.modal;

/**
 * One calendar hour: its title and value, and for a location hour its lat, lon and address.
 */
public class Item {
	String title;
	int value;
	String lat;
	String lon;
	String addr;

	public Item(String title, int value) {
		this.title = title;
		this.value = value;
	}

	public Item(String title, int value, String lat, String lon, String addr) {
		this(title, value);
		this.lat = lat;
		this.lon = lon;
		this.addr = addr;
	}

	public String getTitle() {
		return title;
	}

	public int getValue() {
		return value;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
