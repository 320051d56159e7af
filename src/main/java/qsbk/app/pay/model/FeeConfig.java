/*
 * Fee entry read from config; the withdraw screen uses fc from the entry whose fd equals 1.
 */
package qsbk.app.pay.model;

/**
 * 费率配置
 */
public class FeeConfig {
	/**
	 * 1:支付宝
	 */
	public long fd;

	/**
	 * 费率
	 */
	public float fc;

	public String fe;
	public String ft;
}
