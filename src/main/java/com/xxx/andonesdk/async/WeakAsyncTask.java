/*
 * Wraps AsyncTask so the target is held through a WeakReference and each step runs only while the
 * target is still reachable. Subclasses implement the target-taking overloads. The final overrides
 * fetch the target each time and skip the pre and post hooks once it is collected.
 */
package com.xxx.andonesdk.async;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget>
		extends AsyncTask<Params, Progress, Result> {

	protected WeakReference<WeakTarget> mTarget;

	public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected final void onPreExecute() {
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPreExecute(target);
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		WeakTarget target = mTarget.get();
		if (target != null) {
			return doInBackground(target, params);
		}
		// A cleared WeakReference never becomes non-null again, so onPostExecute also skips the
		// subclass hook after this null result.
		return null;
	}

	@Override
	protected final void onPostExecute(Result result) {
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPostExecute(target, result);
		}
	}

	protected void onPreExecute(WeakTarget target) {
	}

	protected void onPostExecute(WeakTarget target, Result result) {
	}

	protected abstract Result doInBackground(WeakTarget target,
			Params... params);
 
	
	protected void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
