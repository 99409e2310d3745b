/*
 * Inflates the live_music_search layout and hands its root RelativeLayout to
 * CallFriFonts.setfont_contl; it does nothing else.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ixdebex.musicianliteapp.fonts.CallFriFonts;

public class Live_Music_SearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_music_search);
		// The lookup only works after setContentView has inflated the layout, so this order must
		// stay.
		CallFriFonts.setfont_contl((RelativeLayout)findViewById(R.id.mainlayout), Live_Music_SearchActivity.this);

	}

}
