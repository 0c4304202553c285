/*
 * Background task that deletes one named file from the pollfish_queue folder in the app cache
 * directory and calls j.a() when the folder is left empty. The constructor resolves the folder
 * path through the weakly held activity; if the activity is already gone or the lookup throws, k
 * stays null and the background method does nothing. Exceptions during deletion are swallowed.
 */
package com.pollfish.a;

import android.app.Activity;

import com.pollfish.h.l;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Delete a specific file from queues dir
 */
public class b extends i<Void, Void, Void> {

	private WeakReference<Activity> h;
	private String i = "";
	private l j = null;
	private String k = null;

	public b(String fileName, Activity activity, l listener) {
		this.i = fileName;
		this.h = new WeakReference<Activity>(activity);
		this.j = listener;
		if(d() != null) {
			try {
				k = d().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_queue";
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null both when no reference was set and when the activity has been collected.
	 */
	private Activity d() {
		if(h != null)
			return h.get();
		else
			return null;
	}

	@Override
	protected Void a(final Void... params) {

		try {
			if(k != null) {
				File queueCacheDir = new File(k);
				if (queueCacheDir.exists() && queueCacheDir.listFiles() != null) {
					File fileToDelete = new File(k + "/" + i);
					if (fileToDelete.exists()) {
						fileToDelete.delete();
					}

					// The folder is listed again after the delete, so the emptiness check sees its
					// current contents.
					File[] files = queueCacheDir.listFiles();
					if (files != null) {
						if (j != null && files.length == 0) {
							j.a();
						}
					}
				}
			}
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected void a() {
		super.a();
	}

	@Override
	protected void a(Void result) {
		super.a(result);
	}

}
