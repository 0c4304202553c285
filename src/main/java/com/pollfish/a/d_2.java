package com.pollfish.a;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Deletes a file tree in the background, taking into account possible retained paths
 */
public class d_2 extends AsyncTask<Void, Void, Boolean> {

	private WeakReference<Activity> a;
	private String b = null;
	private String g = null;
	private a c = null;
	//list of paths to retain
	private ArrayList<String> d = null;
	//set true to bypass checking clear indicator
	private boolean e = false;
	//set true to force clearing all, including retain paths
	private boolean f = false;

	/**
	 * clearAll bypasses the indicator rule; forceDelete ignores every retention rule.
	 */
	public d_2(Activity activity, a callback, ArrayList<String> retainedPaths, boolean clearAll, String rootPath, boolean forceDelete) {
		a = new WeakReference<Activity>(activity);
		this.c = callback;
		this.d = retainedPaths;
		this.e = clearAll;
		this.b = rootPath;
		this.f = forceDelete;
		try {
			if(a() != null)
				g = a().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache/pollfish_indicator";
		} catch (Exception e) {
		}
	}

	private Activity a() {
		if(a != null)
			return a.get();
		else
			return null;
	}

	/**
	 * Returns false only if an exception escapes the walk; a missing root still counts as success.
	 */
	protected Boolean a(final Void... params) {
		boolean status = false;
		try {
			if(b != null) {
				File rootFile = new File(b);
				if(rootFile.exists())
					a(rootFile);
			}
			status = true;
		}catch (final Exception e) {
			status = false;
		}
		return status;
	}

	/**
	 * delete recursively; NOT suitable to call from main/UI thread
	 */
	void a(File fileToDelete) {
		// delete children before the directory itself
		if (fileToDelete.isDirectory()) {
			// listFiles can return null for unreadable directories, which throws here and ends the
			// walk with false.
			for (File child : fileToDelete.listFiles())
				a(child);
		}

		// Directories are never deleted unless forced, and listed retained paths must match the
		// absolute path exactly.
		boolean deleteIt = !(d != null && d.size() > 0 && d.contains(fileToDelete.getAbsolutePath()) ||
				fileToDelete.isDirectory());

		// The comparison with the indicator path ignores case, so a differently cased parent still
		// counts as the indicator directory.
		String fileParentDir = fileToDelete.getParentFile().getAbsolutePath();
		//files directly under the indicator directory are kept unless clearAll is true
		deleteIt = deleteIt && (e || g == null || fileParentDir == null || !g.equalsIgnoreCase(fileParentDir));

		//forceDelete overrides all retention rules
		if(deleteIt || f) {
			fileToDelete.delete();
		}
	}

	// UI thread post actions
	protected void a(Boolean status) {
		// Callback runs on the UI thread whether or not deletion succeeded.
		if (c != null)
			c.a();
		super.onPostExecute(status);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return a(params);
	}

	@Override
	protected void onPostExecute(Boolean status) {
		a(status);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public interface a {
		public void a();
	}

}
