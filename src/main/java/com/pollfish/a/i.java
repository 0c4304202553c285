package com.pollfish.a;

import android.os.AsyncTask;

/**
 * AsyncTask whose steps are written as a(Params...) in the background, a() before it and
 * a(Result) after it on the UI thread.
 */
public abstract class i<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Runs on the background thread; its return value is what a(Result) receives on the UI thread.
	 */
	protected abstract Result a(Params... params);

	protected void a() {
	}

	protected void a(Result result) {
	}

	@Override
	protected Result doInBackground(Params... params) {
		return a(params);
	}

	@Override
	protected void onPreExecute() {
		a();
	}

	@Override
	protected void onPostExecute(Result result) {
		a(result);
	}
}
