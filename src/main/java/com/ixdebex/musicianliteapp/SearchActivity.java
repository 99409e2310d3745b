/*
 * Builds a musician search form, restores part of the last query from the "musician"
 * SharedPreferences, and posts the chosen filters as a form to the search.php web service on a
 * background task. onCreate loads the resource arrays, binds the views in inIt and attaches the
 * spinner adapters. onResume copies the location out of static fields on
 * Search_By_LocationActivtiy. A single onClick handler toggles option panels and payment radio
 * buttons, clears fields, opens other screens, and for the search button starts an AsySearch task.
 * On the success code the raw JSON response is stored under "user_profiles" in preferences and
 * Search_ResultsActivity is started, so results reach that screen through preferences rather than
 * through the intent.
 */
package com.ixdebex.musicianliteapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.adapters.GenreAndStyleAdapter;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.fragments.DatePickerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

/**
 * The activity is the click listener for every clickable view; onClick dispatches on the view id.
 */
public class SearchActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Each of these image views gets this activity as its click listener in inIt.
     */
    ImageView my_contects, search, clear_search, back,main_menu,cleardate,help_info,clear_search_location;
    CheckBox skillschkbox, Genrechkbox1,eprofessionalchkbox;
    TextView date, search_by_location;
    RadioButton paymentanychk, withoutpaymentchkbox2, paymentchkbox2;
    AlertDialog alertDialog;
    /**
     * Day, month and year from the last date picked; the month is stored 1-based because onDateSet
     * adds one. All three stay 0 until a date is chosen.
     */
    int iDay = 0, iMonth = 0, iYear = 0;
    /**
     * Static, so it keeps its value across instances of this activity in the same process. It is 0
     * only before the first onResume, which keeps the address from being shown on that first
     * resume.
     */
    static int location_first_time;
    /**
     * date1 is the date string sent to the server; full_address mirrors the address copied from
     * the location screen.
     */
    String date1 = "", time = "", full_address = "";
    /**
     * Loaded from resources in onCreate. Each adapter indexes its array by spinner position, so a
     * position always maps to the same array entry.
     */
    String[] primary_data, secondary_data, hour_data,radius_data;
    /**
     * Made visible by paymentchkbox2 when it is checked, and hidden by the other payment options
     * and by clear.
     */
    RelativeLayout union_traffs;
    LinearLayout skill_layout, genre_style_lay;
    /**
     * The "musician" preferences file, which holds the saved search fields that inIt restores.
     */
    SharedPreferences sp;
    TextView header_text;
    /**
     * spinner1 to spinner3 pick the primary and two secondary instruments, spinner4 the time and
     * spinner5 the radius. genre1 to genre3 share one GenreAndStyleAdapter.
     */
    Spinner spinner1, spinner2, spinner3, spinner4, spinner5, genre1, genre2, genre3;
    /**
     * Their float ratings are sent as musicreading_skill and improvisation_skill.
     */
    RatingBar ratingBar,ratingBar_sencond;

    /**
     * The arrays must load before the adapters that read them, and inIt must bind the spinners
     * before the set*Spinneradapter calls attach adapters to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call in inIt.
        setContentView(R.layout.search);
        // The "id" key is read here but never written in this class.
        sp = getSharedPreferences("musician", MODE_PRIVATE);
        user_id = sp.getString("id", "");
        CallFriFonts.setfont_contl((RelativeLayout)findViewById(R.id.mainlayout) ,this);
        Resources res = getResources();
        primary_data = res
                .getStringArray(R.array.primary_instrument_arrays);
        secondary_data = res.getStringArray(R.array.secondary_instrument_arrays);
        hour_data = res
                .getStringArray(R.array.search_hours);
        // One dialog is reused for both the missing-instrument message and the no-match message;
        // its title, message and icon are set again before each show.
        alertDialog = new AlertDialog.Builder(this).create();
        radius_data=res.getStringArray(R.array.search_radius);
        inIt();
        setprimarySpinneradapter();
        setsecondaryoneSpinneradapter();
        setsecondarySpinneradapter();
        settimeSpinneradapter();
        setRadiusSpinneradapter();
        // Arrays.asList gives a fixed-size list. The same adapter instance backs all three genre
        // spinners, and their positions are sent as genre_1 to genre_3.
        List<String> values = Arrays.asList(res.getStringArray(R.array.genre_arrays));
        GenreAndStyleAdapter adapter_i = new GenreAndStyleAdapter(this, values);
        genre1.setAdapter(adapter_i);
        genre2.setAdapter(adapter_i);
        genre3.setAdapter(adapter_i);
    }

    /**
     * Runs again on return from the location screen, so reading the static fields here picks up
     * the location chosen there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        full_address = Search_By_LocationActivtiy.full_address;
        // The address is shown only from the second resume onward, because location_first_time is
        // still 0 on the very first one.
        if (!full_address.equalsIgnoreCase("") && location_first_time!=0) {
            search_by_location.setText(full_address);
        }
        location_first_time=1;
        // lat and lon are copied on every resume, the first included. A location still held in the
        // static fields is therefore sent with a search even when its address is not displayed.
        lat = Search_By_LocationActivtiy.search_lat;
        lon = Search_By_LocationActivtiy.search_lon;
    }

    /**
     * Binds the views, attaches click listeners, sets the default payment state, and restores the
     * saved instrument positions and date text from preferences.
     */
    private void inIt() {
        header_text=(TextView)findViewById(R.id.header_text);
        header_text.setText("Search");
        back =(ImageView)findViewById(R.id.back);
        my_contects = (ImageView) findViewById(R.id.my_contects);
        search = (ImageView) findViewById(R.id.search);
        clear_search = (ImageView) findViewById(R.id.clear_search);
        main_menu=(ImageView)findViewById(R.id.main_menu);
        help_info = (ImageView) findViewById(R.id.help_info);
        search_by_location = (TextView) findViewById(R.id.search_by_location);
        skill_layout = (LinearLayout) findViewById(R.id.skill_layout);
        genre_style_lay = (LinearLayout) findViewById(R.id.genre_style_lay);
        union_traffs = (RelativeLayout) findViewById(R.id.union_traffs);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner4 = (Spinner) findViewById(R.id.spinner4);
        spinner5 = (Spinner) findViewById(R.id.spinner5);
        genre1 = (Spinner) findViewById(R.id.genre1);
        ratingBar =(RatingBar)findViewById(R.id.ratingBar);
        ratingBar_sencond =(RatingBar)findViewById(R.id.ratingBar_sencond);
        genre2 = (Spinner) findViewById(R.id.genre2);
        genre3 = (Spinner) findViewById(R.id.genre3);
        paymentanychk = (RadioButton) findViewById(R.id.paymentanychk);
        withoutpaymentchkbox2 = (RadioButton) findViewById(R.id.withoutpaymentchkbox2);

        genre3 = (Spinner) findViewById(R.id.genre3);
        clear_search_location = (ImageView) findViewById(R.id.clear_search_location);
        cleardate = (ImageView) findViewById(R.id.cleardate);
        skillschkbox = (CheckBox) findViewById(R.id.skillschkbox);
        Genrechkbox1 = (CheckBox) findViewById(R.id.Genrechkbox1);
        eprofessionalchkbox = (CheckBox) findViewById(R.id.eprofessionalchkbox);
        paymentchkbox2 = (RadioButton) findViewById(R.id.paymentchkbox2);
        date = (TextView) findViewById(R.id.date);

        skillschkbox.setOnClickListener(this);
        Genrechkbox1.setOnClickListener(this);
        paymentchkbox2.setOnClickListener(this);
        union_traffs.setOnClickListener(this);
        my_contects.setOnClickListener(this);
        paymentanychk.setOnClickListener(this);
        withoutpaymentchkbox2.setOnClickListener(this);
        search_by_location.setOnClickListener(this);
        search.setOnClickListener(this);
        clear_search.setOnClickListener(this);
        date.setOnClickListener(this);
        main_menu.setOnClickListener(this);
        help_info.setOnClickListener(this);
        clear_search_location.setOnClickListener(this);
        cleardate.setOnClickListener(this);
        back.setOnClickListener(this);
        // Default state: "any payment" is checked, every other payment option is off, and the
        // tariff panel is hidden.
        paymentanychk.setChecked(true);
        union_traffs.setVisibility(View.GONE);
        paymentchkbox2.setChecked(false);
        eprofessionalchkbox.setChecked(false);
        eprofessionalchkbox.setChecked(false);
        withoutpaymentchkbox2.setChecked(false);
        // The search button saves these values as spinner positions in string form, and an empty
        // string means nothing has been saved. Integer.parseInt throws NumberFormatException on
        // non-numeric text.
        String instrument = sp.getString("search_instrumemt", "");
        String instrument_1 = sp.getString("search_sec_instrumemt_1", "");
        String search_instrumemt_2 = sp.getString("search_sec_instrumemt_2", "");
        // date1 is restored so that a search sent without picking a date again still uses the
        // saved date.
        date1 = sp.getString("search_date", "");
        String search_date_text = sp.getString("search_date_text", "");
        sp.getString("search_time", "");
        sp.getString("search_radius", "");
        if (!instrument.equalsIgnoreCase("")) {
            spinner1.setSelection(Integer.parseInt(instrument));
        }
        if (!instrument_1.equalsIgnoreCase("")) {
            spinner2.setSelection(Integer.parseInt(instrument_1));
        }
        if (!search_instrumemt_2.equalsIgnoreCase("")) {
            spinner3.setSelection(Integer.parseInt(search_instrumemt_2));
        }
        // Only the label is restored; iDay, iMonth and iYear stay 0.
        if (!(search_date_text == null) && !search_date_text.equalsIgnoreCase("")) {
            date.setText(search_date_text);
        }
    }
    /**
     * lat and lon hold the location copied in onResume, or "" once it has been cleared; they go
     * into the request as-is.
     */
    String user_id="",lat="",lon="";
    /**
     * Handles every click. Checkboxes and radio buttons have already changed state by the time
     * this runs, so isChecked reports the new state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.my_contects:
                Intent i = new Intent(SearchActivity.this, MyContactsActivity.class);
                startActivity(i);
                break;

            // The skill panel follows the checkbox: it shows when checked and is hidden when
            // unchecked.
            case R.id.skillschkbox:
                if (skillschkbox.isChecked()) {
                    skill_layout.setVisibility(View.VISIBLE);
                    skillschkbox.setChecked(true);
                } else {
                    skill_layout.setVisibility(View.GONE);
                    skillschkbox.setChecked(false);
                }

                break;

            // The genre and style panel follows its checkbox in the same way.
            case R.id.Genrechkbox1:
                if (Genrechkbox1.isChecked()) {
                    genre_style_lay.setVisibility(View.VISIBLE);;
                    Genrechkbox1.setChecked(true);
                } else {
                    genre_style_lay.setVisibility(View.GONE);
                    Genrechkbox1.setChecked(false);
                }

                break;

            // The three payment options are RadioButtons kept exclusive by hand, with each branch
            // unchecking the others. Checking paymentchkbox2 also reveals the union-tariff panel.
            case R.id.paymentchkbox2:
                if (paymentchkbox2.isChecked()) {
                    union_traffs.setVisibility(View.VISIBLE);
                    paymentchkbox2.setChecked(true);
                    paymentanychk.setChecked(false);
                    withoutpaymentchkbox2.setChecked(false);
                } else {
                    union_traffs.setVisibility(View.GONE);
                    paymentchkbox2.setChecked(false);
                    eprofessionalchkbox.setChecked(false);
                    paymentanychk.setChecked(false);
                    withoutpaymentchkbox2.setChecked(false);
                }

                break;

            // Choosing "any payment" hides the tariff panel and clears the smaller-payments
            // checkbox along with the other options.
            case R.id.paymentanychk:
                if (paymentanychk.isChecked()) {
                    union_traffs.setVisibility(View.GONE);
                    paymentchkbox2.setChecked(false);
                    eprofessionalchkbox.setChecked(false);
                    eprofessionalchkbox.setChecked(false);
                    paymentanychk.setChecked(true);
                    withoutpaymentchkbox2.setChecked(false);
                } else {
                    paymentanychk.setChecked(false);
                    union_traffs.setVisibility(View.GONE);
                    paymentchkbox2.setChecked(false);
                    eprofessionalchkbox.setChecked(false);
                    withoutpaymentchkbox2.setChecked(false);
                }

                break;

            // Both branches leave withoutpaymentchkbox2 checked, the other options cleared and the
            // tariff panel hidden.
            case R.id.withoutpaymentchkbox2:
                if (withoutpaymentchkbox2.isChecked()) {
                    union_traffs.setVisibility(View.GONE);
                    paymentchkbox2.setChecked(false);
                    eprofessionalchkbox.setChecked(false);
                    paymentanychk.setChecked(false);
                    withoutpaymentchkbox2.setChecked(true);
                } else {
                    union_traffs.setVisibility(View.GONE);
                    paymentchkbox2.setChecked(false);
                    eprofessionalchkbox.setChecked(false);
                    paymentanychk.setChecked(false);
                    withoutpaymentchkbox2.setChecked(true);
                }

                break;

            // Opens the location picker. Its result returns through static fields that onResume
            // reads.
            case R.id.search_by_location:
                Intent i1 = new Intent(SearchActivity.this, Search_By_LocationActivtiy.class);
                startActivity(i1);
                break;

            // Resets every spinner to position 0, hides the panels and restores the any-payment
            // default. It wipes the saved location and date in preferences and in the static
            // fields of Search_By_LocationActivtiy, so the next onResume cannot bring the old
            // location back. The saved instrument positions in preferences are left as they are.
            case R.id.clear_search:
                spinner1.setSelection(0);
                spinner2.setSelection(0);
                spinner3.setSelection(0);
                spinner4.setSelection(0);
                spinner5.setSelection(0);
                genre1.setSelection(0);
                genre2.setSelection(0);
                genre3.setSelection(0);
                skill_layout.setVisibility(View.GONE);
                skillschkbox.setChecked(false);
                genre_style_lay.setVisibility(View.GONE);
                Genrechkbox1.setChecked(false);
                union_traffs.setVisibility(View.GONE);
                paymentchkbox2.setChecked(false);
                paymentanychk.setChecked(true);
                eprofessionalchkbox.setChecked(false);
                withoutpaymentchkbox2.setChecked(false);
                // Each putString uses its own editor and commit, so every key is written
                // synchronously on its own.
                sp.edit().putString("search_lat", "").commit();
                sp.edit().putString("search_lon", "").commit();
                sp.edit().putString("search_full_address", "").commit();
                lat = "";
                lon = "";
                full_address = "";
                date1 = "";
                search_by_location.setText("");
                date.setText("");
                sp.edit().putString("search_date", "").commit();
                sp.edit().putString("search_date_text", "").commit();
                Search_By_LocationActivtiy.search_lat="";
                Search_By_LocationActivtiy.search_lon="";
                Search_By_LocationActivtiy.full_address="";
                break;

            // An anonymous DatePickerFragment whose onDateSet writes the picked date into this
            // activity's fields and preferences.
            case R.id.date:
                DatePickerFragment newFragment = new DatePickerFragment() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Store the chosen date and show it in the text view
                        iDay = day;
                        // DatePicker months are 0-based, so one is added; month index 3 becomes 4.
                        iMonth = month + 1;
                        iYear = year;

                        // Only the month is zero-padded: month 4 and day 7 give year-04-7, and
                        // month 11 and day 7 give year-11-7.
                        if(iMonth<10){
                            date1 = iYear + "-0" + iMonth + "-" + iDay;
                        }else{
                            date1 = iYear + "-" + iMonth + "-" + iDay;
                        }

                        // months has an empty entry at index 0, so the 1-based month indexes it
                        // directly; month 4 and day 7 give "7-Apr-" followed by the year.
                        String date_text = iDay + "-" + months[iMonth]
                                + "-" + iYear;
                        // Both forms are saved: search_date for the request and search_date_text
                        // for the label that inIt restores.
                        sp.edit().putString("search_date", date1).commit();
                        sp.edit().putString("search_date_text", date_text).commit();
                        date.setText(date_text);
                    }
                };
                // Show the date picker dialog fragment
                newFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            // Clears the label, both preference keys and date1; an empty date1 is then sent as an
            // empty "date" field.
            case R.id.cleardate:
                date.setText("");
                sp.edit().putString("search_date", "").commit();
                sp.edit().putString("search_date_text", "").commit();
                date1="";
                break;
            // Clears only the location, the same way clear_search does, and leaves every other
            // filter in place.
            case R.id.clear_search_location:
                sp.edit().putString("search_lat", "").commit();
                sp.edit().putString("search_lon", "").commit();
                sp.edit().putString("search_full_address", "").commit();
                Search_By_LocationActivtiy.full_address="";

                Search_By_LocationActivtiy.search_lat="";
                Search_By_LocationActivtiy.search_lon="";
                lat = "";
                lon = "";
                full_address = "";
                search_by_location.setText("");
                break;

            case R.id.eprofessionalchkbox:
                if (eprofessionalchkbox.isChecked()) {
                    union_traffs.setVisibility(View.VISIBLE);
                    eprofessionalchkbox.setChecked(true);
                } else {
                    eprofessionalchkbox.setChecked(false);
                }

                break;
            // Behaves the same as back and finishes this activity.
            case R.id.main_menu:
                finish();
                break;
            // HelpActivity receives "search" under the "help_name" extra.
            case R.id.help_info:
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("help_name","search");
                startActivity(intent);
                break;

            // Collects the filters, saves part of them to preferences, requires a primary
            // instrument, and then starts AsySearch.
            case R.id.search:
                // Positions are turned into strings here and later saved, so that inIt can restore
                // the same selections.
                String sPrimary = String.valueOf(spinner1.getSelectedItemPosition());
                String sSecondary1 = String.valueOf(spinner2.getSelectedItemPosition());
                String sSecondary2 = String.valueOf(spinner3.getSelectedItemPosition());
                // getSelectedItemPosition returns -1 when nothing is selected. That counts as 0,
                // the first entry.
                if (sPrimary.equals("-1")) {
                    sPrimary = "0";
                }
                if (sSecondary1.equals("-1")) {
                    sSecondary1 = "0";
                }
                if (sSecondary1.equals("-1")) {
                    sSecondary1 = "0";
                }
                skillschkbox.isChecked();
                Genrechkbox1.isChecked();
                // Tariff flag: "1" for the union-rated option, "2" for any payment, and "0" for
                // without payment or when none is checked.
                String chRatedTariffs = "0";
                if (paymentchkbox2.isChecked()) {
                    chRatedTariffs = "1";
                } else if (paymentanychk.isChecked()) {
                    chRatedTariffs = "2";
                } else if (withoutpaymentchkbox2.isChecked()) {
                    chRatedTariffs = "0";
                }
                // "1" only when eprofessionalchkbox is checked, otherwise "0".
                String chSmallerPayments = "0";
                if(eprofessionalchkbox.isChecked()){
                    chSmallerPayments="1";
                }
                // The radius is sent as the displayed text of the selected entry, not as its
                // position. String.valueOf turns a null selection into the text "null".
                String sRad  = String.valueOf(spinner5.getSelectedItem());

                // The "Time" entry acts as a placeholder: when it is selected, time is sent as an
                // empty string.
                String sTime = "";
                if(!spinner4.getSelectedItem().equals("Time")){
                    sTime = String.valueOf(spinner4.getSelectedItem());
                }
                Log.d("Dibs-27",sTime);
                // Saved so that inIt can restore the instrument spinners next time.
                sp.edit().putString("search_instrumemt", sPrimary).commit();
                sp.edit().putString("search_sec_instrumemt_1", sSecondary1)
                        .commit();
                sp.edit().putString("search_sec_instrumemt_2", sSecondary2)
                        .commit();
                sp.edit().putString("search_time", sTime).commit();
                sp.edit().putString("search_radius", sRad).commit();
                alertDialog.setTitle("My Profile");
                alertDialog.setIcon(R.drawable.ic_dialog_error);
                // A 0.0 and 0.0 pair counts as no location and is sent as empty lat and lon.
                if(lat.equals("0.0")&&lon.equals("0.0")){
                    lat = "";
                    lon = "";
                }
                // Position 0 counts as no primary instrument, and that includes a -1 mapped to 0
                // above. The search is then blocked with a dialog instead of being sent.
                if(sPrimary.equalsIgnoreCase("")||sPrimary.equalsIgnoreCase("0")){
                    alertDialog.setMessage("Please select your primary instrument of your choice.");
                    alertDialog.show();
                }else{
                    // Arguments must follow the AsySearch constructor order. The literal "0" fills
                    // chRehearsal, so rehearsal_without_payment is always sent as "0". Ratings go
                    // as float text, so 3.5 stars becomes "3.5".
                    new AsySearch(sPrimary,""+ratingBar.getRating(),""+ratingBar_sencond.getRating(),sSecondary1,sSecondary2,"0",chRatedTariffs,chSmallerPayments,lat,lon,sRad,date1,sTime,""+genre1.getSelectedItemPosition(),""+genre2.getSelectedItemPosition(),""+genre3.getSelectedItemPosition()).execute();
                }

                break;

            default:

                break;

        }

    }

    /**
     * Binds primary_data to spinner1. getView colours the closed spinner's text with text_color,
     * while drop-down rows keep the layout's own colour. The four methods below follow the same
     * pattern and differ only in the array and the spinner.
     */
    public void setprimarySpinneradapter() {
        ArrayAdapter<String> accompanying_instrument_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_background, primary_data) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(primary_data[position]);
                tv.setTextColor(getResources().getColor(R.color.text_color));
                return view;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(primary_data[position]);
                return view;
            }
        };
        accompanying_instrument_adapter.setDropDownViewResource(R.layout.spinner_item_background);
        spinner1.setAdapter(accompanying_instrument_adapter);
    }

    /**
     * Binds secondary_data to spinner2 for the first secondary instrument.
     */
    public void setsecondaryoneSpinneradapter() {
        ArrayAdapter<String> accompanying_instrument_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_background, secondary_data) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(secondary_data[position]);
                tv.setTextColor(getResources().getColor(R.color.text_color));
                return view;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(secondary_data[position]);
                return view;
            }
        };
        accompanying_instrument_adapter.setDropDownViewResource(R.layout.spinner_item_background);
        spinner2.setAdapter(accompanying_instrument_adapter);
    }

    /**
     * Binds secondary_data to spinner3 as well, so both secondary spinners offer the same choices.
     */
    public void setsecondarySpinneradapter() {
        ArrayAdapter<String> accompanying_instrument_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_background, secondary_data) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(secondary_data[position]);
                tv.setTextColor(getResources().getColor(R.color.text_color));
                return view;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(secondary_data[position]);
                return view;
            }
        };
        accompanying_instrument_adapter.setDropDownViewResource(R.layout.spinner_item_background);
        spinner3.setAdapter(accompanying_instrument_adapter);
    }

    /**
     * Binds hour_data to spinner4; the search button treats its "Time" entry as no time.
     */
    public void settimeSpinneradapter() {
        ArrayAdapter<String> accompanying_hour_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_background, hour_data) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(hour_data[position]);
                tv.setTextColor(getResources().getColor(R.color.text_color));
                return view;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(hour_data[position]);
                return view;
            }
        };
        accompanying_hour_adapter.setDropDownViewResource(R.layout.spinner_item_background);
        spinner4.setAdapter(accompanying_hour_adapter);
    }
    /**
     * Binds radius_data to spinner5; the selected entry's text is sent as the radius.
     */
    public void setRadiusSpinneradapter() {
        ArrayAdapter<String> accompanying_radius_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_background, radius_data) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(radius_data[position]);
                tv.setTextColor(getResources().getColor(R.color.text_color));
                return view;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setText(radius_data[position]);
                return view;
            }
        };
        accompanying_radius_adapter.setDropDownViewResource(R.layout.spinner_item_background);
        spinner5.setAdapter(accompanying_radius_adapter);
    }

    /**
     * Index 0 is empty so that a 1-based month number maps straight to its name.
     */
    String[] months = { "", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec" };

    /**
     * Holds the form values as fields set in the constructor; doInBackground ignores its varargs
     * and reads those fields instead. onPreExecute and onPostExecute run on the UI thread and wrap
     * the request in a progress dialog.
     */
    class AsySearch extends AsyncTask<String, Void, String> {
        String spInstruments, rbMusicreading,rbImprovisation,spSecondaryInstruments1,spSecondaryInstruments2
                ,chRehearsal,chRatedTariffs,chSmallerPayments,sLat,sLon,sRad,sDate,sTime,genre_1,genre_2,genre_3;
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog pd ;

        public AsySearch(String spInstruments,String rbMusicreading,String rbImprovisation,String spSecondaryInstruments1,String spSecondaryInstruments2,String chRehearsal,
                         String chRatedTariffs,String chSmallerPayments,String sLat,String sLon,String sRad,String sDate,String sTime,String genre_1,String genre_2,String genre_3) {

            this.spInstruments = spInstruments;
            this.rbMusicreading = rbMusicreading;
            this.rbImprovisation = rbImprovisation;
            this.spSecondaryInstruments1 = spSecondaryInstruments1;
            this.spSecondaryInstruments2 = spSecondaryInstruments2;
            this.chRehearsal = chRehearsal;
            this.chRatedTariffs = chRatedTariffs;
            this.chSmallerPayments = chSmallerPayments;
            this.sLat = sLat;
            this.sLon = sLon;
            this.sRad = sRad;
            this.sDate = sDate;
            this.sTime = sTime;
            this.genre_1 = genre_1;
            this.genre_2 = genre_2;
            this.genre_3 = genre_3;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks the form until the request finishes.
            pd = new ProgressDialog(SearchActivity.this);
            pd.setMessage("Searching musicians...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setTitle("Search");
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // A new HTTP client is created for each search, and the request is a POST to
            // Constants.WEBSERVICE_URL plus "search.php".
            HttpClient httpClient = new DefaultHttpClient();
            String url = Constants.WEBSERVICE_URL + "search.php";
            HttpPost httpPost = new HttpPost(url);
            try {
                // The capacity of 13 is only a starting size; 16 pairs are added and the list
                // grows to fit them.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(13);

                nameValuePairs.add(new BasicNameValuePair("primary_instrument",spInstruments));
                nameValuePairs.add(new BasicNameValuePair("musicreading_skill",rbMusicreading));
                nameValuePairs.add(new BasicNameValuePair("improvisation_skill",rbImprovisation));
                nameValuePairs.add(new BasicNameValuePair("secondary_instrument_1",spSecondaryInstruments1));
                nameValuePairs.add(new BasicNameValuePair("secondary_instrument_2",spSecondaryInstruments2));
                nameValuePairs.add(new BasicNameValuePair("rehearsal_without_payment",chRehearsal));

                nameValuePairs.add(new BasicNameValuePair("union_rated_tariff",chRatedTariffs));
                nameValuePairs.add(new BasicNameValuePair("smaller_payments",chSmallerPayments));
                nameValuePairs.add(new BasicNameValuePair("lat",sLat));
                nameValuePairs.add(new BasicNameValuePair("lon",sLon));
                nameValuePairs.add(new BasicNameValuePair("radius",sRad));
                nameValuePairs.add(new BasicNameValuePair("date",sDate));
                nameValuePairs.add(new BasicNameValuePair("time",sTime));
                nameValuePairs.add(new BasicNameValuePair("genre_1",genre_1));
                nameValuePairs.add(new BasicNameValuePair("genre_2",genre_2));
                nameValuePairs.add(new BasicNameValuePair("genre_3",genre_3));
                Log.d("Dibs-25",sDate);
                Log.d("Dibs-26",nameValuePairs.toString());
                // The pairs are URL-encoded as a UTF-8 form body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                // BasicResponseHandler returns the body as a string. It throws
                // HttpResponseException, a ClientProtocolException, for status codes of 300 and
                // above, and that is caught below.
                String response = httpClient.execute(httpPost, new BasicResponseHandler());
                return response;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Every failure caught above reaches onPostExecute as null.
            return null;

        }

        /**
         * Dismisses the progress dialog first, then acts on the response.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            pd.dismiss();
            // A null response, from a network or HTTP error, ends here without any message once
            // the dialog is dismissed.
            if (response != null) {
                Log.d("Dibs-2", response);
                // An empty body shows a short toast.
                if (response.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Unable to search profile", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json_object_response = new JSONObject(response);
                        // getString throws JSONException when error_code is missing or the body is
                        // not JSON. The catch below only prints the trace, so no message is shown.
                        String error_code = json_object_response.getString("error_code");
                        Log.d("Dibs-23", response);
                        // Only this code counts as success. The whole raw response is saved under
                        // "user_profiles" for the results screen, and any other code shows the
                        // no-match dialog.
                        if (error_code.equalsIgnoreCase("S20800")) {


                            sp.edit().putString("user_profiles",response).commit();

                            // SearchActivity.this supplies the context, since plain this would
                            // refer to the task.
                            Intent i=new Intent(SearchActivity .this, Search_ResultsActivity.class);
                            startActivity(i);

                        }  else {
                            alertDialog.setTitle("Search");
                            alertDialog.setMessage("Unable to find any matching data.");
                            alertDialog.setIcon(R.drawable.ic_dialog_error);
                            alertDialog.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        }

    }

}
