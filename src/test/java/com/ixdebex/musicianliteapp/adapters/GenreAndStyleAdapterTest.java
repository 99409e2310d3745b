/*
 * Checks that GenreAndStyleAdapter's filter narrows the genre list as text is typed, matching
 * regardless of case, and that empty text restores the full list in its original order. A second
 * adapter over the same list must keep every genre while the first is filtered.
 */
package com.ixdebex.musicianliteapp.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.Backend;
import com.ixdebex.musicianliteapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GenreAndStyleAdapterTest {

	GenreAndStyleAdapter adapter;
	EditText typed;

	/** The text typed into the genre box goes to the filter as the box's own text, as its watcher passes it. */
	void type(String text) {
		typed.setText(text);
		final boolean[] done = { false };
		// Filtering runs asynchronously; the completion listener sets the flag Backend.await waits
		// for, so counts are read only after results are published.
		adapter.getFilter().filter(typed.getText(), count -> done[0] = true);
		Backend.await(() -> done[0]);
	}

	@Test
	public void typingNarrowsTheGenresAndEmptyTextRestoresThem() {
		Context app = RuntimeEnvironment.getApplication();
		List<String> genres = Arrays.asList(app.getResources().getStringArray(R.array.genre_arrays));
		GenreAndStyleAdapter page = new GenreAndStyleAdapter(app, genres); // the profile page's genre spinner
		adapter = new GenreAndStyleAdapter(app, genres);
		typed = new EditText(app);
		type("ROCK");
		// More than one but not all genres contain "rock", though "ROCK" was typed.
		assertTrue(adapter.getCount() > 1 && adapter.getCount() < genres.size());
		for (int i = 0; i < adapter.getCount(); i++) {
			assertTrue(((TextView) adapter.getView(i, null, null)).getText().toString().toLowerCase().contains("rock"));
			assertTrue(((TextView) adapter.getDropDownView(i, null, null)).getText().toString().toLowerCase().contains("rock"));
		}
		assertEquals(genres.size(), page.getCount());
		type("");
		assertEquals(genres.size(), adapter.getCount());
		assertEquals(genres.get(5), ((TextView) adapter.getView(5, null, null)).getText().toString());
	}
}
