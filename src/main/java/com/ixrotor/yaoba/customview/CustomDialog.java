/*
 * Builds a modal dialog from the dialog_custom layout with a title, a message and up to two
 * buttons. Callers set texts and listeners on the Builder, then call create, which inflates the
 * layout, fills it and wires each button through bind. The result cannot be cancelled by the back
 * key or an outside touch, and a button click closes it only if its listener dismisses it.
 */
package com.ixrotor.yaoba.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrotor.yaoba.R;

/**
 * 带标题、内容和一到两个按钮的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects the dialog texts and listeners; each setter returns this so calls can be chained,
	 * and nothing is built until create is called.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Inflated with no parent, since setContentView attaches it to the dialog window
			// afterwards.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			// A null button text hides that button, so leaving setNegativeButton uncalled gives a
			// one-button dialog.
			bind(dialog, (Button) layout.findViewById(R.id.dialog_positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.dialog_negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			// 只能通过按钮关闭，强制更新时不能用返回键跳过
			dialog.setCancelable(false);
			return dialog;
		}

		/**
		 * Passes the dialog and which (BUTTON_POSITIVE or BUTTON_NEGATIVE) to the listener, as a
		 * DialogInterface listener expects. The click does not dismiss the dialog, and a null
		 * listener makes the button do nothing.
		 */
		private void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
