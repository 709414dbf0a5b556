/*
 * Shows the current user's posted goods, each row with its type icon, text, a category label and
 * delete, edit and complete buttons. Goods not yet complete (complete == 0) get active buttons
 * that confirm in dialogs and then call the MyGoodsDUC set through setMyGoodsDUC. The edit button
 * is wired only when the item's taxi start is empty. Completed goods get the completed icon and no
 * button listeners. The view and item fields are overwritten on each getView call.
 */
package com.ixrotor.yaoba.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.UpdateMySendActivity;
import com.ixrotor.yaoba.bean.GetSendInfo;
import com.ixrotor.yaoba.tool.MyGoodsDUC;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;

import java.util.ArrayList;

public class MySendAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Activity mAct;
	private ArrayList<GetSendInfo> mList;
	private View view;
	private ImageView advice_picture;
	private GetSendInfo item;
	MyGoodsDUC myGoodsDUC;
	private HttpRequestUtils utils;

	public void setMyGoodsDUC(MyGoodsDUC myGoodsDUC) {
		this.myGoodsDUC = myGoodsDUC;
	}

	/**
	 * The inflater comes from the activity, so rows inflate with that activity's theme.
	 */
	public MySendAdapter(ArrayList<GetSendInfo> list, Activity act){
		mList=list;
		mAct=act;
		mInflater=act.getLayoutInflater();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		view = convertView;
		final Holder mHolder;
		if(view==null){
			view=mInflater.inflate(R.layout.listview_mywant, parent, false);
			mHolder=new Holder();
			mHolder.iv_head=(ImageView)view.findViewById(R.id.listview_mysend_head);
			mHolder.content=(TextView)view.findViewById(R.id.listview_mysend_content);
			mHolder.type=(TextView)view.findViewById(R.id.listview_mysend_type);
			mHolder.delete = (ImageView)view.findViewById(R.id.delete_mygoods);
			mHolder.update = (ImageView)view.findViewById(R.id.update_mygoods);
			mHolder.complete = (ImageView)view.findViewById(R.id.complete_mygoods);
			view.setTag(mHolder);
		}else{
			mHolder = (Holder)view.getTag();
		}
		// item is a field, but the click listeners rely on the final locals below, so each row
		// keeps its own id, content and image URL.
		item=mList.get(position);

		mHolder.content.setText(item.getContent());
		mHolder.type.setText("# "+getType(item.getType()));

		final String goodid = item.getGoodsId();
		final String content = item.getContent();
		final String imageurl = item.getTypeIconIsmgUrl();
		// 0 means not complete.
		final int complete = item.getComplete();
		// A recycled row may still hold listeners from another item, so all three are cleared
		// before only the ones valid for this item are attached.
		mHolder.delete.setOnClickListener(null);
		mHolder.update.setOnClickListener(null);
		mHolder.complete.setOnClickListener(null);
		if (complete == 0) {
			mHolder.complete.setBackgroundResource(R.drawable.icon_wode_wancheng);
			mHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mAct).setMessage("确定要删除该商品吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// myGoodsDUC must have been set with setMyGoodsDUC before the
									// user confirms, since the adapter never assigns it itself.
									myGoodsDUC.deleteGoods(goodid);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(mAct, "取消删除应用", Toast.LENGTH_SHORT).show();
								}
							}).show();
				}
			});

		// Inside the complete == 0 branch, the edit screen is reachable only for goods whose taxi
		// start is the empty string.
		if ("".equals(item.getTaxiStart()) && complete == 0) {
				mHolder.update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mAct, UpdateMySendActivity.class);
						intent.putExtra("imageurl",imageurl);
						intent.putExtra("content",content);
						intent.putExtra("goodsId", goodid);
						mAct.startActivity(intent);
					}
				});
			}

			mHolder.complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mAct).setMessage("是否此次交易已完成")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The current complete value is passed along with the goods id
									// so the callee knows the state being changed from.
									myGoodsDUC.completeGoods(complete, goodid);
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			});
		}else {
			// Completed goods keep the cleared listeners, so their delete, edit and complete
			// buttons do nothing.
			mHolder.complete.setBackgroundResource(R.drawable.icon_wode_wancheng_h);
		}

		// The placeholder shows while loading and when the URL is empty.
		ImageLoader.getInstance().displayImage(item.getTypeIconIsmgUrl(), mHolder.iv_head, new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_default_search_head)
				.showImageOnLoading(R.drawable.icon_default_search_head).build());
		
		return view;
	}
	
	private class Holder{
		ImageView iv_head;
		TextView content;
		TextView type;
		ImageView delete;
		ImageView update;
		ImageView complete;
	}
	
	/**
	 * Returns a new ARGB_8888 copy of the bitmap whose corners are rounded with a radius of the
	 * given pixels; the input bitmap is not drawn over.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap,int pixels){
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    Paint paint = new Paint();  
	    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    RectF rectF = new RectF(rect);
	    float roundPx = pixels;  
	    paint.setAntiAlias(true);  
	    canvas.drawARGB(0, 0, 0, 0);  
	    paint.setColor(0xff424242);  
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
	    // SRC_IN keeps the source bitmap's pixels only where the rounded rectangle was drawn,
	    // which cuts the corners outside the radius.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    return output;
	}

	/**
	 * Maps the type codes 20 to 25 to category names; any other code returns null, which the row
	 * prints after "# ".
	 */
	public String getType(String type){
		String category = null;
		if(type.equals("20")){
			category = "图书";
		}
		if(type.equals("21")){
			category = "手机";
		}
		if(type.equals("22")){
			category = "门票";
		}
		if(type.equals("23")){
			category = "顺风车";
		}
		if(type.equals("24")){
			category = "卡券";
		}
		if(type.equals("25")){
			category = "其他";
		}
		return category;

	}
}
