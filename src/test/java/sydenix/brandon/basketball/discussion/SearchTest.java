/*
 * Tests forum search. It searches for a reply's words from the main menu's search screen and opens
 * the matching post's thread from the results. It also checks that no-match and an unreachable
 * server both show the empty result.
 */
package sydenix.brandon.basketball.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

public class SearchTest extends ForumTestBase {
	/**
	 * The form's first child is the text field and its second is the search button.
	 */
	private static void search(Search_View search, String words) {
		ViewGroup form = search.findViewById(R.id.layoutMain);
		((EditText) form.getChildAt(0)).setText(words);
		form.getChildAt(1).performClick();
		idle();
	}

	@Test
	public void search_lists_matching_posts_that_open_their_thread() throws Exception {
		base_menu menu = login("coach", "fastbreak");
		Thread_View thread = open(post_thread(menu, "Pro Basketball", "Triangle", "The offense of Phil Jackson"),
				"Triangle");
		choose(thread, R.id.menu_newpost);
		submit_post(null, "Tex Winter drew it up");

		choose(menu, R.id.menu_search_forum);
		Search_View search = follow(menu);
		// Words given in another order and case still find the reply "Tex Winter drew it up".
		search(search, "winter TEX");
		assertTrue(text(search).contains("Search Results\ncoach\nTex Winter drew it up\n"));
		Thread_View found = open(search, "Tex Winter drew it up");
		// A thread opened from the results shows this label in place of the thread's name.
		assertEquals("from search results", ((TextView) found.findViewById(R.id.current_thread))
				.getText().toString());
		// The whole thread loads, including the opening post as well as the found reply.
		assertTrue(text(found).contains("The offense of Phil Jackson\n"));

		// results take the form's place, so the next search opens the screen again
		choose(menu, R.id.menu_search_forum);
		search = follow(menu);
		search(search, "curling");
		assertTrue(text(search).contains("Search Results\nNo Results Found\n"));

		// so does an unreachable server, rather than closing the app
		stop_server();
		choose(menu, R.id.menu_search_forum);
		search = follow(menu);
		search(search, "Tex");
		assertTrue(text(search).contains("Search Results\nNo Results Found\n"));
	}
}
