package sydenix.brandon.basketball.discussion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextDownloader {
	
	//downloads the page at the url and returns its text,
	//a failed download throws an unchecked exception
	public String DownloadText(String url) {
		try {
			InputStream in = new FileDownloader().downloadFile(url);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			
			while((read = in.read(buffer)) != -1) {
				text.write(buffer, 0, read);
			}
			
			in.close();
			return text.toString("UTF-8");
		} catch(IOException e) {
			throw new RuntimeException("Could not download " + url, e);
		}
	}
}
