/*
 * Lets the user edit their profile details, set per-field visibility and replace their profile
 * picture. Six text fields copy every change into static fields of MyProfileActivity.
 * getProfileData takes the server's JSON and fills the fields, the avatar and the visibility
 * icons. The static flag_* booleans, the icons and MyProfileActivity's visibility codes change
 * together in onClick, in the two confirmation dialogs and in getProfileData. The avatar tap runs
 * a chain: showAddProfilePicDialog, then onPicModeSelected, then ImageCropActivity, then
 * onActivityResult, which hands the path to showCroppedImage and AsyUploadImage.
 */
package com.ixdebex.musicianliteapp.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixdebex.musicianliteapp.CircleTransform;
import com.ixdebex.musicianliteapp.MainMenuActivity;
import com.ixdebex.musicianliteapp.MyProfileActivity;
import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.interfaces.HandleProfilePager;
import com.ixdebex.musicianliteapp.utility.UserPrefs;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import photocrop.ImageCropActivity;
import photocrop.PicModeSelectDialogFragment;
import photocrop.PicModeSelectDialogFragment.IPicModeSelectListener;
import photocrop.Utils;
import com.ixdebex.musicianliteapp.utility.Constants;

/**
 * Fragment for the profile page. It handles clicks itself, receives the picture-source choice as
 * the dialog listener, and receives server data through HandleProfilePager.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Fragment_My_Profile_1 extends Fragment implements OnClickListener, IPicModeSelectListener,HandleProfilePager {
    /**
     * Each of these fields has a watcher that copies its text into MyProfileActivity. Those
     * statics therefore always match the screen, including text written by getProfileData.
     */
    EditText ePhone , ePassword ,eEmail, efirst_name,elast_name,eCon_password;
    /**
     * A single Toast is shared by every help icon. Each tap swaps in a new view and shows it
     * again, and onPause cancels it.
     */
    Toast toast;
    /**
     * The avatar, the help icons (*question_image) and the four visibility icons (*right_image).
     * Each visibility icon has a matching static flag below.
     */
    ImageView image_user,ePhonerightimage,eEmailrightimage,ePasswordquestion_image,ePhonequestion_image,econpasswordquestion_image5,eEmailquestion_image,elastnamequestion_image,efirstnamequestion_image,elastnameright_image,efirstnameright_image;
    View view;

    /**
     * Passed to startActivityForResult and checked in onActivityResult, so only crop results are
     * handled there.
     */
    public static final int REQUEST_CODE_UPDATE_PIC = 1;
    /**
     * These four flags are static, so every instance of this fragment shares them. True means the
     * bright icon is shown and the MyProfileActivity code is "0". False means the dim icon is
     * shown and the code is non-zero. Change a flag, its icon and its code together, or they drift
     * apart.
     */
    public static boolean flag_email;
    public static boolean flag_phone;
    public static boolean flag_firstname;
    public static boolean flag_lastname;
    SharedPreferences sp ;
    UserPrefs userPrefs;
    /**
     * Read from the "id" key of the "musician" preferences. It is an empty string when absent and
     * is sent unchanged as the upload's user_id part.
     */
    String user_id;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change.
     */
    public Fragment_My_Profile_1(){

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root must be a LinearLayout with id mainlayout, because the font helper casts
        // it to one.
        view = inflater.inflate(R.layout.fragment_my_profile_1, container, false);
        toast = new Toast(getActivity().getApplicationContext());
        CallFriFonts.setfont_contl((LinearLayout) view.findViewById(R.id.mainlayout), getActivity());
        // Binds the views and attaches listeners. Nothing may touch the fields or icons before
        // this runs.
        inIT(view);
        sp = getActivity().getSharedPreferences("musician", Context.MODE_PRIVATE);
        userPrefs=new UserPrefs(getActivity());
        user_id = sp.getString("id","");
        // Stores this instance in a static field of MyProfileActivity, typed by the
        // HandleProfilePager interface, so the activity can hand profile JSON to getProfileData. A
        // later instance replaces it.
        MyProfileActivity.handle_profile_page = this;
        return view;
    }

    /**
     * Finds every view in the inflated layout. All clickable icons and the avatar are routed to
     * this fragment's onClick, which dispatches by view id.
     */
    public void inIT(View view){
        image_user = (ImageView) view.findViewById(R.id.image_user);
        image_user.setOnClickListener(this);

        efirst_name = (EditText) view.findViewById(R.id.efirst_name);
        elast_name = (EditText)view.findViewById(R.id.elast_name);
        eEmail = (EditText)view.findViewById(R.id.eEmail);
        ePhone = (EditText)view.findViewById(R.id.ePhone);
        ePassword = (EditText)view.findViewById(R.id.ePassword);
        eCon_password = (EditText)view.findViewById(R.id.eCon_password);

        econpasswordquestion_image5 = (ImageView)view.findViewById(R.id.econpasswordquestion_image5);
        ePasswordquestion_image = (ImageView) view.findViewById(R.id.ePasswordquestion_image);
        ePhonequestion_image = (ImageView) view.findViewById(R.id.ePhonequestion_image);
        eEmailquestion_image = (ImageView) view.findViewById(R.id.eEmailquestion_image);
        elastnamequestion_image = (ImageView) view.findViewById(R.id.elastnamequestion_image);
        efirstnamequestion_image = (ImageView) view.findViewById(R.id.efirstnamequestion_image);
        efirstnameright_image = (ImageView) view.findViewById(R.id.efirstnameright_image);
        elastnameright_image = (ImageView) view.findViewById(R.id.elastnameright_image);
        eEmailrightimage = (ImageView) view.findViewById(R.id.eEmailrightimage);
        ePhonerightimage = (ImageView) view.findViewById(R.id.ePhonerightimage);


        efirstnameright_image.setOnClickListener(this);
        econpasswordquestion_image5.setOnClickListener(this);
        ePasswordquestion_image.setOnClickListener(this);
        ePhonequestion_image.setOnClickListener(this);
        eEmailquestion_image.setOnClickListener(this);
        elastnamequestion_image.setOnClickListener(this);
        efirstnamequestion_image.setOnClickListener(this);
        elastnameright_image.setOnClickListener(this);
        eEmailrightimage.setOnClickListener(this);
        ePhonerightimage.setOnClickListener(this);

        // first name
        efirst_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged also fires on setText. So values loaded by getProfileData reach
                // MyProfileActivity without the user typing. The five watchers below work the same
                // way for their own fields.
                MyProfileActivity.first_name = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // last name
        elast_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyProfileActivity.last_name = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // email
        eEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyProfileActivity.email = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // phone
        ePhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyProfileActivity.phone = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // password
        ePassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyProfileActivity.password = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // confirm password
        eCon_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirmation is only stored here. This class does not compare it with the
                // password.
                MyProfileActivity.confirm_password = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Help icons only show a hint. Avatar and visibility icons change state or open dialogs.
        switch (v.getId()) {
            case R.id.image_user:
                showAddProfilePicDialog();
                break;
            case R.id.eEmailquestion_image:
                // Every help case follows this pattern: inflate a fresh hint view, then show it
                // short and centred on the shared toast.
                toast.setView(custometoast(getActivity(), "e.g. name@mail.example"));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case R.id.econpasswordquestion_image5:
                toast.setView(custometoast(getActivity(), "Please write the same password as above."));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case R.id.elastnamequestion_image:
                toast.setView(custometoast(getActivity(), "Write your last name e.g. Johnson or profile name e.g. Booking agency"));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case R.id.efirstnamequestion_image:
                toast.setView(custometoast(getActivity(), "Write your first name e.g. James or profile name e.g. Powerhouse Booking"));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            // With the flag false, one tap shows the field again at once, with no dialog: bright
            // icon, flag true, code "0". With the flag true, hiding needs confirmation through
            // showReportDialog(1). The last-name case below uses point 2.
            case R.id.efirstnameright_image:
                if (flag_firstname)
                {
                    showReportDialog(1);
                }else
                {
                    efirstnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                    flag_firstname = true;
                    MyProfileActivity.first_name_visible = "0";
                }
                break;
            case R.id.elastnameright_image:
                if (flag_lastname)
                {
                    showReportDialog(2);
                }else
                {
                    elastnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                    flag_lastname = true;
                    MyProfileActivity.last_name_visible = "0";
                }

                break;
            case R.id.ePasswordquestion_image:
                toast.setView(custometoast(getActivity(), "Password must only contain letters, numbers and $, #, @. Min. 6 characters."));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case R.id.ePhonequestion_image:
                toast.setView(custometoast(getActivity(), "Remember countrycode"));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            // Email and phone use showserachDialog instead, with 1 for email and 2 for phone.
            // These numbers must match the branches in that dialog's handler.
            case R.id.ePhonerightimage:
                if (flag_phone)
                {
                    showserachDialog(2);
                }
                else
                {
                    ePhonerightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                    flag_phone = true;
                    MyProfileActivity.phone_visible = "0";
                }
                break;
            case R.id.eEmailrightimage:
                if (flag_email)
                {
                    showserachDialog(1);
                }
                else
                {
                    eEmailrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                    flag_email = true;
                    MyProfileActivity.email_visible = "0";
                }
                break;
        }
    }

    /**
     * Inflates the hint layout with no parent, so the layout params of the root in its XML are
     * ignored. The layout must contain a TextView with id msg.
     */
    public View custometoast(Context context, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.customtoastsimple, null, false);
        TextView msg = (TextView) layout.findViewById(R.id.msg);
        msg.setText(text);
        return layout;
    }

    /**
     * Shows the picture-source chooser through the activity's android.app FragmentManager under
     * the tag picModeSelector. The user's choice comes back through onPicModeSelected.
     */
    private void showAddProfilePicDialog() {
        PicModeSelectDialogFragment dialogFragment = new PicModeSelectDialogFragment();
        dialogFragment.setiPicModeSelectListener(this);
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        dialogFragment.show(fragmentManager, "picModeSelector");
    }

    /**
     * Calls the fragment's own startActivityForResult so the crop result arrives in this
     * fragment's onActivityResult rather than only the activity's.
     */
    private void actionProfilePic(String action) {
        Intent intent = new Intent(getActivity(), ImageCropActivity.class);
        intent.putExtra("ACTION", action);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_PIC);
    }

    @Override
    public void onPicModeSelected(String mode) {
        // The comparison ignores case, so "camera" also gives action-camera. Any other mode
        // string, including an empty one, gives action-gallery.
        actionProfilePic(mode.equalsIgnoreCase("Camera") ? "action-camera" : "action-gallery");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the "image-path" extra is shown first and then uploaded, so the avatar
        // shows the new picture even if the upload fails. A cancel does nothing. Any other result
        // code shows the "error_msg" extra as a long toast.
        if (requestCode == REQUEST_CODE_UPDATE_PIC) {
            if (resultCode == getActivity().RESULT_OK) {
                String imagePath = data.getStringExtra("image-path");
                showCroppedImage(imagePath);
                Log.e("imagePath",imagePath);
                new AsyUploadImage(imagePath,user_id).execute();
            } else if (resultCode != getActivity().RESULT_CANCELED) {
                String errorMsg = data.getStringExtra("error_msg");
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks for confirmation before hiding the first name (point 1) or last name (point 2).
     * Example: flag_firstname is true, the user taps the icon and confirms, and the result is a
     * dim icon, a false flag and first_name_visible "1". Closing the dialog with back or an
     * outside tap changes nothing, because the dialog is cancelable.
     */
    public void showReportDialog(final int point)
    {
        final Dialog d = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        d.setContentView(R.layout.dialog_livesearchshow);
        d.setCancelable(true);
        RelativeLayout layout = (RelativeLayout) d.findViewById(R.id.main);
        TextView iagree = (TextView) d.findViewById(R.id.iagree);

        iagree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();

                // The flag is re-read at confirm time. The else branch applies if the flag turned
                // false while the dialog was open, for instance because getProfileData ran.
                if (point == 1)
                {
                    if (flag_firstname)
                    {
                        efirstnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                        flag_firstname = false;
                        MyProfileActivity.first_name_visible = "1";
                    }else
                    {
                        efirstnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                        flag_firstname = true;
                        MyProfileActivity.first_name_visible = "0";
                    }
                }else if (point == 2)
                {

                    if (flag_lastname)
                    {
                        elastnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                        flag_lastname = false;
                        MyProfileActivity.last_name_visible = "1";
                    }else
                    {
                        elastnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                        flag_lastname = true;
                        MyProfileActivity.last_name_visible = "0";
                    }
                }
            }
        });

        // A failing show is only logged. The scale animation below still starts on the dialog's
        // layout.
        try
        {
            d.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        slideToTop(layout);

    }

    /**
     * Works like showReportDialog but for email (point 1) and phone (point 2), with a different
     * layout. Here the hidden state is stored as code "2", not "1".
     */
    public void showserachDialog(final int point)
    {
        final Dialog d = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        d.setContentView(R.layout.dialogprofile_i_agree);
        d.setCancelable(true);
        RelativeLayout layout = (RelativeLayout) d.findViewById(R.id.main);
        TextView iagree = (TextView) d.findViewById(R.id.iagree);

        iagree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();

                if (point == 1)
                {
                    if (flag_email)
                    {
                        eEmailrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                        flag_email = false;
                        MyProfileActivity.email_visible = "2";
                    }else
                    {
                        eEmailrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                        flag_email = true;
                        MyProfileActivity.email_visible = "0";
                    }
                }else if (point == 2)
                {

                    if (flag_phone)
                    {
                        ePhonerightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                        flag_phone = false;
                        MyProfileActivity.phone_visible = "2";
                    }else
                    {
                        ePhonerightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                        flag_phone = true;
                        MyProfileActivity.phone_visible = "0";
                    }
                }
            }
        });

        try
        {
            d.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        slideToTop(layout);

    }

    /**
     * Scales the view from half size to full size around its own centre. It runs for 500 ms, and
     * the bounce interpolator gives it a springy finish.
     */
    public void slideToTop(View v)
    {
        ScaleAnimation anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

        anim.setDuration(500);

        anim.setInterpolator(new BounceInterpolator());

        v.startAnimation(anim);
    }


    /**
     * A null path leaves the avatar unchanged. With both of Glide's caches skipped, the cropped
     * file is read from disk each time, so a new crop written to a reused path is not shown stale.
     */
    private void showCroppedImage(String mImagePath) {
        if (mImagePath != null) {
            BitmapFactory.decodeFile(mImagePath);
            image_user.refreshDrawableState();
            Uri uri = Utils.getImageUri(mImagePath);
            Log.e("imagePath",mImagePath);
            Glide.with(getActivity())
                    .load(uri)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.picture)
                    .error(R.drawable.picture)
                    .centerCrop()
                    .transform(new CircleTransform(getActivity()))
                    .into(new BitmapImageViewTarget(image_user) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            image_user.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }

    @Override
    public void getProfileData(final Context context, final String response) {
        Log.e("result",response);
        try
        {
            final JSONObject json = new JSONObject(response);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // Each getString throws if its key is missing, which skips the rest of the
                        // block. Example: with no "phone" key, last name and email are set, but
                        // first name, the picture and all four icons keep their old state.
                        JSONObject user = json.getJSONObject("user");
                        elast_name.setText(user.getString("last_name"));
                        eEmail.setText(user.getString("email"));
                        ePhone.setText(user.getString("phone"));
                        efirst_name.setText(user.getString("first_name"));

                        // The picture load has its own try, so a failure there does not stop the
                        // visibility icons from being set.
                        try
                        {
                            Glide.with(context).
                                    load(user.getString("thumb_pic"))
                                    .asBitmap()
                                    .centerCrop()
                                    .transform(new CircleTransform(context))
                                    .into(new BitmapImageViewTarget(image_user) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                            image_user.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // An email_visible of 2 or 3 from the server maps to the dim icon and code
                        // "2". Any other integer maps to the bright icon and "0". Example: 1 gives
                        // flag_email true and "0", while 3 gives false and "2".
                        if (user.getInt("email_visible") == 2 || user.getInt("email_visible") == 3)
                        {
                            eEmailrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                            flag_email = false;
                            MyProfileActivity.email_visible = "2";
                        }else
                        {
                            eEmailrightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                            flag_email = true;
                            MyProfileActivity.email_visible = "0";
                        }

                        // The phone follows the same mapping as email: 2 or 3 means dim and "2",
                        // anything else means bright and "0".
                        if (user.getInt("phone_visible") == 2 || user.getInt("phone_visible") == 3)
                        {
                            ePhonerightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow));
                            flag_phone = false;
                            MyProfileActivity.phone_visible = "2";
                        }else
                        {
                            ePhonerightimage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_shadow_bright));
                            flag_phone = true;
                            MyProfileActivity.phone_visible = "0";
                        }

                        // The names use a different mapping: 1 or 3 means dim and code "1",
                        // anything else means bright and "0". Example: first_name_visible 2 leaves
                        // the first name bright. Server value 3 counts as hidden in both mappings.
                        if (user.getInt("first_name_visible") == 1 || user.getInt("first_name_visible") == 3)
                        {
                            efirstnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                            flag_firstname = false;
                            MyProfileActivity.first_name_visible = "1";
                        }else
                        {
                            efirstnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                            flag_firstname = true;
                            MyProfileActivity.first_name_visible = "0";
                        }

                        if (user.getInt("last_name_visible") == 1 || user.getInt("last_name_visible") == 3)
                        {
                            elastnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_1));
                            flag_lastname = false;
                            MyProfileActivity.last_name_visible = "1";
                        }else
                        {
                            elastnameright_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logo_livemusic_search_brigh));
                            flag_lastname = true;
                            MyProfileActivity.last_name_visible = "0";
                        }
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });


        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one image file and the user id as a multipart POST. It is an inner class, so it uses
     * the fragment's getActivity() and isAdded() while running.
     */
    class AsyUploadImage extends AsyncTask<String, Void, String> {
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        String responseBody = null;
        /**
         * Starts as an empty string, so any failure before the body is read returns "".
         * onPostExecute reports that as an upload failure.
         */
        String response = "";
        ProgressDialog pd ;
        String profile_photo;
        String user_id;

        public AsyUploadImage(String imagePath, String user_id) {
            this.profile_photo = imagePath;
            this.user_id=user_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by back or outside touch, so it stays up until
            // onPostExecute dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Uploading profile Image...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setTitle("My Profile");
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                HttpClient client = new DefaultHttpClient();
                // The endpoint is the Constants base URL plus upload_image.php. It sends a text
                // part named user_id and a file part named image, built from the path given to the
                // constructor.
                HttpPost post = new HttpPost(Constants.WEBSERVICE_URL + "upload_image.php");
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("user_id", new StringBody(user_id));
                File pic = new File(profile_photo);
                entity.addPart("image",
                        new FileBody(pic));
                post.setEntity(entity);
                // Network and read errors are only logged here. response stays "", and the
                // connection manager is still shut down afterwards.
                try {
                    httpResponse = client.execute(post);
                    httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        response = EntityUtils.toString(httpEntity);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                client.getConnectionManager().shutdown();

            } catch (Exception e) {
                e.printStackTrace();
                // On failure, return to the main menu
                Intent menuIntent = new Intent(getActivity()
                        .getApplicationContext(), MainMenuActivity.class);
                startActivity(menuIntent);
                getActivity().finish();
            }
            // Returns the response body, or "" when no entity came back or the request failed.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Turned or left while uploading: the dialog's window and the activity are gone
            if (!isAdded()) {
                return;
            }
            pd.dismiss();

            String responseBody = result;
            if (responseBody != null) {
                // An empty body, the usual result of a failed request, gives the failure toast.
                if (responseBody.length() == 0) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                "Unable to upload profile image.", Toast.LENGTH_SHORT)
                                .show();

                } else {
                    Log.e("result", responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String error_code = jsonObject.getString("error_code");

                        // Only this exact error_code, compared ignoring case, counts as success.
                        // Any other code gives the failure toast. A body that is not JSON or lacks
                        // error_code is only logged, and no toast appears.
                        if (error_code.equalsIgnoreCase("S21500"))
                        {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "Profile uploaded successfully.", Toast.LENGTH_SHORT).show();
                        }else
                        {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "Unable to upload profile image.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the shared hint toast so a help message does not stay on screen after the
        // fragment is paused.
        toast.cancel();
    }
}
