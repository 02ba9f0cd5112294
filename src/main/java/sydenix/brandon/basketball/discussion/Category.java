/*
 * Shows the thread list for one forum category and lets users open, start and moderate threads.
 * onCreate takes the category id from the launching intent, starts at parent "0" and runs
 * load_thread. That task downloads the category name and thread list in the background, then
 * rebuilds main_layout with one Thread row per record. Tapping a row opens Thread_View. A long
 * press by a user whose stored level contains "A" opens a dialog whose two actions rewrite the
 * row's flag string and send it to sticky.php; the options menu starts a new post or reloads the
 * list.
 */
package sydenix.brandon.basketball.discussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Category extends Activity {
	private LinearLayout main_layout;
	private Dialog choose_box;
	private TextView current_thread_display;
	private New_Post poster;
	private TextView title_one;

	/**
	 * current_category comes from the "category" intent extra and goes into every server request
	 * and new post; current_thread is the parent id whose children are listed, "0" at start.
	 */
	private String current_category;
	private String current_thread;
	/**
	 * Holds the row last long-pressed by an admin; toggle_sticky and toggle_lock read its id and
	 * flags after the dialog closes.
	 */
	private Thread sender;
	private AsyncTask<String, Void, String> thread_loader;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		current_category = getIntent().getExtras().getString("category");
		current_thread = "0";

		setup_references();
		setup_fonts();
		check_for_ad_support();
		get_comments(current_thread);
	}

	private void check_for_ad_support() {
		// contentEquals is case-sensitive, so the bottom ad layout is made visible only when the
		// resource is exactly "yes".
		if (getString(R.string.ad_supported).contentEquals("yes")) {
			LinearLayout banner_ad_layout = (LinearLayout) this
					.findViewById(R.id.layoutBottomAd);
			banner_ad_layout.setVisibility(LinearLayout.VISIBLE);
		}
	}

	private void setup_references() {
		main_layout = (LinearLayout) findViewById(R.id.layoutMain);
		title_one = (TextView) findViewById(R.id.TitleOne);
		current_thread_display = (TextView) findViewById(R.id.current_thread);
	}

	private void setup_fonts() {
		title_one.setText(getString(R.string.forum_name).toLowerCase());
	}

	/**
	 * A fresh task is created on every call because an AsyncTask instance can run only once;
	 * current_thread is set first since the task reads it in the background.
	 */
	private void get_comments(String parent_message) {
		current_thread = parent_message;

		thread_loader = new load_thread();
		thread_loader.execute();
	}

	private void launch_new_thread(String thread_id, String post_title,
			String lock) {
		// lock receives the row's whole flag string, and for a locked row the title already
		// carries the "Locked - " prefix added in onPostExecute.
		Intent myIntent = new Intent(this, Thread_View.class);
		Bundle bundle = new Bundle();

		bundle.putString("category", current_category);
		bundle.putString("thread", thread_id);
		bundle.putString("title", post_title);
		bundle.putString("lock", lock);

		myIntent.putExtras(bundle);

		startActivity(myIntent);
	}

	private void start_post() {
		final SharedPreferences app_preferences = this.getSharedPreferences(
				"prefs", MODE_PRIVATE);

		// The post is filed under the thread currently listed, as post_type 1; user id and name
		// fall back to "0" and "sc_player" when "prefs" holds none.
		poster = new New_Post(Category.this);

		poster.category = current_category;
		poster.dialog_title = "New Post";
		poster.parent = current_thread;
		poster.user_id = app_preferences.getString("id", "0");
		poster.user_name = app_preferences.getString("username", "sc_player");
		poster.app_server = getString(R.string.server_address);
		poster.app_database = getString(R.string.database_name);
		poster.activity = Category.this;
		poster.post_type = 1;

		poster.start_poster("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.category_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result_to_pass = false;

		switch (item.getItemId()) {
		case R.id.menu_newpost:
			SharedPreferences app_preferences = this.getSharedPreferences(
					"prefs", MODE_PRIVATE);
			// A missing "userlevel" defaults to "X", so users with no stored level get the login
			// toast instead of the post dialog; both branches report the item as handled.
			String level = app_preferences.getString("userlevel", "X");
			if (level.contains("X")) {
				Toast toast = Toast.makeText(this,
						"Go to the category screen and log in!",
						Toast.LENGTH_LONG);
				toast.show();

				result_to_pass = true;
			} else {
				start_post();
				result_to_pass = true;
			}
			break;
		case R.id.menu_refresh:
			get_comments(current_thread);
			result_to_pass = true;
			break;
		}

		return result_to_pass;
	}

	private OnClickListener new_thread_loader = new OnClickListener() {
		public void onClick(View v) {
			Thread sender = (Thread) v;
			launch_new_thread(sender.thread_id, sender.thread_subject,
					sender.sticky);
		}
	};

	private class load_thread extends AsyncTask<String, Void, String> {
		private String formatted_threads;
		private String title_text;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the download, so old rows vanish and the header shows
			// the loading text while the request runs.
			current_thread_display.setText("Loading Thread...");
			main_layout.removeAllViews();

			formatted_threads = "";
		}

		@Override
		protected String doInBackground(String... thread_ids) {
			TextDownloader downloader = new TextDownloader();
			try {
				// If the name request throws, the header falls back to "Threads"; onPostExecute
				// lowercases whichever text is kept.
				title_text = downloader.DownloadText(getString(R.string.server_address)
						+ "get_category_name.php?id="
						+ current_category.trim()
						+ "&dbname="
						+ getString(R.string.database_name)
						+ "&UID="
						+ getString(R.string.db_username));
			} catch (Exception e) {
				title_text = "Threads";
			}

			SharedPreferences app_preferences = getSharedPreferences("prefs",
					MODE_PRIVATE);
			String player_id = app_preferences.getString("id", "0");

			try {
				String all_message_text = downloader.DownloadText(getString(R.string.server_address)
						+ "get_threads.php?id="
						+ player_id.trim()
						+ "&parent="
						+ current_thread.trim()
						+ "&category="
						+ current_category.trim()
						+ "&dbname="
						+ getString(R.string.database_name));

				// Records are split on "@@@" and fields on "###"; each record needs at least seven
				// fields, and a shorter one throws into the catch below, which drops every record
				// gathered so far.
				String[] comments = all_message_text.split("@@@");

				for (String s : comments) {
					String[] post_segs = s.split("###");

					// Field 4 is the subject: above 25 characters it is cut to its first 24 plus
					// "...", so a 30-character subject becomes 27 characters while a 25-character
					// one stays whole.
					String verbage = post_segs[4].trim();

					if (post_segs[4].trim().length() > 25) {
						verbage = post_segs[4].trim().substring(0, 24) + "...";
					}

					// A subject containing "no subject" is replaced by field 2, cut the same way;
					// a short field 2 still gets "..." appended.
					if (verbage.contains("no subject")) {
						if (post_segs[2].trim().length() > 25) {
							verbage = post_segs[2].trim().substring(0, 24)
									+ "...";
						} else {
							verbage = post_segs[2].trim() + "...";
						}
					}

					// Reorders the record for onPostExecute: display subject, then fields 0, 3, 5,
					// 1 and 6, read back there as username, timestamp, reply count, thread id and
					// flags.
					formatted_threads += verbage + "###"
							+ post_segs[0].trim() + "###"
							+ post_segs[3].trim() + "###"
							+ post_segs[5].trim() + "###"
							+ post_segs[1].trim() + "###"
							+ post_segs[6].trim() + "@@@";
				}
			} catch (Exception e) {
				formatted_threads = "";
			}
			return (null);
		}

		protected void onPostExecute(String result) {
			current_thread_display.setText(title_text.toLowerCase());

			TextView outputter = new TextView(Category.this);

			try {
				// An empty formatted_threads splits into one empty record whose field 4 lookup
				// throws, so a failed or empty download ends in the "No Threads Yet" message.
				String[] comments = formatted_threads.split("@@@");
				Thread post = new Thread(Category.this);

				for (String s : comments) {
					String[] post_segs = s.split("###");

					post = new Thread(Category.this);
					post.setOrientation(LinearLayout.VERTICAL);
					post.parent_thread = current_thread.trim();
					post.thread_id = post_segs[4].trim();
					post.username = post_segs[1].trim();
					post.reply_count = post_segs[3].trim();
					post.thread_subject = post_segs[0].trim();
					post.timestamp = post_segs[2].trim();
					post.sticky = post_segs[5].trim();

					// A flag string containing "L" marks the thread locked: the subject gets a
					// "Locked - " prefix and is drawn in gray below.
					if (post_segs[5].contains("L")) {
						post.thread_subject = "Locked - "
								+ post.thread_subject;
					}

					post.setup_thread();
					post.setOnClickListener(new_thread_loader);
					post.setOnLongClickListener(thread_options);

					outputter = new TextView(Category.this);
					outputter.setHeight(5);

					if (post_segs[5].contains("L")) {
						post.subject.setTextColor(Color.GRAY);
					}

					// Rows flagged "Y" go to the top, spacer first and then the row at index 0 so
					// the row sits above its spacer; later sticky rows land above earlier ones,
					// while the rest are appended in server order.
					if (post_segs[5].contains("Y")) {
						main_layout.addView(outputter, 0);
						main_layout.addView(post, 0);
					} else {
						main_layout.addView(post);
						main_layout.addView(outputter);
					}
				}
			} catch (Exception e) {
				outputter = new TextView(Category.this);
				outputter.setText("No Threads Yet, Try Refreshing.");
				outputter.setTextSize(18);
				outputter.setTextColor(Color.parseColor(getString(R.color.default_post_color)));

				main_layout.addView(outputter);
			}
		}
	}

	private OnLongClickListener thread_options = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			SharedPreferences app_preferences = getSharedPreferences("prefs",
					MODE_PRIVATE);
			String current_admin_status = app_preferences.getString("userlevel",
					"N");

			// Only a stored level containing "A" opens the moderation dialog; a missing level
			// defaults to "N".
			if (!current_admin_status.contains("A")) {
				return (false);
			}
			sender = (Thread) v;

			choose_box = new Dialog(Category.this);
			choose_box.setTitle("Thread Options");

			choose_box.show();

			TextView outputter = new TextView(Category.this);
			LinearLayout dialog_layout = new LinearLayout(Category.this);

			dialog_layout.setPadding(4, 4, 4, 4);

			choose_box.setContentView(dialog_layout);
			dialog_layout.setOrientation(LinearLayout.VERTICAL);

			outputter = new TextView(Category.this);
			outputter.setText("(Un)Sticky Thread");
			outputter.setTextSize(28);
			outputter.setPadding(0, 0, 0, 2);
			outputter.setOnClickListener(toggle_sticky);
			dialog_layout.addView(outputter);

			outputter = new TextView(Category.this);
			outputter.setText("(Un)Lock Thread");
			outputter.setTextSize(28);
			outputter.setPadding(0, 0, 0, 2);
			outputter.setOnClickListener(toggle_lock);
			dialog_layout.addView(outputter);

			return (false);
		}
	};

	private OnClickListener toggle_sticky = new OnClickListener() {

		@Override
		public void onClick(View v) {
			choose_box.dismiss();

			Toast toast = Toast.makeText(Category.this, "Updating Thread",
					Toast.LENGTH_LONG);
			toast.show();

			// Swaps the sticky marker and leaves any "L" alone: "N" becomes "Y", "Y" becomes "N",
			// "YL" becomes "NL".
			String sticky = sender.sticky.replace("N", "Y");

			if (sender.sticky.contains("Y")) {
				sticky = sender.sticky.replace("Y", "N");
			}

			try {
				TextDownloader downloader = new TextDownloader();
				// The row on screen keeps its old flags after the request, hence the refresh
				// prompt.
				downloader.DownloadText(getString(R.string.server_address)
						+ "sticky.php?id=" + sender.thread_id + "&dbname="
						+ getString(R.string.database_name) + "&sticky="
						+ sticky);
			} catch (Exception e) {
				// Give up quietly if the update request fails
				return;
			}

			// Swaps the "Updating Thread" toast for the success notice; a failed request returns
			// before this point, so only the first toast appears.
			toast.cancel();
			toast = Toast.makeText(Category.this, "Updated, please refresh!",
					Toast.LENGTH_SHORT);
			toast.show();
		}

	};

	private OnClickListener toggle_lock = new OnClickListener() {

		@Override
		public void onClick(View v) {
			choose_box.dismiss();

			Toast toast = Toast.makeText(Category.this, "Updating Thread",
					Toast.LENGTH_LONG);
			toast.show();

			String sticky = sender.sticky;

			// Toggles only the "L" marker: "N" becomes "NL" and "NL" becomes "N", with the sticky
			// marker kept.
			if (sender.sticky.contains("L")) {
				sticky = sender.sticky.replace("L", "");
			} else {
				sticky = sender.sticky + "L";
			}

			try {
				TextDownloader downloader = new TextDownloader();
				downloader.DownloadText(getString(R.string.server_address)
						+ "sticky.php?id=" + sender.thread_id + "&dbname="
						+ getString(R.string.database_name) + "&sticky="
						+ sticky);
			} catch (Exception e) {
				// Give up quietly if the update request fails
				return;
			}

			toast.cancel();
			toast = Toast.makeText(Category.this, "Updated, please refresh!",
					Toast.LENGTH_SHORT);
			toast.show();
		}

	};
}
