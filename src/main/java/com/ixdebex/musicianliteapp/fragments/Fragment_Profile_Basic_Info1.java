/*
 * Shows one musician's public profile (name, email, phone, links, address and round photo) and
 * offers actions on it. Init finds the views and wires the click handlers: open the web links,
 * send an email through a chooser, open the contact form, call, or SMS. getProfileData, from
 * HandleProfilePager, fills those views from a JSON profile response. It also stores the phone
 * number used by call and SMS, and shows or hides sections by their visibility flags. It uses the
 * views Init found, so it must run after onCreateView.
 */
package com.ixdebex.musicianliteapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixdebex.musicianliteapp.CircleTransform;
import com.ixdebex.musicianliteapp.ContactFromLiveActivity;
import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.interfaces.HandleProfilePager;

import org.json.JSONObject;

/**
 * The HandleProfilePager implementation lets the hosting pager push the loaded profile response
 * into this page.
 */
public class Fragment_Profile_Basic_Info1 extends Fragment implements HandleProfilePager {
    ImageView profile_pic, msg_icon, contect_form;
    ImageView call_icon, sms_icon;
    TextView musician_search, musican_email, phone_no, facebook_profile_icon_link,
            website_link, primary_address;
    LinearLayout email_layout, phone_layout;
    /**
     * phone is set by getProfileData and stays null before then; the call and SMS handlers build
     * their URIs from it.
     */
    String phone, email;
    View view;


    public Fragment_Profile_Basic_Info1() {
        super();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_profile_basic_info1, container, false);

        LinearLayout mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        CallFriFonts.setfont_contl(mainlayout, getActivity());


        // Runs before the view is returned, so every field and listener exists by the time
        // getProfileData can fill them.
        Init(view);
        return view;
    }

    public void Init(View view) {
        profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
        musician_search = (TextView) view.findViewById(R.id.musician_search);
        musican_email = (TextView) view.findViewById(R.id.musican_email);
        phone_no = (TextView) view.findViewById(R.id.phone_no);
        facebook_profile_icon_link = (TextView) view.findViewById(R.id.facebook_profile_icon_link);
        website_link = (TextView) view.findViewById(R.id.website_link);
        primary_address = (TextView) view.findViewById(R.id.primary_address);
        email_layout = (LinearLayout) view.findViewById(R.id.email_layout);
        phone_layout = (LinearLayout) view.findViewById(R.id.phone_layout);

        facebook_profile_icon_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = facebook_profile_icon_link.getText().toString();
                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                        url = "http://" + url;
                    }
                    // Nothing opens for empty text. Failures such as no app able to handle the URI
                    // are caught and only printed.
                    if (!facebook_profile_icon_link.getText().toString().equals("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        website_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = website_link.getText().toString();
                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                        url = "http://" + url;
                    }
                    if (!website_link.getText().toString().equals("")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        msg_icon = (ImageView) view.findViewById(R.id.msg_icon);
        msg_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("email", musican_email.getText().toString());
                // SENDTO with a "mailto:" URI limits the chooser to email apps. Because setData
                // clears any type set earlier, the plain-text type does not apply.
                Intent shareIntent = new Intent(Intent.ACTION_SENDTO);

                shareIntent.setType("text/plain");
                shareIntent.setData(Uri.parse("mailto:" + musican_email.getText().toString()));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Query from Musician Search App");
                Intent intent = Intent.createChooser(shareIntent, null);
                startActivity(intent);
            }
        });
        contect_form = (ImageView) view.findViewById(R.id.contect_form);
        contect_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the displayed email to ContactFromLiveActivity under the "email" extra.
                Intent contact_intent = new Intent(getActivity(), ContactFromLiveActivity.class);
                contact_intent.putExtra("email", musican_email.getText().toString());
                startActivity(contact_intent);
            }

        });
        sms_icon = (ImageView) view.findViewById(R.id.sms_icon);
        call_icon = (ImageView) view.findViewById(R.id.call_icon);

        call_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials straight away rather than opening the dialer, which requires
                // the CALL_PHONE permission.
                String phone_call = "tel:" + phone;
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone_call));
                startActivity(intent);
            }
        });
        sms_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An "smsto:" URI with the compose_mode extra opens a new message addressed to the
                // musician's phone.
                String sms = "smsto:" + phone;
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sms));
                smsIntent.putExtra("compose_mode", true);
                startActivity(smsIntent);
            }
        });
    }

    @Override
    public void getProfileData(final Context con, String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject musician = object.getJSONObject("user");
            // The facebook value is trimmed and appended to a fixed host prefix before being shown
            // as a link.
            facebook_profile_icon_link.setText("www.facebook.com/" + musician.getString("facebook").trim());
            website_link.setText(musician.getString("website"));
            phone_no.setText(musician.getString("phone"));
            phone = musician.getString("phone");
            musican_email.setText(musician.getString("email"));
            if (facebook_profile_icon_link.getText().toString().equals("")) {
                facebook_profile_icon_link.setText("www.facebook.com/examplepage");

            }
            if (website_link.getText().toString().equals("")) {
                website_link.setText("www.demo-site.example");
            }
            email = musician.getString("email");

            musician_search.setText(musician.getString("first_name") + " " +
                    musician.getString("last_name"));
            // The address appears only when the musician's location flag is 1. It then comes from
            // the top-level "location" object, not from "user".
            if (musician.getInt("location") == 1) {
                JSONObject location = object.getJSONObject("location");
                primary_address.setText(location.getString("full_address"));
            }
            // optInt gives 0 for a missing flag, so missing or unrecognised values hide the
            // section; only 2 or 3 show it. For example, website_visible 1 leads to GONE.
            if (musician.optInt("website_visible") == 2 || musician.optInt("website_visible") == 3) {

                website_link.setVisibility(View.VISIBLE);

            }
            else {
                website_link.setVisibility(View.GONE);
            }
            if (musician.optInt("facebook_visible") == 2 || musician.optInt("facebook_visible") == 3) {

                facebook_profile_icon_link.setVisibility(View.VISIBLE);
            }
            else {
                facebook_profile_icon_link.setVisibility(View.GONE);
            }

            // Loads thumb_pic as a bitmap, centre-crops it and applies CircleTransform.
            // setResource then wraps the result in a RoundedBitmapDrawable using the caller's
            // context.
            Glide.with(con).load(musician.getString("thumb_pic")).asBitmap()
                    .centerCrop().transform(new CircleTransform(con)).
                    into(new BitmapImageViewTarget(profile_pic) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(con.getResources(), resource);
                            profile_pic.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            if (musician.optInt("email_visible") == 2 || musician.optInt("email_visible") == 3) {
                email_layout.setVisibility(View.VISIBLE);
            }
            else {
                email_layout.setVisibility(View.GONE);
            }
            if (musician.optInt("phone_visible") == 2 || musician.optInt("phone_visible") == 3) {
                phone_layout.setVisibility(View.VISIBLE);
            }
            else {
                phone_layout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
