/*
 * Robolectric tests of the consent dialog the launcher activity shows on a fresh start. The accept
 * button stays disabled until the dialog's CustomWebView is over-scrolled at its bottom. Accepting
 * stores udpc_1 as true in the default preferences, starts IntroActivity and finishes; later
 * launches go straight to the intro. Declining finishes without storing or starting anything.
 */
package com.evdetor.brickclassicfallingblocks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.evdetor.brickclassicfallingblocks.IntroActivity;
import com.evdetor.brickclassicfallingblocks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentDialogTest {

	/** Starts the manifest's launcher activity as the launcher does. */
	private static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manager, as the launcher would use, and its
		// class is loaded by name.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String startedActivity(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void acceptIsEnabledAtTheBottomAndOpensTheIntroNowAndOnLaterStarts() throws Exception {
		Activity splash = launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Button accept = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(accept.isEnabled());

		CustomWebView web = dialog.findViewById(R.id.consentDialogWeb);
		// scrollY 400 with clampedY true reports reaching the bottom, which enables the button.
		web.onOverScrolled(0, 400, false, true);
		assertTrue(accept.isEnabled());

		accept.performClick();
		// Runs the work posted by the click before the stored value and the started activity are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("udpc_1", false));
		assertEquals(IntroActivity.class.getName(), startedActivity(splash));
		assertTrue(splash.isFinishing());

		Activity second = launch();
		assertEquals(IntroActivity.class.getName(), startedActivity(second));
		assertTrue(second.isFinishing());
		// Shown dialogs are counted across both launches, so 1 means the second launch showed
		// none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void declineFinishesWithoutConsent() throws Exception {
		Activity splash = launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(startedActivity(splash));
		// Decline must not write the key at all, not even false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).contains("udpc_1"));
	}
}
