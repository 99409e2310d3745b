/*
 * Shows a read-only block of a musician's profile: up to three genres, an age range, and two
 * yes/no flags shown as disabled checkboxes. onCreateView inflates the layout, loads the genre
 * names from resources, binds the views through inIt and applies fonts. getProfileData, the
 * HandleProfilePager callback, then maps numeric genre ids to names by array index and fills the
 * views. It must run after onCreateView, which sets both the view fields and the genre list.
 */
package com.ixdebex.musicianliteapp.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.interfaces.HandleProfilePager;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Profile_Basic_Info3 extends Fragment implements HandleProfilePager{
    View view;
    TextView genre1,genre2,genre3,eAge;
    CheckBox professionalchkbox2;
    CheckBox payment_chkbox;

    /**
     * Built-in genre names, indexed by the genre ids in the profile JSON, with a prompt at index
     * 0. onCreateView replaces this with R.array.genre_arrays, so that resource array decides what
     * each id shows.
     */
    String[] genres = {"Select Genre",
            "Afro-Beat",
            "Alternativo & Rock Latino",
            "Americana",
            "Barbershop ",
            "Baroque",
            "Bluegrass",
            "Blues",
            "Blues - Acoustic ",
            "Blues - Chicago ",
            "Blues - Classic ",
            "Blues - Rock",
            "Bossa Nova ",
            "Bounce",
            "Brazilian",
            "Cajun",
            "Celtic Folk",
            "Chamber Music",
            "Chant",
            "Chicano",
            "Choral",
            "Christian Metal",
            "Christian Pop",
            "Christian Rap",
            "Christian Rock",
            "Christmas Music",
            "Classic Christian",
            "Classical",
            "Classical Crossover",
            "Conjunto",
            "Conjunto Progressive",
            "Contemporary Bluegrass",
            "Contemporary Blues",
            "Contemporary Celtic",
            "Contemporary Country",
            "Contemporary Gospel",
            "Contemporary Latin",
            "Contemporary R&B",
            "Country",
            "Country - Alternative ",
            "Country - Traditional ",
            "Country Blues",
            "Dance ",
            "Dancehall",
            "Dirty South",
            "Disco",
            "Disney",
            "Doo Wop",
            "Dub",
            "Dubstep",
            "Early Music",
            "Easy Listening",
            "Electro",
            "Electronic",
            "Electronic Rock",
            "Electronica",
            "Environmental",
            "Folk",
            "Folk-Rock",
            "France",
            "French Pop",
            "Funk",
            "Garage",
            "German Folk",
            "German Pop",
            "Gospel",
            "Gospel - Southern ",
            "Gospel - Traditional ",
            "Grunge",
            "Hip-Hop",
            "Hip-Hop/Rap",
            "Holiday music",
            "Honky Tonk",
            "House",
            "Impressionist",
            "Indian Pop",
            "Jam Bands",
            "Japan",
            "Japanese Pop",
            "Jazz",
            "Jazz -  Avant-Garde ",
            "Jazz -  Big Band ",
            "Jazz - Acid ",
            "Jazz - Avant-Garde",
            "Jazz - Bop",
            "Jazz - Contemporary ",
            "Jazz - Cool",
            "Jazz - Crossover ",
            "Jazz - Dixieland",
            "Jazz - Fusion ",
            "Jazz - Hard Bop",
            "Jazz - Instrumental",
            "Jazz - Latin ",
            "Jazz - Mainstream",
            "Jazz - Modern ",
            "Jazz - Smooth",
            "Jazz - Swing",
            "Jazz - Trad",
            "Jazz - Vocal",
            "Jazz - West Coast",
            "J-Punk",
            "J-Rock",
            "J-Ska",
            "J-Synth",
            "Jungle/Drum\ufffdn'bass",
            "Karaoke",
            "Klezmer",
            "Latin Rap",
            "Latino",
            "Lounge",
            "Lullabies",
            "March (Marching Band)",
            "Medieval",
            "Meditation",
            "Minimalism",
            "Modern Composition",
            "Motown",
            "Musicals",
            "Neo-Soul",
            "New Acoustic",
            "New Age",
            "New Wave",
            "Old School Rap",
            "Opera",
            "Opera",
            "Orchestral",
            "Polka",
            "Pop",
            "Pop - Afro",
            "Pop - Britpop",
            "Pop -J-Pop",
            "Pop Latino",
            "Pop -Teen ",
            "Pop -Vocal ",
            "Pop/Rock",
            "Praise & Worship",
            "Prog-Rock/Art Rock",
            "Psychedelic",
            "Punk",
            "Quiet Storm",
            "R&B/Soul",
            "Ragtime",
            "Rap",
            "Rap - Underground ",
            "Reggae",
            "Reggaeton y Hip-Hop",
            "Regional Mexicano",
            "Renaissance",
            "Rock",
            "Rock - Alternative ",
            "Rock - American Trad ",
            "Rock - Death Metal/Black Metal",
            "Rock - Glam",
            "Rock - Goth",
            "Rock - Hard ",
            "Rock - Indie ",
            "Rock - Metal",
            "Rock - Soft",
            "Rock - Southern",
            "Rock & Roll",
            "Rockabilly",
            "Romantic",
            "Roots Reggae",
            "Salsa y Tropical",
            "Sing-Along",
            "Singer/Songwriter",
            "Ska",
            "Soul",
            "Soundtrack",
            "Surf",
            "Techno",
            "Tex-Mex",
            "Traditional Pop",
            "Trance",
            "Urban Cowboy",
            "Vocal",
            "Wedding Music",
            "West Coast Rap",
            "World",
            "Worldbeat"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile_basic_info3,container,false);
        Resources res = getResources();
        // Loaded before any getProfileData call, so genre ids index the resource list rather than
        // the inline one.
        genres = res.getStringArray(R.array.genre_arrays);
        // inIt reads the view field, so it has to run after the inflated layout is assigned above.
        inIt();
        LinearLayout mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        CallFriFonts.setfont_contl(mainlayout, getActivity());
        return view;
    }

    /**
     * Binds each field from the stored root view. Nothing is populated here; getProfileData fills
     * the views later.
     */
    public void inIt(){
        genre1 = (TextView) view.findViewById(R.id.genre1);
        genre2 = (TextView) view.findViewById(R.id.genre2);
        genre3 = (TextView) view.findViewById(R.id.genre3);
        eAge = (TextView) view.findViewById(R.id.eAge);
        professionalchkbox2 = (CheckBox) view.findViewById(R.id.professionalchkbox2);

        payment_chkbox = (CheckBox) view.findViewById(R.id.payment_chkbox);
    }

    @Override
    public void getProfileData(Context context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject jobj = jsonObject.getJSONObject("user");
            int genre1_ = jobj.getInt("genre_1");
            // Case is ignored when matching the prompt string, so a prompt entry leaves the view's
            // current text in place. An id at or past the array length throws
            // ArrayIndexOutOfBoundsException, which the handler below does not catch.
            if(!genres[genre1_].equalsIgnoreCase("Select Genre")) {
                genre1.setText(genres[genre1_]);
            }
            int genre2_ = jobj.getInt("genre_2");
            // The same index-and-skip rule, applied to the second genre slot.
            if(!genres[genre2_].equalsIgnoreCase("Select Genre")) {
                genre2.setText(genres[genre2_]);
            }
            int genre3_ = jobj.getInt("genre_3");
            // The same index-and-skip rule, applied to the third genre slot.
            if(!genres[genre3_].equalsIgnoreCase("Select Genre")) {
                genre3.setText(genres[genre3_]);
            }
            // The age range is shown as the string the server sends, with no mapping.
            eAge.setText(jobj.getString("age_range"));
            // Only the value 1 checks the box. Any other value, for example 0, leaves the current
            // checked state as it is rather than clearing it.
            if(jobj.getInt("union_rated_tariff")==1)
                professionalchkbox2.setChecked(true);
            // The checkbox is disabled whether or not it was checked, so the user cannot toggle
            // it.
            professionalchkbox2.setEnabled(false);
            // Same rule as the tariff flag: 1 checks the box, and every other value leaves its
            // state alone before it is disabled.
            if(jobj.getInt("rehearsal_without_payment")==1)
                payment_chkbox.setChecked(true);
            payment_chkbox.setEnabled(false);
        } catch (JSONException e) {
            // Parse failures are only printed, and the views keep whatever they held before.
            e.printStackTrace();
        }
    }
}
