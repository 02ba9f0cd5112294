/*
 * Shows every post of one thread, fetched from the server on a background task, with per-post
 * options and a menu for new posts and refresh. onCreate reads the category, title, lock flag and
 * thread id from the intent extras; get_comments then stores the thread id and starts load_thread,
 * which clears the layout, downloads the raw text and builds one Post view per record. Tapping a
 * post opens a dialog whose entries depend on the stored username and user level. Each entry's
 * listener reads the sender and choose_box fields set by that tap, so post_options must run before
 * any of them. Replying, editing and messaging hand off to New_Post with a post type code, while
 * deletion runs its own background task.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Thread_View extends Activity { 
	
    private TextView current_thread_display;
    private TextView title_one;

    /**
     * The post last tapped; set in post_options and read by the edit, delete, message and profile
     * listeners.
     */
    private Post sender;

    private AsyncTask<String, Void, String> thread_loader;
    private AsyncTask<String, Void, String> deleter;
    
    private LinearLayout main_layout;
    
    /**
     * current_thread holds "0" until get_comments stores the id from the extras; the refresh menu
     * item reuses it.
     */
    private String current_category;
    private String current_thread;
    private String post_title;
    /**
     * Never null after onCreate; a value containing "L" blocks new posts.
     */
    private String lock;
    
    private Dialog choose_box;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // get the intent in order to pull data
        Intent i = getIntent();

        // Receiving the Data
        Bundle extras = i.getExtras();
       
        // Loading the Data
        current_category = extras.getString("category");
        post_title = extras.getString("title");
        lock = extras.getString("lock");
        
        // threads opened from the search results carry no lock flag
        if (lock == null) {
        	lock = "";
        }
        
        current_thread = "0";
        
        setup_references();
        setup_fonts();
        
        // check for ad support and display if needed
        check_for_ad_support();

        get_comments(extras.getString("thread"));
        
        // The lock warning appears right away, while the posts are still loading.
        if (lock.contains("L")) {
    		Toast toast_error = Toast.makeText(Thread_View.this, "This thread is locked, you may not reply.", Toast.LENGTH_LONG);
        	toast_error.show();
        }
        
	}
   
   

    // if the app is ad supported then show the bottom ad layout
    private void check_for_ad_support() {
		if (getString(R.string.ad_supported).contentEquals("yes")) {
			LinearLayout bottom_ad = (LinearLayout) findViewById(R.id.layoutBottomAd);
			bottom_ad.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	
	
	
	// setup the references to main layout and the text views
	private void setup_references() {
		
		main_layout = (LinearLayout) findViewById(R.id.layoutMain);
		title_one = (TextView) findViewById(R.id.TitleOne);
	    current_thread_display = (TextView) findViewById(R.id.current_thread);
	}

	
	private void setup_fonts() {
		
	    // Only the forum name is set here, in lower case, with no custom font or colour.
	    title_one.setText(getString(R.string.forum_name).toLowerCase());
	    
	  }
	
	
	/**
	 * A new load_thread is created per call because an AsyncTask runs only once; this is used both
	 * at start-up and by refresh.
	 */
	private void get_comments(String thread) {
		 current_thread = thread;
         thread_loader = new load_thread();
         thread_loader.execute();
	}
	
	
	
	
	// this class loads all of the posts of the current thread from the database
	private class load_thread extends AsyncTask<String, Void, String> {  
		
	     /**
	      * Set in onPreExecute and doInBackground and read in onPostExecute, which ignores its
	      * result parameter.
	      */
	     private String formatted_threads;
	     private String title_text;
		
		 @Override 
	     protected void onPreExecute() {
			

			 current_thread_display.setText("Loading Thread...");
			 main_layout.removeAllViews();
			 
			 formatted_threads = "";
		      
		 }      
		       
	     @Override 
	     protected String doInBackground(String... urls) {

		     String url = "";
	         String player_id = "";
	         
		     SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
            
		     
		     // store the title of the thread
		     title_text = post_title;
		     
		     // retrieve the user's id, "0" if the user is not logged in
		     player_id = prefs.getString("id", "0");
                
		     
		     TextDownloader downloader = new TextDownloader();
		     
		     
		     try {
			      // The URL carries the stored user id ("0" when none is saved), the thread id and
			      // the category, each trimmed; any failure while building it or downloading
			      // leaves formatted_threads empty.
			      url = getString(R.string.server_address) +
	                  "get_comments.php?" +
	                  "id=" + player_id.trim() + "&parent=" + current_thread.trim() + "&category=" + current_category.trim() + "&dbname=" + getString(R.string.database_name) + "&UID=" + getString(R.string.db_username);
				
		          
				  formatted_threads = downloader.DownloadText(url);
			      
			 }
			 catch (Exception e) {
		          
				 formatted_threads = "";

		     }
	         
			 return null;
		 } 
		       
	     @Override

	     protected void onPostExecute(String result) {
	    	
	    	
	    	// title_text was copied from post_title, so the header shows the title passed in the
	    	// extras, lowercased.
	    	current_thread_display.setText(title_text.toLowerCase());
	    	
	    	
	        // text view used for the spacers and the error message
	        TextView outputter = new TextView(Thread_View.this);
	        
	        try {
	        	// Same format as the search results: @@@ between records, ### between fields. An
	        	// empty response makes index 3 throw and shows the no-posts message.
	        	String[] threads = formatted_threads.split("@@@");
                Post current_item = new Post(Thread_View.this);

                
	        	for (String one_thread : threads) {
	        		
	        		String[] seperated_thread = one_thread.split("###");
	        		
	        		
	        		
	        		
	        		current_item = new Post(Thread_View.this);    	
			        
			        current_item.setOrientation(LinearLayout.VERTICAL);
			        
			        current_item.thread_text = seperated_thread[3];
			        current_item.username = seperated_thread[0];
			        current_item.timestamp = seperated_thread[4];
			        // The parent thread comes from the thread being viewed, not from field 5 of
			        // the record.
			        current_item.parent_thread = current_thread.trim();
			        current_item.thread_id = seperated_thread[1].trim();
			        current_item.tagline = seperated_thread[7].trim();
			        current_item.color = seperated_thread[8].trim();
			        current_item.postcount = seperated_thread[10].trim();
			        current_item.setup_thread();
			        
			        // set click listener for thread
			        current_item.setOnClickListener(post_options);
			        // Each post and its 5-pixel spacer are inserted at index 0, so the last record
			        // ends up on top: for records A then B the layout becomes spacer, B, spacer,
			        // A.
			        main_layout.addView(current_item, 0);

			        
			        outputter = new TextView(Thread_View.this);  
		        	outputter.setHeight(5);
		        	main_layout.addView(outputter, 0);
			        
	        	}
	        	
	        }
	        catch (Exception e){
	        	
	            outputter = new TextView(Thread_View.this);
	            outputter.setText("No Posts Yet, Try Refreshing.");
	            outputter.setTextSize(18);
	            outputter.setTextColor(Color.parseColor(getString(R.color.default_post_color)));
	          
	        	
	            main_layout.addView(outputter);
	        	
	        }
	        

	        
		        
			
	        
	      }
	    }
	


	
	

    
	
	
   
	

	
	private View.OnClickListener post_options = new View.OnClickListener() {
	    public void onClick(View v) {
			
	    	// With nothing saved the user is "logged_out" with level "X", so only View User
	    	// Profile is offered unless a post's username equals that default.
	    	SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
            
		    String current_user = prefs.getString("username", "logged_out");
		    String user_level = prefs.getString("userlevel", "X");
	    	 
	    	sender = (Post) v;
	    	
		    
		    // A new dialog is created on every tap and kept in choose_box so the option listeners
		    // can dismiss it.
		    choose_box = new Dialog(Thread_View.this);
  		    
		    choose_box.setTitle("Post Options");
        
		    choose_box.show();
        
  		    TextView local_text_output = new TextView(Thread_View.this);
  		    
  		    LinearLayout local_layout = new LinearLayout(Thread_View.this);
  		    local_layout.setPadding(4, 4, 4, 4);
        
  		    choose_box.setContentView(local_layout);
  		    local_layout.setOrientation(LinearLayout.VERTICAL);
        
        
  		    // Ownership is decided only by comparing the post's username with the stored username.
  		    if (sender.username.contentEquals(current_user)) {
  		    	// if the current user wrote the post then allow editing
  		    	local_text_output = new TextView(Thread_View.this);
  		    	local_text_output.setText("Edit Post");
  		    	local_text_output.setTextSize(28);
  		    	local_text_output.setPadding(0, 0, 0, 2);
  		    	local_text_output.setOnClickListener(launch_post_editor);
  		    	local_layout.addView(local_text_output);
  		    }
  		    
  		    // Level "A" gets Delete on every post; other users get it only on their own posts, so
  		    // it is never listed twice.
  		    if (user_level.contentEquals("A")) {
  		    	// administrators can delete any post
  		    	local_text_output = new TextView(Thread_View.this);
        	    local_text_output.setText("Delete Post");
        	    local_text_output.setOnClickListener(launch_post_deleter);
        	    local_text_output.setTextSize(28);
        	    local_text_output.setPadding(0, 0, 0, 2);
        	    local_layout.addView(local_text_output);
  		    }
  		    else {
  		    	
  		    	// users can only delete their own posts 
  				if (sender.username.contentEquals(current_user)) {
  					
		        	local_text_output = new TextView(Thread_View.this);
	        	    local_text_output.setText("Delete Post");
	        	    local_text_output.setOnClickListener(launch_post_deleter);
	        	    local_text_output.setTextSize(28);
	        	    local_text_output.setPadding(0, 0, 0, 2);
	        	    local_layout.addView(local_text_output);
  				}
  		    	
  		    }
  		    
  		    
  		    // Messaging needs a post by someone else and a stored level other than "X".
  		    if (!sender.username.contentEquals(current_user) && !user_level.contentEquals("X")) {
	  		    local_text_output = new TextView(Thread_View.this);
  	  		    local_text_output.setText("Send Message to User");
  	  		    local_text_output.setOnClickListener(launch_message_sender);
  	  		    local_text_output.setTextSize(28);
  	  		    local_text_output.setPadding(0, 0, 0, 2);
  	  		    local_layout.addView(local_text_output);

		    }
		    
  		    // View User Profile is offered in every case.
  		    local_text_output = new TextView(Thread_View.this);
	  		local_text_output.setText("View User Profile");
	  		local_text_output.setOnClickListener(launch_profile_viewer);
	  		local_text_output.setTextSize(28);
	  		local_text_output.setPadding(0, 0, 0, 2);
	  		local_layout.addView(local_text_output);


	    }
	};

	
	private View.OnClickListener launch_message_sender = new View.OnClickListener() {
	    public void onClick(View v) {
	    	choose_box.dismiss();
			
	    	SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

			// need to pull up a new post window with send message selected
        	New_Post new_posting = new New_Post(Thread_View.this);
        	
        	// post_type 4 with the recipient's username as original_text; the sender's id and name
        	// come from preferences, defaulting to "0" and "sc_player".
        	new_posting.category = current_category;
        	new_posting.original_text = sender.username;
        	new_posting.dialog_title = "Send message to " + sender.username;
        	new_posting.parent = current_thread;
        	
    	    new_posting.user_id = prefs.getString("id", "0");
    	    new_posting.user_name = prefs.getString("username", "sc_player");
    	    new_posting.app_server = getString(R.string.server_address);
    	    new_posting.app_database = getString(R.string.database_name);
    	    
        	new_posting.activity = Thread_View.this;
        	
        	new_posting.post_type = 4;
        	new_posting.start_poster("");
        	
	    }
	};


	private View.OnClickListener launch_profile_viewer = new View.OnClickListener() {
	    public void onClick(View v) {
	    	choose_box.dismiss();
			
	    	// Opens View_Profile with the post author's username as the only extra.
	    	Intent myIntent = new Intent(Thread_View.this, View_Profile.class);
	    	
	    	Bundle bundle = new Bundle();
	    	bundle.putString("username", sender.username);
	    	myIntent.putExtras(bundle);

	    	startActivity(myIntent);
	    	
	    }
	};
	


	private View.OnClickListener launch_post_editor = new View.OnClickListener() {
	    public void onClick(View v) {
    		
	    	choose_box.dismiss();

	    	// need to pull up a new post window with edit post selected
        	New_Post new_posting = new New_Post(Thread_View.this);
        	
        	// post_type 3 passes the post's current text and puts its post id in user_id;
        	// category, parent and user name are not set here.
        	new_posting.original_text = sender.thread_text;
        	new_posting.dialog_title = "Edit Post";
        	new_posting.user_id = sender.thread_id;
    	    new_posting.app_server = getString(R.string.server_address);
    	    new_posting.app_database = getString(R.string.database_name);
    	    
        	new_posting.activity = Thread_View.this;
        	
        	new_posting.post_type = 3;
        	new_posting.start_poster("");	    	
	    	

	    }
	};
	

	private View.OnClickListener launch_post_deleter = new View.OnClickListener() {
	    public void onClick(View v) {
    		
    		choose_box.dismiss();

    		// A new post_deleter per tap, since each task instance runs once.
    		deleter = new post_deleter();
    		deleter.execute();	    	

	    }
	};
	
	// this class deletes the selected post from the database
	private class post_deleter extends AsyncTask<String, Void, String> {  
		 
	     @Override 
	     protected String doInBackground(String... urls) {

		     String url = "";
		     // Starts as the failure message and is replaced only if DownloadText returns without
		     // throwing; the server's reply text is not checked.
		     String result = "There was a problem deleting your post.  Please try again later.  Sorry :/";
	          
		     TextDownloader downloader = new TextDownloader();
				      
		     try {
		    	 
			     // The request sends the database name and the post id of sender, read on the
			     // background thread.
			     url = getString(R.string.server_address) +
		    		   "delete_post.php?" +
		               "dbname=" + getString(R.string.database_name) + 
		               "&id=" + sender.thread_id;
				 	
			     downloader.DownloadText(url);
		    	 
			     result = "Post deleted, please refresh.";
		     }
		     catch (Exception e) {
		    	 
		     }
			
			 return result;
		 } 
		       
	     @Override

	     protected void onPostExecute(String result) {
	    	
    		// The post list is not reloaded after a delete; the toast asks the user to refresh.
    		Toast toast_error = Toast.makeText(Thread_View.this, result, Toast.LENGTH_LONG);
	    	toast_error.show();
	      }
	    }
	
	
	
	/**
	 * Sets up a reply to the current thread as post_type 2, with its category, parent and the
	 * stored user id and name.
	 */
	private void start_post() {
    	
    	SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
 	    	
    	New_Post new_posting = new New_Post(Thread_View.this);
    	
    	new_posting.dialog_title = "New Post";
    	new_posting.category = current_category;
    	new_posting.parent = current_thread;
    	
	    new_posting.user_id = prefs.getString("id", "0");
	    new_posting.user_name = prefs.getString("username", "sc_player");
	    new_posting.app_server = getString(R.string.server_address);
	    new_posting.app_database = getString(R.string.database_name);
	    
    	new_posting.activity = Thread_View.this;
    	
    	new_posting.post_type = 2;
    	new_posting.start_poster("");
    	

	}
  
	
	@Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
        MenuInflater inflater = getMenuInflater(); 
        inflater.inflate(R.menu.thread_menu, menu); 
        return true; 
    } 
	

	       
     @Override

     public boolean onOptionsItemSelected(MenuItem item) {
     	
         switch (item.getItemId()) { 
         case R.id.menu_newpost: 
        	 
        	 // The lock check comes before the login check, so a locked thread is refused even for
        	 // logged-in users.
        	 if (lock.contains("L"))
        	 {
        		 // do nothing if the thread is locked
        		Toast toast_error = Toast.makeText(Thread_View.this, "This thread is locked, you may not reply.", Toast.LENGTH_LONG);
	        	toast_error.show();
        	 }
        	 else {
        		 SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        		 
        		 // A level containing "X", the default when none is stored, means the user is not
        		 // logged in.
        		 if (prefs.getString("userlevel", "X").contains("X")) {
	            	 
	                 Toast toast_error = Toast.makeText(this, "Go to the category screen and log in!", Toast.LENGTH_LONG);
	                 toast_error.show();
        			 
        		 }
        		 else {
        			 start_post();
        		 }
        		 

        	 }
        	 
             // Returns true for this item even when a toast blocks the action, since the menu
             // press was handled.
             return true; 

     	 case R.id.menu_refresh:
     		 // Reloads the same thread id, clearing and rebuilding the list.
     		 get_comments(current_thread);
     		 return true;

         default: 
             // Other items return false so the system can handle them.
             return false; 
         } 
         
     }
     
    
	  
	

}
