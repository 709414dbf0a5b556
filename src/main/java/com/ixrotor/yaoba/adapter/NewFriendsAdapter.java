/*
 * Renders the friend-request list with avatar, name, verification message, and either a status
 * text or an agree button. Each row is in one of three states, chosen from isAgreed and type. The
 * agree button carries its row position as a tag and shares one click listener supplied by the
 * owner, which uses the tag to find the request.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.NewFriendInfo;
import com.ixrotor.yaoba.tool.ImageUtils;
import com.ixrotor.yaoba.tool.StringUtils;

import java.util.List;

/**
 * 新的朋友列表：头像、昵称、验证信息，别人的申请未同意时显示同意按钮
 */
public class NewFriendsAdapter extends BaseAdapter {

	private Context context;
	private List<NewFriendInfo> newFriends;
	private View.OnClickListener onClickListener;

	public NewFriendsAdapter(Context context, List<NewFriendInfo> newFriends, View.OnClickListener onClickListener) {
		this.context = context;
		this.newFriends = newFriends;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return newFriends == null ? 0 : newFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return newFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_new_friend, parent, false);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.itemNewFriend_img_head);
			holder.txtNickName = (TextView) convertView.findViewById(R.id.itemNewFriend_txt_nickname);
			holder.txtVerifyInfo = (TextView) convertView.findViewById(R.id.itemNewFriend_txt_verifyInfo);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.itemNewFriend_txt_status);
			holder.btnAgree = (Button) convertView.findViewById(R.id.itemNewFriend_btn_agree);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewFriendInfo info = newFriends.get(position);

		ImageUtils.displayImg(holder.imgHead, info.getHeadImgUrl(), R.drawable.icon_default_search_head);
		String name = info.getNickName();
		// A non-blank contact name is added in brackets; nickname "A" with contact name "B" shows
		// "A(B)".
		if (StringUtils.isNotBlank(info.getContactName())) {
			name = name + "(" + info.getContactName() + ")";
		}
		holder.txtNickName.setText(name);
		holder.txtVerifyInfo.setText(info.getVerifyInfo());

		// Agreed requests show "已添加". Otherwise type "1" shows the agree button, and every other
		// type shows "等待验证".
		if ("1".equals(info.getIsAgreed())) {
			holder.btnAgree.setVisibility(View.GONE);
			holder.txtStatus.setVisibility(View.VISIBLE);
			holder.txtStatus.setText("已添加");
		} else if ("1".equals(info.getType())) {
			holder.txtStatus.setVisibility(View.GONE);
			holder.btnAgree.setVisibility(View.VISIBLE);
		} else {
			holder.btnAgree.setVisibility(View.GONE);
			holder.txtStatus.setVisibility(View.VISIBLE);
			holder.txtStatus.setText("等待验证");
		}
		// The tag is reset on every bind, so a recycled button always reports the row it currently
		// shows.
		holder.btnAgree.setTag(Integer.valueOf(position));
		holder.btnAgree.setOnClickListener(onClickListener);
		return convertView;
	}

	class ViewHolder {
		ImageView imgHead;
		TextView txtNickName;
		TextView txtVerifyInfo;
		TextView txtStatus;
		Button btnAgree;
	}
}
