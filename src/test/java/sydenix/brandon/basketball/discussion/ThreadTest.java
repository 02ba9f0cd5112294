/*
 * Tests a thread screen. It opens threads started through post_thread, posts replies with the
 * new-post menu item, and reads each post's options dialog. It checks listing and replies, the
 * refusal in locked threads, editing, who may delete, and messaging a post's author.
 */
package sydenix.brandon.basketball.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ThreadTest extends ForumTestBase {
	/**
	 * Reply dialogs have no subject field, so the subject is null; the refresh lets the new post
	 * appear.
	 */
	private static void reply(Thread_View thread, String text) {
		choose(thread, R.id.menu_newpost);
		submit_post(null, text);
		choose(thread, R.id.menu_refresh);
	}

	/**
	 * Clicks the post's clickable view and returns every line of its options dialog.
	 */
	private static String options(Thread_View thread, String post) {
		owner(thread.getWindow().getDecorView(), post).performClick();
		return text(dialog());
	}

	@Test
	public void a_thread_lists_its_posts_and_takes_replies() throws Exception {
		Thread_View thread = open(post_thread(login("coach", "fastbreak"), "Pro Basketball", "Finals", "Who wins?"),
				"Finals");
		// The thread title is shown in lower case, then a blank line, the author and the opening
		// text.
		assertTrue(text(thread).contains("finals\n\ncoach\nWho wins?\n"));

		reply(thread, "Boston in six");
		// After the reply, coach has two posts, so the reply's author block reads "Post Count: 2".
		assertTrue(text(thread).matches("(?s).*Who wins\\?\n.*Post Count: 2\n\ncoach\nBoston in six\n.*"));

		// Accented letters and an emoji must come back unchanged.
		reply(thread, "Dončić drops 40 🏀");
		assertTrue(text(thread).contains("coach\nDončić drops 40 🏀\n"));
	}

	@Test
	public void a_locked_thread_refuses_replies() throws Exception {
		Category threads = post_thread(login("coach", "fastbreak"), "Pro Basketball", "Closed", "No more");
		owner(threads.getWindow().getDecorView(), "Closed").performLongClick();
		click(dialog(), "(Un)Lock Thread");
		choose(threads, R.id.menu_refresh);

		Thread_View thread = open(threads, "Locked - Closed");
		// Opening a locked thread shows the refusal at once.
		assertEquals("This thread is locked, you may not reply.", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next assertion prove that the new-post item raises the
		// refusal again.
		ShadowToast.reset();
		choose(thread, R.id.menu_newpost);
		assertEquals("This thread is locked, you may not reply.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void the_author_edits_a_post() throws Exception {
		Thread_View thread = open(post_thread(login("coach", "fastbreak"), "Pro Basketball", "MVP", "Jokic"), "MVP");
		click(thread.getWindow().getDecorView(), "Jokic");
		click(dialog(), "Edit Post");
		// The edit dialog starts with the post's current text.
		assertEquals("Jokic", ((New_Post) ShadowDialog.getLatestDialog()).body_inputter
				.getText().toString());
		submit_post(null, "Jokic, again");
		choose(thread, R.id.menu_refresh);
		assertTrue(text(thread).contains("coach\nJokic, again\n"));
	}

	@Test
	public void authors_delete_their_own_posts_and_administrators_any() throws Exception {
		Thread_View thread = open(post_thread(login("rookie", "layup", R.id.login_new_acct), "Pro Basketball",
				"Draft day", "Pick me"), "Draft day");
		// The reply's author deletes their own post.
		reply(thread, "Second post");
		click(thread.getWindow().getDecorView(), "Second post");
		click(dialog(), "Delete Post");
		assertEquals("Post deleted, please refresh.", ShadowToast.getTextOfLatestToast());
		choose(thread, R.id.menu_refresh);
		assertFalse(text(thread).contains("Second post"));

		prefs.edit().putString("username", "coach").putString("userlevel", "A").commit();
		// As administrator on another user's post, Delete is offered but Edit is not.
		assertEquals("Post Options\nDelete Post\nSend Message to User\nView User Profile\n", options(thread, "Pick me"));
		click(dialog(), "Delete Post");
		choose(thread, R.id.menu_refresh);
		// Deleting the opening post leaves the thread with no posts.
		assertTrue(text(thread).contains("No Posts Yet, Try Refreshing."));
	}

	@Test
	public void a_user_messages_a_posts_author() throws Exception {
		base_menu menu = login("coach", "fastbreak");
		post_thread(menu, "Pro Basketball", "Trade talk", "Any rumors?");
		// Logs out so that a second user can be logged in.
		choose(menu, R.id.menu_logout);
		Thread_View thread = open(open(login("rookie", "layup", R.id.login_new_acct), "Pro Basketball"),
				"Trade talk");
		// only the author may edit or delete
		assertEquals("Post Options\nSend Message to User\nView User Profile\n", options(thread, "Any rumors?"));
		click(dialog(), "Send Message to User");
		// The message dialog is addressed to the post's author.
		assertTrue(text(dialog()).startsWith("Send message to coach\nEnter Your Message Below:"));
		submit_post(null, "Heard anything?");
		assertEquals("Message Sent Successfully", ShadowToast.getTextOfLatestToast());
		String inbox = new TextDownloader().DownloadText(app.getString(R.string.server_address)
				+ "check_inbox.php?username=coach");
		// The inbox record starts with the sender, and its text sits between "###" separators.
		assertTrue(inbox.startsWith("rookie###") && inbox.contains("###Heard anything?###"));
	}
}
