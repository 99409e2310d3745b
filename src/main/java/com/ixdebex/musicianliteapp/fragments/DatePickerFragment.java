package com.ixdebex.musicianliteapp.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Shows a date picker on today; callers override onDateSet to take the chosen date.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    // A FragmentManager refuses the callers' anonymous subclasses, so a plain one is shown for them.
    private DatePickerFragment owner;

    @Override
    public void show(FragmentManager manager, String tag) {
        if (getClass() == DatePickerFragment.class) {
            super.show(manager, tag);
            return;
        }
        DatePickerFragment shown = new DatePickerFragment();
        shown.owner = this;
        shown.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (owner != null) {
            owner.onDateSet(view, year, month, day);
        }
    }
}
