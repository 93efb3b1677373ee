/*
 * Eagerly created singleton whose getInetIO returns null for every id.
 */
package com.alibaba.mobileim.channel.service;

public class InetIOManager {
	private static InetIOManager sManager = new InetIOManager();

	public static InetIOManager getInstance() {
		return sManager;
	}

	public InetIO getInetIO(String id) {
		return null;
	}
}
