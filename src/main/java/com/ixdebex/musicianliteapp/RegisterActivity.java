/*
 * Runs the sign-up screen. It collects name, email, password, a primary instrument and a
 * privacy-policy agreement, checks them locally one at a time, then posts them to the server's
 * register.php from a background task. The task reads the JSON reply's error_code and shows a
 * matching message in a shared AlertDialog. On the success code, the dialog's OK button closes the
 * screen. The agreement lives in agreecheckflag, which the checkbox listener sets and the register
 * branch reads. onCreate must build the view references before the spinner adapter is attached.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

public class RegisterActivity extends Activity implements View.OnClickListener
{
	EditText eFirstName, eLastName, eEmail, ePass, eConfPass;
	ImageView register, help_info,efirstnamequestion_image,elastnamequestion_image,eEmailquestion_image,ePassquestion_image,eConfirmpassquestion_image;
	AlertDialog alertDialog;
	/**
	 * Instrument labels loaded from resources; only the selected index is sent to the server,
	 * never the label text.
	 */
	String[] primary_data;
	Spinner spinner1;
	/**
	 * Starts false and is changed only by the checkbox listener, so registration stays blocked
	 * until the box is tapped an odd number of times.
	 */
	public boolean agreecheckflag;
	CheckBox check_Iagree;
	TextView agreetext;
	ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		CallFriFonts.setfont_contl((RelativeLayout)findViewById(R.id.mainlayout),RegisterActivity.this);
		// Must run before setprimarySpinneradapter, which dereferences spinner1 assigned here.
		inIT();
		// One dialog is reused for every server reply; each reply overwrites its title, icon and
		// message before showing it.
		alertDialog = new AlertDialog.Builder(this).create();
		// Must be loaded before the adapter is built, because both adapter overrides index into
		// this array by position.
		primary_data=getResources().getStringArray(R.array.primary_instrument_arrays);
		setprimarySpinneradapter();
		
	}
	
	public void setprimarySpinneradapter()
	{
		// Both overrides reset the text from primary_data by position. Only getView, which draws
		// the collapsed spinner, also applies text_color; drop-down rows keep the layout's own
		// color.
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_item_background, primary_data)
		{
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setText(primary_data[position]);
				
				return v;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setText(primary_data[position]);
				((TextView) v).setTextColor(getResources().getColor(R.color.text_color));
				return v;
			}
			
			
		};
		
		
		adapter2.setDropDownViewResource(R.layout.spinner_item_background);
		
		spinner1.setAdapter(adapter2);
	}
	
	/**
	 * Looks up every view and routes all image buttons to this activity's onClick, which tells
	 * them apart by view id.
	 */
	private void inIT()
	{
		eFirstName = (EditText) findViewById(R.id.textFirstName);
		eLastName = (EditText) findViewById(R.id.textLastName);
		eEmail = (EditText) findViewById(R.id.textEmail);
		ePass = (EditText) findViewById(R.id.textPassword);
		eConfPass = (EditText) findViewById(R.id.textConfPassword);
		register = (ImageView) findViewById(R.id.register);
		help_info = (ImageView) findViewById(R.id.help_info);
		
		efirstnamequestion_image = (ImageView) findViewById(R.id.efirstnamequestion_image);
		elastnamequestion_image = (ImageView) findViewById(R.id.elastnamequestion_image);
		eEmailquestion_image = (ImageView) findViewById(R.id.eEmailquestion_image);
		ePassquestion_image = (ImageView) findViewById(R.id.ePassquestion_image);
		eConfirmpassquestion_image = (ImageView) findViewById(R.id.eConfirmpassquestion_image);
		spinner1 = (Spinner)findViewById(R.id.spinner1);
		check_Iagree = (CheckBox) findViewById(R.id.check_Iagree);
		back =(ImageView) findViewById(R.id.back);
		
		
		
		check_Iagree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Registration checks this flag, not the box's own state, so the box is set to
				 // match the flag on every tap.
				 if(agreecheckflag==true)
				 {
					 check_Iagree.setChecked(false);
					 agreecheckflag = false;
				 }
				 else
				 {
					 check_Iagree.setChecked(true);
					 agreecheckflag = true;
				 }
				
			}
		});
		
		register.setOnClickListener(this);
		help_info.setOnClickListener(this);
		efirstnamequestion_image.setOnClickListener(this);
		elastnamequestion_image.setOnClickListener(this);
		eEmailquestion_image.setOnClickListener(this);
		ePassquestion_image.setOnClickListener(this);
		eConfirmpassquestion_image.setOnClickListener(this);
		back.setOnClickListener(this);
		agreetext = (TextView) findViewById(R.id.agreetext); 
		agreetext.setText(addClickablePart("I have read and agree to the term of Privacy Policy"), TextView.BufferType.SPANNABLE);
		// Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan, so the
		// policy link would not open.
		agreetext.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	
	
	/**
	 * Assumes str has at least 14 characters. A shorter string gives a negative span start, and
	 * setSpan throws.
	 */
	private SpannableStringBuilder addClickablePart(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);

		ClickableSpan clickSpan = new ClickableSpan() {
		    @Override
		    public void onClick(View widget) {
		    	Intent i =new Intent(RegisterActivity.this,PrivacyPolicyActivity.class);
		    	startActivity(i);
		    }
		    @Override
		    public void updateDrawState(TextPaint ds) {
		        ds.setUnderlineText(true);
		      ds.setColor(Color.parseColor("#0055BD"));
		    }
		   
		};
		// The link covers the trailing 14 characters ("Privacy Policy")
		ssb.setSpan(clickSpan, str.length() - 14, str.length(), 0);
		return ssb;
		}

	/**
	 * Dispatches on the tapped view's id: back finishes, register validates and submits, help
	 * opens HelpActivity, and each question icon shows a hint toast.
	 */
	@Override
	public void onClick(View v) 
	{
		// Built on every tap but used only by the question-icon cases, which give it a custom view
		// from custometoast.
		Toast toast =new Toast(getApplicationContext());
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;

			
		case R.id.register:
			String sFirstName = eFirstName.getText().toString();
			String sLastName = eLastName.getText().toString();
			String sEmail = eEmail.getText().toString();
			String sPassword = ePass.getText().toString();
			String sConfPassword = eConfPass.getText().toString();
			// Checks run in a fixed order: first name, last name, email, password, password match,
			// agreement. Only the first failure is reported. equalsIgnoreCase("") is just an
			// emptiness test, so whitespace-only input passes. Example: first "Ann", last "" shows
			// "Please enter last name." and sends nothing.
			if(sFirstName.equalsIgnoreCase(""))
			{
				Toast.makeText(getApplicationContext(), "Please enter first name.", Toast.LENGTH_LONG).show();
			}
			else
			{
			
				
				if(sLastName.equalsIgnoreCase(""))
				{
					Toast.makeText(getApplicationContext(), "Please enter last name.", Toast.LENGTH_LONG).show();
				}
				else
				{
					
						if(sEmail.equalsIgnoreCase(""))
						{
							Toast.makeText(getApplicationContext(), "Please enter email address.", Toast.LENGTH_LONG).show();
						}
						else
						{
						
								if(sPassword.equalsIgnoreCase(""))
								{
									Toast.makeText(getApplicationContext(), "Please enter password.", Toast.LENGTH_LONG).show();
								}
								else
								{
									
									// An exact, case-sensitive comparison: "abc123" and "ABC123"
									// do not match.
									if(!sPassword.equals(sConfPassword))
									{
										Toast.makeText(getApplicationContext(), "Password and confirm password does not match.", Toast.LENGTH_LONG).show();
									}
									else
									{
										if(agreecheckflag==false)
										{
											Toast.makeText(getApplicationContext(), "Please check privacy policy link.", Toast.LENGTH_LONG).show();
										}
										else
										{
										
                
											// Sends the zero-based position as text, e.g. the
											// third item becomes "2".
											String spInstruments = String.valueOf(spinner1.getSelectedItemPosition());
											// A new task is built per tap because an AsyncTask can
											// execute only once; the field values are captured
											// now.
											new RegisterTask(sFirstName, sLastName, sEmail, sPassword, spInstruments).execute();
											
										}
										
									}
									
								}
							
					
						}
						
					
					
				}
			}
			
			break;
			// The "help_name" extra tells HelpActivity which help entry to show.
			case R.id.help_info:
			
				Intent intent=new Intent(RegisterActivity.this,HelpActivity.class);
				intent.putExtra("help_name", "new_account");
				startActivity(intent);
				break;
			// Each question icon shows its hint as a long, centered toast whose view is inflated
			// by custometoast.
			case R.id.efirstnamequestion_image:
				toast.setView(custometoast(getApplicationContext(), "Write your first name e.g. James or profile name e.g. Powerhouse Booking"));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
				
			case R.id.elastnamequestion_image:
				toast.setView(custometoast(getApplicationContext(), "Write your last name e.g. Johnson or profile name e.g. Booking agency"));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case R.id.eEmailquestion_image:
				toast.setView(custometoast(getApplicationContext(), "e.g. user@app.example"));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case R.id.ePassquestion_image:
				toast.setView(custometoast(getApplicationContext(), "Password must only contain letters, numbers and $, #, @. Min. 6 characters."));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case R.id.eConfirmpassquestion_image:
				toast.setView(custometoast(getApplicationContext(), "Please write the same password as above."));
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
				
			
				
		}
		
	}
	
	/**
	 * onPreExecute shows a blocking progress dialog on the UI thread, doInBackground performs the
	 * POST off it, and onPostExecute dismisses the dialog and turns the reply into a dialog or
	 * toast.
	 */
	class RegisterTask extends AsyncTask<String, Void, String>
	{
		String sFirstName, sLastName, sEmail, sPassword, spInstruments;
		ProgressDialog pd;
		
		public RegisterTask(String sFirstName, String sLastName, String sEmail, String sPassword, String spInstruments) 
		{
			super();
			this.sFirstName = sFirstName;
			this.sLastName = sLastName;
			this.sEmail = sEmail;
			this.sPassword = sPassword;
			this.spInstruments=spInstruments;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pd = new ProgressDialog(RegisterActivity.this);
			pd.setMessage("Submitting data...");
			// Not cancelable, so the user cannot dismiss it and resubmit while the request is
			// still running.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setTitle("Register");
			pd.show();
		}
		
		/**
		 * The varargs are ignored; the values come from the constructor. Returns an empty answer on
		 * any IO or protocol failure, including a non-2xx status, which BasicResponseHandler throws
		 * as ClientProtocolException.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Constants.WEBSERVICE_URL + "register.php");
			
			try
			{
				// Five url-encoded form fields, sent in UTF-8 so non-ASCII names survive.
				List<NameValuePair> pairs = new ArrayList<NameValuePair>(5);
				pairs.add(new BasicNameValuePair("first_name", sFirstName));
				pairs.add(new BasicNameValuePair("last_name", sLastName));
				pairs.add(new BasicNameValuePair("email", sEmail));
				pairs.add(new BasicNameValuePair("password", sPassword));
				pairs.add(new BasicNameValuePair("primary_instrument", spInstruments));
				post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				// For a 2xx status, BasicResponseHandler returns the response body as a string.
				return client.execute(post, new BasicResponseHandler());
			}
			
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			
			catch (IOException e)
			{
				
				e.printStackTrace();
			}
			return "";
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			// doInBackground returns either the body or "", so this check always passes in
			// practice.
			if(result != null)
			{
				Log.d("Dibs-2", result);
				// An empty 2xx body, like a failed request, gets the generic retry message.
				if(result.length() == 0)
				{
					Toast.makeText(getApplicationContext(), "We are unable to process your request at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
				}
				
				else
				{
					String sErrResult = null;
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						// getString throws if error_code is absent; the catch below then shows the
						// generic retry message.
						sErrResult = jsonObject.getString("error_code");
						Log.d("Dibs-1", sErrResult);
						alertDialog.setTitle("Register");
						// The error icon is the default; only the success branch replaces it with
						// the green tick.
						alertDialog.setIcon(R.drawable.ic_dialog_error);
						
						// Each known code maps to one message, and matching ignores case, so
						// "s20101" also matches. Any other code in valid JSON falls through to the
						// generic retry toast.
						if(sErrResult.equalsIgnoreCase("S20101"))
						{
							alertDialog.setMessage("Please check your inputs and try again.");
							alertDialog.show();
						}
						else if(sErrResult.equalsIgnoreCase("S20201"))
						{
							alertDialog.setMessage("Please enter first name.");
							alertDialog.show();
						}
						
						else if(sErrResult.equalsIgnoreCase("S20202"))
						{
							alertDialog.setMessage("First name should only contain letters, dot(.) and hyphen(-).");
							alertDialog.show();
						}
						
						else if(sErrResult.equalsIgnoreCase("S20203"))
						{
							alertDialog.setMessage("Please enter last name.");
							alertDialog.show();
						}
						
						else if(sErrResult.equalsIgnoreCase("S20204"))
						{
							alertDialog.setMessage("Last name should only contain letters, dot(.) and hyphen(-).");
							alertDialog.show();
						}
						
						else if(sErrResult.equalsIgnoreCase("S20210"))
						{
							alertDialog.setMessage("Please enter email address.");
							alertDialog.show();
						}
						
						else if(sErrResult.equalsIgnoreCase("S20211"))
						{
							alertDialog.setMessage("Please enter a valid email address");
							alertDialog.show();
						}
						
						else if(sErrResult.equalsIgnoreCase("S20214"))
						{
							alertDialog.setMessage("Please enter password.");
							alertDialog.show();
						}
						
						else if(sErrResult.equalsIgnoreCase("S20215"))
						{
							alertDialog.setMessage("Password must only contain letters, numbers and $,#,@. Min 6 characters.");
							alertDialog.show();
						}
						
						else if(sErrResult.equalsIgnoreCase("S20216"))
						{
							alertDialog.setMessage("Confirm password does not match with password.");
							alertDialog.show();
						}
						
						else if(sErrResult.equalsIgnoreCase("S20217"))
						{
							alertDialog.setMessage("The email you entered is already used by another user. Please specify another email.");
							alertDialog.show();
						}
					
						else if(sErrResult.equalsIgnoreCase("S20200"))
						{
							// This is the only branch that adds a button. Its OK both dismisses
							// the dialog and finishes the activity, returning to the previous
							// screen.
							alertDialog.setIcon(R.drawable.greentick_1);
							alertDialog.setMessage("Please check your email and follow the instruction to activate your account.");
							alertDialog.setButton("OK",new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									alertDialog.dismiss();
									finish();
								}
							});
						
							alertDialog.show();
							
						}
						
						else
						{
							Toast.makeText(getApplicationContext(), "We are unable to process your request at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
						}
					}
					
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "We are unable to process your request at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	/**
	 * Inflates customtoastsimple without a parent and puts the message into its msg TextView; the
	 * returned view is used as a Toast's custom view.
	 */
	public  View custometoast(Context context, String message)
	{
	
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.customtoastsimple, null, false);
		TextView msg=(TextView)layout.findViewById(R.id.msg);
		msg.setText(message);
		 return layout;
	}
}
