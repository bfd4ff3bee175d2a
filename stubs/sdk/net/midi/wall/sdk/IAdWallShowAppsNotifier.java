// Stand-in for the Midi offer wall's show callback (the SDK can't be had).
package net.midi.wall.sdk;

public interface IAdWallShowAppsNotifier {
	public void onShowApps();

	public void onDismissApps();
}
