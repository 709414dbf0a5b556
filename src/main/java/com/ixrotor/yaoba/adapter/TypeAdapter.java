/*
 * Lists item types, each as a row with an icon, a text input and a confirm label. The adapter
 * works in search mode or give mode, chosen by the constructor flag. Each Holder creates its
 * click, touch and text listeners once per view. These listeners read the Holder's info and
 * position fields, which setInfo refreshes on every bind, so a reused view acts on the item it
 * currently shows. Typed text is saved into the TypeInfo and restored on bind. Confirming either
 * opens SearchResultActivity or fetches the location, posts the item to the publish endpoint,
 * clears that type's text and shows a success dialog.
 */
package com.ixrotor.yaoba.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.SearchResultActivity;
import com.ixrotor.yaoba.bean.SearchParam;
import com.ixrotor.yaoba.bean.TypeInfo;
import com.ixrotor.yaoba.customview.AddressDialog;
import com.ixrotor.yaoba.customview.ReleaseSuccessDialog;
import com.ixrotor.yaoba.tool.BDLocationHelper;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeAdapter extends BaseAdapter {
	private ArrayList<TypeInfo> mList;
	private Activity mAct;
	private LayoutInflater mInflater;
	private boolean mIsNeed;// 是否是需要搜索
	/**
	 * Position whose input should take focus after a rebind; -1 means none. Only the touch
	 * listener sets it.
	 */
	private int mInputPos = -1;

	public TypeAdapter(ArrayList<TypeInfo> arrayList, Activity act,
			boolean isNeed) {
		this.mList = arrayList;
		this.mAct = act;
		this.mInflater = act.getLayoutInflater();
		this.mIsNeed = isNeed;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row's layout params apply
			// without adding it yet.
			convertView = mInflater.inflate(R.layout.item_type_list, parent, false);
			holder = new Holder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_type_icon);
			holder.etInput = (EditText) convertView.findViewById(R.id.et_input);
			holder.tvSure = (TextView) convertView.findViewById(R.id.tv_sure);

			// Labels are set only at inflation, since mIsNeed does not change for the adapter's
			// lifetime.
			if (!mIsNeed) {
				holder.tvSure.setText("我要送");
				holder.etInput.setHint("请输入要赠送的物品");
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		TypeInfo info = mList.get(position);
		ImageLoader.getInstance().displayImage(info.getTypeImgUrl(),
				holder.ivIcon);
		// Must come before setText: the watcher then already points at this item, so the
		// afterTextChanged fired by setText writes the same text back into this item and not into
		// the previously bound one.
		holder.setInfo(info, position);
		holder.etInput.setText(info.getInputText());

		// Restores focus to the row touched last and puts the cursor at the end; getInputText must
		// not be null here.
		if (mInputPos == position) {
			holder.etInput.requestFocus();
			holder.etInput.setSelection(info.getInputText().length());
		}
		return convertView;
	}

	private class Holder {
		ImageView ivIcon;
		EditText etInput;
		TextView tvSure;
		TypeInfo info;
		View.OnClickListener listener;
		View.OnTouchListener touchListener;
		int position;
		TextWatcher textWatcher;

		void setInfo(TypeInfo type, int pos) {
			this.info = type;
			position = pos;
			// Created only once per Holder; it reads info and etInput through the Holder, so it
			// always acts on the current item.
			if (listener == null) {
				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String content = etInput.getText().toString().trim();
						// Search mode searches with the trimmed text even when it is empty. Give
						// mode with empty text shows a toast for process type "1" or opens the
						// address dialog; with non-empty text it publishes. Both give-mode paths
						// require LoginCheck to pass.
						if (mIsNeed) {
							donateOrSearch(true, info.getType(), info.getTypeName(), content, "", "", "", info.getShareImgUrl());
						} else {
							if (content.isEmpty()) {
								if (info.getProcessType().equals("1")) {
									// 本地处理
									Toast.makeText(mAct, "请输入要赠送的物品",
											Toast.LENGTH_SHORT).show();
								} else {
									if (LoginCheck.isLogined(mAct)) {
										AddressDialog dialog = new AddressDialog(
												mAct, mIsNeed,
												new AddressDialog.AddressListener() {
													@Override
													public void onSure(
															String start,
															String end,
															String time) {
														donateOrSearch(
																false,
																info.getType(),
																info.getTypeName(),
																"", start, end,
																time,info.getShareImgUrl());
													}
												});
										dialog.show();
									}
								}
							} else {// 发布物品
								if (LoginCheck.isLogined(mAct)) {
									donateOrSearch(false, info.getType(), info.getTypeName(), content, "", "", "", info.getShareImgUrl());
								}
							}
						}
					}
				};
				tvSure.setOnClickListener(listener);
			}

			if (touchListener == null) {
				touchListener = new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Acts only on ACTION_UP, and returning false lets the EditText still
						// handle the touch (focus, keyboard).
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Process type "1" records this row so getView refocuses it. Other
							// types clear that record and open the address dialog, which needs
							// login only in give mode.
							if (info.getProcessType().equals("1")) {
								// 本地处理
								mInputPos = position;
							} else {
								mInputPos = -1;
								if (mIsNeed || LoginCheck.isLogined(mAct)) {
									AddressDialog dialog = new AddressDialog(
											mAct, mIsNeed,
											new AddressDialog.AddressListener() {
												@Override
												public void onSure(
														String start,
														String end, String time) {
													// Passes mIsNeed, so the dialog's result searches in
													// search mode and publishes in give mode.
													donateOrSearch(
															mIsNeed,
															info.getType(),
															info.getTypeName(),
															"", start, end,
															time,info.getShareImgUrl());
												}
											});
									dialog.show();
									
								}
							}
						}
						return false;
					}
				};
				etInput.setOnTouchListener(touchListener);
			}

			if (textWatcher == null) {
				textWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Keeps the typed text in the item so it survives view recycling and
						// rebinds.
						info.setInputText(s.toString());
					}
				};
				// The null check keeps one watcher per EditText, since addTextChangedListener adds
				// listeners rather than replacing them.
				etInput.addTextChangedListener(textWatcher);
			}
		}

	}

	/**
	 * 搜索或者发布物品
	 */
	private void donateOrSearch(boolean isSearch, final String type, final String typeName,
			final String content, final String start, final String end,
			final String time, final String bmpUrl) {
		if (isSearch) {
			// The search parameters travel to SearchResultActivity as the "searchInfo" extra.
			SearchParam info = new SearchParam(type, typeName, content, start,
					end, time);
			Intent intent = new Intent(mAct, SearchResultActivity.class);
			intent.putExtra("searchInfo", info);
			mAct.startActivity(intent);
		} else {
			// Publishing waits for the location callback, so the request is built only once lat
			// and lng arrive.
			BDLocationHelper helper = new BDLocationHelper(
					new BDLocationHelper.LocationResultListener() {
						@Override
						public void setLatAndLng(String lat, String lng, BDLocation location) {
							//发布物品
							JSONObject json = new JSONObject();
							try {
								// A plain item sends empty start, end and time strings; the
								// address-dialog path sends empty content instead.
								json.put("userId", SharedPresUtil.getInstance().getUserId());
								json.put("type", type);
								json.put("content", content);
								json.put("taxiStart", start);
								json.put("taxiEnd", end);
								json.put("taxiTime", time);
								json.put("lng", lng);
								json.put("lat", lat);
								
								HttpRequestUtils util = new HttpRequestUtils(mAct,
										new JsonRequestCallback() {
											
											@Override
											public void onSuccessResult(String result, int flag)
													throws JSONException {
												JSONObject json = new JSONObject(result);
												Toast.makeText(mAct, "发布成功",
														Toast.LENGTH_SHORT).show();
												
												// Clears the input of the first item of this type
												// and refreshes the list.
												clearAfterSuccess(type);
												// The response's "content" field carries the
												// published goods id passed to the share dialog.
												String goodsId = json.getString("content");
												
												// For example, nickname "Li" with content "book"
												// gives "Li白送book"; empty content (the
												// address-dialog path) uses "顺风车" both here and as
												// the donated object.
												String imgContent = LocationApplication.getInstance().getAccountInfo().getNickName()+"白送";
												String donateObj;
												if (content.isEmpty()) {
													donateObj = "顺风车";
													imgContent += "顺风车";
												} else {
													donateObj = content;
													imgContent += content;
												}
												ReleaseSuccessDialog dialog = new ReleaseSuccessDialog(
														mAct, donateObj, goodsId,
														imgContent, mAct.getString(R.string.share_describe), bmpUrl);
												dialog.show();
											}
											
											@Override
											public void onErrorResult(String result,
													int flag) throws JSONException {
												Toast.makeText(mAct, result,
														Toast.LENGTH_SHORT).show();
											}
										});
								util.jsonRequest(0, json.toString(),
										"http://api.example/app/interfaces/publishGoods.do", true,
										"正在提交……");
							} catch (JSONException e) {
								// On a JSON build error only the stack trace is printed and no
								// request is sent.
								e.printStackTrace();
							}
						}
					});
			helper.start();
		}
	}
	
	/**
	 * 发布完后清除内容
	 */
	private void clearAfterSuccess(String type) {
		// Clears only the first item whose type matches, then calls notifyDataSetChanged so its
		// row rebinds with empty text. If none match, nothing changes.
		for (TypeInfo info : mList) {
			if (info.getType().equals(type)) {
				info.setInputText("");
				notifyDataSetChanged();
				break;
			}
		}
	}

}
