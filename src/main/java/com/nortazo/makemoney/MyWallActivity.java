/*
 * Hosts the ad wall screen without a title bar and forwards each lifecycle step, key press and
 * state bundle to i.a(). The creation bundle is held in a static field and handed over in onStart,
 * not in onCreate.
 */
package com.nortazo.makemoney;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.nortazo.makemoney.b.i;

public class MyWallActivity extends Activity {
	
	static Bundle savedState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The field is static, so the bundle outlives this instance and the next onStart of any
		// instance passes it on.
		MyWallActivity.savedState = savedInstanceState;
	}
	
	@Override
	protected void onDestroy() {
		i.a().c();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result from i.a() consumes the key; otherwise the default handling runs.
		if(i.a().a(keyCode, event)){
	    	return true;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
	}
	
	@Override
	protected void onRestart() {
		i.a().d();
		super.onRestart();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		i.a().a(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		i.a().b(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		i.a().a(this, savedState);
	}
}
