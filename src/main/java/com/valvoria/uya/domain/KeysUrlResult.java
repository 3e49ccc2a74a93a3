/*
 * Wraps a single KeysUrl under the field urls.
 */
package com.valvoria.uya.domain;

public class KeysUrlResult {
	private KeysUrl urls;

	public KeysUrl getUrls() {
		return urls;
	}
}
