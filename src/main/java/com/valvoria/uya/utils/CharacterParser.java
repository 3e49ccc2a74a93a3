package com.valvoria.uya.utils;

import android.icu.text.Transliterator;

/**
 * Chinese to pinyin by the platform's ICU transliterator.
 */
public class CharacterParser {

	private static Transliterator transliterator;

	/**
	 * Each Chinese character becomes its toneless pinyin, other characters stay, e.g.
	 * "张三abc" gives "zhangsanabc".
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		synchronized (CharacterParser.class) {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			for (int i = 0; i < chs.length(); i++) {
				char c = chs.charAt(i);
				if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
					buffer.append(transliterator.transliterate(String.valueOf(c)).trim());
				} else {
					buffer.append(c);
				}
			}
		}
		return buffer.toString();
	}
}
