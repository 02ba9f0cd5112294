/*
 * Builds and submits a dialog for writing a forum post, with post_type choosing between a new
 * thread, a reply, an edit and an inbox message. The caller sets the public fields, then calls
 * start_poster, which builds the form. The submit button swaps the form for a wait message and
 * runs data_poster, which sends a form-encoded POST off the UI thread, then dismisses the dialog
 * and shows the outcome in a toast. While the dialog exists the "post_open" preference reads "Y",
 * and dismissal sets it back to "N".
 */
package sydenix.brandon.basketball.discussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class New_Post extends Dialog {
	public String app_server;
	public String app_database;
	
	public String dialog_title = "New Post";
	
	private LinearLayout main_layout;

	public String user_name;
	public String user_id;

	public String linked_thread = "none";
	public String parent = "0";
	public String category = "0";
	/**
	 * Holds the text to prefill when editing (type 3), and is sent as the "for" field for an inbox
	 * message (type 4).
	 */
	public String original_text = "";
	
	//1 = new thread, 2 = new reply, 3 = edit post, 4 = new inbox message 
	public int post_type = 1;
	
	private AsyncTask<String, Void, String> poster;
	
	public EditText subject_inputter;
	public EditText body_inputter;
	
	public Activity activity;

	public New_Post(Context context) {
		super(context);
		
		// Setting "post_open" to "Y" here pairs with dialog_closer, which writes "N" on any
		// dismissal, including the one that follows a submit.
		SharedPreferences prefs = this.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("post_open", "Y");
		edit.commit();
		
		this.setOnDismissListener(dialog_closer);
	}

	public void start_poster(String text_to_post_first) {
		main_layout = new LinearLayout(getContext());
		main_layout.setPadding(4, 4, 4, 4);
		main_layout.setOrientation(LinearLayout.VERTICAL);
		
		this.setContentView(main_layout);
		this.setTitle(dialog_title);
		
		TextView reference_view;
		
		// Only a new thread gets a subject box, prefilled with text_to_post_first; for other types
		// the argument is ignored and subject_inputter is not created here.
		if(post_type == 1) {
			reference_view = new TextView(getContext());
			reference_view.setText("Enter Subject Below:");
			main_layout.addView(reference_view);
			
			subject_inputter = new EditText(getContext());
			subject_inputter.setWidth(320);
			subject_inputter.setPadding(0, 0, 0, 6);
			subject_inputter.setText(text_to_post_first);
			
			main_layout.addView(subject_inputter);
		}
		
		reference_view = new TextView(getContext());
		
		switch(post_type) {
			case 1:
				reference_view.setText("Enter Your Post Below:");
				break;
			case 2:
				reference_view.setText("Enter Your Reply Below:");
				break;
			case 3:
				reference_view.setText("Edit Your Post Below:");
				break;
			case 4:
				reference_view.setText("Enter Your Message Below:");
				break;
			default:
				break;
		}
				
		main_layout.addView(reference_view);
		
		// The cast needs the input_box layout to have an EditText as its root.
		body_inputter = (EditText) View.inflate(getContext(), R.layout.input_box, null);
		body_inputter.setWidth(320);
		
		if(post_type == 3) {
			body_inputter.setText(original_text);
		}
				
		main_layout.addView(body_inputter);
		
		Button submitter = new Button(getContext());
		submitter.setText("Submit");
		submitter.setOnClickListener(launch_submit);
		main_layout.addView(submitter);
		
		this.show();
	}

	private View.OnClickListener launch_submit = new View.OnClickListener() {
		public void onClick(View v) {
			
			main_layout.removeAllViews();
			TextView reference_view = new TextView(getContext());
			reference_view.setText("Submitting, please wait...");
			main_layout.addView(reference_view);
			
			// The task is started with no arguments; it reads the EditTexts and public fields
			// directly.
			poster = new data_poster().execute();
		}
	};
	
private class data_poster extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String final_message = "There was a problem submitting your post.  Please try again later.  Sorry :/";
			
			String subject = "no subject";
			String comment = body_inputter.getText().toString();

			if(post_type == 1) {
				subject = subject_inputter.getText().toString();
			}
			
			comment = comment.trim();
			subject = subject.trim();
			
			// Subjects are cut to their first 45 characters after trimming, so a 60-character
			// subject loses its last 15; types other than 1 send "no subject".
			if(subject.length() > 45) {
				subject = subject.substring(0, 45);
			}
			
			// A body that is empty after trimming returns a message before any connection is made,
			// and onPostExecute still dismisses the dialog.
			if(comment.length() < 1) {
				final_message = "You can't just post nothing, lol.";
				return final_message;
			}
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(app_server + "new_post.php");
			
			// Only an edit goes to edit_post.php; every other type, including an unknown one
			// through the default branch, keeps the new_post.php request built above.
			switch(post_type) {
				case 1:
					httppost = new HttpPost(app_server + "new_post.php");
					break;
				case 2:
					httppost = new HttpPost(app_server + "new_post.php");
					break;
				case 3:
					httppost = new HttpPost(app_server + "edit_post.php");
					break;
				case 4:
					httppost = new HttpPost(app_server + "new_post.php");
					break;
				default:
					break;
			}
			
			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("comment", comment));
				nameValuePairs.add(new BasicNameValuePair("subject", subject));
				nameValuePairs.add(new BasicNameValuePair("id", user_id));
				
				// For an inbox message "for" carries original_text and "parent" is forced to "0";
				// other types send "for" as "0" along with their own parent.
				if(post_type == 4) {
					nameValuePairs.add(new BasicNameValuePair("for", original_text));
				} else {
					nameValuePairs.add(new BasicNameValuePair("for", "0"));
				}
				
				if(post_type == 4) {
					nameValuePairs.add(new BasicNameValuePair("parent", "0"));
				} else {
					nameValuePairs.add(new BasicNameValuePair("parent", parent));
				}
				
				nameValuePairs.add(new BasicNameValuePair("category", category));
				nameValuePairs.add(new BasicNameValuePair("submitter", user_name));
				nameValuePairs.add(new BasicNameValuePair("dbname", app_database));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				// Execute HTTP Post Request
				if(httpclient.execute(httppost).getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					final_message = "Post submitted, please refresh.";
					
					if(post_type == 4) {
						final_message = "Message Sent Successfully";
					}
				}
			} catch (Exception e) {
				//Keep the failure message
			}
			// The connection manager is shut down once the request has been tried, whether it
			// succeeded or threw.
			httpclient.getConnectionManager().shutdown();
			
			return final_message;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; dismiss fires dialog_closer before the toast appears.
			dismiss();
			Toast notify = Toast.makeText(getContext(), result, Toast.LENGTH_LONG);
			notify.show();
		}
	}
	
	private OnDismissListener dialog_closer = new OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface arg0) {
			SharedPreferences prefs = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("post_open", "N");
			edit.commit();
		}
	};
}
