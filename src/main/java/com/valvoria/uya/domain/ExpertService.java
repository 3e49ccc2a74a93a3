package com.valvoria.uya.domain;

/**
 * A service an expert sells: productType 1 is advice, 2 is diagnosis; prices in yuan.
 */
public class ExpertService {
	private int productId;
	private int ownerId;
	private int productType;
	private String description;
	private int price;
	private int oldPrice;
	private int remainNum;

	public int getProductId() {
		return productId;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public int getProductType() {
		return productType;
	}

	public String getDescription() {
		return description;
	}

	public int getPrice() {
		return price;
	}

	public int getOldPrice() {
		return oldPrice;
	}

	public int getRemainNum() {
		return remainNum;
	}
}
