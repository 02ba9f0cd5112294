/*
 * Shows the license agreement in a dialog that cannot be dismissed without choosing; the text
 * comes from read_eula and the answer is kept in the private "prefs" preferences. Accepting stores
 * a flag, so every later call returns before building the dialog. Refusing finishes the calling
 * activity, and the dialog appears again on the next call.
 */
package sydenix.brandon.basketball.discussion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Scanner;

public class Eula {
	
	private static final String PREFERENCE_EULA_ACCEPTED = "eula_accepted";
	
	//shows the license agreement until the user accepts it,
	//refusing it closes the activity
	public static void showEula(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		
		// The default of false means a fresh install, or one with cleared data, shows the dialog.
		if(prefs.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("License Agreement");
		// Without this, back could close the dialog with neither the flag stored nor the activity
		// finished.
		builder.setCancelable(false);
		builder.setMessage(read_eula(activity));
		builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(PREFERENCE_EULA_ACCEPTED, true);
				// commit writes synchronously, so the flag is saved before the click handler
				// returns.
				editor.commit();
			}
		});
		builder.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.show();
	}
	
	//reads the license text from res/raw/eula
	private static String read_eula(Activity activity) {
		InputStream in = activity.getResources().openRawResource(R.raw.eula);
		// The "\\A" delimiter only matches at the start of input, so next() returns the whole
		// resource as one token; an empty resource has no token and gives "".
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}
}
