/*
 * Shows search results as grid cells, each with a round photo, full name, location and up to two
 * instrument labels. getView reuses cells through a ViewHolder stored in the tag, fills the text
 * fields from the Profile at that position, and starts a Glide load that crops the picture to a
 * circle. Both instrument labels map a numeric string to an entry in primary_instruments. Any
 * failure during that mapping leaves the label blank.
 */
package com.ixdebex.musicianliteapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixdebex.musicianliteapp.CircleTransform;
import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.modal.Profile;

import java.util.ArrayList;

public class search_gridview_adapter extends BaseAdapter {

    Context c;
    ArrayList<Profile> listProfile;
    String[] primary_instruments;

    public search_gridview_adapter(Context c, ArrayList<Profile> listProfile) {
        this.c = c;
        this.listProfile = listProfile;
        // Filled from primary_instrument_arrays; it serves both instrument labels.
        primary_instruments = c.getResources().getStringArray(R.array.primary_instrument_arrays);
    }

    @Override
    public int getCount() {
        return listProfile.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null.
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

            convertView = inflater.inflate(R.layout.item_grid_view_search, parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.occupation = (TextView) convertView.findViewById(R.id.occupation);
            // Secondary_Location shows the second instrument label, not a place.
            holder.Secondary_Location = (TextView) convertView.findViewById(R.id.Secondary_Location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The first and last names are joined by one space.
        String sname = listProfile.get(position).get_first_name() + " " + listProfile.get(position).get_last_name();
        holder.name.setText(sname);
        holder.address.setText(listProfile.get(position).get_location());
        try {
            // The instrument is a numeric string indexing primary_instruments, and an empty value or
            // "0" shows blank. For example, "4" shows primary_instruments[4].
            if (!listProfile.get(position).getPrimary_instrument().equals("")) {
                int i = Integer.parseInt(listProfile.get(position).getPrimary_instrument());
                if (i == 0) {
                    holder.occupation.setText("");
                } else {
                    holder.occupation.setText(primary_instruments[i]);
                }
            } else {
                holder.occupation.setText("");
            }
        } catch (Exception e) {
            // This catches an unparseable value, a null getter result and an index past the end of
            // the array; in each case the label is cleared.
            e.printStackTrace();
            holder.occupation.setText("");
        }
        try {
            // The second label uses the same mapping, applied to getSecondary_instrument_2 and
            // still read from primary_instruments; for example, "2" shows primary_instruments[2]
            // and "0" shows blank.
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
        try {
            // The picture loads asynchronously. setResource runs later and wraps the bitmap in a
            // RoundedBitmapDrawable for the image view held by this cell.
            String max_pic = listProfile.get(position).get_max_pic();
            Glide.with(c)
                    .load(max_pic)
                    .asBitmap()
                    .centerCrop()
                    .transform(new CircleTransform(c))
                    .into(new BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                            holder.image.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while starting the load land here; a failed download does
            // not.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds the five child views, looked up once for each inflated cell.
     */
    class ViewHolder {
        ImageView image;
        TextView name, occupation, Secondary_Location;
        TextView address;

    }
}
