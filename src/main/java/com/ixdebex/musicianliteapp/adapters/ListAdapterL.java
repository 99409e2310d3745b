/*
 * Draws a list of Item entries as rows with a title and an address line, and styles each row by
 * whether the item's value is zero. A row view passed back by the list is reused, and each call
 * looks up both text views again.
 */
package com.ixdebex.musicianliteapp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.modal.Item;

import java.util.ArrayList;

public class ListAdapterL extends BaseAdapter{

	SharedPreferences sp;
	Context context;
	ArrayList<Item> items;
	private LayoutInflater inflater = null;
	String full_address;
	/**
	 * full_address is only written to the log in getView.
	 */
	public ListAdapterL(Context context,ArrayList<Item> items,String full_address) {
		this.context = context;
		inflater = (LayoutInflater)this.context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.full_address=full_address;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {

		Item itm = items.get(position);
		// The row is inflated without a parent, so the root layout params in list_row are not
		// applied.
		if(v == null)
			v = inflater.inflate(R.layout.list_row, null);



		TextView vName = (TextView)v.findViewById(R.id.tvName);
		TextView tvLocation = (TextView)v.findViewById(R.id.tvLocation);

		vName.setText(itm.getTitle());

		Log.e("itm.getAddr()",itm.getAddr());
		Log.e("full_address",full_address);
		// A value of 0 gets the blurred background and the first text color; any other value gets
		// the plain background and the second color.
		if(itm.getValue()==0){

		vName.setBackgroundDrawable(context.getResources().
				getDrawable(R.drawable.time_pm_am_blur_no_txt));
		tvLocation.setTextColor(Color.parseColor("#7896B9"));

		}
		else{
			vName.setBackgroundDrawable(context.getResources().
					getDrawable(R.drawable.time_no_txt));
			tvLocation.setTextColor(Color.parseColor("#0055BD"));
		}
		// Both branches set the address, so an "All Day" row shows its address like any other row.
		if(!itm.getTitle().equals("All Day")){


			tvLocation.setText(itm.getAddr());
		}
		else {
			tvLocation.setText(itm.getAddr());
		}

		return v;
	}




}
