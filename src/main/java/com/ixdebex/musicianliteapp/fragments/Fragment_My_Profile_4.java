/*
 * Backs a profile-editing screen with a genre spinner, a genre checkbox, payment and union-tariff
 * checkboxes, and several tappable items that open an upgrade dialog. onCreateView inflates the
 * layout, wires every view through inIT and stores this fragment in
 * MyProfileActivity.handle_profile_page; after that, getProfileData can fill the controls from a
 * JSON profile string. The checkbox states are mirrored into three public static flags, and both
 * onClick and getProfileData write them. The genre the user picks in spinner1 goes straight into
 * MyProfileActivity.spGenre1 as a position string.
 */
package com.ixdebex.musicianliteapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.MyProfileActivity;
import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.adapters.GenreAndStyleAdapter;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.interfaces.HandleProfilePager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through the OnClickListener it implements, and receives profile JSON
 * through the HandleProfilePager method getProfileData.
 */
@SuppressWarnings("ALL")
public class Fragment_My_Profile_4 extends Fragment implements OnClickListener, HandleProfilePager {
    View view;
    SharedPreferences sp;
    /**
     * Despite their names, spinner2, spinner3 and spinner4 are plain TextViews; tapping any of
     * them only opens the upgrade dialog from showMainialog.
     */
    TextView spinner2, spinner3, spinner4, text1;
    /**
     * These three flags are static, so they belong to the class and not to one fragment instance.
     * They keep their last values after the view is rebuilt, and each new onClick or
     * getProfileData call overwrites them.
     */
    public static boolean handlecheckflag;
    public static boolean handlepaymentcheckflag;
    public static boolean handleeprofessionalcheckflag;
    String[] yesno_data;
    CheckBox chkbox, paymentchkbox, eprofessionalchkbox;
    Spinner spinner1;
    ImageView genrequestion_image, epaymentquestion_image;
    LinearLayout genre_style_lay;
    RelativeLayout union_traffs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated before the font helper and inIT run, because both look up
        // children of this view.
        view = inflater.inflate(R.layout.fragment_my_profile_4, container, false);
        CallFriFonts.setfont_contl((LinearLayout) view.findViewById(R.id.mainlayout), getActivity());
        inIT(view);
        yesno_data = getResources().getStringArray(R.array.yes_no);
        setyesnoSpinneradapter();
        // Publishes this fragment through a static field of MyProfileActivity, so code holding
        // that field can reach it without a fragment lookup.
        MyProfileActivity.handle_profile_page = this;
        sp = getActivity().getSharedPreferences("musician", Context.MODE_PRIVATE);
        return view;
    }

    /**
     * Binds every view field from the inflated layout, attaches this fragment as click listener,
     * and gives spinner1 the genre_arrays list. It must run before getProfileData, which
     * dereferences these fields.
     */
    public void inIT(View view) {
        spinner4 = (TextView) view.findViewById(R.id.spinner4);
        chkbox = (CheckBox) view.findViewById(R.id.chkbox);
        spinner1 = (Spinner) view.findViewById(R.id.spinner1);
        paymentchkbox = (CheckBox) view.findViewById(R.id.paymentchkbox);
        spinner2 = (TextView) view.findViewById(R.id.spinner2);
        eprofessionalchkbox = (CheckBox) view.findViewById(R.id.eprofessionalchkbox);
        spinner3 = (TextView) view.findViewById(R.id.spinner3);
        text1 = (TextView) view.findViewById(R.id.text1);
        genrequestion_image = (ImageView) view.findViewById(R.id.genrequestion_image);
        epaymentquestion_image = (ImageView) view.findViewById(R.id.epaymentquestion_image);
        genre_style_lay = (LinearLayout) view.findViewById(R.id.genre_style_lay);
        union_traffs = (RelativeLayout) view.findViewById(R.id.union_traffs);

        Resources res1 = getResources();
        genrequestion_image.setOnClickListener(this);
        epaymentquestion_image.setOnClickListener(this);
        List<String> genres = Arrays.asList(res1.getStringArray(R.array.genre_arrays));
        GenreAndStyleAdapter genreAdapter = new GenreAndStyleAdapter(getActivity(), genres);
        spinner1.setAdapter(genreAdapter);

        chkbox.setOnClickListener(this);
        paymentchkbox.setOnClickListener(this);
        // Clears any checked-change listener, so paymentchkbox reacts only through onClick.
        paymentchkbox.setOnCheckedChangeListener(null);
        eprofessionalchkbox.setOnClickListener(this);
        text1.setOnClickListener(this);
        spinner2.setOnClickListener(this);
        spinner3.setOnClickListener(this);
        spinner4.setOnClickListener(this);
        spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
                // Stores the zero-based index as a string; picking the fourth entry, for example,
                // sets spGenre1 to "3". The spinner's initial selection fires this too, so
                // spGenre1 is written once the spinner is laid out, even without user input.
                MyProfileActivity.spGenre1 = position + "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Builds a yes/no adapter over yesno_data, which onCreateView must load first. The adapter is
     * not attached to any view in this method.
     */
    public void setyesnoSpinneradapter() {
        final int layout = R.layout.spinner_yes_no_dropdown;
        ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_background, yesno_data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView text = (TextView) v;
                // Resets the text from yesno_data by position, so a recycled convertView always
                // shows the current row's label.
                text.setText(yesno_data[position]);
                text.setTextColor(getResources().getColor(R.color.text_color));
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView text = (TextView) v;
                text.setText(yesno_data[position]);
                return v;
            }
        };
        arrayadapter.setDropDownViewResource(layout);
    }

    @Override
    public void onClick(View v) {
        // A Toast made with its constructor has no view, so each branch that shows it first
        // supplies one from custometoast. The other branches create the object and leave it
        // unused.
        Toast toast = new Toast(getActivity().getApplicationContext());
        switch (v.getId()) {
            case R.id.eprofessionalchkbox:
                showMainialog("");
                break;
            case R.id.paymentchkbox:
                // The click has already toggled the box, so unchecking it here leaves
                // paymentchkbox unchecked after a user tap, and the upgrade dialog opens instead.
                paymentchkbox.setChecked(false);
                showMainialog("");
                break;
            case R.id.spinner4:
                showMainialog("");
                break;
            case R.id.spinner3:
                showMainialog("");
                break;
            case R.id.text1:
                showMainialog("");
                break;
            case R.id.spinner2:
                showMainialog("");
                break;
            case R.id.chkbox:
                // The click has already toggled the box; its new state sets the flag and the genre
                // layout's visibility.
                if (!chkbox.isChecked()) {
                    // getProfileData sets this flag and this layout the same way when saved genres
                    // exist, so the user tap and the loaded profile end in the same state.
                    handlecheckflag = false;
                    genre_style_lay.setVisibility(View.GONE);
                } else {
                    handlecheckflag = true;
                    genre_style_lay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.genrequestion_image:
                toast.setView(custometoast(getActivity().getApplicationContext(), "Check, and you can add your genre and styles. If you are not a musician (or it is irellevant for you), leave it empty."));
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case R.id.epaymentquestion_image:
                toast.setView(custometoast(getActivity().getApplicationContext(), "Check “Payment” to show that you’d like some kind of payment for your service. \n\nCheck “I’m a proff....” if you only work for union tariffs ormore."));
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
        }
    }

    /**
     * Shows a full-screen translucent dialog with no title. Tapping the header or the backdrop
     * dismisses it, and tapping the logo or the full-version label opens a store listing. The
     * matid argument is not read.
     */
    public void showMainialog(String matid) {
        final Dialog dialog;
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#50000000")));
        dialog.setContentView(R.layout.dialog_main_app_show);
        dialog.setCancelable(true);
        RelativeLayout main = (RelativeLayout) dialog.findViewById(R.id.main);
        TextView app_logo = (TextView) dialog.findViewById(R.id.app_logo);
        TextView full_version = (TextView) dialog.findViewById(R.id.full_version);
        TextView header_text_dialog = (TextView) dialog.findViewById(R.id.header_text_dialog);
        header_text_dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        full_version.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Tries the market: scheme first. If no installed activity handles it,
                    // startActivity throws, and the catch retries with the same listing as a web
                    // address that a browser can open.
                    intent.setData(Uri.parse("market://details?id=com.ixdebex.musicianapp"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixdebex.musicianapp&hl=en"));
                    startActivity(intent);
                }


            }

        });
        app_logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.ixdebex.musicianapp"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixdebex.musicianapp&hl=en"));
                    startActivity(intent);
                }

            }
        });
        main.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        try {
            // If show fails, for example when the window is no longer valid, the error is printed
            // and the animation below still runs on the dialog's root view.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        slideToTop(main);

    }

    /**
     * Despite the name, this scales the view from half size to full size around its center over
     * 500 ms. The bounce interpolator makes it overshoot-settle instead of growing linearly.
     */
    public void slideToTop(View v) {
        ScaleAnimation anim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setInterpolator(new BounceInterpolator());
        v.startAnimation(anim);
    }

    public View custometoast(Context context, String Text) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflates with a null root because the view is handed to a Toast and not attached to any
        // parent here.
        View layout = inflater.inflate(R.layout.customtoastsimple, null, false);
        TextView aTextView = (TextView) layout.findViewById(R.id.msg);
        aTextView.setText(Text);
        return layout;


    }

    /**
     * Opens a dialog that cannot be cancelled, in which typing into the text field filters the
     * genre spinner's adapter. Only the saveprofile image closes it, and nothing chosen in the
     * dialog is stored.
     */
    public void showReportDialog(final Context context, String matid) {

        final Dialog dialog;

        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#50000000")));
        dialog.setContentView(R.layout.dialog_genreand_styles);
        dialog.setCancelable(false);
        RelativeLayout main = (RelativeLayout) dialog.findViewById(R.id.main);
        ImageView saveprofile = (ImageView) dialog.findViewById(R.id.saveprofile);
        final GenreAndStyleAdapter adapter;
        final EditText editText = (EditText) dialog.findViewById(R.id.autocompletetext);
        Spinner genreSpinner = (Spinner) dialog.findViewById(R.id.datashowing);
        List<String> genres = Arrays.asList(getResources().getStringArray(R.array.genre_arrays));
        adapter = new GenreAndStyleAdapter(context, genres);
        genreSpinner.setAdapter(adapter);

        // Filter the genre list as the user types
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Passes each new text to the adapter's Filter, which runs asynchronously, so the
                // spinner list can lag one keystroke behind the typing.
                adapter.getFilter().filter(arg0);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        saveprofile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getProfileData(Context context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject userJsonObject = jsonObject.getJSONObject("user");
            // The inner catch keeps a bad payment or tariff value from stopping the genre handling
            // below. If rehearsal_without_payment is non-empty but not numeric, getInt throws and
            // the tariff check is skipped as well.
            try {
                if (!userJsonObject.getString("rehearsal_without_payment").equals("")) {
                    // The value 1 checks payment and clears the professional state. Any other
                    // value leaves every control as it was.
                    if (userJsonObject.getInt("rehearsal_without_payment") == 1) {
                        paymentchkbox.setChecked(true);
                        union_traffs.setVisibility(View.VISIBLE);
                        handlepaymentcheckflag = true;
                        handleeprofessionalcheckflag = false;
                        eprofessionalchkbox.setChecked(false);
                    }
                }
                if (!userJsonObject.getString("union_rated_tariff").equals("")) {
                    // This runs after the payment check, so it wins when both are 1. For example,
                    // rehearsal_without_payment=1 together with union_rated_tariff=1 ends with
                    // both boxes checked and both flags true.
                    if (userJsonObject.getInt("union_rated_tariff") == 1) {
                        eprofessionalchkbox.setChecked(true);
                        union_traffs.setVisibility(View.VISIBLE);
                        paymentchkbox.setChecked(true);
                        handleeprofessionalcheckflag = true;
                        handlepaymentcheckflag = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String genre_1 = userJsonObject.getString("genre_1");
            String genre_2 = userJsonObject.getString("genre_2");
            String genre_3 = userJsonObject.getString("genre_3");
            // Empty or 0 (the "Select Genre" placeholder) means no genre.
            if (genre_1.matches("0?") && genre_2.matches("0?") && genre_3.matches("0?")) {

            } else {
                // Only genre_1 sets the spinner; genre_2 and genre_3 affect only whether this
                // branch runs.
                spinner1.setSelection(userJsonObject.getInt("genre_1"));
                chkbox.setChecked(true);
                handlecheckflag = true;
                genre_style_lay.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
