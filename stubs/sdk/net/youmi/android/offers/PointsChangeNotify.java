// Stand-in for the Youmi offer wall's balance listener (the SDK can't be had); the app only declares a field of it.
package net.youmi.android.offers;

public interface PointsChangeNotify {
}
