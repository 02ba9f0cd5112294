/*
 * A LinearLayout that inflates the post layout into itself and shows its public string fields once
 * the caller has filled them and called setup_thread. setup_thread copies the text into the view's
 * TextViews, hides the tagline for placeholder values and tints the background from the color
 * field.
 */
package sydenix.brandon.basketball.discussion;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Post extends LinearLayout {
	public String thread_id = "0";
	public String parent_thread = "0";
	public String thread_text = "";
	public String avatar_file = "";
	public String tagline = "";
	public String timestamp = "";
	public String username = "";
	public String postcount = "0";
	public String color = "default";
	
	public Post(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.post, this);
	}
	
	public void setup_thread() {
		TextView post_user = (TextView) this.findViewById(R.id.post_username);
		TextView post_body = (TextView) this.findViewById(R.id.post_body);
		TextView post_timestamp = (TextView) this.findViewById(R.id.post_timestamp);
		TextView post_count = (TextView) this.findViewById(R.id.post_count);
		TextView post_tagline = (TextView) this.findViewById(R.id.post_tagline);
		
		post_user.setText(username);
		post_body.setText(thread_text);
		post_timestamp.setText(timestamp);
		post_count.setText("Post Count: " + postcount);
		post_tagline.setText(tagline);
		
		// The tagline is hidden when it contains "**none**", equals exactly "n/a", or is blank
		// after trimming.
		if(tagline.contains("**none**")) {
			post_tagline.setVisibility(GONE);
		}
		
		if(tagline.contentEquals("n/a")) {
			post_tagline.setVisibility(GONE);
		}
		
		if(tagline.trim().length() == 0) {
			post_tagline.setVisibility(GONE);
		}
		
		// For example, "#FF0000" parses to 0xFFFF0000 and becomes 0x80FF0000; a value without "#"
		// gets the default background.
		if(color.contains("#")) {
			try {
				// the user's colour at half opacity, in place of any alpha it gives
				setBackgroundColor(Color.parseColor(color) & 0x00FFFFFF | 0x80000000);
			} catch(IllegalArgumentException e) {
				// a colour that can't be read, such as #RGB, gets the default background
				setBackgroundColor(Color.argb(180, 10, 10, 10));
			}
		} else {
			setBackgroundColor(Color.argb(180, 10, 10, 10));
		}
	}
}
