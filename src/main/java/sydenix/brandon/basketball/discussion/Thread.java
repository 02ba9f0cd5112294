/*
 * A LinearLayout row that inflates the thread layout into itself and, once its public fields are
 * filled in, copies them into the username, subject, timestamp and reply-count text views and
 * picks a background by the sticky flag.
 */
package sydenix.brandon.basketball.discussion;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Thread extends LinearLayout {
	
	public TextView subject;
	public String thread_id = "0";
	public String parent_thread = "0";
	public String thread_subject = "";
	public String timestamp = "";
    public String username = "";
    public String reply_count = "0";
    public String sticky = "N";
    
    public Thread(Context context) {
        super(context);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.thread, this);
    }
    
    /**
     * Must be called after the public fields are set; it copies their values once, so later
     * changes to the fields are not shown.
     */
    public void setup_thread() {
             
        subject = new TextView(getContext());

        TextView username_view = (TextView) findViewById(R.id.thread_username);
        subject = (TextView) findViewById(R.id.thread_subject);
        TextView timestamp_view = (TextView) findViewById(R.id.thread_timestamp);
        TextView comments = (TextView) findViewById(R.id.thread_replies);
        
        
        // setup the sent time and the nickname that sent it
        username_view.setText(username);
        timestamp_view.setText(timestamp);
        comments.setText("Replies: " + reply_count);
         
        // set thread subject
        subject.setText(thread_subject);
        
        // set a stickied thread background color
        if (sticky.contentEquals("Y")) {
        	setBackgroundColor(Color.argb(180, 178, 34, 34));
        }
        else {
        	setBackgroundColor(Color.argb(180, 10, 10, 10));
        }
    }   
    
}
