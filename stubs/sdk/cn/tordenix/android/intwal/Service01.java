// Stand-in for the Guomeng offer-wall SDK's service (the SDK can't be had): only its file-name prefix.
package cn.tordenix.android.intwal;

class Service01 {
	static String filePrefix = "";
}
