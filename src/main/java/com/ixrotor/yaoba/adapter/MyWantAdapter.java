/*
 * Lists the user's "want" posts, showing text, a category label and an icon for each, plus delete,
 * edit and complete buttons. Button actions are confirmed in a dialog and then handed to the
 * MyGoodsDUC set through setMyGoodsDUC. Only rows whose completion flag parses to 0 get working
 * buttons. Completed rows show the highlighted complete icon and have their listeners removed.
 */
package com.ixrotor.yaoba.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.GetWantInfo;
import com.ixrotor.yaoba.tool.ImageUtils;
import com.ixrotor.yaoba.tool.MyGoodsDUC;

import java.util.ArrayList;

/**
 * 我的想要列表，删除、修改、完成交给MyGoodsDUC处理
 */
public class MyWantAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mAct;
	private ArrayList<GetWantInfo> mList;
	/**
	 * Must be set before any button is confirmed, because the dialog callbacks call it directly.
	 */
	MyGoodsDUC myGoodsDUC;

	public void setMyGoodsDUC(MyGoodsDUC myGoodsDUC) {
		this.myGoodsDUC = myGoodsDUC;
	}

	public MyWantAdapter(ArrayList<GetWantInfo> list, Activity act) {
		mList = list;
		mAct = act;
		mInflater = act.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null.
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
		View view = convertView;
		final Holder mHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.listview_mywant, parent, false);
			mHolder = new Holder();
			mHolder.iv_head = (ImageView) view.findViewById(R.id.listview_mysend_head);
			mHolder.content = (TextView) view.findViewById(R.id.listview_mysend_content);
			mHolder.type = (TextView) view.findViewById(R.id.listview_mysend_type);
			mHolder.delete = (ImageView) view.findViewById(R.id.delete_mygoods);
			mHolder.update = (ImageView) view.findViewById(R.id.update_mygoods);
			mHolder.complete = (ImageView) view.findViewById(R.id.complete_mygoods);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		GetWantInfo item = mList.get(position);

		mHolder.content.setText(item.getContent());
		// Shows the category name from getType after "# "; for example, type "21" gives "# 手机".
		mHolder.type.setText("# " + getType(item.getType()));
		ImageUtils.displayImg(mHolder.iv_head, item.getTypeIconImgUrl(), R.drawable.icon_default_search_head);

		// Copied into final locals so the click listeners below capture this row's values and not
		// the values of a later row that reuses the view.
		final String goodid = item.getGoodsId();
		final String content = item.getContent();
		// The completion flag may arrive as any object or as a numeric string; getComplete turns
		// it into an int.
		final int complete = getComplete(item.getComplete());
		// Only unfinished items, with flag 0, can be deleted, edited or marked complete.
		if (complete == 0) {
			mHolder.complete.setBackgroundResource(R.drawable.icon_wode_wancheng);
			mHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mAct).setMessage("确定要删除该想要吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									myGoodsDUC.deleteGoods(goodid);
								}
							}).setNegativeButton("取消", null).show();
				}
			});
			mHolder.update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showEditDialog(goodid, content);
				}
			});
			mHolder.complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mAct).setMessage("是否已经得到想要的宝贝")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// complete is always 0 on this path, since the listeners are
									// set only for unfinished rows.
									myGoodsDUC.completeGoods(complete, goodid);
								}
							}).setNegativeButton("否", null).show();
				}
			});
		} else {
			mHolder.complete.setBackgroundResource(R.drawable.icon_wode_wancheng_h);
			// Recycled views keep the listeners of the row they showed before, so completed rows
			// must clear them explicitly.
			mHolder.delete.setOnClickListener(null);
			mHolder.update.setOnClickListener(null);
			mHolder.complete.setOnClickListener(null);
		}
		return view;
	}

	/**
	 * 修改想要的描述
	 */
	private void showEditDialog(final String goodid, String content) {
		final EditText editText = new EditText(mAct);
		editText.setText(content);
		// Puts the cursor at the end of the existing text; a null description starts with an empty
		// box.
		if (content != null) {
			editText.setSelection(content.length());
		}
		new AlertDialog.Builder(mAct).setTitle("修改想要的宝贝").setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = editText.getText().toString().trim();
						// Blank or whitespace-only input is rejected and nothing is sent. The
						// dialog still closes, because the positive button dismisses it.
						if (TextUtils.isEmpty(text)) {
							Toast.makeText(mAct, "请输入您想要的宝贝", Toast.LENGTH_SHORT).show();
							return;
						}
						myGoodsDUC.updateGoods(goodid, text);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Parses through double so values such as "1.0" give 1. Null or text that is not a number,
	 * such as "abc", gives 0, meaning not completed.
	 */
	private int getComplete(Object complete) {
		if (complete == null) {
			return 0;
		}
		try {
			return (int) Double.parseDouble(complete.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private class Holder {
		ImageView iv_head;
		TextView content;
		TextView type;
		ImageView delete;
		ImageView update;
		ImageView complete;
	}

	/**
	 * Maps category codes "20" to "25" to their names. Any other value, including null, gives an
	 * empty string.
	 */
	public String getType(String type) {
		if ("20".equals(type)) {
			return "图书";
		} else if ("21".equals(type)) {
			return "手机";
		} else if ("22".equals(type)) {
			return "门票";
		} else if ("23".equals(type)) {
			return "顺风车";
		} else if ("24".equals(type)) {
			return "卡券";
		} else if ("25".equals(type)) {
			return "其他";
		}
		return "";
	}
}
