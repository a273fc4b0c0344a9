/*
 * Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android), which no
 * registry serves: builds the parameters of a hit for EasyTracker.send. Only the members the app
 * calls; as analytics does nothing here, the hits carry just the parameters the app set.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder();
	}

	public static MapBuilder createTransaction(String transactionId, String affiliation, Double revenue, Double tax,
			Double shipping, String currencyCode) {
		return new MapBuilder();
	}

	public static MapBuilder createItem(String transactionId, String name, String sku, String category, Double price,
			Long quantity, String currencyCode) {
		return new MapBuilder();
	}

	public MapBuilder setAll(Map<String, String> params) {
		map.putAll(params);
		return this;
	}

	public Map<String, String> build() {
		return map;
	}
}
