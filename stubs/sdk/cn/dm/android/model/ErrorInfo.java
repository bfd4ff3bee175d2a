// Stand-in for the Domob offer wall's error record (the SDK can't be had).
package cn.dm.android.model;

public class ErrorInfo {
}
