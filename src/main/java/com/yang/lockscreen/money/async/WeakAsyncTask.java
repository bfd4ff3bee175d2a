package com.yang.lockscreen.money.async;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * AsyncTask that reaches its target through a WeakReference, so a running task does not keep an
 * Activity alive. Subclasses override the hooks that take the target.
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget>
		extends AsyncTask<Params, Progress, Result> {

	protected WeakReference<WeakTarget> mTarget;

	public WeakAsyncTask(WeakTarget weakTarget) {
		mTarget = new WeakReference<WeakTarget>(weakTarget);
	}

	@Override
	protected final void onPreExecute() {
		WeakTarget target = mTarget.get();
		// If the target is gone, the subclass hook is skipped entirely.
		if (target != null) {
			onPreExecute(target);
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		WeakTarget target = mTarget.get();
		// A collected target means no work and a null result. Because the target stays null,
		// onPostExecute is skipped too, so subclass hooks never see that null.
		return target != null ? doInBackground(target, params) : null;
	}

	@Override
	protected final void onPostExecute(Result result) {
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPostExecute(target, result);
		}
	}

	/**
	 * Runs on the UI thread before {@link #doInBackground}.
	 * 
	 * @see #onPreExecute
	 * @see #doInBackground
	 */
	protected void onPreExecute(WeakTarget target) {
	}

	/**
	 * Runs on the UI thread after {@link #doInBackground}. The specified result
	 * is the value returned by {@link #doInBackground}.
	 * 
	 * This method won't be invoked if the task was cancelled.
	 * 
	 * @param result
	 *            The result of the operation computed by
	 *            {@link #doInBackground}.
	 * 
	 * @see #onPreExecute
	 * @see #doInBackground
	 */
	protected void onPostExecute(WeakTarget target, Result result) {
	}

	/**
	 * Override this method to perform a computation on a background thread. The
	 * specified parameters are the parameters passed to {@link #execute} by the
	 * caller of this task.
	 * 
	 * This method can call {@link #publishProgress} to publish updates on the
	 * UI thread.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return A result, defined by the subclass of this task.
	 * 
	 * @see #onPreExecute()
	 * @see #onPostExecute
	 * @see #publishProgress
	 */
	protected abstract Result doInBackground(WeakTarget target,
			Params... params);

	/**
	 * Toast needs a Looper thread, so call this from the UI thread.
	 */
	protected void showToast(Context context, String msg) {

		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
