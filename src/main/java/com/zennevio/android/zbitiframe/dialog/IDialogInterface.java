/*
 * Callback that WarnDialog calls, passing itself, when its submit button is pressed.
 */
package com.zennevio.android.zbitiframe.dialog;

import android.app.Dialog;

public interface IDialogInterface {
	void submitOnClick(Dialog dialog);
}
