/*
 * Shows the live search results layout and applies the app's custom fonts to its root view; it
 * loads no data and sets no listeners.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ixdebex.musicianliteapp.fonts.CallFriFonts;

public class Search_Results_LiveActivtiy extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results_live);
		RelativeLayout rll = (RelativeLayout)findViewById(R.id.mainlayout);
		CallFriFonts.setfont_contl(rll, Search_Results_LiveActivtiy.this);
	}
}
