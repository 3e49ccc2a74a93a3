/*
 * Defines a fixed table of 24 half-hour booking slots, from 08:00 to 19:30, each paired with a
 * sequence string from "1" to "24".
 */
package com.valvoria.uya.booking.utils;

import com.valvoria.uya.booking.data.DateBooking;

public class DataTimeBooking {
	/**
	 * final fixes only the array reference; the elements can still be reassigned by any class,
	 * because the array is public.
	 */
	public static final DateBooking[] bookingDataReserved = new DateBooking[] {
		new DateBooking("08:00","1"),new DateBooking("08:30","2"),
		new DateBooking("09:00","3"),new DateBooking("09:30","4"),
		new DateBooking("10:00","5"),new DateBooking("10:30","6"),
		new DateBooking("11:00","7"),new DateBooking("11:30","8"),
		new DateBooking("12:00","9"),new DateBooking("12:30","10"),
		new DateBooking("13:00","11"),new DateBooking("13:30","12"),
		new DateBooking("14:00","13"),new DateBooking("14:30","14"),
		new DateBooking("15:00","15"),new DateBooking("15:30","16"),
		new DateBooking("16:00","17"),new DateBooking("16:30","18"),
		new DateBooking("17:00","19"),new DateBooking("17:30","20"),
		new DateBooking("18:00","21"),new DateBooking("18:30","22"),
		new DateBooking("19:00","23"),new DateBooking("19:30","24")
	};
}
