/*
 * Download callback that optionally drives a progress dialog and, on success, asks the user
 * whether to install a downloaded .apk file or toasts that the download finished. The flag field
 * decides whether the dialog is shown, updated and dismissed, and whether failure toasts appear.
 */
package com.ixrotor.yaoba.tool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class FileCallBack<T> extends AjaxCallBack<T> {
	
	private Context mContext;
	private boolean flag = true;
	private ProgressDialog pdDialog;
	private boolean doCancleThing = true;
	
	public FileCallBack(Context context){
		this.mContext=context;
	}
	
	public FileCallBack(Context context, boolean flag
			, ProgressDialog pdDialog, boolean cancleable) {
		this(context);
		this.flag = flag;
		this.pdDialog = pdDialog;
		this.doCancleThing = cancleable;
		// Passes true to the base class's progress setting, keeping its current rate, so onLoading
		// can update the dialog.
		this.progress(true, super.getRate());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(flag) pdDialog.show();
	}
	
	@Override
	public void onSuccess(T t) {
		super.onSuccess(t);
		if(flag) pdDialog.dismiss();
		if (t instanceof File) {
			final File file = (File) t;
			
			if(file.getAbsolutePath().endsWith(".apk")){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(file.getName());
				String msg = "下载完成，保存路径为：\n" + file.getAbsolutePath() + "\n是否立即安装?";
				SpannableStringBuilder style = new SpannableStringBuilder(msg);
				// The message prefix is 12 characters, so index 11 is the newline before the path;
				// the opaque green ARGB span runs from there to the start of the install question.
				style.setSpan(new ForegroundColorSpan(0xFF00FF00), 11, msg.lastIndexOf("是否立即安装"),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				builder.setMessage(style);
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						installApk(file);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}else{
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onLoading(long count, long current) {
		if(!flag) return;
		// Byte counts are divided by 1024 so the dialog works in KiB; a 5,242,880-byte file gives
		// a max of 5120.
		pdDialog.setMax((int)count/1024);
		pdDialog.setProgress((int)(current/1024));
	}
	
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		if(flag){
			t.printStackTrace();
			// This exact message marks a download the user stopped, shown as a cancellation rather
			// than a network error.
			if("user stop download thread".equals(t.getMessage())){
				Toast.makeText(mContext, "用户已取消下载", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, "呀！网络不给力~", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	protected void installApk(File file){
		// Only .apk paths are sent to the package installer through ACTION_VIEW with the
		// package-archive MIME type; anything else gets a toast.
		if (file.toString().endsWith(".apk")) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}else{
			Toast.makeText(mContext, "不是安装文件", Toast.LENGTH_SHORT).show();
		}
	}
}
