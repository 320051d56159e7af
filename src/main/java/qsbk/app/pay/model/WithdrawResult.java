/*
 * Plain data holder for a withdrawal's status, amount, message and time.
 */
package qsbk.app.pay.model;

public class WithdrawResult {
	/**
	 * 状态
	 */
	public int status;

	/**
	 * 提现金额
	 */
	public String money;

	/**
	 * 提示信息
	 */
	public String result;

	/**
	 * 提现时间
	 */
	public String withdraw_time;
}
