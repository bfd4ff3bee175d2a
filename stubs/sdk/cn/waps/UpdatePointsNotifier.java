// Stand-in for the Waps (Wanpu) offer wall's balance callback (the SDK can't be had).
package cn.waps;

public interface UpdatePointsNotifier {
	public void getUpdatePoints(String currencyName, int pointTotal);

	public void getUpdatePointsFailed(String error);
}
