/*
 * Holds one contact's profile details as plain mutable String fields, each with a getter and
 * setter; no method validates, parses or links one field to another.
 */
package com.ixdebex.musicianliteapp.modal;

public class MyContactsModal {
	/**
	 * Every field, including id and created, is a String, so callers must parse numbers or
	 * timestamps themselves; all start as null.
	 */
	String id;
	String created;
	String first_name;
	/**
	 * Paired with first_name, but both are independent Strings and nothing here hides first_name
	 * based on this value.
	 */
	String first_name_visible;
	String last_name;
	String last_name_visible;
	String full_address;
	String primary_instrument;
	/**
	 * Three numbered secondary slots beside primary_instrument; each is set separately and an
	 * unset slot stays null rather than empty.
	 */
	String secondary_instrument_1;
	String secondary_instrument_2;
	String secondary_instrument_3;
	/**
	 * Two picture fields stored as given; setting one never fills the other.
	 */
	String max_pic;
	String thumb_pic;
	/**
	 * Accessor names keep the fields' underscores, so getFirst_name maps to first_name, and
	 * likewise for the rest.
	 */
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFirst_name() {
		return first_name;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public String getFirst_name_visible() {
		return first_name_visible;
	}
	public void setFirst_name_visible(String first_name_visible) {
		this.first_name_visible = first_name_visible;
	}
	public String getLast_name() {
		return last_name;
	}
	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}
	public String getLast_name_visible() {
		return last_name_visible;
	}
	public void setLast_name_visible(String last_name_visible) {
		this.last_name_visible = last_name_visible;
	}
	public String getFull_address() {
		return full_address;
	}
	public void setFull_address(String full_address) {
		this.full_address = full_address;
	}
	public String getPrimary_instrument() {
		return primary_instrument;
	}
	public void setPrimary_instrument(String primary_instrument) {
		this.primary_instrument = primary_instrument;
	}
	public String getSecondary_instrument_1() {
		return secondary_instrument_1;
	}
	public void setSecondary_instrument_1(String secondary_instrument_1) {
		this.secondary_instrument_1 = secondary_instrument_1;
	}
	public String getSecondary_instrument_2() {
		return secondary_instrument_2;
	}
	public void setSecondary_instrument_2(String secondary_instrument_2) {
		this.secondary_instrument_2 = secondary_instrument_2;
	}
	public String getSecondary_instrument_3() {
		return secondary_instrument_3;
	}
	public void setSecondary_instrument_3(String secondary_instrument_3) {
		this.secondary_instrument_3 = secondary_instrument_3;
	}
	public String getMax_pic() {
		return max_pic;
	}
	public void setMax_pic(String max_pic) {
		this.max_pic = max_pic;
	}
	public String getThumb_pic() {
		return thumb_pic;
	}
	public void setThumb_pic(String thumb_pic) {
		this.thumb_pic = thumb_pic;
	}
	
	
}
