// Stand-in for the Midi offer wall's balance callback (the SDK can't be had).
package net.midi.wall.sdk;

public interface IAdWallGetPointsNotifier {
	public void onReceivePoints(String currencyName, Integer pointTotal);

	public void onFailReceivePoints();
}
