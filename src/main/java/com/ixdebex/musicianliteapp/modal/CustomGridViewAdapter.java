/*
 * Binds a list of Item objects to grid cells, each showing a label and a toggle whose checked
 * state shows whether the item's value is nonzero. Cells are recycled through a holder stored in
 * the view's tag, and setGrid swaps in a new list and asks the view to redraw.
 */
package com.ixdebex.musicianliteapp.modal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixdebex.musicianliteapp.R;

import java.util.ArrayList;

public class CustomGridViewAdapter extends ArrayAdapter<Item> {
	Context context;
	int layoutResourceId;
	ArrayList<Item> data = new ArrayList<Item>();

	public CustomGridViewAdapter(Context context, int layoutResourceId,
			ArrayList<Item> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	/**
	 * Only this.data is replaced; getCount and getView both read this field, so after
	 * notifyDataSetChanged the grid follows the new list.
	 */
	public void setGrid(ArrayList<Item> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder = null;

		if (convertView == null) {
			// The context must be an Activity, or this cast throws ClassCastException on the first
			// cell inflated.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(layoutResourceId, parent, false);

			holder = new RecordHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.tvLabel);
			holder.statusItem = (ToggleButton) convertView.findViewById(R.id.tbStatus);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}

		// Cleared before setChecked so that a listener left on a recycled toggle does not fire for
		// this programmatic state change.
		holder.statusItem.setOnCheckedChangeListener(null);

		Item item = data.get(position);
		holder.txtTitle.setText(item.getTitle());
		// Any nonzero value, such as 1 or -3, shows as checked; 0 shows as unchecked.
		holder.statusItem.setChecked(item.getValue() != 0 ? true : false);

		holder.statusItem
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

					}
				});

		return convertView;

	}

	static class RecordHolder {
		TextView txtTitle;
		ToggleButton statusItem;
	}
}
