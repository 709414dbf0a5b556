package com.ixrotor.yaoba.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.LoginActivity;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.AboutActivity;
import com.ixrotor.yaoba.activity.AuthenticationActivity;
import com.ixrotor.yaoba.activity.FriendsActivity;
import com.ixrotor.yaoba.activity.MyReleaseActivity;
import com.ixrotor.yaoba.activity.NearByActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.im.TabFrament;
import com.ixrotor.yaoba.polling.PollingService;
import com.ixrotor.yaoba.polling.PollingUtils;
import com.ixrotor.yaoba.tool.FileUtils;
import com.ixrotor.yaoba.tool.MyLog;
import com.ixrotor.yaoba.tool.PermissionUtil;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 *
 */
public class MineFragment extends Fragment implements JsonRequestCallback,Handler.Callback {
	private ImageView userImage;//头像
	private ImageView iv_gender;//性别标识（男或是女）
	private ImageView myInfo_quit;//退出按钮
	private TextView nickName;//昵称
	private TextView homeLand;//家乡
	private TextView livePlace;//现居
	private TextView age;//年龄
	private TextView txtMsgCount;//消息数目
	private static SharedPreferences share;
	private String strUserId;
	private RelativeLayout layoutChat;//消息标签
	private Intent intent;
	private static final int GETQRCODEIMAGE = -1;// 请求类型：获取二维码
	private static final int GETUSERINFO = 0;// 请求类型：获取用户信息
	private static final int GETTHUMBCOUNT = 1;// 请求类型：获取赞数
	private static final int LOGOUT = 2;// 请求类型：退出登录
	private ImageView scannerImg;//二维码
	private TextView tv_likesCount;
	private Thread thread;
	private static final String TAG = "MineFragment";
	public HttpRequestUtils httpUtils;
	private TextView mTextViewTitle;
	private RelativeLayout relatLayoutNearby;
	private RelativeLayout relatLayoutFabu;
	private RelativeLayout relatLayoutRenzhen;
	private RelativeLayout relatLayoutAbout;
	private RelativeLayout relatLayout7;//个人信息
	private RelativeLayout relativeFriends;
    private TextView txtNewFriendHint;
    private NewFriendsReceiver mNewFriendsReceiver;
    private Handler newFriendNoticeHandler;
	private LocationClient mLocationClient = null;
	private LinearLayout relatLayout2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		MyLog.e("life", "oncreateview");
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		return view;
	}

	private void loadUserData() {

		if (getActivity()
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE) != null) {
			share = getActivity().getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			strUserId = share.getString("userid", "");
			if (StringUtils.isNotBlank(strUserId)) {
				getUserInfo();
				getLikesNumber();
				//获取云旺未读消息数
				getUnreadYunwxMsgCount();
				mLocationClient.start();
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							requestByPost();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
	}

	/**
	 * 获取未读消息数目
	 */
	private void getUnreadYunwxMsgCount() {
		int msgCount=AlibabaHelper.getUnreadCount();
		Log.d(TAG, "getUnreadYunwxMsgCount="+String.valueOf(msgCount));
		if(msgCount>0){
			txtMsgCount.setVisibility(View.VISIBLE);
			txtMsgCount.setText(StringUtils.formatUnreadMsgCount(String.valueOf(msgCount)));
		}else{
			txtMsgCount.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		MyLog.e("life", "oncreated");
		super.onActivityCreated(savedInstanceState);
		//新朋友申请提示广播
        mNewFriendsReceiver = new NewFriendsReceiver();
        IntentFilter filter = new IntentFilter("com.ixrotor.yaoba.action.new.friend.apply");
        getActivity().registerReceiver(mNewFriendsReceiver, filter);
        newFriendNoticeHandler = new Handler(this);

		layoutChat = (RelativeLayout) getActivity().findViewById(R.id.myInfo_layout_chat);
        txtNewFriendHint = (TextView) getActivity().findViewById(R.id.myFragment_txt_newFriendHint);
		txtMsgCount = (TextView) getActivity().findViewById(R.id.myInfo_txt_msgCount);
		tv_likesCount = (TextView) getActivity().findViewById(R.id.myInfo_txt_likesCount);
		myInfo_quit = (ImageView) getActivity().findViewById(R.id.myInfo_quit);
		nickName = (TextView) getActivity().findViewById(R.id.myInfo_nickName);
		homeLand = (TextView) getActivity().findViewById(R.id.myInfo_homeLand);
		livePlace = (TextView) getActivity().findViewById(R.id.myInfo_livePlace);
		age = (TextView) getActivity().findViewById(R.id.myInfo_age);
		iv_gender = (ImageView) getActivity().findViewById(R.id.myInfo_gender);
		userImage = (ImageView) getActivity().findViewById(R.id.myInfo_head);
		scannerImg = (ImageView) getActivity().findViewById(R.id.myInfo_qrcode);
		httpUtils = new HttpRequestUtils(getActivity(), this);
		initLocation();
		layoutChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(), TabFrament.class);
				startActivity(intent);
			}
		});
        newFriendHintOpt();
		// 我的好友
		relativeFriends = (RelativeLayout) getActivity().findViewById(
				R.id.relativeFriends);
		relativeFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(), FriendsActivity.class);
				startActivity(intent);
			}
		});

		relatLayoutNearby = (RelativeLayout) getActivity().findViewById(
				R.id.relatLayoutNearby);
		relatLayoutNearby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                //当定位权限不可用时，不直接进入定位功能的页面，弹出提示后跳转至系统定位服务设置界面
				if(!PermissionUtil.checkLocationPermission(getActivity())){
					AlibabaHelper.showToast(getActivity(), "当前应用定位权限已被禁用或位置服务不可用，请手动设置");
					PermissionUtil.gotoLocServiceSettings(getActivity());
				}else{
					intent = new Intent(getActivity(), NearByActivity.class);
					startActivity(intent);
				}


			}
		});
		
		// 我的发布
		relatLayoutFabu = (RelativeLayout) getActivity().findViewById(
				R.id.relatLayoutFabu);
		relatLayoutFabu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(), MyReleaseActivity.class);
				intent.putExtra("index", "1");
				startActivity(intent);
			}
		});

		// 实名认证
		relatLayoutRenzhen = (RelativeLayout) getActivity().findViewById(
				R.id.relatLayoutRenzhen);
		relatLayoutRenzhen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(), AuthenticationActivity.class);
				startActivity(intent);
			}
		});

		// 关于
		relatLayoutAbout = (RelativeLayout) getActivity().findViewById(
				R.id.relatLayoutAbout);
		relatLayoutAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
			}
		});

		// 个人信息
		relatLayout7 = (RelativeLayout) getActivity().findViewById(
				R.id.relatLayout7);
		relatLayout7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(), PersonnalActivity.class);
				startActivityForResult(intent, 2);
			}
		});

		myInfo_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击退出按钮之后  http请求
				JSONObject userInfos = new JSONObject();
				try {
					userInfos.put("userId", strUserId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				httpUtils.jsonRequest(LOGOUT, userInfos.toString(),
						"http://api.service.example/app/interfaces/logout.do", false, "请稍后...");
			}
		});
	}

    @Override
	public void onStart() {
		MyLog.e("life", "onstart");
		super.onStart();
	}

	@Override
	public void onResume() {
		MyLog.e("life", "onresume");
		super.onResume();
		loadUserData();
	}

	@Override
	public void onDetach() {
		MyLog.e("life", "ondetach");
		PollingUtils.stopPollingService(getActivity(), PollingService.class);
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		MyLog.e("life", "onattach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyLog.e("life", "oncreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		MyLog.e("life", "onpause");
		super.onPause();
	}

	@Override
	public void onStop() {
		MyLog.e("life", "onstop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		MyLog.e("life", "ondestoryview");
		// 与onActivityCreated中的注册成对
		getActivity().unregisterReceiver(mNewFriendsReceiver);
		super.onDestroyView();
	}

	private void quit()
	{
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean("islogin", false);
		edit.putString("userid", "");
		edit.putString("headurl", "");
		edit.commit();
		//停止轮询服务
		PollingUtils.stopPollingService(getActivity(),
				PollingService.class);		//退出云旺登录
		AlibabaHelper.logout();
		SharedPresUtil.getInstance().clear();
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

    //新朋友申请提醒
    private void newFriendHintOpt(){
        if(SharedPresUtil.getInstance().isNotifyFriendApply()){
            txtNewFriendHint.setVisibility(View.VISIBLE);
        }else{
            txtNewFriendHint.setVisibility(View.GONE);
        }
    }

	/**
	 * http 请求，获取服务器二维码图片显示并保存
	 */
	public void requestByPost() {
		String path = "http://api.service.example/app/interfaces/getQRCodeImage.do?userId="
				+ strUserId;
		JSONObject codeImage = new JSONObject();

		try {
			codeImage.put("userId", strUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpPost httpRequest = new HttpPost(path); // 建立一个POST请求
		try {
			// 发送请求参数
			StringEntity requestEntity = new StringEntity(codeImage.toString(),
					"UTF-8");
			httpRequest.setEntity(requestEntity);
			// 获取Http客户端连接对象
			HttpClient httpClient = new DefaultHttpClient();
			// 发出Http请求
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 若状态码为200，执行正常
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				final Bitmap bitmap = BitmapFactory.decodeStream(httpResponse
						.getEntity().getContent());
				scannerImg.post(new Runnable() {
					@Override
					public void run() {
						scannerImg.setImageBitmap(bitmap);
					}
				});
				String ipath = FileUtils.saveBitmap(bitmap, "qrcode");
				SharedPreferences.Editor edit = share.edit();
				edit.putString("qrcode", ipath);
				edit.commit();
			} else {
				Log.e("", "请求无返回");
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户点赞人数
	 */
	private void getLikesNumber() {
		// http请求
		JSONObject userInfos = new JSONObject();
		try {
			userInfos.put("userId", strUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(GETTHUMBCOUNT, userInfos.toString(),
				"http://api.service.example/app/interfaces/getThumbCount.do", false,
				"请稍后...");
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// http请求
		JSONObject userInfos = new JSONObject();
		try {
			userInfos.put("userId", strUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(GETUSERINFO, userInfos.toString(),
				"http://api.service.example/app/interfaces/getUserInfo.do", false,
				"请稍后...");
	}

	public void loginout() {
		UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.SINA, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 2) {
			UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		JSONObject jsona;
		switch (type) {
			case GETUSERINFO:
				Log.d(TAG, "GETUSERINFO");
				try {
					jsona = new JSONObject(response);
					String code = jsona.getString("code");

					Log.d(TAG, "response="+response);
					if (code.equals("GOOD")) {
						JSONObject content = jsona.getJSONObject("content");
						String isDelete=content.getString("isDelete");
						if("1".equals(isDelete)){
							Log.d(TAG, "账号已禁用，退至登录界面");
							//退出
							quit();
							return;
						}

						// 昵称
						if (content.has("nickName")
								&& !content.getString("nickName").equals("")) {
							nickName.setText(content.getString("nickName"));
						} else {
							nickName.setText(" ");
						}
						// 家乡
						if (content.has("homeland")
								&& !content.getString("homeland").equals("")) {
							String city = content.getString("homeland").split("-")[1]
									.trim();
							String cityText = "".equals(city.replace("市", "")) ? city : city.replace(
									"市", "");
							homeLand.setText(cityText);

						} else {
							homeLand.setText("未设置");
						}

						// 现居 处理livePlace地址
						if (content.has("livePlace")
								&& !(content.getString("livePlace").equals(""))) {
							String city = content.getString("livePlace").split("-")[1]
									.trim();
							String cityText = "".equals(city.replace("市", "")) ? city : city.replace(
									"市", "");
							livePlace.setText(cityText);

						} else {
							livePlace.setText("未设置");

						}

						// 年龄
						if (content.has("age")
								&& !content.getString("age").equals("")) {
							age.setText(content.getString("age")
									+ "岁");
						} else {
							age.setText(" ");
						}

						// 性别
						if (content.has("gender")
								&& content.getString("gender").equals("2")) {
							iv_gender.setBackgroundResource(R.drawable.icon_girl);
						} else {
							iv_gender.setBackgroundResource(R.drawable.icon_boy);
						}
						// 头像 直接调用三方框架生成
						if (content.has("headImgUrl")
								&& !content.getString("headImgUrl").equals("")) {
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(
											R.drawable.icon_default_search_head)
									.showImageOnFail(
											R.drawable.icon_default_search_head)
									.cacheInMemory(true).cacheOnDisk(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build();
							// 用loader加载图片，本地缓存

							ImageLoader.getInstance().init(
									ImageLoaderConfiguration
											.createDefault(getActivity()));
							ImageLoader.getInstance().displayImage(
									content.getString("headImgUrl"), userImage,
									options);
							share = getActivity().getSharedPreferences(
									"userInfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = share.edit();
							edit.putString("headurl",
									content.getString("headImgUrl"));
							edit.commit();
						} else {
							userImage
									.setImageResource(R.drawable.icon_default_search_head);
						}
					}
					thread.start();
				} catch (JSONException e) {
					System.out.println("Jsons parse error !");
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GETTHUMBCOUNT:
				Log.d(TAG, "GETTHUMBCOUNT");
				try {
					jsona = new JSONObject(response);
					String code = jsona.getString("code");
					if (code.equals("GOOD")) {
						tv_likesCount.setText(jsona.getString("content"));
					}
				} catch (JSONException e) {
					System.out.println("Jsons parse error !");
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOGOUT:
				Log.d(TAG, "LOGOUT");

				//退出
				Log.d(TAG, "退出成功");
				loginout();

				SharedPreferences.Editor edit = share.edit();
				edit.putBoolean("islogin", false);
				edit.putString("userid", "");
				edit.putString("headurl", "");
				edit.commit();
				//停止轮询服务
				PollingUtils.stopPollingService(getActivity(),
						PollingService.class);
				//退出云旺登录
				AlibabaHelper.logout();

				SharedPresUtil.getInstance().clear();

				intent = new Intent(getActivity(), WYMainActivity.class);
				startActivity(intent);
				getActivity().finish();
				break;
			case YaobaRequestUtils.REQ_TYPE_UNREAD_MSG_COUNT:// 请求类型：获取未读消息数
				Log.d(TAG, "REQ_TYPE_UNREAD_MSG_COUNT");
				Log.d("MyInfoActivity", "获取未读消息数成功:response="+response);
				try {
					jsona = new JSONObject(response);
					String code = jsona.getString("code");
					String content=jsona.getString("content");
					if(code.equals("GOOD")){
						if(StringUtils.isNotBlank(content)&& !"0".equals(content)) {
							txtMsgCount.setVisibility(View.VISIBLE);
							txtMsgCount.setText(StringUtils.formatUnreadMsgCount(content));
						}else{
							txtMsgCount.setVisibility(View.GONE);
						}
					}else{
						Log.e("MyInfoActivity", "onSuccessResult获取未读消息数失败:content="+content);
					}
				} catch (JSONException e) {
					System.out.println("Jsons parse error !");
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case YaobaRequestUtils.REQ_TYPE_UPLOAD_LOCATION:// 请求类型：上传用户位置
				Log.d(TAG, "REQ_TYPE_UPLOAD_LOCATION");
				Log.d(TAG, "上传用户位置信息成功");
				break;
			default:
				break;
		}
	}

	private void initLocation() {
		// 实例化定位服务
		mLocationClient = new LocationClient(getActivity());
		// 配置定位SDK参数
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置定位优先级
		option.setPriority(2);
		// 设置产品线名称
		option.setProdName("Yaoba");
		// 设置每10秒更新一次位置
		option.setScanSpan(10000);
		mLocationClient.setLocOption(option);
		// 注册定位结果监听
		mLocationClient.registerLocationListener(new BDLocationListener() {
			// 收到位置更新信息时回调，带上定位结果
			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.d(TAG, "onReceiveLocation");
				if (location == null) {
					Log.d(TAG, "location == null");
				} else {
					// 经度
					String lon = String.valueOf(location.getLongitude());
					// 纬度
					String lat = String.valueOf(location.getLatitude());
					Log.d(TAG, "lon=" + lon + ";" + "lat=" + lat);

					//上传用户位置信息到服务端
					uploadLocation(lon, lat);
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});

	}

	/**
	 * 上传用户位置信息到服务端
	 * @param longitude
	 * @param latitude
	 */
	private void uploadLocation(String longitude, String latitude) {
		//保存用户位置信息
		SharedPresUtil.getInstance().setLongitude(longitude);
		SharedPresUtil.getInstance().setLatitude(latitude);

		//请求服务端
		YaobaRequestUtils.requestUploadLocation(httpUtils, longitude, latitude);
		//获取云旺未读消息数
		getUnreadYunwxMsgCount();
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		Log.d(TAG, "onErrorResult:desc=" + desc + ";type="
				+ String.valueOf(type));
		if (YaobaRequestUtils.REQ_TYPE_UNREAD_MSG_COUNT == type) {
			Log.e(TAG, "onErrorResult获取未读消息数失败:desc="+desc);
		}else if(LOGOUT == type){
			Log.e(TAG, "onErrorResult退出失败:desc="+desc);
		}else if(YaobaRequestUtils.REQ_TYPE_UPLOAD_LOCATION == type){
			Log.e(TAG, "上传用户位置信息失败");
		}else {
			Toast.makeText(getActivity(), desc, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		MyLog.e("life", "ondestory");
		super.onDestroy();
	}

    class NewFriendsReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MineFragment", "action="+intent.getAction());
            if("com.ixrotor.yaoba.action.new.friend.apply".equals(intent.getAction())){
                newFriendNoticeHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {

        txtNewFriendHint.setVisibility(View.VISIBLE);

        return false;
    }

}
