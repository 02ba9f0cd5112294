/*
 * Shows the forum's home screen, a list of categories fetched from the server. On creation it
 * finds its views, sets the title, shows the ad bar if the ad_supported string is "yes", shows the
 * EULA and starts a notification service. It then runs a background task that downloads the
 * category list. The task splits that text into records and fields and builds one clickable block
 * per category, using the category id as the view id. Clicking a block opens the Category screen
 * with that id. The options menu depends on the "userlevel" preference, where "X" means logged
 * out.
 */
package sydenix.brandon.basketball.discussion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class base_menu extends Activity {
	
	private LinearLayout main_layout;
	
	private TextView title_one;
	
	private TextView current_thread_display;
	
	private AsyncTask<String, Void, String> cat_loader;
	
	private Login_Screen login;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //create view
		setContentView(R.layout.main);
		//setup references
		setup_references();
		//setup fonts
		setup_fonts();
		//check ad settings
		check_for_ad_support();
		//show eula
		Eula.showEula(this);
		//watch for new messages
		startService(new Intent(this, Notification_Service.class));
		//load categories
		load_categories();
	}
	
	private void check_for_ad_support() {
		// Only the exact string "yes" shows the ad layout; any other value leaves it as the layout
		// file declares it.
		if(getString(R.string.ad_supported).contentEquals("yes")){
			((LinearLayout) findViewById(R.id.layoutBottomAd)).setVisibility(View.VISIBLE);
		}
	}

	//sets up references to design elements
	private void setup_references() {
		main_layout = (LinearLayout) findViewById(R.id.layoutMain);
		title_one   = (TextView)findViewById(R.id.TitleOne);
		current_thread_display = (TextView)findViewById(R.id.current_thread);
	}

	//sets the lowercase forum name as the title
	private void setup_fonts() {
		title_one.setText(getString(R.string.forum_name).toLowerCase());
	}

	//fires off category loader thread
	private void load_categories() {
		// An AsyncTask instance can be executed only once, so each load or refresh creates a new
		// load_cats instead of reusing cat_loader.
		cat_loader = new load_cats();
		cat_loader.execute();
	}

	//when a category is clicked opens the category screen
	//for the clicked category
	private View.OnClickListener launch_category = new View.OnClickListener(){
		public void onClick(View v) {
			try {
				// The clicked view's id is the category id set in onPostExecute, so a view with id
				// 7 sends "7" as the "category" extra.
				category_launcher( Integer.toString(v.getId()));
			} catch (Exception e) {
				Toast toast = Toast.makeText(base_menu.this,"Server busy, please try refreshing in a sec...", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
    };

	//launches the category intent
    private void category_launcher(String category_id){
		Intent myIntent = new Intent(base_menu.this, Category.class);
		Bundle bundle = new Bundle();
		bundle.putString("category", category_id);  
		myIntent.putExtras(bundle);
		startActivity(myIntent);
    }
			
	//inflate appropriate menu based on if user is logged in or not
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		SharedPreferences prefs = getSharedPreferences("prefs",MODE_PRIVATE);
		// A missing "userlevel" key defaults to "X", so a user who has never logged in gets the
		// logged-out menu.
		if(prefs.getString("userlevel", "X").contentEquals("X"))
			inflater.inflate(R.menu.main_menu_out, menu);
		else
			inflater.inflate(R.menu.main_menu, menu);
        return true;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
		SharedPreferences prefs = getSharedPreferences("prefs",MODE_PRIVATE);
		
		// The no-ads item is only changed for a logged-in user on an ad-supported build; otherwise
		// it stays as the menu resource defines it.
		if(!prefs.getString("userlevel", "X").contentEquals("X")){
			if(getString(R.string.ad_supported).contentEquals("yes")){
				//hide the make ads go away option if there is no link to the paid version
				if(getString(R.string.paid_version_url).contentEquals("n/a")) {
					MenuItem item = menu.findItem(R.id.menu_no_ads);
					item.setVisible(false);
					item.setEnabled(false);
				}
				else{
					MenuItem item = menu.findItem(R.id.menu_no_ads);
					item.setVisible(true);
					item.setEnabled(true);
				}
			}
		}
        return true;
	}

	//processes menu items
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {			
			case R.id.menu_refresh:
				load_categories();
				result=true;
				break;
			case R.id.menu_edit_profile:
				Intent edit_intent = new Intent(base_menu.this, Edit_Profile.class);
				startActivity(edit_intent);
				result=true;
				break;
			case R.id.menu_logout:
				SharedPreferences prefs = getSharedPreferences("prefs",MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("username", "");
				editor.putString("id", "");
				editor.putString("userlevel", "X");
				// commit writes the cleared values synchronously, so the relaunched instance below
				// already reads "X" and inflates the logged-out menu.
				editor.commit();
				// Finishing and then starting a fresh instance rebuilds the screen and menu in the
				// logged-out state.
				finish();
				startActivity(new Intent(base_menu.this,base_menu.class));
				result=true;
				break;
			case R.id.menu_inbox:
				Intent myIntent = new Intent(base_menu.this, Inbox.class);
				startActivity(myIntent);
				result=true;
				break;
			case R.id.menu_search_forum:
				Intent search_intent = new Intent(base_menu.this, Search_View.class);
				startActivity(search_intent);
				result=true;
				break;
			case R.id.menu_no_ads:
				Intent market_intent = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.paid_version_url)));
				startActivity(market_intent);
				result=true;
				break;
			case R.id.menu_login:			
				// The login screen is set up through its public fields, including an intent that
				// relaunches this activity.
				login = new Login_Screen(base_menu.this);
				login.server_address = getString(R.string.server_address);
				login.database_name = getString(R.string.database_name);
				login.preferences = getSharedPreferences("prefs",MODE_PRIVATE);
				login.intent = new Intent(base_menu.this,base_menu.class);
				login.activity = base_menu.this;
				
				result=true;
				break;
			default:
				result=false;
				break;
		}
		return result;
	}
	
	private class load_cats extends AsyncTask<String, Void, String> {
		/**
		 * Filled on the background thread and read in onPostExecute; set to "" if the download
		 * throws.
		 */
		private String formatted_threads;
		
		protected void onPreExecute() {
			current_thread_display.setText("loading categories..."); //set the current thread display
			// Clearing first stops a refresh from adding a second copy of the categories.
			main_layout.removeAllViews();
		}
		
        protected String doInBackground(String... urls) {  
        	TextDownloader downloader = new TextDownloader();
        	try {
        		// The URL is built from string resources: server_address followed by
        		// "load_categories.php?dbname=", then database_name, "&UID=" and db_username.
        		formatted_threads = downloader.DownloadText(getString(R.string.server_address) + "load_categories.php?dbname=" + getString(R.string.database_name) +
        													"&UID=" + getString(R.string.db_username));
			} catch (Exception e) {
				formatted_threads = "";
			}
	        
	        // The return value is unused; the downloaded text reaches onPostExecute through
	        // formatted_threads.
	        return null;
        }

        protected void onPostExecute(String result) {
        	TextView outputter;
			LinearLayout category;
			outputter = new TextView(base_menu.this);
			try {
				// Records are separated by "@@@" and fields by "###". For example,
				// "3###News###a###noon@@@4###Trades###b###late" gives two categories; field 0 is
				// the id, 1 the title and 3 the last update, while field 2 is not read.
				String[] comments = formatted_threads.split("@@@");
				for(String s:comments){ //foreach category
					String[] post_segs = s.split("###");
					//create the container
					category = new LinearLayout(base_menu.this);
					category.setOrientation(LinearLayout.VERTICAL);
					category.setBackgroundColor(Color.argb(180, 10, 10, 10));
					category.setPadding(5, 5, 5, 5);
					
					//create the category title
					outputter = new TextView(base_menu.this);
					outputter.setText(post_segs[1]);
					outputter.setTextSize(25);
					outputter.setTextColor(Color.parseColor(getString(R.color.category_and_thread_color)));
					outputter.setId(Integer.parseInt(post_segs[0]));
					outputter.setOnClickListener(launch_category);
					category.addView(outputter);
					
					//create the date time string for the last thread posted
					outputter = new TextView(base_menu.this);
					outputter.setText("Last update: " + post_segs[3]);
					outputter.setTextSize(15);
					outputter.setTextColor(Color.parseColor(getString(R.color.category_and_thread_color)));
					// Both the title and the date carry the same id and listener, so clicking
					// either one opens the category.
					outputter.setId(Integer.parseInt(post_segs[0]));
					outputter.setOnClickListener(launch_category);
					category.addView(outputter);
					
					//add category to main screen
					main_layout.addView(category);	
					
					//add a fixed height spacer
					outputter = new TextView(base_menu.this);
					// A 5-pixel empty view separates consecutive category blocks.
					outputter.setHeight(5);
					main_layout.addView(outputter);
				}
			} catch (Exception e) {
				// Shown when parsing fails, including when nothing was downloaded.
				outputter = new TextView(base_menu.this);
				outputter.setText("No categories found, try refreshing.");
				outputter.setTextSize(25);
				outputter.setTextColor(Color.parseColor(getString(R.color.category_and_thread_color)));
				outputter.setPadding(2, 4, 2, 1);
				main_layout.addView(outputter);
			}
			// Runs after success or failure and replaces the "loading categories..." text.
			current_thread_display.setText("categories"); //set the current thread display
        }
     }
}
