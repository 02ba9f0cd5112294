/*
 * Shows one user's profile, named by the username extra, behind a loading dialog while it is
 * fetched. onCreate shows the dialog and calls download_profile directly; that method fetches a
 * ###-separated record, fills the profile views, downloads the avatar image and dismisses the
 * dialog only if every step succeeds. On any failure it replaces the dialog's content with an
 * error message and leaves the dialog open.
 */
package sydenix.brandon.basketball.discussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URLEncoder;

public class View_Profile extends Activity { 
	

    private String username;
    private Dialog loadscreen;

  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        
        Intent i = getIntent();
        Bundle extras = i.getExtras();

        // This name is URL-encoded later, when the request is built.
        username = extras.getString("username");
        
        loadscreen = new Dialog(this);
  	  
        loadscreen.setTitle("Loading...");

        TextView outputter = new TextView(this);
        
        outputter.setText("Please wait while the profile is loaded...");
        
        loadscreen.setContentView(outputter);

        loadscreen.show();
        
        download_profile();
        
	}
   
    
    private void download_profile() {
    	
  	    String the_profile = "";
  	    String url = "";

  	    
        try {
       	
        	TextDownloader downloader = new TextDownloader();
        	
        	
		  	// The username is URL-encoded as UTF-8; any exception from encoding or downloading
		  	// ends the method with the dialog showing the download error.
		  	url = getString(R.string.server_address) +
   		   		  "get_profile.php?" +
 		    	  "dbname=" + getString(R.string.database_name) + 
 		    	  "&username=" + URLEncoder.encode(username, "UTF-8");
 		
 		    		   
 		    		   
 			 the_profile = downloader.DownloadText(url);
 			 
        }
        catch (Exception e) {
        	
    	    TextView outputter = new TextView(this);
	        outputter.setText("There was an error downloading the profile, please try again later.");
	        loadscreen.setContentView(outputter);
	        return;

        }
 			 
		// From here on the local TextView called username hides the field that holds the requested
		// name.
		TextView username = (TextView) findViewById(R.id.profile_username);
		TextView tagline = (TextView) findViewById(R.id.profile_tagline);
		TextView about = (TextView) findViewById(R.id.profile_about);
		TextView location = (TextView) findViewById(R.id.profile_location);
		TextView post_count = (TextView) findViewById(R.id.profile_post_count);
		TextView last_activity = (TextView) findViewById(R.id.profile_last_activity);
		TextView administrator = (TextView) findViewById(R.id.profile_administrator);
		ImageView avatar = (ImageView) findViewById(R.id.profile_avatar);
		
		try {
			
			// Fields: 0 username, 1 tagline, 2 colour, 3 location, 4 about, 5 last activity, 6
			// user level, 7 post count, 8 avatar file name. A record with fewer than 9 fields
			// throws and shows the not-set-up message.
			String[] profile_information = the_profile.split("###");
			
			username.setText(profile_information[0]);
			tagline.setText(profile_information[1]);
		
			
			String profile_color = profile_information[2];
			
			try {
				
				// A value containing "default", or one that Color.parseColor rejects, falls back
				// to the default post colour.
				if (profile_color.contains("default")) {
					username.setTextColor(Color.parseColor(getString(R.color.default_post_color)));
				}
				else {
					username.setTextColor(Color.parseColor(profile_color));
				}
			}
			catch (Exception e) {
				// fall back to the default color if the profile color can't be parsed
				username.setTextColor(Color.parseColor(getString(R.color.default_post_color)));
			}
			
			location.setText(profile_information[3]);
			about.setText(profile_information[4]);
			last_activity.setText(profile_information[5]);
			
			// The administrator label is shown only when the level field contains "A".
			if (profile_information[6].contains("A")) {
				administrator.setVisibility(View.VISIBLE);
			}
			else {
				administrator.setVisibility(View.GONE);
			}
			
			
			post_count.setText(profile_information[7]);
	
	      	FileDownloader filedownloader = new FileDownloader();
	          
	  	    // The avatar URL is server address + /avatars/ + field 8 + .png; an exception while
	  	    // fetching or closing the stream lands in the same catch and keeps the dialog open.
	  	    InputStream avatar_stream = filedownloader.downloadFile(getString(R.string.server_address) + "/avatars/" + profile_information[8] + ".png");
	  	    avatar.setImageBitmap(BitmapFactory.decodeStream(avatar_stream));
	  	    avatar_stream.close();
		}
		catch (Exception e) {
	        
			TextView outputter = new TextView(this);
	        outputter.setText("This user has not yet set up their profile!");
	        loadscreen.setContentView(outputter);
	        return;
	        
		}
		
        
        // Reached only when both try blocks finish, so the dialog closes only on success.
        loadscreen.dismiss();
        
	    
    }
    
    

}
