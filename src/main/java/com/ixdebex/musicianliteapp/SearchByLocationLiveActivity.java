/*
 * Shows the live location search screen with the header text "Search Location"; the back image
 * finishes the activity.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.fonts.CallFriFonts;

public class SearchByLocationLiveActivity extends Activity  implements View.OnClickListener{
	
	TextView header_text;
	ImageView back,gridview,listView;
	/**
	 * Static and public, so other classes can read or set it without an instance; it starts false.
	 */
	public static boolean full_address=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_by_location_live);
		CallFriFonts.setfont_contl((RelativeLayout)findViewById(R.id.mainlayout),SearchByLocationLiveActivity.this);
		inIT();
	}
private void inIT()
{
		header_text=(TextView)findViewById(R.id.header_text);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		header_text.setText("Search Location");
		
}
@Override
public void onClick(View v) {
	switch (v.getId())
	{
	case R.id.back:
		finish();
		break;
	
		

	}
	
}
}
