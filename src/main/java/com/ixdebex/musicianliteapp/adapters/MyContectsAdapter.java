/*
 * Lists the user's contacts, each with a name, a primary instrument label and a round profile
 * picture, and lets each row delete its contact through a web service. The constructor reads the
 * user id from the "musician" preferences and the instrument names from a string array. getView
 * binds each row and wires its delete link. A click stores the row position in the static
 * position1 and starts AsyDelete, which posts both ids behind a blocking progress dialog. On the
 * success code it removes the entry at position1 from the list and redraws.
 */
package com.ixdebex.musicianliteapp.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixdebex.musicianliteapp.CircleTransform;
import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.modal.MyContactsModal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdebex.musicianliteapp.utility.Constants;

public class MyContectsAdapter
        extends BaseAdapter {

    Context c;
    String user_id;
    ArrayList<MyContactsModal> listProfile;
    SharedPreferences sp;
    String[] primary_instruments;

    public MyContectsAdapter(Context c, ArrayList<MyContactsModal> listProfile) {
        this.c = c;
        this.listProfile = listProfile;
        sp = c.getSharedPreferences("musician", Context.MODE_PRIVATE);
        // This is empty when no id has been stored, and it is sent as-is with each delete.
        user_id = sp.getString("id", "");
        // getView indexes this array with the numeric primary_instrument string.
        primary_instruments = c.getResources().getStringArray(R.array.primary_instrument_arrays);
    }

    @Override
    public int getCount() {
        return listProfile.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so no contact can be reached through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_my_contects, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.primary = (TextView) convertView.findViewById(R.id.primary);
            holder.delete_contect = (TextView) convertView.findViewById(R.id.delete_contect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The first and last names are joined by one space; for example, "Ann" and "Lee" give "Ann
        // Lee".
        String sname = listProfile.get(position).getFirst_name() + " " + listProfile.get(position).getLast_name();

        holder.name.setText(sname);

        holder.delete_contect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remembered so the row can be removed once the server confirms
                position1 = position;
                // The contact id is read at click time from whatever entry the list holds at this
                // position.
                new AsyDelete(user_id, listProfile.get(position).getId()).execute();

            }
        });

        // The label is cleared first so a recycled row never keeps the previous contact's
        // instrument.
        holder.primary.setText("");
        try {
            if (!listProfile.get(position).getPrimary_instrument().equals("")) {
                // The text indexes primary_instruments; for example, "3" shows entry 3, while "0"
                // and "" leave the label blank.
                int i = Integer.parseInt(listProfile.get(position).getPrimary_instrument());
                if (i == 0) {
                    holder.primary.setText("");
                } else {
                    holder.primary.setText(primary_instruments[i]);
                }
            }
        } catch (NumberFormatException e) {
            // Non-numeric text is logged, and the label stays blank.
            e.printStackTrace();
        }
        try {
            String max_pic = listProfile.get(position).getMax_pic();
            // Glide loads the picture asynchronously, center-crops it and applies CircleTransform.
            // setResource then wraps the bitmap in a RoundedBitmapDrawable before showing it.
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
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Because this field is static, every instance shares it, and it holds the position of the
     * latest delete click. onPostExecute removes whatever index it holds when the response
     * arrives.
     */
    static int position1;

    class ViewHolder {
        ImageView image;
        TextView name, primary;
        TextView address, delete_contect;
    }


    /**
     * Runs one delete request: it shows a dialog in onPreExecute, posts in doInBackground, and
     * handles the reply on the main thread in onPostExecute.
     */
    class AsyDelete extends AsyncTask<String, Void, String> {


        ProgressDialog pd;
        String user_id, contact_id;

        public AsyDelete(String user_id, String contact_id) {
            this.user_id = user_id;
            this.contact_id = contact_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(c);
            pd.setMessage("Please wait...");
            // Neither the back key nor a tap outside closes the dialog; only onPostExecute
            // dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setTitle("Delete Contacts");
            pd.show();


        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpClient = new DefaultHttpClient();
            // Sends user_id and contact_id as a form-encoded body.
            HttpPost httpPost = new HttpPost(Constants.WEBSERVICE_URL + "delete_contact.php");
            String response = null;
            // BasicResponseHandler returns the body as a string and throws for a non-2xx status.
            // Such a failure, or any I/O error, is printed and leaves response null.
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
                nameValuePairs.add(new BasicNameValuePair("contact_id", contact_id));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.d("nameValuePairs", nameValuePairs.toString());
                // Execute HTTP POST request
                response = httpClient.execute(httpPost,
                        new BasicResponseHandler());
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // A null result from a failed request just dismisses the dialog and shows no message.
            if (result != null) {
                Log.d("result", result.toString());

                if (result.length() == 0) {

                    Toast.makeText(c, "Unable to delete contact information.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jobj = null;
                    String error_code = "";
                    try {
                        // A body that is not JSON or has no error_code throws here; the error is
                        // only printed and no message is shown.
                        jobj = new JSONObject(result);
                        error_code = jobj.getString("error_code");


                        // Only this code removes the row; every other code shows a message and
                        // leaves the list as it is.
                        if (error_code.equalsIgnoreCase("S21800")) {
                            Toast.makeText(c, "Contact has been successfully deleted.", Toast.LENGTH_SHORT).show();
                            listProfile.remove(position1);
                            notifyDataSetChanged();
                        } else if (error_code.equalsIgnoreCase("S21801")) {
                            Toast.makeText(c, "User Id not found.", Toast.LENGTH_SHORT).show();
                        } else if (error_code.equalsIgnoreCase("S21802")) {
                            Toast.makeText(c, "Contact Id not found.", Toast.LENGTH_SHORT).show();
                        } else if (error_code.equalsIgnoreCase("S21803")) {
                            Toast.makeText(c, "Unable to delete contact information.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(c, "Unable to delete contact information.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }
}
