/*
 * Binds tribe members to grid cells showing an avatar and a name. On every getView it first moves
 * the member with tribe role 1 to the front of the list it was given, changing the caller's list.
 * It then looks up the logged-in user's role. Role 1 turns the last two positions into invite and
 * delete icons; any other role turns only the last position into an invite icon. Last, if the IM
 * SDK's contact profile callback returns a profile with a non-blank name for the member, that name
 * and avatar replace the ones already set.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.ImageUtils;
import com.ixrotor.yaoba.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TribeMenbersAdapter extends BaseAdapter {

    private Context context;
    /**
     * Overwritten on every getView call; it only refers to the cell being bound.
     */
    private ViewHolder vh;
    private List<YWTribeMember> members;
    /**
     * Filled by getLoginUserRole each time it runs.
     */
    private YWIMKit mIMKit;
    private List<YWTribeMember> newmembers = new ArrayList<YWTribeMember>();

    public TribeMenbersAdapter(Context context, List<YWTribeMember> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tribe_user_gridview, null, false);
            vh = new ViewHolder();
            vh.imgHead = (ImageView) convertView.findViewById(R.id.tribeGrid_img_head);
            vh.txtNickName = (TextView) convertView.findViewById(R.id.tribeGrid_txt_nickName);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        {//群主显示在第一个位置
            // Finds the first member with role 1; if there is none, i ends equal to the size and
            // the list is left alone. For example, roles [3, 2, 1] become [1, 3, 2]. Once the
            // owner is first, later calls remove it and put it back at index 0, so the order stays
            // the same.
            int i;
            for (i = 0; i < members.size(); i++) {
                if (members.get(i).getTribeRole() == 1) {
                    break;
                }
            }
            if (i != members.size()) {
                YWTribeMember ywTribeOwner = members.get(i);
                members.remove(ywTribeOwner);
                members.add(0, ywTribeOwner);
            }
        }
        // getLoginUserRole scans every member on each call, so each cell costs a pass over the
        // list.
        if (getLoginUserRole() == 1) {
            // With five members and role 1, positions 0 to 2 show avatars, 3 the invite icon and 4
            // the delete icon. The name at those positions still comes from the member stored
            // there.
            if (position < members.size() - 2) {
                ImageUtils.displayImg(vh.imgHead, members.get(position).getAvatarPath(), R.drawable.icon_default_search_head);
                vh.txtNickName.setText(members.get(position).getShowName());
            } else if (position == members.size() - 2) {
                vh.imgHead.setImageResource(R.drawable.invite);
                vh.txtNickName.setText(members.get(position).getShowName());
            } else if (position == members.size() - 1) {
                vh.imgHead.setImageResource(R.drawable.delete);
                vh.txtNickName.setText(members.get(position).getShowName());
            }
        } else {
            // For any other role with five members, positions 0 to 3 show avatars and 4 the invite
            // icon.
            if (position < members.size() - 1) {
                ImageUtils.displayImg(vh.imgHead, members.get(position).getAvatarPath(), R.drawable.icon_default_search_head);
                vh.txtNickName.setText(members.get(position).getShowName());
            } else {
                vh.imgHead.setImageResource(R.drawable.invite);
                vh.txtNickName.setText(members.get(position).getShowName());
            }
        }
        //有联系人资料时用其昵称和头像
        IYWContactProfileCallback callback = WXAPI.getInstance().getContactProfileCallback();
        // Runs for every position, including the icon positions, so a profile found for those
        // members replaces the invite or delete icon with its avatar.
        if (callback != null) {
            IYWContact contact = callback.onFetchContactInfo(members.get(position).getUserId());
            if (contact != null && StringUtils.isNotBlank(contact.getShowName())) {
                vh.txtNickName.setText(contact.getShowName());
                ImageUtils.displayImg(vh.imgHead, contact.getAvatarPath(), R.drawable.icon_default_search_head);
            }
        }
        return convertView;
    }

    /**
     * Returns the tribe role of the member whose user id equals the IM login id. If several match,
     * the last one wins. If none match, it returns 4, which takes the non-role-1 branch in
     * getView.
     */
    private int getLoginUserRole() {
        mIMKit = AlibabaHelper.getIMKit();
        String loginUser = mIMKit.getIMCore().getLoginUserId();
        int loginUserRole = 4;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId().equals(loginUser)) {
                loginUserRole = members.get(i).getTribeRole();
            }
        }
        return loginUserRole;
    }

    class ViewHolder {
        ImageView imgHead;
        TextView txtNickName;
    }

}
