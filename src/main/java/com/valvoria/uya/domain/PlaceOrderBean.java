package com.valvoria.uya.domain;

public class PlaceOrderBean {
	private OrderInfo order;

	public OrderInfo getOrder() {
		return order;
	}

	/**
	 * amount is in fen, as the pay screen takes it.
	 */
	public static class OrderInfo {
		private String orderNo;
		private int amount;
		private String desc;
		private int quantity;

		public String getOrderNo() {
			return orderNo;
		}

		public int getAmount() {
			return amount;
		}

		public String getDesc() {
			return desc;
		}

		public int getQuantity() {
			return quantity;
		}
	}
}
