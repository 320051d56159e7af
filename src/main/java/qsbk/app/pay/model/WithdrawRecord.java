/*
 * Plain data holder with public fields and no behavior of its own.
 */
package qsbk.app.pay.model;

public class WithdrawRecord {
	public String cd;
	public long ce;
	public long cn;
	public String ct;
	public String mv;
	public long pd;
	public float pr;
}
