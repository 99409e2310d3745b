/*
 * Carries one musician's profile for display: the constructor fills eight fields at once, while
 * genre_1 can only be filled later through its setter.
 */
package com.ixdebex.musicianliteapp.modal;

public class Profile {
	String _id;
	String _first_name;
	String _last_name;
	String _location;
	String _max_pic;
	String thumb_pic;
	/**
	 * These empty-string defaults are overwritten by the constructor, so they only remain if a
	 * caller passes ""; a null argument leaves the field null.
	 */
	String primary_instrument="";
	String secondary_instrument_2 = "";
	/**
	 * Not a constructor argument, so it stays null until setGenre_1 is called.
	 */
	String genre_1;
	
	
	
	/**
	 * Arguments are positional Strings with no checks: swapping two, such as first_name and
	 * last_name, still compiles and stores them in the wrong fields.
	 */
	public Profile(String id, String first_name, String last_name, String location, String max_pic, String thumb_pic,String primary_instrument,String secondary_instrument_2) {
		this._id = id;
		this._first_name = first_name;
		this._last_name = last_name;
		this._location = location;
		this._max_pic = max_pic;
		this.thumb_pic = thumb_pic;
		this.primary_instrument=primary_instrument;
		this.secondary_instrument_2=secondary_instrument_2;
		
	}
	public String getSecondary_instrument_2() {
		return secondary_instrument_2;
	}
	public void setSecondary_instrument_2(String secondary_instrument_2) {
		this.secondary_instrument_2 = secondary_instrument_2;
	}
	public String getGenre_1() {
		return genre_1;
	}
	public void setGenre_1(String genre_1) {
		this.genre_1 = genre_1;
	}
	public String getPrimary_instrument() {
		return primary_instrument;
	}
	public void setPrimary_instrument(String primary_instrument) {
		this.primary_instrument = primary_instrument;
	}
	public String get_max_pic() {
		return _max_pic;
	}
	public void set_max_pic(String _max_pic) {
		this._max_pic = _max_pic;
	}
	/**
	 * thumb_pic has no underscore prefix, unlike _max_pic, so its accessors are getThumb_pic and
	 * setThumb_pic rather than get_thumb_pic.
	 */
	public String getThumb_pic() {
		return thumb_pic;
	}
	public void setThumb_pic(String thumb_pic) {
		this.thumb_pic = thumb_pic;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String get_first_name() {
		return _first_name;
	}
	public void set_first_name(String _first_name) {
		this._first_name = _first_name;
	}
	public String get_last_name() {
		return _last_name;
	}
	public void set_last_name(String _last_name) {
		this._last_name = _last_name;
	}
	public String get_location() {
		return _location;
	}
	public void set_location(String _location) {
		this._location = _location;
	}
	
}
