/*
 * Warning dialog with a title, a message, and submit and cancel buttons. initView finds these
 * views after IDialog has set the layout, and the dialog itself handles the button clicks. Submit
 * passes the dialog to the callback set through setSubmitOnclickListener and leaves it open.
 * Cancel dismisses it. setStyle chooses which buttons are shown. DialogTool.showWarnDialog shows
 * the dialog without setting a title, a message or a callback.
 */
package com.zennevio.android.zbitiframe.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennevio.android.zbitiframe.R;

public class WarnDialog extends IDialog implements View.OnClickListener{

	/**
	 * Holds the last instance made by createDialog; each call replaces it.
	 */
	private static WarnDialog warnDialog = null;
	
	private Button submit,cancel;
	
	private View mid_view;
	/**
	 * Stays null until setSubmitOnclickListener is called; until then submit does nothing.
	 */
	private IDialogInterface mInterface;
	private TextView warndialog_message,warndialog_title;
	
	public static final int STYLE_NO_CANCEL =0 ;
	public static final int STYLE_NO_SUBMIT =1 ;
	public static final int STYLE_BOTH_BUTTON =2 ;

	public WarnDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView();
	}

	public WarnDialog(Context context, int theme) {
		super(context, theme);
		initView();
	}

	public WarnDialog(Context context) {
		super(context);
		initView();
	}
	
	public int getLayoutId(){
		return R.layout.warndialog_layout;
	}

	public void initView() {
		// The back key does not close this dialog; only the cancel button or the submit callback
		// can close it.
		setCancelable(false);
		submit = (Button) findViewById(R.id.warndialog_submit);
		cancel = (Button) findViewById(R.id.warndialog_cancel);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		warndialog_message = (TextView) findViewById(R.id.warndialog_message);
		warndialog_title = (TextView) findViewById(R.id.warndialog_title);
		mid_view=findViewById(R.id.mid_view);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Submit does not dismiss the dialog, so the callback must close it through the dialog it
		// receives.
		if (id == R.id.warndialog_submit) {
			if (mInterface != null) {
				mInterface.submitOnClick(this);
			}
		} else if (id == R.id.warndialog_cancel) {
			dismiss();
		}
	}

	public static WarnDialog createDialog(Context context) {
		warnDialog = new WarnDialog(context, R.style.myDialogTheme);
		return warnDialog;
	}
	
	/**
	 * The middle view is shown only when both buttons are visible. A style value other than the
	 * three constants leaves every visibility unchanged.
	 */
	public void setStyle(int style){
		switch (style) {
		case STYLE_NO_CANCEL:
			submit.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			mid_view.setVisibility(View.GONE);
			break;
		case STYLE_NO_SUBMIT:
			submit.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			mid_view.setVisibility(View.GONE);
			break;
		case STYLE_BOTH_BUTTON:
			submit.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			mid_view.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * A String argument resolves to this overload, which writes into the layout's title view
	 * rather than the window title.
	 */
	public void setTitle(String title) {
		warndialog_title.setText(title);
	}

	public void setMessage(String msg) {
		warndialog_message.setText(msg);
	}
	
	public void setSubmitOnclickListener(IDialogInterface dialogInterface) {
		mInterface = dialogInterface;
	}

}
