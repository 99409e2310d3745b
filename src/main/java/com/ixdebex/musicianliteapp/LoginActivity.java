/*
 * Shows the login screen and sends the user on to the main menu by one of three routes: a user id
 * already stored in the "musician" preferences, an email/password POST, or a Facebook sign-in that
 * is checked against the backend. Each network call runs in an AsyncTask inner class. Its
 * onPostExecute branches on the server's error_code, and the login branches write the same profile
 * keys to SharedPreferences before starting MainMenuActivity and finishing. Location works
 * separately: after the permission dialog's Allow, a GoogleApiClient connects, the fix goes into
 * lat/lon, and a background thread reverse-geocodes it into address1 for Facebook registration.
 * Facebook results reach the login callback only because onActivityResult forwards them to
 * callbackManager.
 */
package com.ixdebex.musicianliteapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.utility.AppStatus;
import com.ixdebex.musicianliteapp.utility.UserPrefs;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;
import com.ixdebex.musicianliteapp.utility.Constants;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@RuntimePermissions
public class LoginActivity extends Activity implements OnClickListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	/**
	 * Stays null until the user taps Allow in showLocations, which is why onStart and onStop check
	 * it before connecting or disconnecting.
	 */
	GoogleApiClient mGoogleApiClient;
	/**
	 * Last cached fix read in onConnected; the geocode thread started there reads this field again
	 * after it has been assigned.
	 */
	Location mLastLocation;
	EditText eLogin, ePass;
	ImageView login, new_user, forgot_password, help_info;
	SharedPreferences sp;
	AlertDialog alertDialog;
	boolean flag = true;
	UserPrefs userPrefs;
	Spinner spinner1;
	/**
	 * Instrument labels loaded in showFacebookLoginDialog before the spinner adapter is built; the
	 * adapter's getView and getDropDownView index into this array by position.
	 */
	String[] primary_data;
	/**
	 * Written only by the background geocode threads, so it is null until one succeeds;
	 * AsyFacebookLogin sends it as the "location" form field.
	 */
	String address1;
	/**
	 * Both stay 0 until a fix arrives, in which case the registration request sends "0.0" for lat
	 * and lng.
	 */
	double lat = 0, lon = 0;

	/**
	 * Disconnecting here and reconnecting in onStart keeps the location client connected only
	 * while the activity is visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Forwards the system prompt's grant result to the generated dispatcher, which then runs
	 * showLocations when every requested permission was granted; without this forwarding a
	 * first-time grant would never reach showLocations.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this,
				requestCode, grantResults);
	}

	/**
	 * Runs only after the dispatcher finds all seven permissions granted, either at once or after
	 * the system prompt. It then asks again in its own dialog, and only the Allow button builds
	 * and connects the location client. The request passed in from onCreate has empty proceed and
	 * cancel methods, so those calls change nothing here.
	 */
	@NeedsPermission({ Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA })
	void showLocations(final PermissionRequest request) {
		new AlertDialog.Builder(LoginActivity.this)
				.setMessage("Do you want to access all permission?")
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.proceed();
						// An existing client is reused so a second Allow does not replace it;
						// connect() leads to onConnected or onConnectionFailed.
						if (mGoogleApiClient == null) {
							mGoogleApiClient = new GoogleApiClient.Builder(LoginActivity.this)
									.addConnectionCallbacks(LoginActivity.this)
									.addOnConnectionFailedListener(LoginActivity.this)
									.addApi(LocationServices.API).build();
						}
						mGoogleApiClient.connect();
					}
				})
				.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.cancel();
					}
				})
				.show();
	}

	/**
	 * The order matters: the Facebook SDK and callbackManager must exist before the layout with
	 * the LoginButton is inflated and the callback registered, and sp must be assigned before inIt
	 * reads the stored email and password.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.login);

		sp = getSharedPreferences("musician", Context.MODE_PRIVATE);
		CallFriFonts.setfont_contl(
				(RelativeLayout) findViewById(R.id.mainlayout), this);

		inIt();
		// The generated check either calls showLocations directly when all permissions are already
		// held, or shows the system prompt and leaves the rest to onRequestPermissionsResult.
		LoginActivityPermissionsDispatcher.showLocationsWithPermissionCheck(
				LoginActivity.this, new PermissionRequest() {
					@Override
					public void proceed() {
					}

					@Override
					public void cancel() {
					}
				});
		userPrefs = new UserPrefs(LoginActivity.this);
		if (!AppStatus.getInstance(this).isOnline(this)) {
			flag = false;
		}
		alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
		// A non-empty stored id means an earlier login succeeded. When online, the user goes
		// straight to MainMenuActivity. When offline, the error dialog is shown and the login
		// screen stays. finish() does not return from this method, so the Facebook button setup
		// below still runs.
		String id = sp.getString("id", "");
		// Only logs the signing-certificate hashes; it has no effect on the login flow.
		hashkey();
		if (!id.isEmpty()) {
			if (!AppStatus.getInstance(this).isOnline(this)) {
				alertDialog.setTitle("Login");
				alertDialog.setMessage("You are not connected to internet.");
				alertDialog.setIcon(R.drawable.ic_dialog_error);
				alertDialog.show();
			} else {
				startActivity(new Intent(getApplicationContext(),
						MainMenuActivity.class));
				finish();
			}
		}

		loginButton = (LoginButton) findViewById(R.id.login_button);
		// These read permissions decide which profile fields the Graph request below may return;
		// "user_location" is what fills the location object parsed in its callback.
		loginButton.setReadPermissions("email", "public_profile",
				"user_friends", "user_location");

		// Callback registration
		loginButton.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Toast.makeText(LoginActivity.this,
								"Registration successful", Toast.LENGTH_SHORT)
								.show();
						Log.d("response", ""
								+ loginResult.getRecentlyGrantedPermissions());
						// After a successful Facebook login, a Graph "me" request fetches the
						// fields named in the parameters below. Its callback hands them to
						// AsyCheckFacebookLogin, which asks the backend whether this Facebook id
						// already has an account.
						GraphRequest request = GraphRequest.newMeRequest(
								AccessToken.getCurrentAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
															GraphResponse response) {

										try {
											// Logging sits in its own try so that a null response
											// object or payload only skips the log line and not
											// the parsing below.
											Log.d("response", response
													.getJSONObject().toString()
													+ object.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}

										try {
											JSONObject json = response
													.getJSONObject();

											// optString returns an empty string for absent keys,
											// so a missing id, name or email becomes "" instead of
											// throwing. The picture URL is built from the Facebook
											// id alone.
											String picurl = "https://graph.facebook.com/"
													+ json.optString("id")
													+ "/picture?type=normal";
											JSONObject location = json
													.optJSONObject("location");
											json.optJSONObject("website");
											// Stays empty when the profile has no location object.
											String locationname = "";
											if (location != null) {
												locationname = location
														.optString("name");
											}
											new AsyCheckFacebookLogin(
													json.optString("id"),
													json.optString("first_name"),
													json.optString("last_name"),
													json.optString("email"),
													json.optString("phone"),
													"0", picurl,
													locationname,
													json.optString("link"),
													json.optString("website"))
													.execute();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});
						// The "fields" parameter limits the Graph response to exactly these
						// profile fields.
						Bundle parameters = new Bundle();
						parameters.putString("fields",
								"id,name,first_name,last_name,email,gender,link,location,website");
						request.setParameters(parameters);
						request.executeAsync();

					}

					@Override
					public void onCancel() {
						Toast.makeText(LoginActivity.this,
								"Registration cancelled! Please try again.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(FacebookException exception) {
						exception.printStackTrace();
						Toast.makeText(LoginActivity.this,
								"Registration failed! Please try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Without this forwarding the Facebook login activity's result never reaches the callback
	 * registered in onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private LoginButton loginButton;
	private CallbackManager callbackManager;

	/**
	 * Shown when the backend reports no account for this Facebook id (the S22103 branch). The form
	 * is pre-filled from the profile. The dialog cannot be cancelled, and only a fully valid
	 * submit dismisses it: email, first name and last name must be non-empty and the instrument
	 * position must be above 0. It then starts AsyFacebookLogin with address1 and lat/lon taken
	 * from the location callbacks.
	 */
	public void showFacebookLoginDialog(Context context, final String fb_id,
			final String ed_email, String ed_first_name,
			final String ed_last_name, String ed_phone,
			final String thumb_pic, final String location, final String link,
			final String website) {
		final Dialog reportDialog = new Dialog(LoginActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Semi-transparent black backdrop behind the dialog content.
		reportDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#50000000")));
		reportDialog.setContentView(R.layout.dialog_facebook_login);
		reportDialog.setCancelable(false);
		RelativeLayout main = (RelativeLayout) reportDialog
				.findViewById(R.id.main);
		TextView ok = (TextView) reportDialog.findViewById(R.id.ok);

		final EditText email = (EditText) reportDialog.findViewById(R.id.email);
		final EditText first_name = (EditText) reportDialog
				.findViewById(R.id.first_name);
		final EditText last_name = (EditText) reportDialog
				.findViewById(R.id.last_name);

		final EditText phone = (EditText) reportDialog.findViewById(R.id.phone);
		spinner1 = (Spinner) reportDialog.findViewById(R.id.spinner1);
		email.setText(ed_email);
		first_name.setText(ed_first_name);
		last_name.setText(ed_last_name);
		phone.setText(ed_phone);

		primary_data = getResources().getStringArray(
				R.array.primary_instrument_arrays);
		setprimarySpinneradapter(context, spinner1);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!email.getText().toString().equals("")) {
					if (!first_name.getText().toString().equals("")) {
						if (!last_name.getText().toString().equals("")) {

							// The selected position becomes the instrument value. -1 (no
							// selection) is mapped to "0", so both no selection and the first
							// entry fail the check below. For example, position 3 is sent as
							// primary_instrument "3".
							String spinvalue1 = String.valueOf(spinner1
									.getSelectedItemPosition());
							if (spinvalue1.equals("-1")) {
								spinvalue1 = "0";
							}
							if (!spinvalue1.equals("0")) {
								reportDialog.dismiss();
								// If no geocode has finished yet, address1 is still null and
								// lat/lon go out as "0.0".
								new AsyFacebookLogin(fb_id, first_name
										.getText().toString(), last_name
										.getText().toString(), email.getText()
										.toString(), phone.getText().toString(),
										spinvalue1, thumb_pic, address1, link,
										website, lat + "", lon + "").execute();
							} else {
								Toast.makeText(getApplicationContext(),
										"Please select primary instrument.",
										Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(getApplicationContext(),
									"Please enter last name.", Toast.LENGTH_LONG)
									.show();
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"Please enter first name.", Toast.LENGTH_LONG)
								.show();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Please enter email address.", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		// Any exception from show() is only logged, and the animation below still starts on the
		// dialog's layout.
		try {
			reportDialog.show();
		} catch (Exception e) {

			e.printStackTrace();
		}
		slideToTop(main);

	}

	/**
	 * primary_data must be loaded before this call because the adapter is built over that array.
	 * getView recolours the closed spinner text, while the drop-down rows keep the layout's
	 * default colour.
	 */
	public void setprimarySpinneradapter(Context context, Spinner spinner) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.spinner_item_background, primary_data) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v;
				tv.setText(primary_data[position]);

				tv.setTextColor(getResources().getColor(R.color.text_color));

				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setText(primary_data[position]);
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_item_background);
		spinner.setAdapter(adapter);
	}

	/**
	 * Takes a SHA-1 digest of each signing certificate of this package and logs it in Base64, the
	 * key-hash form Facebook asks for when an Android app is registered. Lookup or algorithm
	 * failures are silently ignored.
	 */
	private void hashkey() {
		// Print out the key hash
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.ixdebex.musicianliteapp", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * Binds the four buttons to this activity's onClick. The fields are pre-filled only when both
	 * email and password are stored; every successful login in this class writes an empty
	 * password, so after such a login neither field is pre-filled.
	 */
	private void inIt() {
		login = (ImageView) findViewById(R.id.login);
		new_user = (ImageView) findViewById(R.id.new_user);
		forgot_password = (ImageView) findViewById(R.id.forgot_password);
		help_info = (ImageView) findViewById(R.id.help_info);
		eLogin = (EditText) findViewById(R.id.textEmail);
		ePass = (EditText) findViewById(R.id.textPassword);

		login.setOnClickListener(this);
		new_user.setOnClickListener(this);
		forgot_password.setOnClickListener(this);
		help_info.setOnClickListener(this);

		String email = sp.getString("email", "");
		String password = sp.getString("password", "");
		if (!email.isEmpty() && !password.isEmpty()) {
			eLogin.setText(email);
			ePass.setText(password);
		}
	}

	/**
	 * Connectivity is checked once per click, and alertDialog is recreated each time, so the async
	 * tasks that later use the field show a fresh dialog. Help opens even when offline.
	 */
	@Override
	public void onClick(View v) {
		boolean isOnline = AppStatus.getInstance(getBaseContext()).isOnline(
				getBaseContext());
		alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
		switch (v.getId()) {
		case R.id.login:
			if (!isOnline) {
				alertDialog.setTitle("Login");
				alertDialog.setMessage("You are not connected to internet.");
				alertDialog.setIcon(R.drawable.ic_dialog_error);
				alertDialog.show();
			} else {
				String em = eLogin.getText().toString();
				String pd = ePass.getText().toString();
				// Both fields must be non-empty before a request is made; otherwise a custom toast
				// is centred on screen.
				if (!em.equalsIgnoreCase("") && !pd.equalsIgnoreCase("")) {
					new Asy(em, pd).execute();
				} else {
					Toast toast = new Toast(getApplicationContext());
					toast.setView(custometoast(getApplicationContext(),
							"Please enter email address and password."));
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			break;
		case R.id.new_user:
			if (!isOnline) {
				alertDialog.setTitle("Login");
				alertDialog.setMessage("You are not connected to internet.");
				alertDialog.setIcon(R.drawable.ic_dialog_error);
				alertDialog.show();
			} else {
				startActivity(new Intent(LoginActivity.this,
						RegisterActivity.class));
			}
			break;
		case R.id.forgot_password:
			if (!isOnline) {
				alertDialog.setTitle("Login");
				alertDialog.setMessage("You are not connected to internet.");
				alertDialog.setIcon(R.drawable.ic_dialog_error);
				alertDialog.show();
			} else {
				showReportDialog("");
			}

			break;
		case R.id.help_info:
			startActivity(new Intent(LoginActivity.this, HelpActivity.class));
			break;

		}
	}

	/**
	 * The layout is inflated with no parent, so its root layout parameters are not applied. The
	 * returned view becomes the Toast's content.
	 */
	public View custometoast(Context context, String text) {

		// Initialize Layout Inflater
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate layout we made
		View layout = mInflater.inflate(R.layout.customtoastsimple, null,
				false);

		TextView textView = (TextView) layout.findViewById(R.id.msg);
		textView.setText(text);

		return layout;
	}

	/**
	 * Email/password login. onPreExecute shows a non-cancellable progress dialog on the UI thread.
	 * doInBackground POSTs to login.php off the UI thread and returns the body, or null on a
	 * network error. onPostExecute dismisses the dialog and acts on the result back on the UI
	 * thread.
	 */
	class Asy extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		String sEmail, password;

		public Asy(String em, String pd) {
			this.sEmail = em;
			this.password = pd;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(LoginActivity.this);
			pd.setMessage("Logging in...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("Login");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient hc = new DefaultHttpClient();
			HttpPost post = new HttpPost(Constants.WEBSERVICE_URL + "login.php");

			List<NameValuePair> list = new ArrayList<NameValuePair>(2);
			list.add(new BasicNameValuePair("email", sEmail));
			list.add(new BasicNameValuePair("password", password));

			try {
				post.setEntity(new UrlEncodedFormEntity(list));
				ResponseHandler<String> rh = new BasicResponseHandler();
				// BasicResponseHandler returns the body only for 2xx statuses and throws for
				// others, so an HTTP error status ends up as a null result.
				String response = hc.execute(post, rh);
				return response;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A null result leaves the user on the screen with no message; an empty body is
			// reported as bad credentials.
			if (result != null) {
				if (result.length() == 0) {
					Toast.makeText(LoginActivity.this.getApplicationContext(),
							"Invalid username or password", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						JSONObject resp = new JSONObject(result);
						// getString throws when error_code is missing, and the catch below then
						// swallows it, so a malformed reply shows nothing.
						String errorCode = resp.getString("error_code");

						if (errorCode.equalsIgnoreCase("S20101")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Please check your email and password combination and try again.",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S20102")) {
							alertDialog.setTitle("Login");
							alertDialog
									.setMessage("You have not activated your account. Please check your activation email and follow the instructions.");
							alertDialog.setIcon(R.drawable.ic_dialog_error);
							alertDialog.show();
						} else if (errorCode.equalsIgnoreCase("S20100")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Welcome to Musician Search App.",
									Toast.LENGTH_SHORT).show();
							Log.e("logindata", resp.toString());
							// Each key is committed separately. The stored "id" is what onCreate
							// checks on the next launch to skip this screen, and the password is
							// overwritten with an empty string.
							sp.edit().putString("id", resp.getString("id"))
									.commit();
							userPrefs.saveUserId(resp.getString("id"));
							sp.edit()
									.putString("full_address",
											resp.getString("primary_address"))
									.commit();
							sp.edit()
									.putString("have_calendar",
											resp.getString("have_calendar"))
									.commit();
							sp.edit().putString("first_name",
									resp.getString("first_name")).commit();
							sp.edit().putString("primary_address",
									resp.getString("primary_address")).commit();
							sp.edit().putString("last_name",
									resp.getString("last_name")).commit();
							// Unlike the Facebook branches, the email saved here is the typed
							// value, not one from the response.
							sp.edit().putString("email", sEmail).commit();
							sp.edit().putString("password", "").commit();

							startActivity(new Intent(LoginActivity.this
									.getApplicationContext(),
									MainMenuActivity.class));
							finish();
						} else {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Unable to login.", Toast.LENGTH_SHORT)
									.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Forgot-password dialog. OK dismisses it before checking the field, so an empty email closes
	 * the dialog with a toast and the user must tap Forgot password again.
	 */
	public void showReportDialog(String reportmsg) {
		final Dialog reportDialog = new Dialog(LoginActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		reportDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#50000000")));
		reportDialog.setContentView(R.layout.dialog_forgot_password);
		reportDialog.setCancelable(false);
		RelativeLayout main = (RelativeLayout) reportDialog
				.findViewById(R.id.main);
		TextView ok = (TextView) reportDialog.findViewById(R.id.ok);

		final EditText email = (EditText) reportDialog.findViewById(R.id.email);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportDialog.dismiss();
				if (!email.getText().toString().equals("")) {
					new ForgotAsy(email.getText().toString()).execute();
				} else {
					Toast.makeText(getApplicationContext(),
							"Please enter email address.", Toast.LENGTH_LONG)
							.show();
				}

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
	 * Scales the view from half size to full around its centre over 500 ms, with a bounce at the
	 * end; both dialogs call it right after show().
	 */
	public void slideToTop(View v) {
		ScaleAnimation scale = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(500);
		scale.setInterpolator(new BounceInterpolator());
		v.startAnimation(scale);

	}

	/**
	 * POSTs the entered email to reset_password.php and maps each known error_code to its own
	 * toast, with "Unable to send." for any other code. A null result from a network failure shows
	 * nothing.
	 */
	class ForgotAsy extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		String sEmail;

		public ForgotAsy(String em) {
			this.sEmail = em;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(LoginActivity.this);
			pd.setMessage("Email Sending...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("Email");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient hc = new DefaultHttpClient();
			HttpPost post = new HttpPost(Constants.WEBSERVICE_URL + "reset_password.php");

			List<NameValuePair> list = new ArrayList<NameValuePair>(2);
			list.add(new BasicNameValuePair("email", sEmail));

			try {
				post.setEntity(new UrlEncodedFormEntity(list));
				ResponseHandler<String> rh = new BasicResponseHandler();
				String response = hc.execute(post, rh);

				return response;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				if (result.length() == 0) {
					Toast.makeText(LoginActivity.this.getApplicationContext(),
							"Invalid email", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject resp = new JSONObject(result);
						String errorCode = resp.getString("error_code");

						if (errorCode.equalsIgnoreCase("S20001")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Reserved.", Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S20002")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Invalid request parameter string",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S20300")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Password successfully updated and email successfuly sent.",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S20301")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Password successfully updated, however, unable to send the email.",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S20302")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Unable to update password.",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S20303")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"No user matching this email address has not been found.",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S20304")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Email address has not being passed from URL query string.",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Unable to send.", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Asks get_user.php whether this Facebook id is registered. S22100 stores the returned profile
	 * and opens the main menu; S22103 opens the registration dialog with the profile values;
	 * S22101 and S22102 show toasts; any other code does nothing. optString is used here, so
	 * missing keys give empty strings instead of a JSONException.
	 */
	class AsyCheckFacebookLogin extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		String fb_id, first_name, last_name, email, phone, spInstruments,
				thumb_pic,location, link,website;

		public AsyCheckFacebookLogin(String fb_id, String first_name,
				String last_name, String email, String phone,
				String spInstruments, String thumb_pic, String location,
				String link, String website) {
			this.fb_id = fb_id;
			this.first_name = first_name;
			this.last_name = last_name;
			this.email = email;
			this.phone = phone;
			this.spInstruments = spInstruments;
			this.thumb_pic = thumb_pic;
			this.location = location;
			this.link = link;
			this.website = website;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(LoginActivity.this);
			pd.setMessage("Checking...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("Login");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient hc = new DefaultHttpClient();
			HttpGet get = new HttpGet(Constants.WEBSERVICE_URL
					+ "get_user.php?type=facebook&id=" + fb_id);

			try {
				ResponseHandler<String> rh = new BasicResponseHandler();
				String response = hc.execute(get, rh);
				return response;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				if (result.length() == 0) {
					Toast.makeText(LoginActivity.this.getApplicationContext(),
							"Invalid username or password", Toast.LENGTH_SHORT)
							.show();
				} else {
					Log.d("Dibs-5", result);
					try {
						JSONObject resp = new JSONObject(result);
						// An absent error_code becomes "", which matches none of the branches, so
						// nothing happens.
						String errorCode = resp.optString("error_code");

						if (errorCode.equalsIgnoreCase("S22101")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Type not found.", Toast.LENGTH_SHORT)
									.show();
						} else if (errorCode.equalsIgnoreCase("S22102")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Id not found.", Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S22103")) {
							// The profile's location name is passed on, but the dialog's OK sends
							// address1 from the geocoder as the location.
							showFacebookLoginDialog(LoginActivity.this, fb_id, email,
									first_name, last_name, phone, thumb_pic,location,
									link, website);
						} else if (errorCode.equalsIgnoreCase("S22100")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"User logged in using Facebook..",
									Toast.LENGTH_SHORT).show();
							Log.e("logindata", resp.toString());
							sp.edit().putString("id", resp.optString("id"))
									.commit();
							userPrefs.saveUserId(resp.optString("id"));
							sp.edit()
									.putString("full_address",
											resp.optString("primary_address"))
									.commit();
							sp.edit()
									.putString("have_calendar",
											resp.optString("have_calendar"))
									.commit();
							sp.edit().putString("first_name",
									resp.optString("first_name")).commit();
							sp.edit().putString("primary_address",resp.optString("primary_address")).commit();
							sp.edit().putString("last_name",
									resp.optString("last_name")).commit();
							sp.edit().putString("email",resp.optString("email")).commit();
							sp.edit().putString("password", "").commit();

							startActivity(new Intent(LoginActivity.this
									.getApplicationContext(),
									MainMenuActivity.class));
							finish();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Registers or logs in a Facebook user by POSTing all twelve profile, instrument and
	 * coordinate fields to facebook_login.php. S22000 stores the session and opens the main menu;
	 * S22001 and the other known codes only report the outcome, so the user stays on this screen.
	 */
	class AsyFacebookLogin extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		String fb_id, first_name, last_name, email, phone, spInstruments,
				thumb_pic, location, link,website, lat, lng;

		public AsyFacebookLogin(String fb_id, String first_name,
				String last_name, String email, String phone,
				String spInstruments, String thumb_pic, String location,
				String link, String website, String lat, String lng) {
			this.fb_id = fb_id;
			this.first_name = first_name;
			this.last_name = last_name;
			this.email = email;
			this.phone = phone;
			this.spInstruments = spInstruments;
			this.thumb_pic = thumb_pic;
			this.location = location;
			this.link = link;
			this.website = website;
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(LoginActivity.this);
			pd.setMessage("Logging in...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("Login");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient hc = new DefaultHttpClient();
			HttpPost post = new HttpPost(Constants.WEBSERVICE_URL + "facebook_login.php");

			List<NameValuePair> list = new ArrayList<NameValuePair>(6);
			list.add(new BasicNameValuePair("fb_id", fb_id));
			list.add(new BasicNameValuePair("first_name", first_name));
			list.add(new BasicNameValuePair("last_name", last_name));
			list.add(new BasicNameValuePair("email", email));
			list.add(new BasicNameValuePair("phone", phone));
			list.add(new BasicNameValuePair("primary_instrument", spInstruments));
			list.add(new BasicNameValuePair("thumb_pic", thumb_pic));
			list.add(new BasicNameValuePair("location", location));
			list.add(new BasicNameValuePair("link", link));
			list.add(new BasicNameValuePair("website", website));
			list.add(new BasicNameValuePair("lat", lat));
			list.add(new BasicNameValuePair("lng", lng));

			try {
				// The form is encoded as UTF-8 explicitly, while the other tasks use
				// UrlEncodedFormEntity's default charset.
				post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));

				Log.e("nameValuePairs", list.toString());
				ResponseHandler<String> rh = new BasicResponseHandler();
				String response = hc.execute(post, rh);
				return response;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				if (result.length() == 0) {
					Toast.makeText(LoginActivity.this.getApplicationContext(),
							"Invalid username or password", Toast.LENGTH_SHORT)
							.show();
				} else {
					Log.d("Dibs-5", result);
					try {
						JSONObject resp = new JSONObject(result);
						String errorCode = resp.getString("error_code");

						if (errorCode.equalsIgnoreCase("S22018")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"User has been successfully registered Unable to send email to the user.",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S22003")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Facebook Id has not being passed from query string.",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode.equalsIgnoreCase("S22001")) {
							// Registration success reuses the shared alertDialog, which still
							// carries the error icon; the user stays here and must log in again.
							alertDialog.setTitle("Login");
							alertDialog
									.setMessage("User has been successfully registered. Email sent to the user.");
							alertDialog
									.setIcon(R.drawable.ic_dialog_error);
							alertDialog.show();
						} else if (errorCode.equalsIgnoreCase("S22000")) {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"User logged in using Facebook..",
									Toast.LENGTH_SHORT).show();
							Log.e("logindata", resp.toString());
							// getString is used in this branch, so if any of these keys is
							// missing, the writes stop at that key, the catch swallows the
							// exception, and the menu is not opened.
							sp.edit().putString("id", resp.getString("id"))
									.commit();
							userPrefs.saveUserId(resp.getString("id"));
							sp.edit()
									.putString("full_address",
											resp.getString("primary_address"))
									.commit();
							sp.edit()
									.putString("have_calendar",
											resp.getString("have_calendar"))
									.commit();
							sp.edit().putString("first_name",
									resp.getString("first_name")).commit();
							sp.edit().putString("primary_address",
									resp.getString("primary_address")).commit();
							sp.edit().putString("last_name",
									resp.getString("last_name")).commit();
							sp.edit().putString("email", resp.getString("email")).commit();
							sp.edit().putString("password", "").commit();

							startActivity(new Intent(LoginActivity.this
									.getApplicationContext(),
									MainMenuActivity.class));
							finish();
						} else {
							Toast.makeText(
									LoginActivity.this.getApplicationContext(),
									"Unable to login.", Toast.LENGTH_SHORT)
									.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Records the new fix in lat/lon immediately and starts a thread to reverse-geocode it into
	 * address1, which therefore updates later than the coordinates.
	 */
	@Override
	public void onLocationChanged(final Location location) {

		// Reverse-geocode off the UI thread
		final Thread geocodeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Geocoder geocoder;
					List<Address> addresses;
					geocoder = new Geocoder(LoginActivity.this,
							Locale.getDefault());
					addresses = geocoder
							.getFromLocation(location.getLatitude(),
									location.getLongitude(), 1);

					StringBuilder addressStr = new StringBuilder();
					for (int addressIndex = 0; addressIndex <= addresses.get(0)
							.getMaxAddressLineIndex(); addressIndex++) {
						if (addressIndex == 0) {
							addressStr.append(addresses.get(0).getAddressLine(
									addressIndex));
						} else {
							addressStr.append(", " + addresses.get(0).getAddressLine(
									addressIndex));
						}

					}
					addresses.get(0).getLocality();
					addresses.get(0).getAdminArea();
					String country = addresses.get(0).getCountryName();
					addresses.get(0).getPostalCode();
					if (country != null) {
						address1 = addressStr.toString() + ", " + country;
					} else {
						address1 = addressStr.toString();
					}

					Log.d("address", address1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		geocodeThread.start();

		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();

		}
	}

	/**
	 * Only logs the failure; lat, lon and address1 keep whatever values they had.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Log.d("address", arg0.toString());
	}

	/**
	 * Returns without reading location unless fine or coarse location is granted. getLastLocation
	 * may return null when no fix is cached, and then nothing changes.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		mLastLocation = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);
		if (mLastLocation != null) {

			// Reverse-geocode off the UI thread
			final Thread geocodeThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Geocoder geocoder;
						List<Address> addresses;
						geocoder = new Geocoder(LoginActivity.this,
								Locale.getDefault());
						addresses = geocoder
								.getFromLocation(mLastLocation.getLatitude(),
										mLastLocation.getLongitude(), 1);

						StringBuilder addressStr = new StringBuilder();
						for (int addressIndex = 0; addressIndex <= addresses
								.get(0).getMaxAddressLineIndex(); addressIndex++) {
							if (addressIndex == 0) {
								addressStr.append(addresses.get(0)
										.getAddressLine(addressIndex));
							} else {
								addressStr.append(", "
										+ addresses.get(0).getAddressLine(
												addressIndex));
							}

						}
						addresses.get(0).getLocality();
						addresses.get(0).getAdminArea();
						String country = addresses.get(0).getCountryName();
						addresses.get(0).getPostalCode();
						if (country != null) {
							address1 = addressStr.toString() + ", " + country;
						} else {
							address1 = addressStr.toString();
						}

						Log.d("address", address1);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			geocodeThread.start();

			// The coordinates are set at once, while address1 is filled in later by the thread
			// above.
			lat = mLastLocation.getLatitude();
			lon = mLastLocation.getLongitude();

		}

	}

	/**
	 * Logs out of the Facebook SDK whenever this activity is destroyed, including after a
	 * successful login finishes it. The backend id stored in preferences is not touched.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoginManager.getInstance().logOut();
	}

	/**
	 * Suspension is ignored; onStart calls connect() again when the activity next becomes visible.
	 */
	@Override
	public void onConnectionSuspended(int arg0) {

	}

}
