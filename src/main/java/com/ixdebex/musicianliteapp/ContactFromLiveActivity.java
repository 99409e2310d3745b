/*
 * Shows a contact form and posts its name, email and message, plus the stored user id, to the
 * feedback web service on a background task. The reply's JSON error_code is then mapped to a
 * toast. onCreate lays out the form, wires the back and send buttons through Init, and reads the
 * user id from the "musician" preferences. onClick starts an AsyGet with the current field text.
 * AsyGet shows a progress dialog while posting, dismisses it when done, and closes the activity
 * only on the success code.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdebex.musicianliteapp.fonts.CallFriFonts;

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

public class ContactFromLiveActivity extends Activity implements View.OnClickListener {

	EditText person_name, person_email, Message;
	TextView header_text;
	ImageView back, send_message;
	String user_id, email;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_form_live);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
		CallFriFonts.setfont_contl(mainLayout, this);
		Init();
		// Read once in onCreate, before any tap can start AsyGet, which reads this outer field; if
		// no id is stored the form sends an empty user_id.
		user_id = getSharedPreferences("musician", MODE_PRIVATE).getString("id", "");
	}

	public void Init() {
		person_name = (EditText) findViewById(R.id.person_name);
		person_email = (EditText) findViewById(R.id.person_email);
		header_text = (TextView) findViewById(R.id.header_text);
		Message = (EditText) findViewById(R.id.Message);
		send_message = (ImageView) findViewById(R.id.send_message);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		header_text.setText("Contact Form");
		send_message.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_message:
			// The field text is copied when the button is tapped, so edits made while the request
			// runs do not change what is sent. Each tap starts a separate task.
			new AsyGet(person_name.getText().toString(), person_email.getText().toString(), Message.getText().toString()).execute();
			break;
		}
	}

	/*
	 * post feedback
	 */

	class AsyGet extends AsyncTask<String, Void, String> {
		String person_name, person_email, message, send_message;
		ProgressDialog pd;

		public AsyGet(String username, String useremail, String message) {
			this.person_name = username;
			this.person_email = useremail;
			this.message = message;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ContactFromLiveActivity.this);
			pd.setMessage("Please wait...");
			// Blocking dismissal keeps the dialog up until onPostExecute runs.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("Post Feedback");
			pd.show();

		}

		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpost = new HttpPost(
					Constants.WEBSERVICE_URL + "post_feedback.php");

			try {
				// The capacity of 1 is only a starting size; the list grows to hold all four
				// fields.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);

				nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
				nameValuePairs.add(new BasicNameValuePair("name", person_name));
				nameValuePairs
						.add(new BasicNameValuePair("email", person_email));
				nameValuePairs.add(new BasicNameValuePair("message", message));

				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				Log.d("nameValuePairs", nameValuePairs.toString());
				// BasicResponseHandler returns the body for a 2xx status and throws
				// HttpResponseException, a ClientProtocolException, for status 300 or above, which
				// the first catch handles.
				String response = httpClient.execute(httpost,
						new BasicResponseHandler());
				return response;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached only after a caught failure. onPostExecute then just dismisses the dialog
			// and shows no toast.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			if (result != null) {

				// An empty body from a successful status is treated as a failed post.
				if (result.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Unable to post your Feedback.", Toast.LENGTH_SHORT)
							.show();
				} else {

					try {
						JSONObject json = new JSONObject(result);
						// getString throws JSONException when the key is absent or the body is not
						// a JSON object; the catch below only prints the trace, so no toast
						// appears.
						String error_code = json.getString("error_code");

						// Codes are compared case-insensitively, so a reply of
						// {"error_code":"s21702"} still shows "Email not entered". Only the
						// success code finishes the activity, while the other codes leave the form
						// open for correction.
						if (error_code.equalsIgnoreCase("S21700")) {
							Toast.makeText(getApplicationContext(),
									"Feedback successfully sent.",
									Toast.LENGTH_SHORT).show();
							finish();
						} else if (error_code.equalsIgnoreCase("S21701")) {
							Toast.makeText(getApplicationContext(),
									"Name not entered.", Toast.LENGTH_SHORT)
									.show();
						} else if (error_code.equalsIgnoreCase("S21702")) {
							Toast.makeText(getApplicationContext(),
									"Email not entered", Toast.LENGTH_SHORT)
									.show();
						} else if (error_code.equalsIgnoreCase("S21703")) {
							Toast.makeText(getApplicationContext(),
									"Message not entered", Toast.LENGTH_SHORT)
									.show();
						} else if (error_code.equalsIgnoreCase("S21704")) {
							Toast.makeText(getApplicationContext(),
									"Unable to send email", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(),
									"Unable to post your Feedback.",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

			}

		}
	}

}
