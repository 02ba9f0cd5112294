/*
 * Shows a login dialog that either signs a user in, or registers them and then signs them in,
 * against a PHP forum server. The create button runs check_account, then create_account, then
 * validate_credentials. Each stage calls the next only when the server reply contains the word it
 * expects. The login button goes straight to validate_credentials. A successful login stores
 * username, id and userlevel in the caller's SharedPreferences and relaunches through the caller's
 * activity and intent, while every failure dismisses the dialog and shows a toast, so a retry
 * needs a new dialog.
 */
package sydenix.brandon.basketball.discussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.URLEncoder;

public class Login_Screen extends Dialog {
	
	private LinearLayout main_layout;
	private EditText username_box;
	private EditText password_box;
	public Button submit_button;
	public Button create_button;
	
	/**
	 * The caller must assign preferences, activity, server_address, database_name and intent after
	 * construction; they are read only when a button is clicked, never in the constructor.
	 */
	public SharedPreferences preferences;
	public Activity activity;
	
	public String server_address;
	public String database_name;
	public Intent intent;
	 
	public Login_Screen(Context context) {
		super(context);
		
		main_layout = new LinearLayout(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.login, main_layout);
		
		setContentView(main_layout);
		
		username_box = (EditText) findViewById(R.id.login_username);
		password_box = (EditText) findViewById(R.id.login_password);
		submit_button = (Button) findViewById(R.id.login_submit);
		create_button = (Button) findViewById(R.id.login_new_acct);
		
		submit_button.setOnClickListener(launch_submit);
		create_button.setOnClickListener(launch_create);
		setTitle("Login");
		
		// The dialog shows itself as soon as it is built, so the caller does not need to call
		// show().
		show();
	} 
	 
	private View.OnClickListener launch_create = new View.OnClickListener() { 
		public void onClick(View v) {
			check_account();
		}
	};
	
	private View.OnClickListener launch_submit = new View.OnClickListener() { 
		public void onClick(View v) {
			validate_credentials();
		}
	};
	
	private void check_account() {		
		String server_response = "";
		
		// Only the registration path rejects a blank or all-space username; the login path sends
		// whatever was typed.
		if(username_box.getText().toString().trim().length() < 1) {
			this.dismiss();
			Toast notify = Toast.makeText(this.getContext(), "That username is not valid.", Toast.LENGTH_LONG);
			notify.show();
			return;
		}
		
		try{
			TextDownloader getter = new TextDownloader();
			// Username and password are trimmed and URL-encoded as UTF-8, while dbname is appended
			// as it is; create_account and validate_credentials build the same query string for
			// their own scripts.
			server_response = getter.DownloadText(server_address + "check_account.php", "username=" + URLEncoder.encode(username_box.getText().toString().trim(), "UTF-8") + "&password=" + URLEncoder.encode(password_box.getText().toString().trim(), "UTF-8") + "&dbname=" + database_name);
		} catch(Exception e) {
			this.dismiss();
			Toast notify = Toast.makeText(this.getContext(), "Login server busy, please try again.", Toast.LENGTH_LONG);
			notify.show();
			return;
		}
		
		if(server_response.contains("golden")) {
			//let's proceed!
			create_account();
			
		} else {
			this.dismiss();
			Toast notify = Toast.makeText(this.getContext(), "That account already exists!", Toast.LENGTH_LONG);
			notify.show();
			return;
		}
	}
	
	private void create_account() {
		String server_response = "";
		
		try{
			TextDownloader getter = new TextDownloader();
			server_response = getter.DownloadText(server_address + "create_account.php", "username=" + URLEncoder.encode(username_box.getText().toString().trim(), "UTF-8") + "&password=" + URLEncoder.encode(password_box.getText().toString().trim(), "UTF-8") + "&dbname=" + database_name);
		} catch(Exception e) {
			this.dismiss();
			Toast notify = Toast.makeText(this.getContext(), "Login server busy, please try again.", Toast.LENGTH_LONG);
			notify.show();
			return;
		}
		
		if(server_response.contains("success")) {
			//let's proceed!
			validate_credentials();
			
		} else {
			this.dismiss();
			Toast notify = Toast.makeText(this.getContext(), "Login server busy, please try again.", Toast.LENGTH_LONG);
			notify.show();
			return;
		}
	}
	
	private void validate_credentials() {
		String server_response = "";
		
		try{
			TextDownloader getter = new TextDownloader();
			server_response = getter.DownloadText(server_address + "login.php", "username=" + URLEncoder.encode(username_box.getText().toString().trim(), "UTF-8") + "&password=" + URLEncoder.encode(password_box.getText().toString().trim(), "UTF-8") + "&dbname=" + database_name);
		} catch(Exception e) {
			this.dismiss();
			Toast notify = Toast.makeText(this.getContext(), "Login server busy, please try again.", Toast.LENGTH_LONG);
			notify.show();
			return;
		}
		
		// Any reply containing "nope" counts as a rejection; every other reply is treated as valid
		// and parsed below.
		if(server_response.contains("nope")) {
			this.dismiss();
			Toast notify = Toast.makeText(this.getContext(), "Invalid Username/Password", Toast.LENGTH_LONG);
			notify.show();
			return;
		} else {
			try {
				//Then this must have been valid credentials
				String[] parsed_vals = server_response.split("###");
				
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("username", username_box.getText().toString().trim());
				edit.putString("id", parsed_vals[0].trim());
				edit.putString("userlevel", parsed_vals[1].trim());
				edit.commit();
								
				this.dismiss();
				Toast notify = Toast.makeText(this.getContext(), "Welcome, " + username_box.getText().toString().trim() + "!", Toast.LENGTH_SHORT);
				notify.show();
				
			} catch(Exception e) {
				this.dismiss();
				Toast notify = Toast.makeText(this.getContext(), "Login server busy, please try again.", Toast.LENGTH_LONG);
				notify.show();
				return;
			}
		}
		
		// Reached only after a successful commit, since every failure branch returns first; it
		// finishes the caller's activity and starts the given intent from it.
		activity.finish();
		activity.startActivity(intent);
	}
}
