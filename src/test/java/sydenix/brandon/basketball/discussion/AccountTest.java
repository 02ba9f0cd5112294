/*
 * Tests login, account creation and logout by driving the main menu's login dialog through
 * ForumTestBase. Each test checks the toast shown, the id, name and level stored in "prefs", and
 * which menu items the stored level allows.
 */
package sydenix.brandon.basketball.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ForumTestBase {
	@Test
	public void logging_in_stores_the_user_and_shows_the_logged_in_menu() throws Exception {
		// A refused login starts no activity, so login hands back the same screen, still with the
		// logged-out menu.
		base_menu menu = login("coach", "wrong");
		assertEquals("Invalid Username/Password", ShadowToast.getTextOfLatestToast());
		assertNull(menu(menu).findItem(R.id.menu_logout));

		menu = login("coach", "fastbreak");
		assertEquals("Welcome, coach!", ShadowToast.getTextOfLatestToast());
		assertEquals("coach", prefs.getString("username", ""));
		// The id and level the server returned for the account are stored beside the name.
		assertEquals("1", prefs.getString("id", ""));
		assertEquals("A", prefs.getString("userlevel", ""));
		assertNotNull(menu(menu).findItem(R.id.menu_logout));
		assertNull(menu(menu).findItem(R.id.menu_login));
	}

	@Test
	public void creating_an_account_logs_it_in_and_refuses_taken_or_empty_names() throws Exception {
		login("coach", "other", R.id.login_new_acct);
		assertEquals("That account already exists!", ShadowToast.getTextOfLatestToast());
		// A name of one space is rejected before any account is created.
		login(" ", "layup", R.id.login_new_acct);
		assertEquals("That username is not valid.", ShadowToast.getTextOfLatestToast());

		base_menu menu = login("rookie", "layup", R.id.login_new_acct);
		assertEquals("Welcome, rookie!", ShadowToast.getTextOfLatestToast());
		// New accounts get level "N", not the administrator's "A".
		assertEquals("N", prefs.getString("userlevel", ""));
		assertNotNull(menu(menu).findItem(R.id.menu_logout));
	}

	@Test
	public void logging_out_brings_back_the_logged_out_menu() throws Exception {
		base_menu menu = login("coach", "fastbreak");
		choose(menu, R.id.menu_logout);
		// Logout finishes the screen and starts a fresh one, which follow builds so its menu
		// reflects level "X".
		assertTrue(menu.isFinishing());
		base_menu restarted = follow(menu);
		assertEquals("X", prefs.getString("userlevel", ""));
		assertNotNull(menu(restarted).findItem(R.id.menu_login));
		assertNull(menu(restarted).findItem(R.id.menu_logout));
	}

	@Test
	public void the_password_travels_in_the_request_body_not_its_address() throws Exception {
		List<String> requests = new ArrayList<>();
		// Replaces the server's login handler with one that records the path plus body and answers
		// 404, so the login fails after the request is captured.
		server.createContext("/login.php", exchange -> {
			requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		login("coach", "fastbreak");
		// The recorded path has no query string, so username and password arrived only in the
		// posted form body.
		assertEquals(List.of("/login.php username=coach&password=fastbreak&dbname=basketball"), requests);
	}
}
