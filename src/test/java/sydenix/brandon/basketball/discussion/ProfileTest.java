/*
 * Tests viewing and editing profiles. It reaches a post author's profile from a thread and
 * round-trips profile fields through Edit_Profile. It checks that only administrators see and use
 * the colour field, and how colours tint posts. A profile that fails to load must show a notice,
 * and it must not be submitted blank.
 */
package sydenix.brandon.basketball.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ForumTestBase {
	@Test
	public void a_posts_author_has_a_profile() throws Exception {
		// Logs in, starts a thread in College Hoops, and opens that thread by its subject.
		Thread_View thread = open(post_thread(login("coach", "fastbreak"), "College Hoops", "March", "Madness"), "March");
		click(thread.getWindow().getDecorView(), "Madness");
		click(dialog(), "View User Profile");
		View_Profile profile = follow(thread);
		// Expects the name, the level shown as "Administrator", three empty lines, a post count of
		// 1, and then a last-activity date that starts with a three-letter month.
		assertTrue(text(profile).matches("(?s).*\ncoach\nAdministrator\n\n\n\n1\n[A-Z][a-z]{2} .*"));
		BitmapDrawable avatar = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_avatar)).getDrawable();
		// The avatar is decoded into a bitmap 64 pixels wide.
		assertEquals(64, avatar.getBitmap().getWidth());
	}

	@Test
	public void users_edit_their_profile_and_only_administrators_pick_a_colour() throws Exception {
		base_menu menu = login("rookie", "layup", R.id.login_new_acct);
		choose(menu, R.id.menu_edit_profile);
		Edit_Profile edit = follow(menu);
		// The password field starts filled with the account's current password.
		assertEquals("layup", ((EditText) edit.findViewById(R.id.edit_profile_password)).getText().toString());
		// The colour field is hidden from a normal user.
		assertEquals(View.GONE, edit.findViewById(R.id.edit_profile_color).getVisibility());
		((EditText) edit.findViewById(R.id.edit_profile_tagline)).setText("Hustle");
		((EditText) edit.findViewById(R.id.edit_profile_location)).setText("Montréal");
		edit.findViewById(R.id.edit_profile_submit).performClick();
		idle();
		assertEquals("Profile updated!", ShadowToast.getTextOfLatestToast());
		// A successful update closes the edit screen.
		assertTrue(edit.isFinishing());

		choose(menu, R.id.menu_edit_profile);
		edit = follow(menu);
		assertEquals("Hustle", ((EditText) edit.findViewById(R.id.edit_profile_tagline)).getText().toString());
		assertEquals("Montréal", ((EditText) edit.findViewById(R.id.edit_profile_location)).getText().toString());

		// Turns the stored login into the administrator account without logging in again.
		prefs.edit().putString("username", "coach").putString("userlevel", "A").commit();
		choose(menu, R.id.menu_edit_profile);
		edit = follow(menu);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_profile_color).getVisibility());
		// "default" is the colour before an administrator sets one.
		assertEquals("default", ((EditText) edit.findViewById(R.id.edit_profile_color)).getText().toString());

		// a colour with its own alpha is shown half see-through, one that can't be read as the default
		Thread_View thread = open(post_thread(menu, "Pro Basketball", "Colours", "Green team"), "Colours");
		for (String colour : new String[] { "#ff00ff00", "#0f0" }) {
			choose(menu, R.id.menu_edit_profile);
			edit = follow(menu);
			((EditText) edit.findViewById(R.id.edit_profile_color)).setText(colour);
			edit.findViewById(R.id.edit_profile_submit).performClick();
			choose(thread, R.id.menu_refresh);
			View post = owner(thread.getWindow().getDecorView(), "Green team");
			// "#ff00ff00" keeps its green 00ff00, but its alpha ff becomes 80, giving 0x8000ff00;
			// "#0f0" gives 0xb40a0a0a.
			assertEquals(colour.equals("#0f0") ? 0xb40a0a0a : 0x8000ff00, ((ColorDrawable) post.getBackground()).getColor());
		}
	}

	@Test
	public void a_profile_that_cannot_be_loaded_is_neither_shown_blank_nor_sent_back_blank() throws Exception {
		// Opens a profile for a name with no account, without logging in.
		Robolectric.buildActivity(View_Profile.class,
				new Intent(app, View_Profile.class).putExtra("username", "nobody")).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(text(dialog()).contains("This user has not yet set up their profile!"));

		base_menu menu = login("rookie", "layup", R.id.login_new_acct);
		// Stopping the server makes the edit screen's profile load fail.
		stop_server();
		choose(menu, R.id.menu_edit_profile);
		Edit_Profile edit = follow(menu);
		// The submit button stays disabled, so fields that never loaded cannot be sent back as
		// blanks.
		assertFalse(edit.findViewById(R.id.edit_profile_submit).isEnabled());
	}
}
