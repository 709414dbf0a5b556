/*
 * Shows one posted item with its owner's profile, like count, and either a ride route or a
 * picture, and offers like, share, chat and report actions. onCreate reads the owner and item ids
 * from the intent, binds the views and a bottom popup, then starts two loads. getGoods fetches the
 * item on a background thread and hands the parsed GoodsInfo to setting on the UI thread;
 * getPraisedCount asks for the owner's like count. setting also requests share templates, and
 * onSuccessResult routes each response by its request type into the like counter, the like result
 * or the share text kept in contect.
 */
package com.ixrotor.yaoba.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.GoodsInfo;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.LoginServer;
import com.ixrotor.yaoba.tool.RoundAngleImageView;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends HttpBaseActivity implements
		OnClickListener {
	
	public static boolean ISLOGIN = false;

	/**
	 * Request type codes passed to httpUtils.jsonRequest and matched again in the switch of
	 * onSuccessResult to tell the responses apart.
	 */
	private static final int GETGOODSINFO = 0;
	private static final int TYPE_PRAISE_COUNT = 1;
	private static final int TYPE_PRAISE = 2;
	private static final int GETNEED=3;
	private LinearLayout ll_car;
	private ImageView iv_zan;
	private RoundAngleImageView userImage;
	private TextView zan_num, nickName, age, gender, tv_zan, goods_content,
			start, end;
	private ImageView back;
	private ImageView more;
	private View parent;
	private PopupWindow pop;
	private LinearLayout ll_popup;
	private LinearLayout ll_chat, ll_share;
	private LinearLayout ll_zan;
	private String userId;
	private String myUserId;
	private GoodsInfo goodsInfo;
	private ImageView iv_goods, sex;
	/**
	 * "0" means the current user has not liked the owner and "1" means they have; copied from
	 * goodsInfo in setting and read by praiseOrNot.
	 */
	private String isThumbed;
	/**
	 * Share text built in the GETNEED branch; the share button does nothing while this is still
	 * null.
	 */
	private String contect;
	private String goodsId;
	private String after;
	private LinearLayout note;
	private TextView title;
	private LinearLayout ll_age;
	private String before = "1";
	
	 /**
	  * Label of the last like action, put in front of the success toast in the TYPE_PRAISE branch.
	  */
	 private String praise; 

	private ViewGroup.LayoutParams params;
	private String strUserId = null;
	private int mPraiseCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userId is the item owner's id: it is the liked user, the chat partner and a share extra.
		// myUserId is null when no "userid" is stored.
		this.userId = getIntent().getStringExtra("userId");
		this.goodsId = getIntent().getStringExtra("goodsId");
		myUserId = getSharedPreferences("userInfo", MODE_PRIVATE).getString(
				"userid", null);
		// Inflated on its own and used only as the anchor view passed to showAtLocation for the
		// popup.
		parent = getLayoutInflater().inflate(R.layout.activity_personal_detail, null);
		initView();
		more = (ImageView) findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The slide-in animation is started on the popup content just before the popup is
				// shown at the bottom.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
	
						GoodsDetailActivity.this, R.anim.activity_translate_in));
				pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		});
		new Thread(runnable).start();
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		
		// Both loads run at once and may finish in either order, because each one updates
		// different views.
		getGoods();
	
		getPraisedCount();

	}



	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.goods_detail;
	}

	@Override
	public void onSuccessResult(String result, int type) throws JSONException {
		JSONObject json = null;
		String code = null;
		
		JSONObject jsong = null;
		String code1 = null;
		JSONObject jsoncontent = null;
		switch (type) {
		case TYPE_PRAISE_COUNT: // 获取某个人的赞次数
		// default shares the count branch, so an unknown type is read as a count. optInt gives 0
		// when "content" is missing; for example, content 5 makes zan_num show "5".
		default:
			json = new JSONObject(result);
			
			mPraiseCount = json.optInt("content");
			zan_num.setText(mPraiseCount + "");
			break;
		case TYPE_PRAISE: // 赞
			json = new JSONObject(result);
			code = json.getString("code");
			System.out.println("String结果测试" + code);
			// On "GOOD" both the count and the item are reloaded so the number and the like icon
			// show the new state. The item reload runs setting again, which also asks for the
			// share templates again.
			if (code.equals("GOOD")) {
				Toast.makeText(this, praise + "成功", Toast.LENGTH_SHORT).show();
				getPraisedCount();

				getGoods();
			} else {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			}
			break;
		// The template is chosen by whether the item owner is the stored user (share_01 or
		// share_02) or someone else (share_06 or share_05), with gender "1" picking the first of
		// each pair. goodsInfo is set at this point because this request is sent only from
		// setting.
		case GETNEED:
			jsong=new JSONObject(result);
			code1=jsong.getString("code");
			if(code1.equals("GOOD")){
				jsoncontent=jsong.getJSONObject("content");
				strUserId=getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", null);
				if(goodsInfo.getGoodsMasterId().equals(strUserId)){
					if(goodsInfo.getGender().equals("1")){
						contect=jsoncontent.getString("share_01");
						// Empty content is swapped for a fixed default text before it goes into
						// the template.
						if("".equals(goodsInfo.getContent())){
							goodsInfo.setContent("顺风车");
						}
						// replaceFirst reads "$" and "\" in its replacement as group syntax, so
						// quoteReplacement makes text such as "$5" go in literally.
						contect=contect.replaceFirst("xxx", Matcher.quoteReplacement(goodsInfo.getContent()));
					}
					else{
						contect=jsoncontent.getString("share_02");
						if("".equals(goodsInfo.getContent())){
							goodsInfo.setContent("顺风车");
						}
						contect=contect.replaceFirst("xxx", Matcher.quoteReplacement(goodsInfo.getContent()));
					}
				}
				else{
					if(goodsInfo.getGender().equals("1")){
						contect=jsoncontent.getString("share_06");
						if("".equals(goodsInfo.getContent())){
							goodsInfo.setContent("顺风车");
						}
						// For another owner's post, the first "xxx" gets the name and every
						// remaining "xxx" gets the content; for example, "xxx posted xxx" with
						// name A and content Bike becomes "A posted Bike". String.replace is
						// literal, so it needs no quoting.
						contect=contect.replaceFirst("xxx", Matcher.quoteReplacement(goodsInfo.getName()));
						contect=contect.replace("xxx", goodsInfo.getContent());
					}else{
						contect=jsoncontent.getString("share_05");
						if("".equals(goodsInfo.getContent())){
							goodsInfo.setContent("顺风车");
						}
						contect=contect.replaceFirst("xxx", Matcher.quoteReplacement(goodsInfo.getName()));
						contect=contect.replace("xxx", goodsInfo.getContent());
					}
				}
			}else {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onErrorResult(String result, int type) throws JSONException {
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Binds views and builds the report popup. It runs from onCreate and again from onRestart,
	 * which rebuilds the popup and its listeners.
	 */
	private void initView() {
		note=(LinearLayout)findViewById(R.id.note);
		ll_car=(LinearLayout)findViewById(R.id.goods_ll_car);
		start=(TextView)findViewById(R.id.goods_car_start);
		end=(TextView)findViewById(R.id.goods_car_end);
		nickName = (TextView) findViewById(R.id.goods_detail_name);
		iv_goods = (ImageView) findViewById(R.id.goods_detail_iv_good);
		age = (TextView) findViewById(R.id.goods_detail_age);
		sex = (ImageView) findViewById(R.id.goods_detail_sex);
		userImage = (RoundAngleImageView) findViewById(R.id.goods_detail_head);
		goods_content = (TextView) findViewById(R.id.goods_detail_intrduce);
		zan_num = (TextView) findViewById(R.id.goods_detail_num);
		iv_zan = (ImageView) findViewById(R.id.goods_detail_iv_zan);
		tv_zan = (TextView) findViewById(R.id.goods_detail_tv_zan);
		ll_chat = (LinearLayout) findViewById(R.id.goods_detail_ll_chat);
		ll_chat.setOnClickListener(this);
		title = (TextView) findViewById(R.id.txtDesc);
		title.setText("宝贝详情");
		back = (ImageView) findViewById(R.id.top1_back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		ll_age = (LinearLayout) findViewById(R.id.goods_detail_ll_age);

		ll_zan = (LinearLayout) findViewById(R.id.goods_detail_ll_zan);
		ll_zan.setOnClickListener(this);
		ll_share = (LinearLayout) findViewById(R.id.goods_detail_ll_share);
		ll_share.setOnClickListener(this);
		iv_goods.setOnClickListener(this);

		// 弹出布局
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.more, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_more);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, with focusable and outside-touchable, touches
		// outside the popup and the back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		// This local shadows the field of the same name; a tap on the popup's root area closes the
		// popup.
		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.more_parent);
		Button reportBtn = (Button) view.findViewById(R.id.more_jubao);

		Button cancelBtn = (Button) view.findViewById(R.id.more_cancel);
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		reportBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The report screen needs the owner id, so taps are ignored until the item has
				// loaded.
				if (goodsInfo == null) {
					return;
				}
				Intent i = new Intent(GoodsDetailActivity.this,
						JuBaoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("otherId", goodsInfo.getGoodsMasterId());

				i.putExtras(bundle);
				startActivity(i);
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	public void setting() {
		// Does nothing until getGoods has parsed an item.
		if (goodsInfo != null) {
		// Share templates are requested again on every refresh of the item.
		getTextforNeed();
			isThumbed = goodsInfo.getIsThumbed();
			// A non-null ride start marks a ride post: the route row is shown and the picture URL
			// is cleared. The else branch further down then also clears the content and hides the
			// note.
			if(goodsInfo.getTaxiStart()!=null){
				ll_car.setVisibility(View.VISIBLE);
				start.setText(goodsInfo.getTaxiStart());
				end.setText(goodsInfo.getTaxiEnd());
				goodsInfo.setGoodUrl("");
			}else{
				ll_car.setVisibility(View.GONE);
			}
			

			// Only "0" gets the not-liked style; any other value is shown as liked.
			if (isThumbed.equals("0")) {
				iv_zan.setImageResource(R.drawable.home_weizan);
				tv_zan.setText("点赞");
				tv_zan.setTextColor(getResources().getColor(R.color.text_color));
			} else {
				iv_zan.setImageResource(R.drawable.home_yizan);
				tv_zan.setText("已赞");
				tv_zan.setTextColor(getResources().getColor(R.color.main_green));
			}
			nickName.setText(goodsInfo.getName());
			// An age of "0" is shown as "18", and the stored value is changed as well.
			if(goodsInfo.getAge().equals("0")){
				goodsInfo.setAge("18");
			}
			age.setText(goodsInfo.getAge());
			if (goodsInfo.getGender().equals("1")) {
				sex.setImageResource(R.drawable.man);
				ll_age.setBackgroundColor(getResources().getColor(
						R.color.man_bg));
			} else {
				sex.setImageResource(R.drawable.women);
				ll_age.setBackgroundColor(getResources().getColor(
						R.color.woman_bg));
			}
			goods_content.setText(goodsInfo.getContent());
			// A non-empty head URL is loaded with a placeholder while loading, a fallback image on
			// failure, and memory and disk caching. It is also saved as "headurl" in the
			// "userInfo" preferences.
			if(!"".equals(goodsInfo.getHeadUrl())){
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_search_head) // 加载图片时的图片
				
				.showImageOnFail(R.drawable.icon_moren) // 加载失败的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); // 构建完成
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ImageLoader.getInstance().displayImage(goodsInfo.getHeadUrl(), userImage, options);
		
		
		SharedPreferences share=getSharedPreferences("userInfo", MODE_PRIVATE);
		Editor edit=share.edit();
		edit.putString("headurl", goodsInfo.getHeadUrl());
		edit.commit();
			}
			else{
				userImage.setImageResource(R.drawable.icon_default_search_head);
			}
			// For non-ride posts the item picture is loaded only when its URL is non-null.
			if(goodsInfo.getTaxiStart()==null){
			if(goodsInfo.getGoodUrl()!=null){
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_moren) // 加载图片时的图片
				.showImageOnFail(0) // 加载失败的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); // 构建完成
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ImageLoader.getInstance().displayImage(goodsInfo.getGoodUrl(), iv_goods, options);
			}
			
		}else{
		
			// Ride posts have no picture. Content and URL are blanked after the content has
			// already been shown, and the loader is given a null address for iv_goods.
			goodsInfo.setGoodUrl("");
			goodsInfo.setContent("");
			note.setVisibility(View.GONE);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(1) // 加载失败的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build(); // 构建完成
	ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	ImageLoader.getInstance().displayImage(null, iv_goods, options);
			
		}
			
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; unknown ids fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.top1_back:
			finish();
	      break;
		case R.id.goods_detail_iv_good:
			if (goodsInfo == null) {
				break;
			}
			// Opens the picture viewer with a list holding only this item's picture URL.
			Intent intent = new Intent(this, ImagePagerActivity.class);
			ArrayList<String> imageUrls = new ArrayList<>();
			imageUrls.add(goodsInfo.getGoodUrl());
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", 1);
			startActivity(intent);
			break;
		case R.id.goods_detail_ll_zan:// 点赞
			// Liking needs a login; LoginCheck.isLogined(this) decides whether the request is
			// sent.
			if (LoginCheck.isLogined(this)) {
				praiseOrNot();
			}

			break;
		case R.id.goods_detail_ll_share:
			// Sharing waits until the GETNEED response has built the share text.
			if (contect == null) {
				break;
			}
			Intent i = new Intent(this, ShareActivity.class);
			i.putExtra("goodsId", goodsId);
			i.putExtra("shareTitle", goodsInfo.getName());
			i.putExtra("shareContent", contect);
			i.putExtra("userId",userId);
			startActivity(i);
			break;
		case R.id.goods_detail_ll_chat:
				if(LoginCheck.isLogined(this))
				{
					// Opens a chat with the item owner's id.
					AlibabaHelper.openChattingActivity(this, userId);//用户Id
				}
			break;
		default:
			break;
		}
	}

	/**
	 * 点赞或取消赞
	 */
	public void praiseOrNot() {
		// Toggles the like. "1" sends "0" with the cancel label, "0" sends "1"; any other value is
		// sent unchanged and keeps the previous label. The response arrives in the TYPE_PRAISE
		// branch. Any exception, such as isThumbed still being null before the item loads, is
		// printed and no request is sent.
		try {
			String isThumb;
			if (isThumbed.equals("1")) { // 已经赞了
				isThumb = "0";
				praise = "取消点赞";
			} else if (isThumbed.equals("0")) { // 未赞
				isThumb = "1";
				praise = "点赞";
			} else {
				isThumb = isThumbed;
			}
			JSONObject parameter = new JSONObject();
			parameter.put("userId", myUserId);
			parameter.put("thumbUserId", userId);
			parameter.put("isThumb", isThumb);
			
			httpUtils.jsonRequest(TYPE_PRAISE, parameter.toString(),
					 "http://server.example/app/interfaces/thumbUser.do", false, "");
			
		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
	public void getTextforNeed(){
		// The body is an empty JSON object; the reply is handled in the GETNEED branch of
		// onSuccessResult.
		JSONObject parameter = new JSONObject();	
			httpUtils.jsonRequest(GETNEED, parameter.toString(),
					"http://server.example/app/interfaces/getTextforNeed.do?key=", false, "");
		

	}
	/**
	 * Runs on the main thread that created it and only prints the bundle it receives.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler  = new Handler(){
		@Override
	    public void handleMessage(Message msg) {
	        //在这里接收结果。
	        super.handleMessage(msg);
	        Bundle data = msg.getData();

	        System.out.println(data.toString());

	    }
	};
	//线程
	Runnable runnable=new Runnable() {
	    
	    @Override
	    public void run() {
	        // Runs on a new thread started from onCreate and onRestart, and posts a bundle with
	        // key "value" to handler.
	        Message msg = new Message();
	        Bundle data = new Bundle();
	        data.putString("value","请求结果");
	        msg.setData(data);
	        handler.sendMessage(msg);
	    }
	};

	/**
	 * 获取某个人的赞次数
	 */
	private void getPraisedCount() {
		try {
			// Asks for the number of likes the owner has received; the reply is handled in the
			// TYPE_PRAISE_COUNT branch.
			JSONObject parameter = new JSONObject();
			parameter.put("userId", userId);
			httpUtils.jsonRequest(TYPE_PRAISE_COUNT, parameter.toString(),
					"http://server.example/app/interfaces/getThumbCount.do",
					false, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On return to this screen the stored user id is read again, in case the login changed, and
	 * then the views, item and count are rebuilt. userId and goodsId stay in their fields from
	 * onCreate.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		myUserId = getSharedPreferences("userInfo", MODE_PRIVATE).getString(
				"userid", null);
		initView();
		new Thread(runnable).start();
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		
		getGoods();
	
		getPraisedCount();
	}
	
	public void getGoods(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A logged-out user writes "" into the shared myUserId field, so the detail
				// request carries an empty viewer id.
				if (!LoginCheck.isLogined())
					myUserId = "";
				final String result = LoginServer.getGoodsDetail(goodsId,
						myUserId);
				if (result != null) {
					// Views may only be touched on the main thread, so the parsing and setting run
					// through runOnUiThread. A JSON error is printed and the previous goodsInfo is
					// kept.
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								JSONObject json = new JSONObject(result);
								goodsInfo = new Gson().fromJson(
										json.getString("content"), GoodsInfo.class);
								
								setting();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					// A null result means the request failed and only a short toast is shown.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GoodsDetailActivity.this, "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads the item and the count; a cancelled result changes nothing.
		switch (resultCode) {
		case RESULT_OK:
			getGoods();
			
			getPraisedCount();
			break;
		case RESULT_CANCELED:
			
			break;
		}
	}
}
