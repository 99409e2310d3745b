/*
 * Shows the app's main menu and routes each icon tap: most icons open other screens, the calendar
 * icon opens a dialog that points to the full app's store listing, logout asks for confirmation
 * and then clears the stored user id, and delete profile asks for the password before a background
 * deletion runs. Stored user data comes from the "musician" shared preferences, read once in
 * onCreate, so the deletion sends the user id that was present when this activity was created.
 * Both menu dialogs use slideToTop for their entry animation. The deletion runs as an AsyncTask
 * that first checks the password with a login request and only then posts the delete request.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.utility.UserPrefs;

import java.io.IOException;
import java.util.ArrayList;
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
 * One click listener serves every menu icon; onClick tells them apart by view id.
 */
public class MainMenuActivity extends Activity implements View.OnClickListener {

	/** Initialization of all variables. */
	ImageView back, my_calendar, my_contects, delete_profile, my_profile, logout,help_info;
	TextView header_text;
	LinearLayout search_layout;
	/**
	 * Signed-in user id read from the "id" preference in onCreate; it is an empty string when no
	 * user is stored.
	 */
	String user_id;
	/** SharedPreferences for storing and fetching user information. */
	SharedPreferences sp;
	/** ProgressDialog for displaying loading symbol */
	ProgressDialog pd;
	UserPrefs userPrefs;
	/**
	 * Built once in onCreate and reused by every logout tap; each setButton call replaces the
	 * earlier listener for that button, so repeated taps don't pile up handlers.
	 */
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		CallFriFonts.setfont_contl((RelativeLayout) findViewById(R.id.mainlayout),MainMenuActivity.this);
		inIT();

		ErrorReporter errorReporter = new ErrorReporter();
        errorReporter.Init(this);
        errorReporter.CheckErrorAndSendMail(this);
		
		// sp is loaded after inIT has attached the click listeners, which works because those
		// handlers can only run after onCreate returns.
		sp = getSharedPreferences("musician", MODE_PRIVATE);
		userPrefs = new UserPrefs(MainMenuActivity.this);
		user_id = sp.getString("id", "");
		
		alertDialog = new AlertDialog.Builder(this).create();
	}

	/** Initialize all UI variables. */
	private void inIT() {

		header_text = (TextView) findViewById(R.id.header_text);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		my_calendar = (ImageView) findViewById(R.id.my_calendar);
		my_contects = (ImageView) findViewById(R.id.my_contects);
		delete_profile = (ImageView) findViewById(R.id.delete_profile);
		my_profile = (ImageView) findViewById(R.id.my_profile);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		logout = (ImageView) findViewById(R.id.logout);
		my_calendar.setOnClickListener(this);
		my_contects.setOnClickListener(this);
		delete_profile.setOnClickListener(this);
		my_profile.setOnClickListener(this);
		search_layout.setOnClickListener(this);
		logout.setOnClickListener(this);
		help_info=(ImageView)findViewById(R.id.help_info);
		help_info.setOnClickListener(this);

		header_text.setText("Menu");
	}

	/** Click method of all items and action taking respectively. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back does not simply finish: it opens LoginActivity and closes this screen, so the back
		// icon always leads to the login screen.
		case R.id.back:
			startActivity(new Intent(MainMenuActivity.this, LoginActivity.class));
			finish();
			break;
		case R.id.my_calendar:
			showMainialog("");
			break;
		case R.id.my_contects:
			startActivity(new Intent(MainMenuActivity.this,
					MyContactsActivity.class));
			break;
		case R.id.delete_profile:
			showReportDialog("");
			break;
		case R.id.my_profile:
			startActivity(new Intent(MainMenuActivity.this,
					MyProfileActivity.class));
			break;
		case R.id.search_layout:
			startActivity(new Intent(MainMenuActivity.this,SearchActivity.class));
			break;
		case R.id.logout:
			alertDialog.setTitle("Logout");
			alertDialog.setMessage("Are You sure want to Logout?");
			alertDialog.setIcon(R.drawable.ic_dialog_error);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Both copies of the user id are blanked, the "musician" preference and the
					// one kept by UserPrefs, before the login screen opens.
					sp.edit().putString("id","").commit();
					userPrefs.saveUserId("");
					alertDialog.dismiss();
					Intent menuIntent=new Intent(MainMenuActivity.this,LoginActivity.class);
					startActivity(menuIntent);
					finish();
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			break;
			
		case R.id.help_info:
			Intent intent=new Intent(MainMenuActivity.this, HelpActivity.class);
			// Each screen opens HelpActivity with its own help_name value; this screen sends
			// "menu", while the contacts screen sends "my_contects".
			intent.putExtra("help_name", "menu");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a full-screen translucent dialog; tapping the outer layout or the header closes it,
	 * and either version label opens the full app's store listing.
	 */
	public void showMainialog(String str) {
		final Dialog reportDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// #50000000 is ARGB black at alpha 0x50, about 31% opacity, which dims the screen behind
		// the dialog.
		reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
		reportDialog.setContentView(R.layout.dialog_main_app_show);
		reportDialog.setCancelable(true);
		RelativeLayout main = (RelativeLayout) reportDialog.findViewById(R.id.main);
		TextView lite_version = (TextView) reportDialog.findViewById(R.id.app_logo);
		TextView full_version = (TextView) reportDialog.findViewById(R.id.full_version);
		TextView header_text = (TextView) reportDialog.findViewById(R.id.header_text_dialog);

		header_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reportDialog.dismiss();
			}
		});
		full_version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The market: URI needs an app that handles that scheme; if startActivity throws,
				// for example because no such app exists, the same listing opens through its web
				// address instead.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.ixdebex.musicianapp"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Intent i = new Intent(Intent.ACTION_VIEW);

					i.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=com.ixdebex.musicianapp&hl=en"));
					startActivity(i);
				}
			}
		});
		// The lite label performs the same store action as the full-version label.
		lite_version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.ixdebex.musicianapp"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Intent i = new Intent(Intent.ACTION_VIEW);

					i.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=com.ixdebex.musicianapp&hl=en"));
					startActivity(i);
				}
			}
		});
		main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reportDialog.dismiss();
			}
		});
		// A failure to show the dialog is only printed, and the animation is still started on its
		// layout.
		try {
			reportDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		slideToTop(main);
	}

	/**
	 * Asks for the account password in a dialog; an empty entry only shows a toast, a non-empty
	 * one starts AsyDelete with that text, and the dialog closes in both cases.
	 */
	@SuppressWarnings("deprecation")
	public void showReportDialog(String str) {
		final Dialog reportDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
		reportDialog.setContentView(R.layout.dialog_delete_profile);
		RelativeLayout main = (RelativeLayout) reportDialog
				.findViewById(R.id.main);
		TextView ok = (TextView) reportDialog.findViewById(R.id.ok);
		final EditText password = (EditText) reportDialog
				.findViewById(R.id.password);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (password.getText().toString().length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Please enter your password.", Toast.LENGTH_LONG)
							.show();
				} else {
					new AsyDelete().execute(password.getText().toString());
				}
				reportDialog.dismiss();
			}
		});
		try {
			reportDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		slideToTop(main);
	}

	/**
	 * Scales the view from half size to full size around its centre over 500 ms; the bounce
	 * interpolator makes the growth settle with a few rebounds at the end.
	 */
	public void slideToTop(View v) {
		ScaleAnimation anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(500);
		BounceInterpolator b = new BounceInterpolator();
		anim.setInterpolator(b);
		v.startAnimation(anim);
	}

	/** Background asychronous task to delete your profile from server. */
	class AsyDelete extends AsyncTask<String, Void, String> {
		/**
		 * Each task owns its own progress dialog, separate from the activity's pd field.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MainMenuActivity.this);
			pd.setMessage("Deleting profile data...");
			// The user cannot dismiss the progress dialog; onPostExecute dismisses it whatever the
			// result.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("My Profile");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// One client carries both requests: first the login check, then the deletion.
			HttpClient client = new DefaultHttpClient();
			String url = Constants.WEBSERVICE_URL + "delete_profile.php";
			HttpPost post = new HttpPost(url);
			try {
				// The typed password (params[0]) is checked by logging in with the stored email
				// first; a refusal is answered as it is, and nothing is deleted.
				List<NameValuePair> login = new ArrayList<NameValuePair>(2);
				login.add(new BasicNameValuePair("email", sp.getString("email", "")));
				login.add(new BasicNameValuePair("password", params[0]));
				HttpPost check = new HttpPost(Constants.WEBSERVICE_URL + "login.php");
				check.setEntity(new UrlEncodedFormEntity(login));
				String checked = client.execute(check, new BasicResponseHandler());
				// Only S20100 counts as a correct password. For example, with a wrong password the
				// login error JSON is returned, onPostExecute finds no S20600 in it, shows the
				// failure toast, and the profile stays.
				if (!new JSONObject(checked).getString("error_code").equals("S20100")) {
					return checked;
				}
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// The deletion identifies the account only by user_id, the value read in onCreate.
				nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
				Log.i("user_id", user_id);
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute HTTP Post Request
				String response = client.execute(post,
						new BasicResponseHandler());
				return response;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// After a network failure this activity is started again from the background
				// thread, and the empty result is still returned.
				Intent menuIntent = new Intent(getApplicationContext(),
						MainMenuActivity.class);
				startActivity(menuIntent);
			}
			// An empty string is the task's failure signal; onPostExecute turns it into the
			// failure toast.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to delete profile information",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i("result", result);
					try {
						JSONObject json = new JSONObject(result);
						String error_code = json.getString("error_code");
						// S20600 is the success code for deletion. Only then is the stored id
						// cleared and the login screen opened with CLEAR_TOP, which removes any
						// activities above it if it is already in the task.
						if (error_code.equalsIgnoreCase("S20600")) {
							Toast.makeText(getApplicationContext(),
									"Profile information deleted.",
									Toast.LENGTH_SHORT).show();
							sp.edit().putString("id", "").commit();
							Intent menuIntent = new Intent(
									getApplicationContext(),
									LoginActivity.class);
							menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(menuIntent);
							finish();
						} else {
							Toast.makeText(getApplicationContext(),
									"Unable to delete profile information",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is only logged, and no toast is shown.
						e.printStackTrace();
					}
				}
			}

		}

	}

}
