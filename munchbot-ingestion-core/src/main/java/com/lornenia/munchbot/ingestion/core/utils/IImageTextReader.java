/*
 * Reads the text in an image, given a local file or a URL.
 */
package com.lornenia.munchbot.ingestion.core.utils;

import java.io.File;
import java.net.URL;

public interface IImageTextReader {
	
	public String getImageText(File imageFile);
	public String getImageText(URL imageUrl);
}
