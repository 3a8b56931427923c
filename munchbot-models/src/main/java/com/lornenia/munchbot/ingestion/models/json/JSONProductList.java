/*
 * Serializable container tying an app key string to a list of display products. It stores and
 * returns the list reference it is given, with no copying or checks.
 */
package com.lornenia.munchbot.ingestion.models.json;

import java.io.Serializable;
import java.util.List;

public class JSONProductList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appKey;
	private List<JSONAndroidDisplayProduct> products;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public List<JSONAndroidDisplayProduct> getProducts() {
		return products;
	}

	public void setProducts(List<JSONAndroidDisplayProduct> products) {
		this.products = products;
	}

}
