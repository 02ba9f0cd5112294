/*
 * Lets the logged-in user view and change their profile on the forum server. onCreate wires the
 * form and then downloads the current profile into it. setup_references has to run first, because
 * populate_fields reads the username from the title view and writes into the EditText fields it
 * looks up. Pressing submit starts data_poster, which posts every field to update_account.php in
 * the background, toasts the outcome and closes the screen.
 */
package sydenix.brandon.basketball.discussion;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class Edit_Profile extends Activity {
	private EditText password;
	private TextView title;
	private EditText tagline;
	private EditText color;
	private EditText location;
	private EditText about;
	private TextView color_title;
	private TextView color_text;
	private Button clicker;

	private AsyncTask<String, Void, String> poster;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_profile);

		setup_references();
		populate_fields();
	}

	public void setup_references() {
		final SharedPreferences app_preferences = this.getSharedPreferences(
				"prefs", MODE_PRIVATE);
		String current_user = app_preferences.getString("username",
				"sc_player");
		String user_level = app_preferences.getString("userlevel", "N");

		password = (EditText) findViewById(R.id.edit_profile_password);
		tagline = (EditText) findViewById(R.id.edit_profile_tagline);
		color = (EditText) findViewById(R.id.edit_profile_color);
		location = (EditText) findViewById(R.id.edit_profile_location);
		about = (EditText) findViewById(R.id.edit_profile_about);
		color_title = (TextView) findViewById(R.id.edit_profile_color_title);
		color_text = (TextView) findViewById(R.id.edit_profile_color_body);

		clicker = (Button) findViewById(R.id.edit_profile_submit);
		clicker.setOnClickListener(submit_this);

		title = (TextView) findViewById(R.id.edit_profile_username);
		title.setText(current_user);

		// Users whose level contains "N" (also the default when none is stored) don't see the
		// color field or its labels; populate_fields, which runs next, writes the downloaded color
		// over the "default" set here.
		if (user_level.contains("N")) {
			color.setVisibility(EditText.GONE);
			color_title.setVisibility(TextView.GONE);
			color_text.setVisibility(TextView.GONE);
			color.setText("default");
		}
	}

	public void populate_fields() {
		try {
			TextDownloader downloader = new TextDownloader();
			// The username is URL-encoded so spaces and symbols survive the query string.
			String contents = downloader.DownloadText(getString(R.string.server_address)
					+ "get_profile.php?dbname="
					+ getString(R.string.database_name)
					+ "&username="
					+ URLEncoder.encode(title.getText().toString(), "UTF-8"));

			// The reply is read from fields 9, 1, 2, 3 and 4; one with fewer than ten fields
			// throws before any field is filled.
			String[] user_details = contents.split("###");

			password.setText(user_details[9]);
			tagline.setText(user_details[1]);
			color.setText(user_details[2]);
			location.setText(user_details[3]);
			about.setText(user_details[4]);
		} catch (Exception e) {
			// leave it blank, and send no blank password and profile over the account
			clicker.setEnabled(false);
		}
	}

	private OnClickListener submit_this = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast toast = Toast.makeText(Edit_Profile.this, "Submitting...",
					Toast.LENGTH_LONG);
			toast.show();

			// Each press creates a new task, since an AsyncTask instance can run only once.
			poster = new data_poster();
			poster.execute();

		}

	};

	private class data_poster extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... vals) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(getString(R.string.server_address)
					+ "update_account.php");
			String response = "There was a problem updating your profile.  Please try again later.  Sorry :/";

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);

				nameValuePairs.add(new BasicNameValuePair("password", password
						.getText().toString()));
				// Apostrophes are stripped from tagline, location and about before sending;
				// password, color and username go as typed.
				nameValuePairs.add(new BasicNameValuePair("tagline", tagline
						.getText().toString().replace("'", "")));
				nameValuePairs.add(new BasicNameValuePair("color", color
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("location", location
						.getText().toString().replace("'", "")));
				nameValuePairs.add(new BasicNameValuePair("about", about
						.getText().toString().replace("'", "")));
				nameValuePairs.add(new BasicNameValuePair("username", title
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("dbname",
						getString(R.string.database_name)));

				// The form is encoded as UTF-8 so non-ASCII text reaches the server unchanged.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				// Only an HTTP 200 status swaps in the success message; any other status or an
				// exception keeps the failure text set above.
				if (httpclient.execute(httppost).getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					response = "Profile updated!";
				}
			} catch (Exception e) {
				// keep the failure message
			}
			// Runs after both outcomes, releasing the client's connections before the message is
			// returned.
			httpclient.getConnectionManager().shutdown();

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast toast = Toast.makeText(Edit_Profile.this, result,
					Toast.LENGTH_LONG);
			toast.show();

			// The screen closes whatever the result, so a failed update must be retried by
			// reopening it.
			finish();
		}
	};
}
