/*
 * Maps the picture type constants of Apache POI's XWPF Document to file extensions that start with
 * a dot.
 */
package com.lornenia.munchbot.ingestion.core.extractor.doc.util;

import org.apache.poi.xwpf.usermodel.Document;

public class ImageTypeUtil {

	/**
	 * A known constant gives its extension, so Document.PICTURE_TYPE_PNG gives ".png". Any number
	 * outside the eleven cases falls to default and gives an empty string. The Integer is unboxed
	 * for the switch, so a null argument throws NullPointerException.
	 */
	public static String getImageTypeForDocx(Integer imageTypeNo) {
		String imageType = "";

		switch (imageTypeNo) {
		case Document.PICTURE_TYPE_EMF:
			imageType = ".emf";
			break;
		case Document.PICTURE_TYPE_WMF:
			imageType = ".wmf";
			break;
		case Document.PICTURE_TYPE_PICT:
			imageType = ".pict";
			break;
		case Document.PICTURE_TYPE_JPEG:
			imageType = ".jpeg";
			break;
		case Document.PICTURE_TYPE_PNG:
			imageType = ".png";
			break;
		case Document.PICTURE_TYPE_DIB:
			imageType = ".dib";
			break;
		case Document.PICTURE_TYPE_GIF:
			imageType = ".gif";
			break;
		case Document.PICTURE_TYPE_TIFF:
			imageType = ".tiff";
			break;
		case Document.PICTURE_TYPE_EPS:
			imageType = ".eps";
			break;
		case Document.PICTURE_TYPE_BMP:
			imageType = ".bmp";
			break;
		case Document.PICTURE_TYPE_WPG:
			imageType = ".wpg";
			break;
		default:
			break;
		}

		return imageType;
	}
}
