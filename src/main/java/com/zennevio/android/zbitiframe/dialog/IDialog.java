/*
 * Base dialog that sets its content view from the subclass's getLayoutId in every constructor.
 * Because of this, subclass constructors can call findViewById after super(). getLayoutId runs
 * before subclass field initializers, so it must not depend on instance fields.
 */
package com.zennevio.android.zbitiframe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

public abstract class IDialog extends Dialog{
	public Window window;

	public IDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialog();
	}

	public IDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}

	public IDialog(Context context) {
		super(context);
		initDialog();
	}
	
	public void initDialog(){
		setContentView(getLayoutId());
	}
	
	public abstract int getLayoutId();
}
