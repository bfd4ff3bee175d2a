/*
 * Runs background work for a target it holds only through a WeakReference, so a pending task does
 * not keep that target reachable. Subclasses supply runInBackground and may override
 * deliverResult; the final AsyncTask callbacks hand each one the strong target fetched at that
 * stage.
 */
package com.xxx.andonesdk.async;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakTargetTask<Params, Progress, Result, WeakTarget> 
extends AsyncTask<Params, Progress, Result> {
 
    protected WeakReference<WeakTarget> targetRef;
 
    public WeakTargetTask(WeakTarget target) {
           targetRef = new WeakReference<WeakTarget>(target);
    }
 
    protected abstract Result runInBackground(WeakTarget target);
 
    protected void deliverResult(WeakTarget target, Result result) {}
 
    @Override
    protected final void onPreExecute() {
           targetRef.get();
    }
 
    // Work and delivery are skipped once the target has been collected.
    @Override
    protected final Result doInBackground(Params... params) {
           WeakTarget target = targetRef.get();
           // A cleared weak reference stays cleared, so when the result is null for this reason,
           // onPostExecute also finds no target and nothing is delivered.
           if(target == null) return null;
           return runInBackground(target);
    }
 
    @Override
    protected final void onPostExecute(Result result) {
           WeakTarget target = targetRef.get();
           if(target != null) deliverResult(target, result);
    }
}
