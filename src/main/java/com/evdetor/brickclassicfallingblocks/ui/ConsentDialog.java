/*
 * Shows a consent dialog unless a stored preference records acceptance of the current consent
 * version. The preference key joins keyPrefix and version, so with the defaults it is "udpc_1",
 * and raising version makes earlier acceptances no longer count. Inside the dialog a CustomWebView
 * renders the consent HTML, and the Accept button stays disabled until that view reports its
 * bottom was reached. Accepting stores the flag and opens the splash activity's intro, while
 * declining finishes the activity.
 */
package com.evdetor.brickclassicfallingblocks.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evdetor.brickclassicfallingblocks.R;
import com.evdetor.brickclassicfallingblocks.SplashActivity;
import com.evdetor.brickclassicfallingblocks.prefs.PrefHelper;

public class ConsentDialog {
	private int version = 1;
	private String keyPrefix = "udpc_";
	private Activity activity = null;

	public ConsentDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns true when the dialog was shown, so the caller can hold back its own next step; a
	 * missing preference counts as not accepted.
	 */
	public boolean showIfNotAccepted() {
		final String key = keyPrefix+version;
		if (!PrefHelper.getBoolean(activity, key, false)) {
			showDialog(key);
			return true;
		}
		return false;
	}

	private void showDialog(final String key) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Transparent);
		builder.b(R.string.consent_terms);
		View messageView = LayoutInflater.from(activity).inflate(R.layout.consent_dialog, null);
		builder.b(messageView);
		builder.a(false);
		builder.b("Accept", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is written before leaving; the cast means the activity passed in must
				// be a SplashActivity.
				PrefHelper.putBoolean(activity, key, true);
				((SplashActivity)activity).openIntro();
			}
		});
		builder.a("Decline", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		AlertDialog dialog = builder.a();
		dialog.show();
		final Button ok = dialog.b(AlertDialog.BUTTON_POSITIVE);
		// Kept disabled so the consent text must be scrolled to its end before it can be accepted.
		ok.setEnabled(false);
		CustomWebView webView = dialog.findViewById(R.id.consentDialogWeb);
		webView.setOnWebViewBottomReachedListener(new BottomReachedListener() {
			@Override
			public void onBottomReached() {
				ok.setEnabled(true);
			}
		});
		webView.loadData(activity.getString(R.string.consent_text_html_msg), "text/html; charset=utf-8", "utf-8");
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// consume long clicks
				return true;
			}
		});
	}
}
