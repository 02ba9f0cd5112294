package sydenix.brandon.basketball.discussion;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileDownloader {
	
	//opens the file at the url and returns its contents as a stream
	public InputStream downloadFile(String url) throws IOException {
		return new URL(url).openStream();
	}
}
