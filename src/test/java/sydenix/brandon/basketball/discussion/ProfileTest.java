package sydenix.brandon.basketball.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ForumTestBase {
	@Test
	public void a_posts_author_has_a_profile() throws Exception {
		Thread_View thread = open(post_thread(login("coach", "fastbreak"), "College Hoops", "March", "Madness"), "March");
		click(thread.getWindow().getDecorView(), "Madness");
		click(dialog(), "View User Profile");
		View_Profile profile = follow(thread);
		assertTrue(text(profile).matches("(?s).*\ncoach\nAdministrator\n\n\n\n1\n[A-Z][a-z]{2} .*"));
		BitmapDrawable avatar = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_avatar)).getDrawable();
		assertEquals(64, avatar.getBitmap().getWidth());
	}

	@Test
	public void users_edit_their_profile_and_only_administrators_pick_a_colour() throws Exception {
		base_menu menu = login("rookie", "layup", R.id.login_new_acct);
		choose(menu, R.id.menu_edit_profile);
		Edit_Profile edit = follow(menu);
		assertEquals("layup", ((EditText) edit.findViewById(R.id.edit_profile_password)).getText().toString());
		assertEquals(View.GONE, edit.findViewById(R.id.edit_profile_color).getVisibility());
		((EditText) edit.findViewById(R.id.edit_profile_tagline)).setText("Hustle");
		((EditText) edit.findViewById(R.id.edit_profile_location)).setText("Boston");
		edit.findViewById(R.id.edit_profile_submit).performClick();
		idle();
		assertEquals("Profile updated!", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());

		choose(menu, R.id.menu_edit_profile);
		edit = follow(menu);
		assertEquals("Hustle", ((EditText) edit.findViewById(R.id.edit_profile_tagline)).getText().toString());
		assertEquals("Boston", ((EditText) edit.findViewById(R.id.edit_profile_location)).getText().toString());

		prefs.edit().putString("username", "coach").putString("userlevel", "A").commit();
		choose(menu, R.id.menu_edit_profile);
		edit = follow(menu);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_profile_color).getVisibility());
		assertEquals("default", ((EditText) edit.findViewById(R.id.edit_profile_color)).getText().toString());
	}
}
