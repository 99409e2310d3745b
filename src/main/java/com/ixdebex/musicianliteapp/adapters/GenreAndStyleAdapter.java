/*
 * Serves a list of genre or style strings to a spinner-style view and narrows it by a typed query.
 * savelist is the list currently shown and tempsavelist is the full list given at construction;
 * getCount, getItem and getView all read savelist. The Filter matches the query case-insensitively
 * against the full list on a worker thread. publishResults then switches savelist to the matches,
 * or back to the full list when the query is empty, and asks the view to redraw.
 */
package com.ixdebex.musicianliteapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.R;

import java.util.ArrayList;
import java.util.List;

public class GenreAndStyleAdapter extends ArrayAdapter<String> implements Filterable {

    Context con;
    /**
     * savelist belongs to each instance, so every adapter counts and draws from its own list.
     */
    public List<String> savelist;
    public static List<String> showlist;
    /**
     * This field is never reassigned, so it is the reference restored when the query is cleared.
     */
    final List<String> tempsavelist;

    public GenreAndStyleAdapter(Context con, List<String> tempsavelist) {

        super(con, R.layout.spinner_item_background, tempsavelist);

        this.tempsavelist = tempsavelist;

        this.savelist = tempsavelist;

        this.con = con;
     }

    @Override
    public int getCount() {
        return savelist.size();
    }

    @Override
    public String getItem(int position) {
        return savelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.spinner_item_background, parent, false);

        ((TextView) view).setText(savelist.get(position));

        ((TextView) view).setTextColor(con.getResources().getColor(R.color.text_color));

        return view;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                ArrayList<String> filterList = (ArrayList<String>) filterResults.values;

                // An empty query restores the full list, whatever results were computed for it.
                if (charSequence.toString().equals("")) {
                    savelist = tempsavelist;
                    notifyDataSetChanged();
                } else {
                    savelist = filterList;
                    notifyDataSetChanged();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                ArrayList<String> tempList = new ArrayList<String>();

                // savelist starts as the constructor's list, so this copy is made only if it has
                // since become null.
                if (savelist == null) {
                    savelist = new ArrayList<>(tempsavelist);
                }
                if (charSequence != null && charSequence.length() != 0) {
                    // case-insensitive match against the full list
                    CharSequence filterSeq = charSequence.toString().toLowerCase();
                    for (int i = 0; i < tempsavelist.size(); i++) {
                        String filterableString = tempsavelist.get(i);
                        // Since contains also covers a prefix, any item that contains the query
                        // matches; for example, "ro" keeps both "Rock" and "Hard Rock".
                        if (filterableString.toLowerCase().startsWith(filterSeq.toString()) || filterableString.toLowerCase().contains(filterSeq.toString())) {
                            tempList.add(tempsavelist.get(i));
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    // With no query, the currently shown list is passed through unchanged.
                    filterResults.count = savelist.size();
                    filterResults.values = savelist;

                }
                return filterResults;
            }
        };
    }


}
