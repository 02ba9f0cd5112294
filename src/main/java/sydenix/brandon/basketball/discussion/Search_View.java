/*
 * Lets the user type a search term, sends it to the forum server on a background task, and fills
 * the main layout with one Post view per matching record, each followed by a thin dark rule. A
 * button tap creates a fresh search_comments task. Its onPreExecute clears the layout,
 * doInBackground builds the query URL from the trimmed, URL-encoded input and stores the raw
 * response in a task field, and onPostExecute splits that text into records. Tapping a result
 * opens Thread_View on that post's parent thread.
 */
package sydenix.brandon.basketball.discussion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Search_View extends Activity { 
	
    private TextView current_thread_display;
    private TextView title_one;
    private EditText inputter;

    /**
     * Holds the latest search task; each tap assigns a new instance because an AsyncTask can be
     * executed only once.
     */
    private AsyncTask<String, Void, String> searcher;

    /**
     * Set by post_options to the tapped result view.
     */
    private Post sender;

    private Button clicker;
    
    private LinearLayout main_layout;
   
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        setup_references();
        setup_fonts();
        
        // check for ad support and display if needed
        check_for_ad_support();
        
        current_thread_display.setText("Search");
      
        // The search box and button are built in code and appended to main_layout; onPreExecute
        // later removes all views from that layout, these two included, so the form disappears
        // once a search starts.
        inputter = new EditText(this);
        main_layout.addView(inputter);
        
        clicker = new Button(this);
        clicker.setText("Search");
        clicker.setOnClickListener(start_search);
        main_layout.addView(clicker);
	}
   
    
    // start searching for the entered text
    private View.OnClickListener start_search = new View.OnClickListener() {
    	public void onClick(View v) {

    	 	searcher = new search_comments();
        	searcher.execute();
    		
    	}
    };
    

    // if the app is ad supported then show the bottom ad layout
    private void check_for_ad_support() {
		// Only the exact resource value "yes" reveals the bottom ad layout; any other value leaves
		// it as the layout file defines it.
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
	    // The font file name comes from a string resource and is loaded from the fonts folder
	    // inside the assets.
	    title_one.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getString(R.string.title_font)));
	    title_one.setText(getString(R.string.forum_name));
	    title_one.setTextColor(Color.parseColor(getString(R.color.title_color)));
	  }
	

	
	
	// this class searches the comments on the server and lists the matching posts
	private class search_comments extends AsyncTask<String, Void, String> {  
		
		 /**
		  * Raw server response, kept in the task; onPostExecute parses this field and ignores its
		  * result argument, since doInBackground returns null.
		  */
		 private String formatted_threads;
		
		 @Override 
	     protected void onPreExecute() {
			

			 current_thread_display.setText("Finding Messages...");
			 main_layout.removeAllViews();
			 
			 // Reset before each run so a failed download leaves an empty string, which parses as
			 // no records.
			 formatted_threads = "";
		      
		 }      
		       
	     @Override 
	     protected String doInBackground(String... urls) {

		     String url = "";
	          
		     TextDownloader downloader = new TextDownloader();
		     
		     // The input is read on the background thread; URLEncoder turns spaces into plus
		     // signs, so "jump shot" is sent as search=jump+shot.
		     String search_text = inputter.getText().toString().trim();
		     try {
		    	 search_text = URLEncoder.encode(search_text, "UTF-8");
		     }
		     catch (UnsupportedEncodingException e) {
		    	 // UTF-8 is always supported
		     }
				      
		     // Database name and user come from string resources, so only the search term changes
		     // between requests.
		     url = getString(R.string.server_address) +
	    		   "search_comments.php?" +
	               "search=" + search_text + 
	               "&dbname=" + getString(R.string.database_name) + 
	               "&UID=" + getString(R.string.db_username);
			 
	     
	         
			 try {
				 formatted_threads = downloader.DownloadText(url);
			 }
			 catch (Exception e) {
				 // a failed download finds nothing
			 }
	         
			 return null;
		 } 
		       
	     @Override

	     protected void onPostExecute(String result) {
	    	
	    	
	    	current_thread_display.setText("Search Results");
	    	
	    	
	        // text view used for the separators and the error message
	        TextView outputter = new TextView(Search_View.this);
	        
	        
	        try {
	        	// Records are separated by @@@ and fields by ###. An empty response splits into
	        	// one empty record whose field array has length 1, so reading index 3 throws and
	        	// the catch shows No Results Found. A record with fewer than 11 fields throws
	        	// partway, leaving any results already added above the message.
	        	String[] threads = formatted_threads.split("@@@");
                Post current_item = new Post(Search_View.this);
            
	        	for (String one_thread : threads) {
	        		
	        		String[] seperated_thread = one_thread.split("###");
	        		
	        		
	        		
	        		
	        		current_item = new Post(Search_View.this);    	
			        
			        
			        current_item.setOrientation(LinearLayout.VERTICAL);
			        
			        // Field positions: 0 username, 1 post id, 3 text, 4 timestamp, 5 parent thread
			        // id, 7 tagline, 8 colour, 10 post count; setup_thread must run after they are
			        // all set.
			        current_item.thread_text = seperated_thread[3];
			        current_item.username = seperated_thread[0];
			        current_item.timestamp = seperated_thread[4];
			        current_item.parent_thread = seperated_thread[5];
			        current_item.thread_id = seperated_thread[1].trim();
			        current_item.tagline = seperated_thread[7].trim();
			        current_item.color = seperated_thread[8].trim();
			        current_item.postcount = seperated_thread[10].trim();
			        current_item.setup_thread();
			        
			        // set click listener for thread
			        current_item.setOnClickListener(post_options);
			        main_layout.addView(current_item);

			        
			        // A one-pixel dark grey view follows each post as a separator.
			        outputter = new TextView(Search_View.this);  
		        	outputter.setHeight(1);
		        	outputter.setBackgroundColor(Color.DKGRAY);
		        	main_layout.addView(outputter);
			        
	        	}
	        	
	        }
	        catch (Exception e){
	        	
	            outputter = new TextView(Search_View.this);
	            outputter.setText("No Results Found");
	            outputter.setTextSize(18);
	            outputter.setTextColor(Color.parseColor(getString(R.color.default_post_color)));
	          
	        	
	            main_layout.addView(outputter);
	        	
	        }
	        

	        
		        
			
	        
	      }
	    }
	

	// code to get the user selected post
	private View.OnClickListener post_options = new View.OnClickListener() {
	    public void onClick(View v) {
	    	
	    	// Only Post views are given this listener, so the cast holds.
	    	sender = (Post) v;
	    	
	    	String thread_id = sender.parent_thread;
	    	
	    	Intent myIntent = new Intent(Search_View.this, Thread_View.class);
	    	
	    	Bundle bundle = new Bundle();
	    	// Category "0" is sent with no lock extra; Thread_View turns the missing lock into an
	    	// empty string, so the thread is treated as unlocked.
	    	bundle.putString("category", "0");
	    	bundle.putString("thread", thread_id);
	    	bundle.putString("title", "From Search Results");
	    	myIntent.putExtras(bundle);
	    	
	    	startActivity(myIntent);
    		
			
	    }
	};
	    
	
	
	  
	

}
