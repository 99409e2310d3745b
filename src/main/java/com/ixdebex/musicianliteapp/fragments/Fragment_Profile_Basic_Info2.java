/*
 * Shows a read-only block of a musician's profile: the primary and two secondary instruments, a
 * free-text experience field and two skill ratings, all filled from a JSON profile string.
 * onCreateView inflates the layout, applies fonts, binds the views through inIT and replaces the
 * built-in instrument lists with string arrays from resources. getProfileData, the
 * HandleProfilePager callback, then turns numeric instrument ids into names by array index and
 * writes text and ratings into the bound views. It depends on onCreateView having run first,
 * because it writes into the view fields and reads the lists set there.
 */
package com.ixdebex.musicianliteapp.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.R;
import com.ixdebex.musicianliteapp.fonts.CallFriFonts;
import com.ixdebex.musicianliteapp.interfaces.HandleProfilePager;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Profile_Basic_Info2 extends Fragment implements HandleProfilePager {
    View view;
    String[] ratings={"","Unskilled","Amateur","Experienced","Semi Professional","Professional"};
    /**
     * Built-in primary instrument names, indexed by the numeric id in the profile JSON. The entry
     * at index 0 is a prompt rather than an instrument. onCreateView replaces this array with
     * R.array.primary_instrument_arrays, so that resource array decides what an id actually
     * displays.
     */
    String[] primary_instruments = {"Select Primary Instrument",
            "Accordion player",
            "Accordion player - Button",
            "Accordion player - Piano",
            "Autoharpplayer",
            "Bagpipeist",
            "Balalaika player",
            "Bandone\ufffdn",
            "Banjo player- 4 st",
            "Banjo player- 5 st",
            "Banjo player- 6 st",
            "Bass guitar player",
            "Basset hornist",
            "Bassist - Akustic bassguitar",
            "Bassist - Doublebass",
            "Bassoonist",
            "Bassoonist - Contra",
            "Beatboxer",
            "Celesta palyer",
            "Cellist (violoncello)",
            "Clarinetist  (Bb)",
            "Clarinetist - Alto ",
            "Clarinetist - Piccolo (Ab)",
            "Clarinetist (A)",
            "Clarinetist (Eb)",
            "Clarinetist- Bass ",
            "Clavichord player",
            "Clavinet player",
            "Computer programmer",
            "Cornetist",
            "Cornetist - Soprano",
            "Crumhorn Cornetist",
            "Didgeridoo Cornetist",
            "Drum machine programmer",
            "Drummer",
            "Dulcimer player",
            "Electronic organist",
            "English hornist",
            "Euphonium player",
            "Euphonium player- Double bell ",
            "EWI player",
            "Fiddle player",
            "Flugelhornist",
            "Flute player -  Irish ",
            "Flutist",
            "Flutist - Alto ",
            "Flutist - Bass",
            "Flutist - Piccolo",
            "French hornist",
            "Glockenspiel ist",
            "Guitarist - Acoustic ",
            "Guitarist - Classical ",
            "Guitarist - Electric ",
            "Guitarist - Slide",
            "Guitarist - Steel ",
            "Guitarist - Synthesizer",
            "Hammond organ player",
            "Harmonica player",
            "Harpist",
            "Harpsichord player",
            "Hornist - Alto",
            "Hornist - Baritone",
            "Keyboard player",
            "Kora player",
            "Mallet player",
            "Mandolin player",
            "Marimba player",
            "Mellophone player",
            "Melodica player",
            "Oboe player -  d'amore",
            "Oboe player - Bass/Baritone",
            "Oboe player - Contrabass",
            "Organist",
            "Pan flutist",
            "Percussionist",
            "Piano (pianoforte)",
            "Recorder player - Alto",
            "Recorder player - Bass",
            "Recorder player - Sopranino",
            "Recorder player - Tenor",
            "Sampler programmer",
            "Saxophonist - Alto",
            "Saxophonist - Baritone",
            "Saxophonist - Bass ",
            "Saxophonist - Sopranino ",
            "Saxophonist - Soprano ",
            "Saxophonist - Subcontrabass",
            "Saxophonist- Tenor ",
            "Singer - Alto",
            "Singer - Baritone ",
            "Singer - Bass",
            "Singer - Countertenor",
            "Singer - Mezzo-soprano",
            "Singer - Soprano",
            "Singer - Tenor",
            "Sousaphone player",
            "Synthesizer player",
            "Tin whistle player",
            "Tres player",
            "Trombone player - Alto",
            "Trombone player - Bass",
            "Trombone player - Soprano",
            "Trombone player - Tenor",
            "Trombone player - Valve",
            "Trumpet player -  Bass",
            "Trumpet player -  Bb",
            "Trumpet player -  Soprano",
            "Trumpet player - Piccolo ",
            "Tubaist",
            "Tubaist  - Wagner",
            "Ukulele player ",
            "Vibraphonist",
            "Vienna hornist",
            "Viola player",
            "Violinist",
            "Xylophone player" };

    /**
     * Built-in secondary instrument names, shared by both secondary slots. Its first entry is the
     * literal string that getProfileData treats as "nothing selected". onCreateView replaces the
     * array with R.array.secondary_instrument_arrays, so that filter only skips anything if the
     * resource array contains the same text.
     */
    String[] secondary_instruments = {"Select Secodary Instrument",
            "Accordion",
            "Accordion - Button",
            "Accordion - Piano",
            "Autoharp",
            "Bagpipe",
            "Balalaika",
            "Bandone\ufffdn",
            "Banjo - 4 st",
            "Banjo - 5 st",
            "Banjo - 6 st",
            "Bass guitar",
            "Basset horn",
            "Bass - Akustic bassguitar",
            "Bass - Doublebass",
            "Bassoon",
            "Bassoon - Contra",
            "Beatboxing",
            "Celesta",
            "Cell (violoncello)",
            "Clarinet (Bb)",
            "Clarinet - Alto ",
            "Clarinet - Piccolo (Ab)",
            "Clarinet (A)",
            "Clarinet (Eb)",
            "Clarinet - Bass ",
            "Clavichord",
            "Clavinet",
            "Computer",
            "Cornet",
            "Cornet - Soprano",
            "Crumhorn Cornet",
            "Didgeridoo Cornet",
            "Drum machine",
            "Drumset",
            "Dulcimer",
            "Electronic organ",
            "English horn",
            "Euphonium",
            "Euphonium - Double bell ",
            "EWI",
            "Fiddle",
            "Flugelhorn",
            "Flute -  Irish ",
            "Flute",
            "Flute - Alto ",
            "Flute - Bass",
            "Flute - Piccolo",
            "French horn",
            "Glockenspiel",
            "Guitar - Acoustic ",
            "Guitar - Classical ",
            "Guitar - Electric ",
            "Guitar - Slide",
            "Guitar - Steel ",
            "Guitar - Synthesizer",
            "Hammond organ",
            "Harmonica",
            "Harp",
            "Harpsichord",
            "Horn - Alto",
            "Horn - Baritone",
            "Keyboard",
            "Kora",
            "Mallet",
            "Mandolin",
            "Marimba",
            "Mellophone",
            "Melodica",
            "Oboe -  d'amore",
            "Oboe - Bass/Baritone",
            "Oboe - Contrabass",
            "Organ",
            "Pan flute",
            "Percussion",
            "Piano (pianoforte)",
            "Recorder - Alto",
            "Recorder - Bass",
            "Recorder - Sopranino",
            "Recorder - Tenor",
            "Sampler",
            "Saxophone - Alto",
            "Saxophone - Baritone",
            "Saxophone - Bass ",
            "Saxophone - Sopranino ",
            "Saxophone - Soprano ",
            "Saxophone - Subcontrabass",
            "Saxophone- Tenor ",
            "Voice - Alto",
            "Voice - Baritone ",
            "Voice - Bass",
            "Voice - Countertenor",
            "Voice - Mezzo-soprano",
            "Voice - Soprano",
            "Voice - Tenor",
            "Sousaphone",
            "Synthesizer",
            "Tin whistle",
            "Tres",
            "Trombone - Alto",
            "Trombone - Bass",
            "Trombone - Soprano",
            "Trombone - Tenor",
            "Trombone - Valve",
            "Trumpet -  Bass",
            "Trumpet -  Bb",
            "Trumpet -  Soprano",
            "Trumpet - Piccolo ",
            "Tuba",
            "Tuba - Wagner",
            "Ukulele ",
            "Vibraphone",
            "Vienna horn",
            "Viola",
            "Violin",
            "Xylophone" };
    /**
     * The secondary_instrument_2 name is written into secondary_occupation, not into a second
     * instrument view.
     */
    TextView primary_instrument;
    TextView secondary_instrument;
    TextView secondary_occupation;
    TextView eCV;
    RatingBar ratingBar;
    RatingBar ratingBar_sencond;
    /**
     * Bound by id in inIT; no other code in this class reads them.
     */
    ImageView star,star1,star2,star3,star4,istar,istar1,istar2,istar3,istar4;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_profile_basic_info2,container,false);
        LinearLayout mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        // Applies the app font to the views under mainlayout, so it must come after inflation.
        CallFriFonts.setfont_contl(mainlayout, getActivity());

        Resources res = getResources();
        inIT(view);
        // The resource arrays replace the inline lists here, before any getProfileData call
        // indexes into them.
        primary_instruments = res.getStringArray(R.array.primary_instrument_arrays);
        secondary_instruments = res.getStringArray(R.array.secondary_instrument_arrays);
        inIT(view);

        return view;
    }

    /**
     * Looks up every view from the given root and stores it in a field. Views that are missing
     * from the layout come back null. The eCV and rating-bar calls here would then throw, and
     * getProfileData would throw on the other fields.
     */
    public void inIT(View view){
        primary_instrument = (TextView) view.findViewById(R.id.primary_instrument);
        secondary_instrument = (TextView) view.findViewById(R.id.secondary_instrument);
        secondary_occupation = (TextView) view.findViewById(R.id.secondary_occupation);

        eCV = (TextView) view.findViewById(R.id.eCV);
        // This is replaced by a ScrollingMovementMethod once profile data is loaded.
        eCV.setMovementMethod(LinkMovementMethod.getInstance());

        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingBar_sencond = (RatingBar) view.findViewById(R.id.ratingBar_sencond);
        // Disabled so the stars only display the loaded values and cannot be changed by touch.
        ratingBar.setEnabled(false);
        ratingBar_sencond.setEnabled(false);
        star = (ImageView) view.findViewById(R.id.star);
        star1 = (ImageView) view.findViewById(R.id.star1);
        star2 = (ImageView) view.findViewById(R.id.star2);
        star3 = (ImageView) view.findViewById(R.id.star3);
        star4 = (ImageView) view.findViewById(R.id.star4);

        istar = (ImageView) view.findViewById(R.id.istar);
        istar1 = (ImageView) view.findViewById(R.id.istar1);
        istar2 = (ImageView) view.findViewById(R.id.istar2);
        istar3 = (ImageView) view.findViewById(R.id.istar3);
        istar4 = (ImageView) view.findViewById(R.id.istar4);

    }

    @Override
    public void getProfileData(Context ctx, String data) {
        try {
            JSONObject jsonObject  = new JSONObject(data);
            JSONObject jobj = jsonObject.getJSONObject("user");

            int primary_instrument_id = jobj.getInt("primary_instrument");
            // The id is used directly as an array index: 0 gives the first entry of the resource
            // list. An id at or past the array length throws ArrayIndexOutOfBoundsException, which
            // the JSONException handler does not catch.
            primary_instrument.setText(primary_instruments[primary_instrument_id]);

            int secondary_instrument_1 = jobj.getInt("secondary_instrument_1");
            // Case is ignored when matching the prompt. When the entry matches, the view keeps its
            // existing text instead of showing the prompt.
            if(!secondary_instruments[secondary_instrument_1].equalsIgnoreCase("Select Secodary Instrument")) {
                secondary_instrument.setText(secondary_instruments[secondary_instrument_1]);
            }
            int secondary_instrument_2 = jobj.getInt("secondary_instrument_2");
            if(!secondary_instruments[secondary_instrument_2].equalsIgnoreCase("Select Secodary Instrument")) {
                secondary_occupation.setText(secondary_instruments[secondary_instrument_2]);
            }
            // The experience text is shown exactly as received.
            eCV.setText(jobj.getString("experience"));

            // Switches from the link method set in inIT to scrolling, so long experience text can
            // scroll inside its own box.
            eCV.setMovementMethod(new ScrollingMovementMethod());
            // Link web addresses on touch and keep the parent from stealing the scroll gesture
            eCV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Linkify.addLinks(eCV, Linkify.WEB_URLS);
                    eCV.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false lets the TextView still process the event itself, so
                    // scrolling and link taps keep working.
                    return false;
                }
            });


            // An empty string leaves the rating unchanged. Any other value is parsed as a float:
            // "3" sets three stars, and "2.5" sets 2.5 within the bar's step size. Non-numeric
            // text throws NumberFormatException, which is not caught here.
            if(!jobj.getString("musicreading_skill").equals("") && jobj.getString("musicreading_skill")!=null )
            ratingBar.setRating(Float.parseFloat(jobj.getString("musicreading_skill")));
            // Same rule as the reading-skill rating, applied to the improvisation value and the
            // second bar.
            if(!jobj.getString("improvisation_skill").equals("") && jobj.getString("improvisation_skill")!=null )
            ratingBar_sencond.setRating(Float.parseFloat(jobj.getString("improvisation_skill")));

        } catch (JSONException e) {
            // Parse failures are only printed, so the fragment keeps whatever the views showed
            // before.
            e.printStackTrace();
        }
    }
}
