/*
 * Tests a category's thread list by opening categories from the main screen and posting through
 * the New_Post dialog. It covers the empty note, newest-first order with shortened subjects,
 * refusing posts from logged-out users or with blank bodies, and the administrator's long-press
 * options to sticky or lock threads.
 */
package sydenix.brandon.basketball.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CategoryTest extends ForumTestBase {
	@Test
	public void opening_a_category_lists_its_threads() throws Exception {
		base_menu menu = login("coach", "fastbreak");
		Category empty = open(menu, "College Hoops");
		// The category title appears in lower case above the note shown when a category has no
		// threads.
		assertTrue(text(empty).contains("college hoops\nNo Threads Yet, Try Refreshing."));

		post_thread(menu, "Pro Basketball", "Best point guard ever?", "Magic or Stockton");
		Category threads = post_thread(menu, "Pro Basketball", "Zone defense is underrated today", "Discuss");
		// newest first, long subjects cut short
		assertTrue(text(threads).contains("pro basketball\nZone defense is underrat...\ncoach"));
		// The newer thread's entry ends with its reply count, and a blank line sits before the
		// older thread.
		assertTrue(text(threads).contains("Replies: 0\n\nBest point guard ever?\ncoach"));
	}

	@Test
	public void starting_a_thread_needs_a_login_and_some_text() throws Exception {
		base_menu menu = start();
		// A logged-out visitor gets a toast instead of the post dialog.
		choose(open(menu, "General Basketball"), R.id.menu_newpost);
		assertEquals("Go to the category screen and log in!", ShadowToast.getTextOfLatestToast());

		menu = login("coach", "fastbreak");
		Category threads = post_thread(menu, "General Basketball", "Empty", "  ");
		assertEquals("You can't just post nothing, lol.", ShadowToast.getTextOfLatestToast());
		threads = post_thread(menu, "General Basketball", "Free throws", "Granny style works");
		assertEquals("Post submitted, please refresh.", ShadowToast.getTextOfLatestToast());
		assertTrue(text(threads).contains("Free throws"));
		assertFalse(text(threads).contains("Empty"));
		// the category's last update comes from the new thread
		choose(menu, R.id.menu_refresh);
		assertFalse(text(menu).contains("General Basketball\nLast update: never"));
	}

	@Test
	public void administrators_sticky_and_lock_threads() throws Exception {
		base_menu menu = login("coach", "fastbreak");
		post_thread(menu, "Pro Basketball", "Old news", "First thread");
		Category threads = post_thread(menu, "Pro Basketball", "Fresh", "Second thread");

		// Long-pressing the clickable view that holds the subject opens the administrator's
		// options.
		owner(threads.getWindow().getDecorView(), "Old news").performLongClick();
		assertTrue(text(dialog()).contains("(Un)Sticky Thread\n(Un)Lock Thread"));
		click(dialog(), "(Un)Lock Thread");
		assertEquals("Updated, please refresh!", ShadowToast.getTextOfLatestToast());
		choose(threads, R.id.menu_refresh);
		// A locked thread's subject gains the "Locked - " prefix, so it must be found by the new
		// text.
		owner(threads.getWindow().getDecorView(), "Locked - Old news").performLongClick();
		click(dialog(), "(Un)Sticky Thread");
		choose(threads, R.id.menu_refresh);

		// the sticky thread moves to the top and stays locked
		LinearLayout list = threads.findViewById(R.id.layoutMain);
		assertTrue(text(list).startsWith("Locked - Old news\ncoach"));

		// nobody else gets the options: a user, or a visitor who logged out
		for (String level : new String[] { "N", "X" }) {
			// Only the stored level changes, with no new login, so the long press reads the level
			// each time it happens.
			prefs.edit().putString("userlevel", level).commit();
			owner(threads.getWindow().getDecorView(), "Fresh").performLongClick();
			// Passes only if the long press did not open a new showing dialog for this level.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
