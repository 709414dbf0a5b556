/*
 * Binds a list of FriendInfo search results to rows that show a head image, a nickname and a
 * place, plus a button or hint whose look depends on the friend's status string. Each row view is
 * inflated once and then reused through a ViewHolder stored as its tag. Every row's button shares
 * the single click listener given to the constructor and carries its row position as a tag, so
 * that listener can tell which FriendInfo was tapped.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.FriendInfo;
import com.ixrotor.yaoba.tool.ImageUtils;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.StringUtils;

import java.util.List;

public class SearchUserListAdapter extends BaseAdapter {

    private List<FriendInfo> friendList;
    private Context context;
    /**
     * Overwritten on every getView call, so it only refers to the row currently being bound.
     */
    private ViewHolder mViewHolder;
    /**
     * Shared by the buttons of all rows; the position set as each button's tag tells rows apart.
     */
    private View.OnClickListener onClickListener;

    public SearchUserListAdapter(Context context, List<FriendInfo> friendList, View.OnClickListener onClickListener) {
        this.context = context;
        this.friendList = friendList;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return friendList.size();
    }

    @Override
    public Object getItem(int i) {
        return friendList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated once per new row; recycled rows come back through getTag below and skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_search, null, false);
            mViewHolder = new ViewHolder();
            mViewHolder.imgHead = (RoundAngleImageView) convertView.findViewById(R.id.itemUserSearch_img_head);
            mViewHolder.txtNickName = (TextView) convertView.findViewById(R.id.itemUserSearch_txt_nickname);
            mViewHolder.txtCity = (TextView) convertView.findViewById(R.id.itemUserSearch_txt_city);
            mViewHolder.btn = (Button) convertView.findViewById(R.id.itemUserSearch_btn);
            mViewHolder.txtHint = (TextView) convertView.findViewById(R.id.itemUserSearch_txt_hint);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ImageUtils.displayImg(mViewHolder.imgHead, friendList.get(position).getHeadImgUrl(), R.drawable.icon_default_search_head);
        mViewHolder.txtNickName.setText(friendList.get(position).getNickName());
        mViewHolder.txtCity.setText(friendList.get(position).getLivePlace());
        String status = friendList.get(position).getFriendStatus();
        {
            // With a blank status none of the branches run, so the button and hint keep whatever
            // state this view had from its last bind.
            if (StringUtils.isNotBlank(status)) {
                // Cleared first because status "4" sets the text "同意", which would otherwise stay
                // on a reused row showing another status.
                mViewHolder.btn.setText("");
                // "1" shows the add-friend button, "2" hides the button and shows the waiting
                // hint, "3" shows the chat button, "4" shows a green button labelled "同意", and any
                // other value hides both.
                if ("1".equals(status)) {
                    mViewHolder.btn.setVisibility(View.VISIBLE);
                    mViewHolder.txtHint.setVisibility(View.GONE);
                    mViewHolder.btn.setBackgroundResource(R.drawable.icon_btn_add_friend);
                } else if ("2".equals(status)) {
                    mViewHolder.btn.setVisibility(View.GONE);
                    mViewHolder.txtHint.setVisibility(View.VISIBLE);
                    mViewHolder.txtHint.setText("等待验证");
                } else if ("3".equals(status)) {
                    mViewHolder.btn.setVisibility(View.VISIBLE);
                    mViewHolder.txtHint.setVisibility(View.GONE);
                    mViewHolder.btn.setBackgroundResource(R.drawable.icon_btn_chat);
                } else if ("4".equals(status)) {
                    mViewHolder.txtHint.setVisibility(View.GONE);
                    mViewHolder.txtHint.setText("已拒绝");
                    mViewHolder.btn.setVisibility(View.VISIBLE);
                    mViewHolder.btn.setBackgroundResource(R.drawable.icon_btn_bg_green);
                    mViewHolder.btn.setText("同意");
                } else {
                    // INVISIBLE keeps the button's space in the row, whereas GONE on the hint
                    // removes it.
                    mViewHolder.btn.setVisibility(View.INVISIBLE);
                    mViewHolder.txtHint.setVisibility(View.GONE);
                }
            }
        }

        // Set on every bind, because a recycled button may have carried another row's position.
        mViewHolder.btn.setTag(position);
        mViewHolder.btn.setOnClickListener(onClickListener);
        return convertView;
    }

    class ViewHolder {
        RoundAngleImageView imgHead;
        TextView txtNickName;
        TextView txtCity;
        Button btn;
        TextView txtHint;
    }

}
