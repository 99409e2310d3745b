/*
 * Shows the privacy policy screen with a fixed header. The back and agree buttons both just close
 * the activity, and the help button opens HelpActivity for this screen.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity implements View.OnClickListener{
	ImageView back,agree, help_info;
	TextView header_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_poilcy);
		inIT();
	}
	/**
	 * Must run after setContentView, since every lookup reads the inflated layout. All three
	 * buttons share this activity as their click handler, so onClick tells them apart by view id.
	 */
	private void inIT() {
	
		header_text = (TextView) findViewById(R.id.header_text);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		agree = (ImageView) findViewById(R.id.agree);
		agree.setOnClickListener(this);

		help_info = (ImageView) findViewById(R.id.help_info);
		help_info.setOnClickListener(this);
		
		header_text.setText("Privacy Policy");
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.agree:
		finish();
			break;
		case R.id.help_info:
		{
			Intent help = new Intent(this, HelpActivity.class);
			// The help_name extra identifies this screen to HelpActivity; the profile screen
			// passes its own key, profile_info, in the same way.
			help.putExtra("help_name", "privacy_policy");
			startActivity(help);
		}
		break;
		}
	}
}
