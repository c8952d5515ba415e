/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: objects
 * handed from one request to another, by key.
 */
package com.lanvebex.catweb.databackend.resourcemanager;

import java.util.Hashtable;

public class dataObjectStore {
	private static Hashtable store = new Hashtable();

	public static void put(Object key, Object value) {
		store.put(key, value);
	}

	public static Object get(Object key) {
		return store.get(key);
	}
}
