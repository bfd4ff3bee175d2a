// Stand-in for the Guomeng offer-wall SDK's storage helper (the SDK can't be had): stores nothing, names unchanged.
package cn.tordenix.android.intwal;

import android.content.Context;

class StorageHelper {
	static String downloadedNames = "";

	static String decode(String text) {
		return text;
	}

	static String encode(String text) {
		return text;
	}

	static String readFile(String name) {
		return "";
	}

	static void writeFile(String name, String content) {
	}

	static String getDirPrefix(Context context) {
		return "";
	}
}
