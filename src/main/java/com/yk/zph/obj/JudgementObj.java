/*
 * Serializable holder for one showShopcar string, set at construction and replaceable through the
 * setter; there is no no-argument constructor.
 */
package com.yk.zph.obj;

import java.io.Serializable;

public class JudgementObj implements Serializable {
	
	private String showShopcar;

	public JudgementObj(String showShopcar) {
		this.showShopcar = showShopcar;
	}

	public String getShowShopcar() {
		return showShopcar;
	}

	public void setShowShopcar(String showShopcar) {
		this.showShopcar = showShopcar;
	}
}
