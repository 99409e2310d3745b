package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.utility.AppStatus;

/**
 * Help screen; the caller may pass a section key in the "help_name" extra to open it scrolled to
 * that section.
 */
public class HelpActivity extends Activity implements View.OnClickListener{

	TextView header_text;
	ImageView back,main_memu,help_info;

	TextView new_account,privacy_policy,menu,my_profile1,my_profile2,my_profile3,my_profile4,my_profile5,
	my_calendar,primary_location,secondary_location,view_location,search,search_results,profile_info,
	contect_form,my_contects;
	
	SharedPreferences sp;
	String id;
	AlertDialog alertDialog;
	ScrollView scroll_view;
	String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// A switch on a null String throws NullPointerException, so a missing extra becomes "" and
		// matches no case.
		tag=getIntent().getStringExtra("help_name");
		if(tag==null){
			tag="";
		}
		// The cast requires the layout's mainlayout root to be a RelativeLayout.
		CallFriFonts.setfont_contl((RelativeLayout)findViewById(R.id.mainlayout), HelpActivity.this);
		inIT();
		
		// The id is read after inIT, which is fine because it is only used when the menu icon is
		// clicked.
		sp=getSharedPreferences("musician", MODE_PRIVATE);
		id=sp.getString("id", "");

		// One dialog is built here and reused for every offline message.
		alertDialog = new AlertDialog.Builder(HelpActivity.this).create();
	}

	/**
	 * Binds the header views and, for a known tag, queues a scroll to that section; any other tag
	 * leaves the page at the top.
	 */
	private void inIT() {
		header_text=(TextView) findViewById(R.id.header_text);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		main_memu=(ImageView) findViewById(R.id.main_memu);
		scroll_view=(ScrollView) findViewById(R.id.scroll_view);
		// Scroll to the help section named by the caller
		switch (tag){
		case "new_account":
			new_account=(TextView) findViewById(R.id.new_account);
			// Posting defers the scroll until after layout; before that getTop() returns 0.
			// getTop() is relative to the view's parent, so the offset is only right while that
			// parent is the scrolled content.
			new_account.post(new Runnable() {
				public void run() {
					    // This action has to be performed in UI thread
						Log.e("top", new_account.getTop()+"");
						// The 50 px margin keeps the heading below the top edge, e.g. a top of
						// 1200 scrolls to 1150; ScrollView clamps a negative result to 0.
						scroll_view.scrollTo(0,new_account.getTop()-50);
					}
				});
			break;
			case "privacy_policy":
				privacy_policy=(TextView) findViewById(R.id.privacy_policy);
				privacy_policy.post(new Runnable() {
				public void run() {
					    // This action has to be performed in UI thread
					    Log.e("top", privacy_policy.getTop()+"");
						scroll_view.scrollTo(0,privacy_policy.getTop()-50);
				}});
				break;
			case "menu":
				menu=(TextView) findViewById(R.id.menu);
				menu.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", menu.getTop()+"");
						scroll_view.scrollTo(0,menu.getTop()-50);
					}});
				break;
			case "my_profile1":
				my_profile1=(TextView) findViewById(R.id.my_profile1);
				my_profile1.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", my_profile1.getTop()+"");
						scroll_view.scrollTo(0,my_profile1.getTop()-50);
					}});
				break;
			case "my_profile2":
				my_profile2=(TextView) findViewById(R.id.my_profile2);
				my_profile2.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", my_profile2.getTop()+"");
						scroll_view.scrollTo(0,my_profile2.getTop()-50);
					}});
				break;
			case "my_profile3":
				my_profile3=(TextView) findViewById(R.id.my_profile3);
				my_profile3.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", my_profile3.getTop()+"");
						scroll_view.scrollTo(0,my_profile3.getTop()-50);
					}});
				break;
			case "my_profile4":
				my_profile4=(TextView) findViewById(R.id.my_profile4);
				// Only this section also asks its parent to bring it into view before the posted
				// scroll.
				my_profile4.getParent().requestChildFocus(my_profile4,my_profile4);
				my_profile4.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", my_profile4.getTop()+"");
						scroll_view.scrollTo(0,my_profile4.getTop()-50);

					}});
				break;
			case "my_profile5":
				my_profile5=(TextView) findViewById(R.id.my_profile5);
				my_profile5.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", my_profile5.getTop()+"");
						scroll_view.scrollTo(0,my_profile5.getTop()-50);
					}});
				break;
			case "my_calendar":
				my_calendar=(TextView) findViewById(R.id.my_calendar);
				my_calendar.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", my_calendar.getTop()+"");
						scroll_view.scrollTo(0,my_calendar.getTop()-50);
					}});
				break;
			case "primary_location":
				primary_location=(TextView) findViewById(R.id.primary_location);
				primary_location.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", primary_location.getTop()+"");
						scroll_view.scrollTo(0,primary_location.getTop()-50);
					}});
				break;
			case "secondary_location":
				secondary_location=(TextView) findViewById(R.id.secondary_location);
				secondary_location.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", secondary_location.getTop()+"");
						scroll_view.scrollTo(0,secondary_location.getTop()-50);
					}});
				break;
			case "view_location":
				view_location=(TextView) findViewById(R.id.view_location);
				view_location.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", view_location.getTop()+"");
						scroll_view.scrollTo(0,view_location.getTop()-50);
					}});
				break;
			case "search":
				search=(TextView) findViewById(R.id.search);
				search.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", search.getTop()+"");
						scroll_view.scrollTo(0,search.getTop()-50);
					}});
				break;
			case "search_results":
				search_results=(TextView) findViewById(R.id.search_results);
				search_results.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", search_results.getTop()+"");
						scroll_view.scrollTo(0,search_results.getTop()-50);
					}});
				break;
			case "profile_info":
				profile_info=(TextView) findViewById(R.id.profile_info);
				profile_info.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", profile_info.getTop()+"");
						scroll_view.scrollTo(0,profile_info.getTop()-50);
					}});
				break;
			case "contect_form":
				contect_form=(TextView) findViewById(R.id.contect_form);
				contect_form.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", contect_form.getTop()+"");
						scroll_view.scrollTo(0,contect_form.getTop()-50);
					}});
				break;
			case "my_contects":
				my_contects=(TextView) findViewById(R.id.my_contects);
				my_contects.post(new Runnable() {
					public void run() {
						// This action has to be performed in UI thread
						Log.e("top", my_contects.getTop()+"");
						scroll_view.scrollTo(0,my_contects.getTop()-50);
					}});
				break;
		}

		// Click handlers are set after the switch; the order does not matter.
		main_memu.setOnClickListener(this);


		help_info=(ImageView) findViewById(R.id.help_info);
		help_info.setOnClickListener(this);
		header_text.setText("Help & Info");
	}
	
	@Override
	public void onClick(View v) {
		// The back arrow and the info icon both just close this screen.
		switch (v.getId()) {
		case R.id.back:		
			finish();
			break;
		case R.id.main_memu:	
			// An empty id means none was stored in prefs, and the screen just closes. Otherwise
			// the main menu opens only when online.
			if(!"".equals(id))
			{
				// When offline, the dialog is shown and the user stays on this screen.
				if(!AppStatus.getInstance(HelpActivity.this).isOnline(HelpActivity.this)){
					alertDialog.setTitle("Login");
					alertDialog.setMessage("You are not connected to internet.");
					alertDialog.setIcon(R.drawable.ic_dialog_error);
					alertDialog.show();
				}
				else{
					Intent i=new Intent(HelpActivity.this, MainMenuActivity.class);
					startActivity(i);
					// Finishing keeps the help screen off the back stack under the main menu.
					finish();
				}
			}
			else{
				finish();
			}	
			break;
		case R.id.help_info:		
			finish();
			break;
		default:
			break;
		}
	}

}
