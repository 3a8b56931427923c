/*
 * Turns a crawled document's content into a product record for Android display. It copies the
 * attributes and source URL, takes the id from the last URL path segment, strips a fixed store
 * suffix from the title and picks a price from the attributes. Both overloads share the static
 * imageIndex counter, so each call takes the next numbered feature image path.
 */
package com.lornenia.munchbot.ingestion.core.utils;

import com.lornenia.munchbot.ingestion.models.json.JSONAndroidDisplayProduct;
import com.lornenia.munchbot.ingestion.models.json.JSONDocumentContent;
import com.lornenia.munchbot.ingestion.models.json.KeyValueRow;

import java.util.List;

public class JSONDCToJSONAndroidDisplayMapper {

	private static int imageIndex = 1;

	public static JSONAndroidDisplayProduct getJSON(JSONDocumentContent dc) {
		String[] urlSplitArray = dc.getSourceURL().split("/");
		// split drops trailing empty strings, so "a/b/123" gives "123" and "a/b/" gives "b".
		String id = urlSplitArray[urlSplitArray.length - 1];
		JSONAndroidDisplayProduct json = new JSONAndroidDisplayProduct();
		json.setAttributes(dc.getAttributes());
		json.setSourceURL(dc.getSourceURL());
		String title = dc.getTitle();
		/*
		 * works for only snapdeal laptop urls
		 */
		title = title.replace(" - Buy Laptops Online @ Best Price on Snapdeal.com", "");
		json.setTitle(title);
		// Not reset here: this overload keeps counting past the point where the other overload
		// wraps.
		json.setFeatureImage("snapdeal/laptops/images/laptop" + imageIndex + ".jpg");
		imageIndex += 1;
		json.setId(id);

		json.setPrice(getPrice(dc.getAttributes()));
		return json;
	}

	/**
	 * The id comes from the sourceUrl argument, but the stored source URL still comes from dc; a
	 * null title falls back to sourceUrl.
	 */
	public static JSONAndroidDisplayProduct getJSON(JSONDocumentContent dc, String sourceUrl) {

		String[] urlSplitArray = sourceUrl.split("/");

		String id = urlSplitArray[urlSplitArray.length - 1];

		JSONAndroidDisplayProduct json = new JSONAndroidDisplayProduct();
		json.setAttributes(dc.getAttributes());
		json.setSourceURL(dc.getSourceURL());
		String title = dc.getTitle();

		/*
		 * works for only snapdeal laptop urls
		 */
		title = title != null ? title.replace(" - Buy Laptops Online @ Best Price on Snapdeal.com", "") : sourceUrl;
		title = title.replace("http://", "").replace("https://", "");
		json.setTitle(title);

		json.setFeatureImage("snapdeal/laptops/images/laptop" + imageIndex + ".jpg");
		imageIndex += 1;
		// Wraps after 18, so calls through this overload cycle through laptop1.jpg to
		// laptop18.jpg.
		if(imageIndex == 19){
			imageIndex = 1;
		}
		json.setId(id);

		json.setPrice(getPrice(dc.getAttributes()));
		return json;
	}

	/**
	 * Returns the value of the first attribute whose key contains "price" or "Price" (e.g. "Offer
	 * Price"), or null when none matches or the list is null; "PRICE" does not match.
	 */
	private static String getPrice(List<KeyValueRow> attributes) {
		if (attributes != null) {
			for (KeyValueRow attr : attributes) {
				if (attr.getKey().contains("price") || attr.getKey().contains("Price")) {
					return attr.getValue();
				}
			}
		}
		return null;
	}
}
