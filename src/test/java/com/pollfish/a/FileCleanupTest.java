/*
 * Robolectric tests that create files under the activity's cache directory, run a task with
 * execute().get(), and check which files remain and how often the callback counter rose. JUnit
 * makes a new instance for each test, so calls starts at 0 every time.
 */
package com.pollfish.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evdetor.brickclassicfallingblocks.IntroActivity;
import com.pollfish.h.l;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileCleanupTest {
	private Activity activity;
	/**
	 * Shared by the l listener and the d_2.a callback, so each test counts its callbacks in this
	 * one field.
	 */
	private int calls;

	@Before
	public void startActivity() {
		activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
	}

	private File file(String path) throws Exception {
		File f = new File(activity.getCacheDir(), path);
		// mkdirs creates any missing folders; createNewFile leaves an existing file as it is.
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	private void deleteTree(File root, ArrayList<String> retained, boolean clearAll, boolean forceDelete) throws Exception {
		new d_2(activity, new d_2.a() {
			@Override
			public void a() {
				calls++;
			}
		}, retained, clearAll, root.getAbsolutePath(), forceDelete).execute().get(5, TimeUnit.SECONDS);
		// The result step is posted to the main looper, so idling runs the callback before calls
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void queueFileIsDeletedAndTheListenerToldOnlyWhenTheQueueIsEmpty() throws Exception {
		File first = file("pollfish_queue/first");
		File second = file("pollfish_queue/second");
		l listener = new l() {
			@Override
			public void a() {
				calls++;
			}
		};
		// Removing "first" leaves "second" in the queue, so the listener must not be called; it is
		// called once after "second" goes.
		new b("first", activity, listener).execute().get(5, TimeUnit.SECONDS);
		assertFalse(first.exists());
		assertTrue(second.exists());
		assertEquals(0, calls);
		new b("second", activity, listener).execute().get(5, TimeUnit.SECONDS);
		assertFalse(second.exists());
		assertEquals(1, calls);
	}

	@Test
	public void treeFilesAreDeletedInTheBackgroundAndTheCallbackRuns() throws Exception {
		File top = file("tree/top");
		File nested = file("tree/sub/nested");
		deleteTree(new File(activity.getCacheDir(), "tree"), null, false, false);
		assertFalse(top.exists());
		assertFalse(nested.exists());
		// Only files are removed; the nested directory must still exist.
		assertTrue(nested.getParentFile().isDirectory());
		assertEquals(1, calls);
	}

	@Test
	public void retainedPathsAndIndicatorFilesAreKeptUnlessClearedOrForced() throws Exception {
		File root = new File(activity.getCacheDir(), "pollfish_cache");
		File kept = file("pollfish_cache/kept");
		File plain = file("pollfish_cache/plain");
		File indicator = file("pollfish_cache/pollfish_indicator/flag");
		File deeper = file("pollfish_cache/pollfish_indicator/sub/deeper");
		ArrayList<String> retained = new ArrayList<>(Arrays.asList(kept.getAbsolutePath()));

		// Without flags the retained path and a file directly in pollfish_indicator stay, while a
		// file in a subfolder of it goes.
		deleteTree(root, retained, false, false);
		assertTrue(kept.exists());
		assertFalse(plain.exists());
		assertTrue(indicator.exists());
		assertFalse(deeper.exists());

		// clearAll removes the indicator file but still keeps the retained path.
		deleteTree(root, retained, true, false);
		assertTrue(kept.exists());
		assertFalse(indicator.exists());

		// forceDelete removes the retained file and the root folder too.
		deleteTree(root, retained, false, true);
		assertFalse(kept.exists());
		assertFalse(root.exists());
		// One callback per run, three runs.
		assertEquals(3, calls);
	}
}
