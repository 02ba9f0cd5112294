package sydenix.brandon.basketball.discussion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class TextDownloader {
	
	//downloads the page at the url and returns its text,
	//a failed download throws an unchecked exception
	public String DownloadText(String url) {
		try {
			return read(new FileDownloader().downloadFile(url));
		} catch(IOException e) {
			throw new RuntimeException("Could not download " + url, e);
		}
	}
	
	//posts the url-encoded form to the page, so that its fields stay out of the address,
	//and returns the page's text; a failed post throws an unchecked exception
	public String DownloadText(String url, String form) {
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			return read(connection.getInputStream());
		} catch(IOException e) {
			throw new RuntimeException("Could not post to " + url, e);
		}
	}
	
	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		
		while((read = in.read(buffer)) != -1) {
			text.write(buffer, 0, read);
		}
		
		in.close();
		return text.toString("UTF-8");
	}
}
