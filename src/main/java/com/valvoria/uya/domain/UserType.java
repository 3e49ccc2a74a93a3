package com.valvoria.uya.domain;

/**
 * The user type codes: 1 expert, 2 doctor, 3 patient; 0 (and any other code) is unknown.
 */
public enum UserType {
	Unknown(0), Expert(1), Doctor(2), Patient(3);

	private final int value;

	UserType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static UserType fromInt(int value) {
		for (UserType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return Unknown;
	}
}
