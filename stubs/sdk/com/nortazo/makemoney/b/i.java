// Stand-in for the wall-activity internals of the com.nortazo.makemoney offer-wall SDK (not in the tree, can't be had): MyWallActivity's calls do nothing.
package com.nortazo.makemoney.b;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class i {
	private static final i instance = new i();

	public static i a() {
		return instance;
	}

	public void a(Activity activity, Bundle savedState) {
	}

	public Boolean a(Integer keyCode, KeyEvent event) {
		return Boolean.FALSE;
	}

	public void a(Bundle savedState) {
	}

	public void b(Bundle outState) {
	}

	public void c() {
	}

	public void d() {
	}
}
