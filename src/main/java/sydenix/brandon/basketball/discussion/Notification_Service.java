/*
 * Runs as an unbound background service that polls the server's get_messages.php for the stored
 * username and posts a notification when the reply grows. onCreate fetches a baseline reply and
 * starts a MyCount timer. Each timer's onFinish fetches again, compares lengths, replaces the
 * baseline and starts the next timer. onDestroy cancels whichever timer counter holds at that
 * moment.
 */
package sydenix.brandon.basketball.discussion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;

import java.net.URLEncoder;

public class Notification_Service extends Service {
private String username;
private String base_message;
private MyCount counter;

@Override
public IBinder onBind(Intent arg0) {
    return null;
}

public void onCreate() {
    super.onCreate();
    startservice();
}

public void onDestroy() {
    super.onDestroy();
    stopservice();
}

private void startservice() {
	SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
	// Without a saved username, the default "sc_player" is queried.
	username = prefs.getString("username", "sc_player");
	
	try{
		TextDownloader getter = new TextDownloader();
		base_message = getter.DownloadText(getString(R.string.server_address) + "get_messages.php?username=" + URLEncoder.encode(username, "UTF-8") + "&dbname=" + getString(R.string.database_name));
	} catch(Exception e) {

	}
	
	// The first check runs 300000 ms (five minutes) after start; onTick is empty, so the 1000 ms
	// interval has no effect.
	counter = new MyCount(300000,1000);
	counter.start();
}

private void stopservice() {
	counter.cancel();
}


public class MyCount extends CountDownTimer{
 public MyCount(long millisInFuture, long countDownInterval) {
  super(millisInFuture, countDownInterval);
 }

 @Override
 public void onFinish() {
	 //Check for new messages
	 TextDownloader getter = new TextDownloader();
	 
	 try{
		 // New messages are inferred from length alone: a 120-character baseline and a
		 // 150-character reply raise a notification, while a 100-character reply just becomes the
		 // new baseline.
		 String message_check = getter.DownloadText(getString(R.string.server_address) + "get_messages.php?username=" + URLEncoder.encode(username, "UTF-8") + "&dbname=" + getString(R.string.database_name));
		 
		 // when the first download failed, this check only keeps the messages to compare with
		 if(base_message != null && message_check.length() > base_message.length()) {
			 // Get a reference to the NotificationManager
			    String ns = Context.NOTIFICATION_SERVICE;
			    NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

			    // Instantiate the Notification
			    int icon = R.drawable.icon;
			    CharSequence tickerText = "New Messages";
			    long when = System.currentTimeMillis();

			    Notification notification = new Notification(icon, tickerText, when);

			    // Define the notification's message and PendingIntent
			    Context context = getApplicationContext();
			    CharSequence contentTitle = getString(R.string.forum_name);
			    CharSequence contentText = "You have new messages in your inbox!";
			    // Tapping the notification opens Inbox; since notify always uses id 1, a later
			    // alert replaces an earlier one.
			    Intent notificationIntent = new Intent(Notification_Service.this, Inbox.class);
			    PendingIntent contentIntent = PendingIntent.getActivity(Notification_Service.this, 0, notificationIntent, 0);

			    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			    // Pass the Notification to the NotificationManager
			    mNotificationManager.notify(1, notification);
			    
			    base_message = message_check;
		 } else {
			 base_message = message_check;
		 }
	 } catch(Exception e) {

	 }
	 
	 //Schedule another check for 2 hours
	 counter = new MyCount(7200000,1000);
	 // The new timer is stored in counter so that stopservice cancels the latest one; a failed
	 // download skips the comparison and leaves the baseline unchanged, but still reschedules.
	 counter.start();
 }
 @Override
 public void onTick(long millisUntilFinished) {

 }
}
}
