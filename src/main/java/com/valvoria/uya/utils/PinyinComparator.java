package com.valvoria.uya.utils;

import com.valvoria.uya.domain.Contactor;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter, A to Z, with "#" (and no letter) last.
 */
public class PinyinComparator implements Comparator<Contactor> {

	@Override
	public int compare(Contactor o1, Contactor o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("#")) {
			return 1;
		} else if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}

	private String letterOf(Contactor contactor) {
		String letter = contactor.getSortLetters();
		return letter == null ? "#" : letter;
	}
}
