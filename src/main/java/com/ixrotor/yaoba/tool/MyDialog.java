package com.ixrotor.yaoba.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrotor.yaoba.R;

public class MyDialog extends Dialog {
	private View customView;

	public MyDialog(Context view, int theme) {
		super(view, theme);
	}

	public MyDialog(Context view) {
		super(view);
		// Only this constructor inflates the share view; with the themed one getCoutcom returns
		// null.
		customView = LayoutInflater.from(view).inflate(R.layout.share,null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content is the erweima layout; the inflated share view is not attached here.
		this.setContentView(R.layout.erweima);
	}
	public View getCoutcom(){
		return customView;
	}
}
