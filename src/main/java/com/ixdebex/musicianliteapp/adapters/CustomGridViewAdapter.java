/*
 * Binds a list of Item objects to grid cells, each showing a title and a toggle that is on when
 * the item's value is nonzero. getView reuses recycled cells through a RecordHolder kept in the
 * cell's tag. Each toggle change is passed to the host activity's itemClicked with this adapter's
 * layout id, the cell position and the new state. setGrid swaps the list that is read and asks the
 * view to redraw.
 */
package com.ixdebex.musicianliteapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixdebex.musicianliteapp.MyCalendarActivity;
import com.ixdebex.musicianliteapp.ProfileCalendarActivity;
import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.modal.Item;

import java.util.ArrayList;

public class CustomGridViewAdapter extends ArrayAdapter<Item> {
    Context context;
    int layoutResourceId;
    /**
     * getCount and getView both read this field, so replacing it through setGrid changes the cell
     * count and the contents.
     */
    ArrayList<Item> data = new ArrayList<Item>();

    public CustomGridViewAdapter(Context context, int layoutResourceId,
                                 ArrayList<Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    public void setGrid(ArrayList<Item> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            // The context must be an Activity, because it is cast to one to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.tvLabel);
            holder.statusItem = (ToggleButton) row.findViewById(R.id.tbStatus);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // Detach the listener so restoring the checked state of a recycled row does not fire it
        holder.statusItem.setOnCheckedChangeListener(null);

        Item item = data.get(position);
        holder.txtTitle.setText(item.getTitle());
        // A value of 0 leaves the toggle off and any other value turns it on; for example, 2 shows
        // it checked.
        holder.statusItem.setChecked(item.getValue() != 0);

        holder.statusItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Any context that is not a MyCalendarActivity is cast to ProfileCalendarActivity.
                // The position is the one captured when this cell was last bound, so a recycled
                // cell reports its new position.
                if (context instanceof MyCalendarActivity) {
                    ((MyCalendarActivity) context).itemClicked(layoutResourceId,
                            position, isChecked);
                } else {
                    ((ProfileCalendarActivity) context).itemClicked(layoutResourceId,
                            position, isChecked);
                }

            }
        });

        return row;

    }

    /**
     * Caches the two child views so a recycled cell skips findViewById.
     */
    static class RecordHolder {
        TextView txtTitle;
        ToggleButton statusItem;
    }

}
