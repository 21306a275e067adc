/*
 * Holds a single exchange-rate value as text, and toString prints it as CardZK{exchangerate='…'},
 * with null shown as null.
 */
package cn.telrinex.coach1.bean;

public class CardZK {

	private String exchangerate; // 汇率
	public String getExchangerate() {
		return exchangerate;
	}
	public void setExchangerate(String exchangerate) {
		this.exchangerate = exchangerate;
	}

	@Override
	public String toString() {
		return "CardZK{" +
				"exchangerate='" + exchangerate + '\'' +
				'}';
	}
}
