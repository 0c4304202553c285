/*
 * Stand-in for the support library's AlertDialog, which the reachable registries do not serve:
 * it keeps the member names that ConsentDialog calls and hands each on to android.app.AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * Unlike the support AlertDialog, this is not a Dialog subclass, so only the members shown here
 * can be called.
 */
public class AlertDialog {
	public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;

	private final android.app.AlertDialog dialog;

	AlertDialog(android.app.AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	/** The dialog's button for which; null before show(). */
	public Button b(int which) {
		return dialog.getButton(which);
	}

	public <T extends View> T findViewById(int id) {
		return dialog.findViewById(id);
	}

	public static class Builder {
		private final android.app.AlertDialog.Builder builder;

		public Builder(Context context, int themeResId) {
			builder = new android.app.AlertDialog.Builder(context, themeResId);
		}

		/** Title. */
		public Builder b(int titleId) {
			builder.setTitle(titleId);
			return this;
		}

		/** Custom content view. */
		public Builder b(View view) {
			builder.setView(view);
			return this;
		}

		/** Whether Back closes the dialog. */
		public Builder a(boolean cancelable) {
			builder.setCancelable(cancelable);
			return this;
		}

		/** Positive button. */
		public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		/** Negative button. */
		public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/** Create. */
		public AlertDialog a() {
			return new AlertDialog(builder.create());
		}
	}
}
