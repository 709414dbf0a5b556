/*
 * Static helpers for dialogs and toasts. The loading dialog is kept in a static field so that
 * dismissLoadingDialog can close it later. Each call to showLoadingDialog replaces that reference,
 * so an earlier loading dialog left open can no longer be closed through this class. The other
 * dialogs are built with AlertDialog.Builder, use a fixed title and are not stored.
 */
package com.zennevio.android.zbitiframe.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogTool {
	public static String TAG = "UtilTolls";
	
	public static WaitingDialog waitingdialog;

	/**
	 * The back key closes the loading dialog, but a touch outside it does not.
	 */
	public static void showLoadingDialog(Context context, String msg) {
		waitingdialog = WaitingDialog.createDialog(context, msg);
		waitingdialog.setCancelable(true);
		waitingdialog.setCanceledOnTouchOutside(false);
		waitingdialog.show();
	}
	
	public static void showDlg(Context context, String msg){
		// With a null listener the positive button just closes the dialog.
		showDlg(context, msg, null);
	}
	
	/**
	 * 
	 * @param context
	 * @param msg
	 * @param l 对话框确定事件监听
	 */
	public static void showDlg(Context context, String msg,
			DialogInterface.OnClickListener l) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage(msg).setCancelable(true);
		dialogBuilder.setPositiveButton("确定", l);
		dialogBuilder.setNegativeButton("取消", null);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	
	/**
	 * leStr labels the positive button and fires l; rightStr labels the negative button and fires
	 * r.
	 */
	public static void showDlg(Context context, String msg,String leStr,String rightStr,
			DialogInterface.OnClickListener l, DialogInterface.OnClickListener r) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage(msg).setCancelable(true);
		dialogBuilder.setPositiveButton(leStr, l);
		dialogBuilder.setNegativeButton(rightStr, r);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	
	/**
	 * No negative button is added, but the back key can still cancel the dialog.
	 */
	public static void showDlgNoCancel(final Context context, String msg,
			DialogInterface.OnClickListener l) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage(msg).setCancelable(true);
		dialogBuilder.setPositiveButton("确定", l);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	
	public static void dismissLoadingDialog() {
		// The null check covers a call made before any loading dialog was shown.
		if (waitingdialog != null && waitingdialog.isShowing()) {
			waitingdialog.dismiss();
		}
	}
	
	
	public static void showWarnDialog(Context context) {
		WarnDialog.createDialog(context).show();
	}
	
	
	public static void showMsgToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
