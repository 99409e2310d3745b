/*
 * Shows search results as list rows with a full name, a location and up to two instrument labels,
 * without photos. Rows are reused through a ViewHolder kept in the view's tag. Each instrument
 * field maps a numeric string to an entry of primary_instruments, which the constructor loads
 * once.
 */
package com.ixdebex.musicianliteapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.modal.Profile;

import java.util.ArrayList;

public class search_listview_adapter extends BaseAdapter {

    Context c;
    ArrayList<Profile> listProfile;
    /**
     * Both instrument labels use this array, and index 0 is never shown.
     */
    String[] primary_instruments;

    public search_listview_adapter(Context c, ArrayList<Profile> listProfile) {
        this.c = c;
        this.listProfile = listProfile;
        primary_instruments = c.getResources().getStringArray(R.array.primary_instrument_arrays);
    }

    @Override
    public int getCount() {
        return listProfile.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null here, and getItemId gives 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_search, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.primary_instrment = (TextView) convertView.findViewById(R.id.primary_instrment);
            holder.Secondary_Location = (TextView) convertView.findViewById(R.id.Secondary_Location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String sname = listProfile.get(position).get_first_name() + " " + listProfile.get(position).get_last_name();
        holder.name.setText(sname);
        holder.address.setText(listProfile.get(position).get_location());

        try {
            // An empty value or "0" clears the label; any other number n shows
            // primary_instruments[n], so "5" shows entry 5.
            if (!listProfile.get(position).getPrimary_instrument().equals("")) {
                int i = Integer.parseInt(listProfile.get(position).getPrimary_instrument());
                if (i == 0) {
                    holder.primary_instrment.setText("");
                } else {
                    holder.primary_instrment.setText(primary_instruments[i]);
                }
            } else {
                holder.primary_instrment.setText("");
            }
        } catch (Exception e) {
            // A non-numeric string, a null value or an index past the end of the array clears the
            // label instead of failing the row.
            e.printStackTrace();
            holder.primary_instrment.setText("");
        }
        try {
            // The second label reads getSecondary_instrument_2 and maps it through the same
            // primary_instruments array.
            if (!listProfile.get(position).getSecondary_instrument_2().equals("")) {
                int i = Integer.parseInt(listProfile.get(position).getSecondary_instrument_2());
                if (i == 0) {
                    holder.Secondary_Location.setText("");
                } else {
                    holder.Secondary_Location.setText(primary_instruments[i]);
                }
            } else {
                holder.Secondary_Location.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.Secondary_Location.setText("");
        }


        return convertView;
    }

    /**
     * Caches the four child views found in item_list_search.
     */
    class ViewHolder {
        TextView name, occupation, Secondary_Location, primary_instrment;
        TextView address, findertext;

    }
}
