/*
 * Tests the inbox and the message notifications. Messages go through send_message, are read in the
 * Inbox screen, and are answered or deleted through its dialog. Notification_Service is built from
 * the intent that login starts, and main-looper time is advanced so its checks run.
 */
package sydenix.brandon.basketball.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InboxTest extends ForumTestBase {
	@Test
	public void the_inbox_lists_messages_to_reply_to_or_delete() throws Exception {
		base_menu menu = login("coach", "fastbreak");
		send_message(menu, "rookie", "coach", "Can I join the team?");
		// A message for another user checks that the inbox lists only the logged-in user's mail.
		send_message(menu, "rookie", "someone", "Not for coach");
		choose(menu, R.id.menu_inbox);
		Inbox inbox = follow(menu);
		assertTrue(text(inbox).contains("Inbox\n\nrookie\nCan I join the team?\n"));
		assertTrue(!text(inbox).contains("Not for coach"));

		click(inbox.getWindow().getDecorView(), "Can I join the team?");
		// Reply opens the message dialog addressed to the sender.
		click(dialog(), "Reply");
		assertTrue(text(dialog()).startsWith("Reply to rookie\n"));
		submit_post(null, "Tryouts are Monday");
		assertEquals("Message Sent Successfully", ShadowToast.getTextOfLatestToast());
		// The inbox is read straight from the server to confirm the reply reached rookie; each
		// record starts with its sender and "###".
		assertTrue(new TextDownloader().DownloadText(app.getString(R.string.server_address)
				+ "check_inbox.php?username=rookie").startsWith("coach###"));

		click(inbox.getWindow().getDecorView(), "Can I join the team?");
		click(dialog(), "Delete");
		assertEquals("Post deleted, please refresh.", ShadowToast.getTextOfLatestToast());
		choose(inbox, R.id.inbox_refresh);
		// After the only message is deleted, a refresh shows the empty note.
		assertTrue(text(inbox).contains("No Mail Yet"));

		// an unreachable server leaves the inbox empty rather than closing the app
		stop_server();
		choose(inbox, R.id.inbox_refresh);
		assertTrue(text(inbox).contains("No Mail Yet"));
	}

	@Test
	public void new_messages_raise_a_notification_that_opens_the_inbox() throws Exception {
		base_menu menu = login("coach", "fastbreak");
		// Robolectric records started services without running them, so the test builds the
		// service itself from the recorded intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Notification_Service.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(Notification_Service.class, started).create();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// nothing new by the first check
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		send_message(menu, "rookie", "coach", "Ping");
		// Advancing the main looper's clock by two hours runs the delayed work posted to it,
		// including the next checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		// Exactly one notification is raised for the new message.
		assertEquals(1, notifications.size());
		assertEquals("New Messages", notifications.get(0).tickerText);
		// The notification's content intent targets Inbox, so tapping it opens the inbox.
		Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals(Inbox.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void a_first_check_that_fails_leaves_the_later_checks_working() throws Exception {
		base_menu menu = login("coach", "fastbreak");
		// The service is created while the server is down, so its first check fails.
		stop_server();
		Robolectric.buildService(Notification_Service.class).create();
		// start_server binds a new server with fresh data to the same port; the login stored in
		// prefs is kept.
		start_server();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));

		send_message(menu, "rookie", "coach", "Ping");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
	}
}
