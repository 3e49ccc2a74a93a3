/*
 * Services result: the list of ExpertService products an expert offers.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class ExpertServiceResult {
	private List<ExpertService> products;

	public List<ExpertService> getProducts() {
		return products;
	}
}
