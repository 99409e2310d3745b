package com.ixdebex.musicianliteapp.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CallFriFonts {

	static Typeface typeface;

	/**
	 * Sets the app's font on every TextView (and so every Button and EditText) below the group.
	 */
	public static void setfont_contl(ViewGroup group, Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			} else if (child instanceof ViewGroup) {
				setfont_contl((ViewGroup) child, context);
			}
		}
	}
}
