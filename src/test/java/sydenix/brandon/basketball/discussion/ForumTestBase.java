package sydenix.brandon.basketball.discussion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ForumServer;

// Drives the app's screens under Robolectric against the stand-in forum server, fresh for each test.
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
	protected Application app;
	protected SharedPreferences prefs;
	protected HttpServer server;

	@Before
	public void start_server() throws Exception {
		// AsyncTasks run their background work at once; their results wait for idle()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefs", 0);
		server = ForumServer.start(Uri.parse(app.getString(R.string.server_address)).getPort());
	}

	@After
	public void stop_server() {
		server.stop(0);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// opens the launcher screen and accepts the license agreement where it shows
	protected base_menu start() {
		base_menu menu = Robolectric.buildActivity(base_menu.class).setup().get();
		Dialog eula = ShadowDialog.getLatestDialog();
		if (eula instanceof AlertDialog && eula.isShowing()) {
			((AlertDialog) eula).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		return menu;
	}

	// builds the screen that an activity last started
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class type = Class.forName(intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	// clicks the item that shows the text and builds the screen it opens
	protected static <T extends Activity> T open(Activity list, String text) throws Exception {
		click(list.getWindow().getDecorView(), text);
		return follow(list);
	}

	protected static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	protected static void choose(Activity activity, int item) {
		activity.onOptionsItemSelected(menu(activity).findItem(item));
		idle();
	}

	protected static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	// logs in through the logged-out menu's dialog and returns the restarted main screen
	protected base_menu login(String username, String password, int button) throws Exception {
		base_menu menu = start();
		choose(menu, R.id.menu_login);
		((EditText) dialog().findViewById(R.id.login_username)).setText(username);
		((EditText) dialog().findViewById(R.id.login_password)).setText(password);
		dialog().findViewById(button).performClick();
		return shadowOf(menu).peekNextStartedActivity() == null ? menu : follow(menu);
	}

	protected base_menu login(String username, String password) throws Exception {
		return login(username, password, R.id.login_submit);
	}

	// types into the open New_Post dialog and submits it
	protected static void submit_post(String subject, String body) {
		New_Post poster = (New_Post) ShadowDialog.getLatestDialog();
		if (poster.subject_inputter != null) {
			poster.subject_inputter.setText(subject);
		}
		poster.body_inputter.setText(body);
		click(dialog(), "Submit");
	}

	// sends a private message through the app's message dialog, as a post's or message's options do
	protected void send_message(Activity activity, String from, String to, String message) {
		New_Post poster = new New_Post(activity);
		poster.original_text = to;
		poster.user_name = from;
		poster.app_server = app.getString(R.string.server_address);
		poster.post_type = 4;
		poster.start_poster("");
		submit_post(null, message);
	}

	// opens a category from the main screen, starts a thread in it and refreshes the list
	protected Category post_thread(base_menu menu, String category, String subject, String body) throws Exception {
		Category threads = open(menu, category);
		choose(threads, R.id.menu_newpost);
		submit_post(subject, body);
		choose(threads, R.id.menu_refresh);
		return threads;
	}

	// all the text a view shows, one line each
	protected static String text(View view) {
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	protected static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	protected static void click(View root, String text) {
		owner(root, text).performClick();
		idle();
	}

	// the clickable view that holds the text
	protected static View owner(View root, String text) {
		View view = find(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
