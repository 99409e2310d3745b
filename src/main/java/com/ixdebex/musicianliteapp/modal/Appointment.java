/*
 * Holds one day's booking record as plain mutable fields: a date string, a full-day int and
 * seventeen hourly ints from 8 AM through 12 AM. Each field is read and written only through its
 * own getter and setter, with no validation or cross-field checks.
 */
package com.ixdebex.musicianliteapp.modal;

public class Appointment {
	/**
	 * Kept as a raw String; nothing here parses or checks its format, so any text, empty or null,
	 * is stored as given.
	 */
	String _date;
	/**
	 * Independent of the hourly fields: setting it changes no _hourXX value, and setting an hour
	 * does not change it.
	 */
	int _fullDay;
	/**
	 * One int per hour from 8 AM to 11 PM, then _hour12AM as the last slot, seventeen in all; each
	 * defaults to 0 until its setter is called.
	 */
	int _hour8AM;
	int _hour9AM;
	int _hour10AM;
	int _hour11AM;
	int _hour12PM;
	int _hour1PM;
	int _hour2PM;
	int _hour3PM;
	int _hour4PM;
	int _hour5PM;
	int _hour6PM;
	int _hour7PM;
	int _hour8PM;
	int _hour9PM;
	int _hour10PM;
	int _hour11PM;
	int _hour12AM;
	public String get_date() {
		return _date;
	}
	public void set_date(String _date) {
		this._date = _date;
	}
	public int get_fullDay() {
		return _fullDay;
	}
	public void set_fullDay(int _fullDay) {
		this._fullDay = _fullDay;
	}
	public int get_hour8AM() {
		return _hour8AM;
	}
	/**
	 * Each hourly setter names its parameter in lowercase, so the assignment needs no this.
	 * prefix; the same pattern repeats for every hour below.
	 */
	public void set_hour8AM(int _hour8am) {
		_hour8AM = _hour8am;
	}
	public int get_hour9AM() {
		return _hour9AM;
	}
	public void set_hour9AM(int _hour9am) {
		_hour9AM = _hour9am;
	}
	public int get_hour10AM() {
		return _hour10AM;
	}
	public void set_hour10AM(int _hour10am) {
		_hour10AM = _hour10am;
	}
	public int get_hour11AM() {
		return _hour11AM;
	}
	public void set_hour11AM(int _hour11am) {
		_hour11AM = _hour11am;
	}
	public int get_hour12PM() {
		return _hour12PM;
	}
	public void set_hour12PM(int _hour12pm) {
		_hour12PM = _hour12pm;
	}
	public int get_hour1PM() {
		return _hour1PM;
	}
	public void set_hour1PM(int _hour1pm) {
		_hour1PM = _hour1pm;
	}
	public int get_hour2PM() {
		return _hour2PM;
	}
	public void set_hour2PM(int _hour2pm) {
		_hour2PM = _hour2pm;
	}
	public int get_hour3PM() {
		return _hour3PM;
	}
	public void set_hour3PM(int _hour3pm) {
		_hour3PM = _hour3pm;
	}
	public int get_hour4PM() {
		return _hour4PM;
	}
	public void set_hour4PM(int _hour4pm) {
		_hour4PM = _hour4pm;
	}
	public int get_hour5PM() {
		return _hour5PM;
	}
	public void set_hour5PM(int _hour5pm) {
		_hour5PM = _hour5pm;
	}
	public int get_hour6PM() {
		return _hour6PM;
	}
	public void set_hour6PM(int _hour6pm) {
		_hour6PM = _hour6pm;
	}
	public int get_hour7PM() {
		return _hour7PM;
	}
	public void set_hour7PM(int _hour7pm) {
		_hour7PM = _hour7pm;
	}
	public int get_hour8PM() {
		return _hour8PM;
	}
	public void set_hour8PM(int _hour8pm) {
		_hour8PM = _hour8pm;
	}
	public int get_hour9PM() {
		return _hour9PM;
	}
	public void set_hour9PM(int _hour9pm) {
		_hour9PM = _hour9pm;
	}
	public int get_hour10PM() {
		return _hour10PM;
	}
	public void set_hour10PM(int _hour10pm) {
		_hour10PM = _hour10pm;
	}
	public int get_hour11PM() {
		return _hour11PM;
	}
	public void set_hour11PM(int _hour11pm) {
		_hour11PM = _hour11pm;
	}
	public int get_hour12AM() {
		return _hour12AM;
	}
	public void set_hour12AM(int _hour12am) {
		_hour12AM = _hour12am;
	}

}
