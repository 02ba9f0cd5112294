/*
 * Shows the logged-in user's private messages and lets them reply to or delete one. onCreate reads
 * the stored username and starts load_inbox, which downloads the inbox in the background and then
 * builds one Post view per record in main_layout. Tapping a message stores it in sender and opens
 * a dialog. Its Reply entry opens a New_Post addressed to the sender's username, and its Delete
 * entry runs post_deleter for that message's id. The menu's refresh item reruns load_inbox.
 */
package sydenix.brandon.basketball.discussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class Inbox extends Activity {
	private LinearLayout main_layout;
	private TextView current_thread_display;
	private Post sender;
	private Dialog choose_box;
	private TextView title_one;
	private TextView more_options;
	private AsyncTask<String, Void, String> inbox_loader;
	private AsyncTask<String, Void, String> deleter;

	/**
	 * Read once in onCreate, defaulting to "sc_player", and sent as the inbox owner on every load.
	 */
	private String username;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		username = this.getSharedPreferences("prefs", MODE_PRIVATE).getString(
				"username", "sc_player");

		setup_references();
		setup_fonts();
		check_for_ad_support();

		inbox_loader = new load_inbox();
		inbox_loader.execute();
	}

	private void check_for_ad_support() {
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
		// The title typeface is loaded from the assets folder fonts/ under the file name held in
		// the title_font resource.
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/"
				+ getString(R.string.title_font));
		title_one.setTypeface(tf);
		title_one.setText(getString(R.string.forum_name));
		title_one.setTextColor(Color
				.parseColor(getString(R.color.title_color)));

		current_thread_display.setText("Inbox");

		// more_options is never looked up, so it may be unset here
		if (more_options != null) {
			more_options.setVisibility(TextView.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.inbox_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result_to_pass = false;

		switch (item.getItemId()) {
		case R.id.inbox_refresh:
			inbox_loader = new load_inbox();
			inbox_loader.execute();
			result_to_pass = true;
			break;
		}

		return result_to_pass;
	}

	private OnClickListener post_options = new OnClickListener() {
		public void onClick(View v) {
			// Kept in a field because the Reply and Delete handlers run later, after the dialog is
			// shown, and act on this message.
			sender = (Post) v;

			choose_box = new Dialog(Inbox.this);
			choose_box.setTitle("Message Options");

			choose_box.show();

			TextView outputter = new TextView(Inbox.this);
			LinearLayout dialog_layout = new LinearLayout(Inbox.this);

			dialog_layout.setPadding(4, 4, 4, 4);

			choose_box.setContentView(dialog_layout);
			dialog_layout.setOrientation(LinearLayout.VERTICAL);

			outputter = new TextView(Inbox.this);
			outputter.setText("Reply");
			outputter.setOnClickListener(launch_message_sender);
			outputter.setTextSize(28);
			outputter.setPadding(0, 0, 0, 2);
			dialog_layout.addView(outputter);

			outputter = new TextView(Inbox.this);
			outputter.setText("Delete");
			outputter.setOnClickListener(launch_post_deleter);
			outputter.setTextSize(28);
			outputter.setPadding(0, 0, 0, 2);
			dialog_layout.addView(outputter);
		}
	};

	private OnClickListener launch_message_sender = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			choose_box.dismiss();

			final SharedPreferences app_preferences = Inbox.this
					.getSharedPreferences("prefs", MODE_PRIVATE);

			New_Post poster = new New_Post(Inbox.this);
			
			// Replies go out as post_type 4 with category and parent "0"; original_text carries
			// the sender's username, not the message text.
			poster.category = "0";
			poster.original_text = sender.username;
			poster.dialog_title = "Reply to " + sender.username;
			poster.parent = "0";
			poster.user_id = app_preferences.getString("id", "0");
			poster.user_name = app_preferences.getString("username",
					"sc_player");
			poster.app_server = getString(R.string.server_address);
			poster.app_database = getString(R.string.database_name);
			poster.activity = Inbox.this;
			poster.post_type = 4;
			
			poster.start_poster("");
		}	
	};

	private class post_deleter extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... id) {
			TextDownloader downloader = new TextDownloader();
			String return_text = "There was a problem deleting your post.  Please try again later.  Sorry :/";

			try {
				// Success is reported once the request completes without throwing, whatever the
				// server replies; the list is not reloaded.
				downloader.DownloadText(getString(R.string.server_address)
						+ "delete_post.php?dbname="
						+ getString(R.string.database_name) + "&id="
						+ sender.thread_id);
				return_text = "Post deleted, please refresh.";
			} catch (Exception e) {
				// keep the failure message
			}

			return (return_text);
		}

		protected void onPostExecute(String result) {
			Toast toast = Toast.makeText(Inbox.this, result, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private OnClickListener launch_post_deleter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			choose_box.dismiss();

			// The dialog is closed first, then a new task is created since an AsyncTask instance
			// can run only once.
			deleter = new post_deleter();
			deleter.execute();
		}

	};

	private class load_inbox extends AsyncTask<String, Void, String> {
		private String formatted_threads;
		private String title_text;

		@Override
		protected void onPreExecute() {
			current_thread_display.setText("Loading Mail...");
			main_layout.removeAllViews();

			formatted_threads = "";
		}

		@Override
		protected String doInBackground(String... thread_ids) {
			title_text = "Inbox";

			TextDownloader downloader = new TextDownloader();
			try {
				// The reply is kept as downloaded, unlike Category which rewrites its records; if
				// the request throws, formatted_threads keeps the empty string set in
				// onPreExecute.
				formatted_threads = downloader.DownloadText(getString(R.string.server_address)
						+ "check_inbox.php?username="
						+ URLEncoder.encode(username, "UTF-8")
						+ "&dbname="
						+ getString(R.string.database_name)
						+ "&UID="
						+ getString(R.string.db_username));
			} catch (Exception e) {
				// a failed download leaves the inbox empty
			}

			return (null);
		}

		protected void onPostExecute(String result) {
			current_thread_display.setText(title_text);

			TextView outputter = new TextView(Inbox.this);

			try {
				// Records split on "@@@" and fields on "###"; each needs at least eleven fields,
				// read from 0, 1, 3, 4, 7, 8 and 10, and an empty reply yields one empty record
				// that throws at field 3, giving "No Mail Yet".
				String[] comments = formatted_threads.split("@@@");
				Post post = new Post(Inbox.this);

				for (String s : comments) {
					String[] post_segs = s.split("###");

					post = new Post(Inbox.this);
					post.setOrientation(LinearLayout.VERTICAL);
					post.thread_text = post_segs[3];
					post.username = post_segs[0];
					post.timestamp = post_segs[4];
					post.parent_thread = "0";
					post.thread_id = post_segs[1].trim();
					post.tagline = post_segs[7].trim();
					post.color = post_segs[8].trim();
					post.postcount = post_segs[10].trim();

					post.setup_thread();
					post.setOnClickListener(post_options);

					// Each message and then its 1-pixel dark gray divider go in at index 0, so the
					// divider sits above the message and the last record received is shown first.
					main_layout.addView(post, 0);

					outputter = new TextView(Inbox.this);
					outputter.setHeight(1);
					outputter.setBackgroundColor(Color.DKGRAY);
					main_layout.addView(outputter, 0);
				}
			} catch (Exception e) {
				// Messages added before a malformed record stay on screen; the notice is appended
				// below them.
				outputter = new TextView(Inbox.this);
				outputter.setText("No Mail Yet");
				outputter.setTextSize(18);
				outputter.setTextColor(Color.parseColor(getString(R.color.default_post_color)));

				main_layout.addView(outputter);
			}

		}
	}
}
