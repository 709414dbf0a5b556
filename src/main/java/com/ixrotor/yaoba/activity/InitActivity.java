/*
 * Serves as the startup screen that decides where the app goes first. When the stored "isDelete"
 * value is "1" it wipes the login state and opens the main screen with the login screen on top.
 * Otherwise it posts the installed version code to a version endpoint, and onSuccessResult either
 * shows an optional or a forced update dialog or moves on to the guide or main screen after a
 * short delay. The fields path and info are filled from that response and read later by the dialog
 * click handlers. Failed requests, error results and parse errors all fall through to toMain.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.LoginActivity;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.customview.CustomDialog;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.polling.PollingService;
import com.ixrotor.yaoba.polling.PollingUtils;
import com.ixrotor.yaoba.tool.FileCallBack;
import com.ixrotor.yaoba.tool.FileUtils;
import com.ixrotor.yaoba.tool.NetUtil;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends  Activity implements JsonRequestCallback{
	private static final String TAG = "InitActivity";
	public HttpRequestUtils httpUtils;
	private CustomDialog dialog;
	private String path;
	private String isupdate;
	private String isforce;
	private String code;
	private String info;
	private String num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		// Only the exact string "1" triggers the wipe; a missing value fails the equals check.
		String isDelete = SharedPresUtil.getInstance().getString("isDelete");
		if("1".equals(isDelete)) {
			clearUserInfo();
			// clearUserInfo has already started new activities and finished this one, so the
			// version check must not run.
			return;
		}
		// Overriding onFailed makes a transport failure still leave the splash screen instead of
		// stalling on it; super runs first so its own handling is kept.
		httpUtils = new HttpRequestUtils(this, this) {
			@Override
			public boolean onFailed(Throwable t, String strMsg, int type) {
				super.onFailed(t, strMsg, type);
				toMain();
				return true;
			}
		};
		// If the package info can't be read this sends "-1" as the version code.
		int currentCode = getCurrentVersionCode();
		JSONObject getVersions = new JSONObject();
		try {
			getVersions.put("versionCode", currentCode+"");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// This activity is passed to HttpRequestUtils as the JsonRequestCallback, so the reply
		// lands in onSuccessResult or onErrorResult.
		httpUtils.jsonRequest(0, getVersions.toString(), "http://app.example/app/interfaces/getVersions.do", false, "");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Resets the "userInfo" preferences, stops the polling service, logs out through
	 * AlibabaHelper, clears the SharedPresUtil store and drops the account held by the
	 * application.
	 */
	private  void clearUserInfo() {
		Log.d(TAG, "LOGOUT");
		Log.d("MineFragment", "退出成功");
		SharedPreferences user = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = user.edit();
		edit.putBoolean("islogin", false);
		edit.putString("userid", "");
		edit.putString("headurl", "");
		// commit writes synchronously, so the logged-out state is saved before the next screens
		// start.
		edit.commit();
		PollingUtils.stopPollingService(InitActivity.this,
				PollingService.class);
		AlibabaHelper.logout();
		SharedPresUtil.getInstance().clear();
		LocationApplication.getInstance().setAccountInfo(null);
		// 登录界面在主界面之上，登录或返回后回到主界面
		startActivities(new Intent[] { new Intent(InitActivity.this, WYMainActivity.class),
				new Intent(InitActivity.this, LoginActivity.class) });
		// Finishing keeps the splash screen out of the back stack.
		finish();
	}
	@Override
	public void onSuccessResult(String result, int type) throws JSONException {
		try {
			JSONObject tojson = new JSONObject(result);
			JSONObject json = tojson.getJSONObject("content");
			isupdate = json.getString("isUpdate");
			isforce = json.getString("isForceUpdate");
			code = json.getString("versionCode");//版本号
			info = json.getString("versionInfo");//更新信息
			num = json.getString("versionNum");
			path = json.getString("path");//更新路径
			// Example: server "12" with installed 11 shows a dialog, while server "11" with
			// installed 11 takes the delayed path.
			int versionCode = Integer.valueOf(json.getString("versionCode"));
			int currentCode = getCurrentVersionCode();

			// When the installed code is -1, none of these branches run and the screen stays as it
			// is.
			if(currentCode !=-1){
				if(versionCode > currentCode){
					// Only "1" forces the update; any other value gives the dialog with a "later"
					// option.
					if(isforce.equals("1")){
						updatedialog(true);
					}else {
						updatedialog(false);
					}
				}else {
					Handler handler = new Handler();
					// The 1500 ms delay keeps the splash screen visible before moving on.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							toMain();
						}
					}, 1500);
				}
			}
		}  catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
			toMain();
		} catch (Exception e1) {
			e1.printStackTrace();
			toMain();
		}
	}

	@Override
	public void onErrorResult(String msg, int type) throws JSONException {
		 // The server's message is shown, and startup still continues to the next screen.
		 Toast.makeText(InitActivity.this,msg, Toast.LENGTH_LONG).show();
		toMain();
	}

	/**
	 * 不更新时进入引导页或主界面
	 */
	private void toMain() {
		boolean isShowGuidePage = SharedPresUtil.getInstance().getBoolean("isShowGuidePage");
		// A true "isShowGuidePage" flag opens GuideActivity; otherwise WYMainActivity opens.
		startActivity(new Intent(this, isShowGuidePage ? GuideActivity.class : WYMainActivity.class));
		finish();
	}

	/**
	 * Reads this package's versionCode from PackageManager and returns -1 if the package lookup
	 * fails.
	 */
	public int getCurrentVersionCode(){
		int code;
		try {
			PackageManager manager = InitActivity.this
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			 code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			code = -1;
		}
		return code;
	}
	/**
	 * Reads the info field, so it must run after onSuccessResult has filled it.
	 */
	protected void updatedialog(Boolean force) {

		if (force) {
			showForceUpdateDialog(info);
		} else {
			showUpdateDialog(info);
		}
	}


	/**
	 * The "later" button opens WYMainActivity directly, without toMain's guide-page check. The
	 * "update now" button checks memory, then network. If either check fails it only shows a toast
	 * and leaves the dialog open. If both pass it dismisses the dialog and hands the server path
	 * to ACTION_VIEW as an Android package.
	 */
	private void showUpdateDialog(String updateInfo) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				InitActivity.this);
		customBuilder
				.setTitle("软件更新")
				.setMessage(updateInfo)
				.setNegativeButton(
						"稍后再说",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent mainIntent = new Intent(InitActivity.this, WYMainActivity.class);
								InitActivity.this.startActivity(mainIntent);
								InitActivity.this.finish();
							}
						})
				.setPositiveButton("立即更新",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(isLowMemory()){
									Toast.makeText(InitActivity.this,"内存过低,安装失败", Toast.LENGTH_LONG).show();
								}else if(!NetUtil.isNetworkAvailable()) {
									Toast.makeText(InitActivity.this,"网络不可用，请检查", Toast.LENGTH_LONG).show();
								}else {
									dialog.dismiss();
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
									InitActivity.this.startActivity(i);
								}
							}
						});
		dialog = customBuilder.create();
		dialog.show();
	}

	/**
	 * There is no negative button here, so the user can only try to update. Network is checked
	 * before memory, and the dialog is never dismissed.
	 */
	private void showForceUpdateDialog(String updateInfo) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				InitActivity.this);
		customBuilder
				.setTitle("软件更新")
				.setMessage(updateInfo)
				.setPositiveButton("立即更新",
						new android.content.DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                if (!NetUtil.isNetworkAvailable()) {
                                    Toast.makeText(InitActivity.this, "网络不可用，请检查", Toast.LENGTH_LONG).show();
                                } else if (isLowMemory()) {
                                    Toast.makeText(InitActivity.this, "内存过低,安装失败", Toast.LENGTH_LONG).show();
                                } else {
                                    File file = new File(path);
                                    file.mkdirs();
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
                                    InitActivity.this.startActivity(i);
                                }
                            }
                        });

		dialog = customBuilder.create();
		dialog.show();
	}

	/**
	 * A device counts as low on memory if less than 30 MB is available or the system reports its
	 * lowMemory flag.
	 */
	private boolean isLowMemory() {
		ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		myManager.getMemoryInfo(outInfo);
		// available memory in MB
		long availableSize = outInfo.availMem >> 20;
		Boolean lowMemory;
		if (availableSize < 30 || outInfo.lowMemory) {
			lowMemory = true;
		} else {
			lowMemory = false;
		}
		return lowMemory;
	}

	/**
	 * Builds a horizontal progress dialog and downloads downloadUrl to SDPATH plus the app name
	 * plus ".apk" through FinalHttp, passing the dialog to FileCallBack.
	 */
	protected void downLoadApp(final boolean isforce, String versionName, String downloadUrl) {
		FinalHttp finalHttp = new FinalHttp();
		final String appName = "闲吗";
		final ProgressDialog downloadProgDialog = new ProgressDialog(this);
		downloadProgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadProgDialog.setMessage("正在下载。。。");
		downloadProgDialog.setTitle(appName);
		downloadProgDialog.setIndeterminate(false);
		// As a non-cancelable dialog it ignores back presses, so the "取消" button below is the only
		// way to close it.
		downloadProgDialog.setCancelable(false);
		
		String filePath = FileUtils.SDPATH + appName + ".apk";

		// 清除已存在的同名文件
		File file = new File(filePath);
		file.mkdirs();
		if (file.exists()) {
			file.delete();
		}

		// Any earlier file with the same name is removed above before this download starts.
		final HttpHandler<File> httpHandler = finalHttp.download(downloadUrl, filePath, new FileCallBack(this, true, downloadProgDialog, false));
		// The button is set after the download starts so its listener can capture httpHandler.
		downloadProgDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stopping the handler ends the transfer before the screen changes. A forced
				// update then closes the activity, and an optional one opens the main screen.
				httpHandler.stop();
				if (isforce) {
					InitActivity.this.finish();
				} else {
					 // 如果不是强制下载 则去到主界面
					Intent mainIntent = new Intent(InitActivity.this, WYMainActivity.class);
					InitActivity.this.startActivity(mainIntent);
					InitActivity.this.finish();
				}
			}

		});
	}

}
