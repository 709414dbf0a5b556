/*
 * Dialog whose content is the erweima layout set in onCreate. The one-argument constructor also
 * inflates the share layout into customView, returned by getCoutcom; the themed constructor leaves
 * it null.
 */
package com.ixrotor.yaoba.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrotor.yaoba.R;

public class MyDialog extends Dialog {
	private View customView;

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyDialog(Context context) {
		super(context);
		customView = LayoutInflater.from(context).inflate(R.layout.share,null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.erweima);
	}
	public View getCoutcom(){
		return customView;
	}
}
