/*
 * Tests the launcher screen. It lists categories once the license is accepted and lists them again
 * on refresh. It shows the license only until it is accepted, finishes when the license is
 * refused, and sends the no-ads item to the paid version.
 */
package sydenix.brandon.basketball.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends ForumTestBase {
	@Test
	public void lists_the_categories_once_the_eula_is_accepted_and_again_on_refresh() {
		base_menu menu = start();
		// A category with no posts shows "Last update: never".
		assertTrue(text(menu).contains("categories\nGeneral Basketball\nLast update: never"));
		assertTrue(text(menu).contains("College Hoops"));

		choose(menu, R.id.menu_refresh);
		LinearLayout categories = menu.findViewById(R.id.layoutMain);
		// three categories, each with its spacer
		assertEquals(6, categories.getChildCount());

		// accepted once, the agreement is not shown again
		Robolectric.buildActivity(base_menu.class).setup();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refusing_the_eula_closes_the_app() {
		base_menu menu = Robolectric.buildActivity(base_menu.class).setup().get();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's message is the text read from the raw license resource.
		assertTrue(shadowOf(eula).getMessage().toString().startsWith("End User License Agreement"));
		eula.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Refusing finishes the screen.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void no_ads_opens_the_paid_version() throws Exception {
		base_menu menu = login("coach", "fastbreak");
		// The no-ads item shows for a logged-in user.
		assertTrue(menu(menu).findItem(R.id.menu_no_ads).isVisible());
		choose(menu, R.id.menu_no_ads);
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The started intent views the paid_version_url string resource.
		assertEquals(app.getString(R.string.paid_version_url), market.getDataString());
	}
}
