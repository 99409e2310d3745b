/*
 * Shows and edits the second page of the user's profile: Facebook handle, website link, primary
 * location and age range, plus two visibility toggles for Facebook and two for the website. Each
 * edit is mirrored at once into static fields on MyProfileActivity, so the activity reads the
 * current values from there instead of from this fragment's views. onCreateView inflates the
 * layout, wires listeners and registers the fragment with the activity; getProfileData then fills
 * the views and the toggle state from a JSON response. The toggle flags are static, so they
 * outlive this instance and are shared by every instance of it.
 */
package com.ixdebex.musicianliteapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.MyProfileActivity;
import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.interfaces.HandleProfilePager;

import org.json.JSONObject;

/**
 * Handles every tap on the page through one onClick switch, and receives the loaded profile
 * through the HandleProfilePager callback.
 */
public class Fragment_My_Profile_2 extends Fragment implements View.OnClickListener, HandleProfilePager {
    /**
     * Root of the inflated layout. It is kept so the lookups in inIT run against it.
     */
    View view;

    ImageView eeWebsitelinkright;
    ImageView eeWebsitelinkrightimage;
    ImageView ePrimarylocationquestion_image;
    TextView eWebsitelink;
    TextView ePrimarylocation;
    EditText eFacebooktext;
    TextView facebook;
    TextView eAge;
    ImageView efacebookright;
    ImageView efacebookright_image;
    
    /**
     * The first Facebook toggle. True means it is on and its icon is bright. Clicks and
     * getProfileData keep this flag in step with MyProfileActivity.facebook_visible, which is "0"
     * when on and "2" when off.
     */
    public static boolean facebook_visibilty = false;
    /**
     * The second Facebook toggle, shown with the search icon. True pairs with
     * MyProfileActivity.facebook_visible1 = "0" and false with "1".
     */
    public static boolean facebook_visibilty1 = false;
    /**
     * The first website toggle. It uses the same "0"/"2" encoding as the first Facebook toggle,
     * through MyProfileActivity.website_visible.
     */
    public static boolean website_visiability = false;
    /**
     * The second website toggle. It uses the same "0"/"1" encoding, through
     * MyProfileActivity.website_visible1.
     */
    public static boolean website_visiability1 = false;

    /**
     * Static age value. Nothing in this class reads or writes it; the chosen age range goes to
     * MyProfileActivity.age_range instead.
     */
    public static String age = "";
    /**
     * One toast is reused for every hint, so showing it again replaces the current message instead
     * of stacking a new one.
     */
    Toast toast;
    /**
     * Static address that onResume copies into the location field whenever it is non-empty. It is
     * static so a value stored while another screen is in front survives until this fragment
     * resumes.
     */
    public static String formatted_address = "";

    /**
     * Setting the text here also fires the location TextWatcher, so MyProfileActivity.location
     * picks up the address as well. An empty value leaves whatever the field already shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!formatted_address.equals("")){
            ePrimarylocation.setText(formatted_address);
        }
    }

    /**
     * The order matters: the font is applied to the whole tree, then inIT binds the views, and
     * only then is the fragment registered. getProfileData touches those views, so they must be
     * bound before the activity can call it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_profile_2, container, false);
        // Created with the application context, so the toast does not hold on to the activity.
        toast = new Toast(getActivity().getApplicationContext());
        LinearLayout mMainLayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        CallFriFonts.setfont_contl(mMainLayout, getActivity());
        inIT(view);

        // Registers this fragment as the activity's HandleProfilePager, which is how
        // getProfileData gets the profile response.
        MyProfileActivity.handle_profile_page = this;
        return view;
    }

    /**
     * Binds every view, routes all clickable views to onClick, and attaches watchers that copy
     * each edit into MyProfileActivity as it is typed.
     */
    private void inIT(View view) {

        ePrimarylocationquestion_image = (ImageView) view.findViewById(R.id.ePrimarylocationquestion_image);
        eFacebooktext = (EditText) view.findViewById(R.id.eFacebooktext);
        eWebsitelink = (TextView) view.findViewById(R.id.eWebsitelink);
        ePrimarylocation = (TextView) view.findViewById(R.id.ePrimarylocation);
        facebook = (TextView) view.findViewById(R.id.facebook);
        eAge = (TextView) view.findViewById(R.id.eAge);

        efacebookright = (ImageView) view.findViewById(R.id.efacebookright);
        efacebookright_image = (ImageView) view.findViewById(R.id.efacebookright_image);
        eeWebsitelinkright = (ImageView) view.findViewById(R.id.eeWebsitelinkright);
        eeWebsitelinkrightimage = (ImageView) view.findViewById(R.id.eeWebsitelinkrightimage);

        efacebookright.setOnClickListener(this);
        efacebookright_image.setOnClickListener(this);
        eeWebsitelinkright.setOnClickListener(this);
        eeWebsitelinkrightimage.setOnClickListener(this);
        ePrimarylocationquestion_image.setOnClickListener(this);
        ePrimarylocation.setOnClickListener(this);
        facebook.setOnClickListener(this);
        eWebsitelink.setOnClickListener(this);
        eAge.setOnClickListener(this);
        // Only onTextChanged does any work: the full current text overwrites the activity's field
        // on every keystroke, so the activity always holds the latest value without needing a save
        // step.
        eFacebooktext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyProfileActivity.facebook = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        eWebsitelink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyProfileActivity.website = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ePrimarylocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyProfileActivity.location = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Takes the age shown by the layout as the starting value, so the activity holds an age
        // even if the user never opens the age picker.
        MyProfileActivity.age_range = eAge.getText().toString();
    }

    /**
     * Cancels the shared toast so a long hint does not stay on screen after the user leaves this
     * page.
     */
    @Override
    public void onPause() {
        super.onPause();
        toast.cancel();
    }

    /**
     * Builds a full-screen translucent dialog. Tapping its header or its backdrop dismisses it,
     * and tapping either the logo or the full-version text opens the app's store listing. The
     * condition argument is not read.
     */
    public void showMainialog(String condition) {
        final Dialog reportDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        reportDialog.setContentView(R.layout.dialog_main_app_show);
        reportDialog.setCancelable(true);
        RelativeLayout main = (RelativeLayout) reportDialog.findViewById(R.id.main);
        TextView app_logo = (TextView) reportDialog.findViewById(R.id.app_logo);
        TextView full_version = (TextView) reportDialog.findViewById(R.id.full_version);
        TextView header_text_dialog = (TextView) reportDialog.findViewById(R.id.header_text_dialog);
        header_text_dialog.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportDialog.dismiss();
                    }
                }
        );
        // Tries the store's market scheme first. If no activity can handle it, startActivity
        // throws and the catch opens the same listing as a web URL instead.
        full_version.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.ixdebex.musicianapp"));
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixdebex.musicianapp&hl=en"));
                            startActivity(intent);
                        }
                    }
                }
        );
        app_logo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.ixdebex.musicianapp"));
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixdebex.musicianapp&hl=en"));
                            startActivity(intent);
                        }
                    }
                }
        );
        // The backdrop layout fills the dialog, so a tap outside the content closes it.
        main.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportDialog.dismiss();
                    }
                }
        );
        // If show fails, the error is only printed and slideToTop still runs on the dialog's view.
        try {
            reportDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        slideToTop(main);
    }

    /**
     * Dispatches on the view id. The website views only open the promotional dialog and do not
     * toggle anything, while the Facebook icons toggle their state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eAge:
                showReportDialog(getActivity(), "");
                break;
            case R.id.ePrimarylocation:
                // Fragment_Primary_Location is started as an Activity through an explicit intent,
                // so it must be declared as an activity for this to work.
                Intent intent = new Intent(getActivity(), Fragment_Primary_Location.class);
                getActivity().startActivity(intent);
                break;
            // The toggle is one-sided: while it is off, a tap turns it on at once with no dialog.
            // While it is on, the tap opens the confirmation dialog, and its button turns it off
            // because the flag is still true when the button is pressed.
            case R.id.efacebookright:
                if (facebook_visibilty) {
                    showReportDialog(1);
                } else {
                    efacebookright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                    facebook_visibilty = true;
                    MyProfileActivity.facebook_visible = "0";
                }
                break;
            // Same one-sided pattern as above for the second Facebook icon, using the live-search
            // dialog and the "0"/"1" encoding.
            case R.id.efacebookright_image:
                if (facebook_visibilty1) {
                    showserachDialog(1);
                } else {
                    efacebookright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                    facebook_visibilty1 = true;
                    MyProfileActivity.facebook_visible1 = "0";
                }
                break;

            case R.id.eWebsitelink:
                showMainialog("");
                break;
            case R.id.eeWebsitelinkrightimage:
                showMainialog("");
                break;
            case R.id.eeWebsitelinkright:
                showMainialog("");
                break;
            case R.id.ePrimarylocationquestion_image:
                // Reuses the single toast with a custom view, a long duration and a centred
                // position.
                View customtoast = custometoast(getActivity().getApplicationContext(), "This is the location, where you are the most. For safety reasons you can choose a location close by.");
                toast.setView(customtoast);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case R.id.facebook:
                try {
                    String facebook_url = facebook.getText().toString() + eFacebooktext.getText().toString();
                    if (!(facebook_url.startsWith("https://") || facebook_url.startsWith("http://"))) {
                        facebook_url = "http://" + facebook_url;
                    }

                    // Opens the link only when the label has text. An empty label would leave just
                    // the handle, which is not a usable address. A failure, such as no app able to
                    // open the link, is caught and printed.
                    if (!facebook.getText().toString().equals("")) {
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebook_url));
                        startActivity(facebookIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Inflates the simple toast layout with no parent and puts the message into its msg text view.
     * The caller attaches the view to the toast.
     */
    public View custometoast(Context ctx, String msg) {
        View view;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.customtoastsimple, null, false);
        TextView tv = (TextView) view.findViewById(R.id.msg);
        tv.setText(msg);
        return view;
    }

    /**
     * Lists the age ranges from the age string array. Choosing item which stores age_data[which]
     * in the activity and shows it in the field; for example, choosing the second entry stores
     * age_data[1].
     */
    public void showReportDialog(Context context, String user_id) {
        final String[] age_data = getResources().getStringArray(R.array.age);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Age");
        builder.setItems(age_data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MyProfileActivity.age_range = age_data[which];
                eAge.setText(age_data[which]);
            }
        });
        builder.show();
    }

    /**
     * Reads root.user and fills the views from it. If a required key such as user.facebook or
     * user.age_range is missing, getString throws and the catch stops the rest, so the fields set
     * before that point keep their new values.
     */
    @Override
    public void getProfileData(Context ctx, String Response) {
        try {
            JSONObject root = new JSONObject(Response);
            JSONObject data = root.getJSONObject("user");
            // An empty handle is replaced by the default "musiciansearch". Setting the text also
            // fires the watcher, so the default reaches MyProfileActivity.facebook.
            if (!data.getString("facebook").equals("")) {
                eFacebooktext.setText(data.getString("facebook").trim());
            } else {
                eFacebooktext.setText("musiciansearch");
            }
            if (!data.getString("website").equals("")) {

            }
            // user.location is a flag. Only when it equals 1 is the address read, and it comes
            // from root.location.full_address, not from inside user.
            if (data.optInt("location") == 1) {
                JSONObject locationvalue = root.getJSONObject("location");
                ePrimarylocation.setText(locationvalue.getString("full_address"));
            }
            // The age is shown in the view and also stored directly in the activity, because eAge
            // has no TextWatcher of its own.
            eAge.setText(data.getString("age_range"));
            MyProfileActivity.age_range = data.getString("age_range");

            // The server code decides both Facebook toggles: 0 turns both on; 1 turns on the first
            // only; 2 turns on the second only; any other value turns both off. optInt returns 0
            // when the key is missing or not a number, so a missing key turns both on.
            if (data.optInt("facebook_visible") == 0) {
                efacebookright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                facebook_visibilty = true;
                MyProfileActivity.facebook_visible = "0";

                efacebookright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                facebook_visibilty1 = true;
                MyProfileActivity.facebook_visible1 = "0";
            } else if (data.optInt("facebook_visible") == 1) {
                efacebookright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                facebook_visibilty = true;
                MyProfileActivity.facebook_visible = "0";

                efacebookright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                facebook_visibilty1 = false;
                MyProfileActivity.facebook_visible1 = "1";
            } else if (data.optInt("facebook_visible") == 2) {
                efacebookright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                facebook_visibilty = false;
                MyProfileActivity.facebook_visible = "2";

                efacebookright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                facebook_visibilty1 = true;
                MyProfileActivity.facebook_visible1 = "0";
            } else {
                efacebookright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                facebook_visibilty = false;
                MyProfileActivity.facebook_visible = "2";

                efacebookright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                facebook_visibilty1 = false;
                MyProfileActivity.facebook_visible1 = "1";
            }


            // The website toggles follow the same table as the Facebook ones, and the codes
            // written to MyProfileActivity follow the same encoding.
            if (data.optInt("website_visible") == 0) {
                eeWebsitelinkright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                website_visiability = true;
                MyProfileActivity.website_visible = "0";

                eeWebsitelinkrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                website_visiability1 = true;
                MyProfileActivity.website_visible1 = "0";

            } else if (data.optInt("website_visible") == 1) {
                eeWebsitelinkright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                website_visiability = true;
                MyProfileActivity.website_visible = "0";

                eeWebsitelinkrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                website_visiability1 = false;
                MyProfileActivity.website_visible1 = "1";

            } else if (data.optInt("website_visible") == 2) {
                eeWebsitelinkright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                website_visiability = false;
                MyProfileActivity.website_visible = "2";

                eeWebsitelinkrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                website_visiability1 = true;
                MyProfileActivity.website_visible1 = "0";

            } else {
                eeWebsitelinkright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                website_visiability = false;
                MyProfileActivity.website_visible = "2";

                eeWebsitelinkrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                website_visiability1 = false;
                MyProfileActivity.website_visible1 = "1";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showReportDialog(final int kind) {
        final Dialog reportDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        reportDialog.setContentView(R.layout.dialogprofile_i_agree);
        reportDialog.setCancelable(false);
        RelativeLayout main = (RelativeLayout) reportDialog.findViewById(R.id.main);
        TextView iagreetext = (TextView) reportDialog.findViewById(R.id.iagree);
        iagreetext.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportDialog.dismiss();
                        // Flips whichever state is current, so a dialog opened while the toggle
                        // was on switches it off. The icon, the static flag and the activity's
                        // code change together so they stay in step.
                        if (kind == 1) {
                            if (Fragment_My_Profile_2.facebook_visibilty) {
                                efacebookright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                                facebook_visibilty = false;
                                MyProfileActivity.facebook_visible = "2";
                            } else {
                                efacebookright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                                facebook_visibilty = true;
                                MyProfileActivity.facebook_visible = "0";
                            }

                        } else if (kind == 2) {
                            if (Fragment_My_Profile_2.website_visiability) {
                                eeWebsitelinkright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                                website_visiability = false;
                                MyProfileActivity.website_visible = "2";
                            } else {
                                eeWebsitelinkright.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                                website_visiability = true;
                                MyProfileActivity.website_visible = "0";
                            }
                        }
                    }

                }

        );
        try {
            reportDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        slideToTop(main);
    }

    /**
     * The same pattern as showReportDialog, applied to the second toggles. It uses the live-search
     * layout and the "0"/"1" codes.
     */
    public void showserachDialog(final int kind) {
        final Dialog reportDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        reportDialog.setContentView(R.layout.dialog_livesearchshow);
        reportDialog.setCancelable(false);
        RelativeLayout main = (RelativeLayout) reportDialog.findViewById(R.id.main);
        TextView iagreetext = (TextView) reportDialog.findViewById(R.id.iagree);
        iagreetext.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportDialog.dismiss();
                        // A toggle that is on becomes the dimmed icon with flag false and code
                        // "1". Otherwise it becomes the bright icon with flag true and code "0".
                        if (kind == 1) {
                            if (Fragment_My_Profile_2.facebook_visibilty1) {
                                efacebookright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                                facebook_visibilty1 = false;
                                MyProfileActivity.facebook_visible1 = "1";
                            } else {
                                efacebookright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                                facebook_visibilty1 = true;
                                MyProfileActivity.facebook_visible1 = "0";
                            }

                        } else if (kind == 2) {
                            if (Fragment_My_Profile_2.website_visiability1) {
                                eeWebsitelinkrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                                website_visiability1 = false;
                                MyProfileActivity.website_visible1 = "1";
                            } else {
                                eeWebsitelinkrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                                website_visiability1 = true;
                                MyProfileActivity.website_visible1 = "0";
                            }
                        }
                    }

                }

        );
        try {
            reportDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        slideToTop(main);
    }

    /**
     * Pops the given view into place: it grows from half size to full size over 500 ms, and the
     * bounce interpolator adds the springy landing.
     */
    public void slideToTop(View top) {
        // Pivot values of 0.5 relative to the view itself put the scale origin at the view's
        // centre, so it grows evenly in every direction.
        ScaleAnimation scale = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        BounceInterpolator interpolator = new BounceInterpolator();
        scale.setInterpolator(interpolator);
        top.startAnimation(scale);
    }
}
