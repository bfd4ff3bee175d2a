// Stand-in for the Domob offer wall's balance record (the SDK can't be had).
package cn.dm.android.model;

public class Point {
	public long point;
	public long consumed;
}
