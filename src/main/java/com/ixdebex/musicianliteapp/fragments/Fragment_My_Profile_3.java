/*
 * Wires the occupation page's four spinners, two rating bars and experience text so that every
 * change is copied, as a string, into the MyProfileActivity static field of the same name.
 * getProfileData fills these widgets from a server answer's user object, and the widget listeners
 * then copy the values on. onCreateView inflates the layout, applies the font, wires the widgets
 * in inIT and only then stores the page in MyProfileActivity.handle_profile_page, so the widget
 * fields getProfileData uses are already set by the time the page is stored there.
 */
package com.ixdebex.musicianliteapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.ixdebex.musicianliteapp.MyProfileActivity;
import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.interfaces.HandleProfilePager;

import org.json.JSONObject;

/**
 * Occupation page of the profile editor: instruments, skill ratings and experience. Every choice
 * is copied into MyProfileActivity's static fields, which the save on pages 3 and 4 sends.
 */
public class Fragment_My_Profile_3 extends Fragment implements HandleProfilePager {
    /**
     * The widget fields are set in inIT; getProfileData uses them, so it relies on onCreateView
     * having run.
     */
    View view;
    Spinner spInstruments, spSecondaryInstruments1, spSecondaryInstruments2, spSecondaryInstruments3;
    RatingBar rbMusicreading, rbImprovisation;
    EditText textExperience;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_profile_3, container, false);
        // Sets the shared font on every TextView found inside mainlayout.
        CallFriFonts.setfont_contl((LinearLayout) view.findViewById(R.id.mainlayout), getActivity());
        inIT(view);
        MyProfileActivity.handle_profile_page = this;
        return view;
    }

    public void inIT(View view) {
        // The primary spinner has its own list; the three secondary spinners share one list.
        String[] primary_data = getResources().getStringArray(R.array.primary_instrument_arrays);
        String[] secondary_data = getResources().getStringArray(R.array.secondary_instrument_arrays);

        spInstruments = (Spinner) view.findViewById(R.id.spInstruments);
        spSecondaryInstruments1 = (Spinner) view.findViewById(R.id.spSecondaryInstruments1);
        spSecondaryInstruments2 = (Spinner) view.findViewById(R.id.spSecondaryInstruments2);
        spSecondaryInstruments3 = (Spinner) view.findViewById(R.id.spSecondaryInstruments3);
        rbMusicreading = (RatingBar) view.findViewById(R.id.rbMusicreading);
        rbImprovisation = (RatingBar) view.findViewById(R.id.rbImprovisation);
        textExperience = (EditText) view.findViewById(R.id.textExperience);

        setSpinner(spInstruments, primary_data);
        setSpinner(spSecondaryInstruments1, secondary_data);
        setSpinner(spSecondaryInstruments2, secondary_data);
        setSpinner(spSecondaryInstruments3, secondary_data);

        rbMusicreading.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Stored as text: a rating of 3.5 gives "3.5" and a whole 3 gives "3.0".
                MyProfileActivity.rbMusicreading = rating + "";
            }
        });
        rbImprovisation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                MyProfileActivity.rbImprovisation = rating + "";
            }
        });
        textExperience.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change replaces the stored experience with the whole current text.
                MyProfileActivity.textExperience = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fills the spinner from the list and stores its selected position, as a string, in the
     * MyProfileActivity field of the same name.
     */
    void setSpinner(final Spinner spinner, String[] data) {
        // The same item layout serves both the closed spinner and its drop-down rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_background, data);
        adapter.setDropDownViewResource(R.layout.spinner_item_background);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // One listener class serves all four spinners, told apart by comparing the spinner
                // with the fields; the last branch covers spSecondaryInstruments3, the only other
                // spinner passed here. The position is the list index, so picking the third entry
                // stores "2".
                if (spinner == spInstruments) {
                    MyProfileActivity.spInstruments = position + "";
                } else if (spinner == spSecondaryInstruments1) {
                    MyProfileActivity.spSecondaryInstruments1 = position + "";
                } else if (spinner == spSecondaryInstruments2) {
                    MyProfileActivity.spSecondaryInstruments2 = position + "";
                } else {
                    MyProfileActivity.spSecondaryInstruments3 = position + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void getProfileData(Context context, String data) {
        try {
            // data has to be JSON holding a user object; otherwise the catch below logs the error
            // and no widget changes.
            JSONObject user = new JSONObject(data).getJSONObject("user");
            // optInt gives 0, the "Select ..." entry, for an empty or missing value.
            spInstruments.setSelection(user.optInt("primary_instrument"));
            spSecondaryInstruments1.setSelection(user.optInt("secondary_instrument_1"));
            spSecondaryInstruments2.setSelection(user.optInt("secondary_instrument_2"));
            spSecondaryInstruments3.setSelection(user.optInt("secondary_instrument_3"));
            // optString gives "" for a missing key, which leaves the bar as it is. A value that
            // does not parse as a float goes to the catch, skipping every step after it, the
            // experience text included.
            if (!user.optString("musicreading_skill").equals("")) {
                rbMusicreading.setRating(Float.parseFloat(user.getString("musicreading_skill")));
            }
            if (!user.optString("improvisation_skill").equals("")) {
                rbImprovisation.setRating(Float.parseFloat(user.getString("improvisation_skill")));
            }
            // setRating tells the listener only when the rating changes, so the fields are set here too.
            MyProfileActivity.rbMusicreading = rbMusicreading.getRating() + "";
            MyProfileActivity.rbImprovisation = rbImprovisation.getRating() + "";
            // setText fires the TextWatcher above, which copies the text into
            // MyProfileActivity.textExperience.
            textExperience.setText(user.optString("experience"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
