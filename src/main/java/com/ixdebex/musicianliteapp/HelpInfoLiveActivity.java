/*
 * Inflates the help_info_live layout and passes its root RelativeLayout to
 * CallFriFonts.setfont_contl; the screen has no other behavior.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ixdebex.musicianliteapp.fonts.CallFriFonts;

public class HelpInfoLiveActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_info_live);
		// The view with id mainlayout must be a RelativeLayout or the cast throws
		// ClassCastException.
		CallFriFonts.setfont_contl((RelativeLayout)findViewById(R.id.mainlayout), HelpInfoLiveActivity.this);

	}

}
