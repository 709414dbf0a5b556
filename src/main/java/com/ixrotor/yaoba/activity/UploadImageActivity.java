/*
 * Lets the user replace their head image by taking or picking a photo, cropping it to a 300x300
 * square, uploading it, then saving the returned image name to their profile. Tapping the image
 * opens a popup; the camera or gallery result goes through onActivityResult to toClip, and the
 * crop result at mClipPath is displayed. The save tap uploads that file on a worker thread. The
 * worker posts to a Handler in the order: 2 opens a progress dialog, then the response arrives in
 * msg.obj, then -1 closes the dialog. A "GOOD" response with a non-empty headName calls
 * modifityHeadimg, unless the dialog was cancelled. Its request type 0 reply, when "GOOD", returns
 * RESULT_OK and finishes.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.tool.Bimp;
import com.ixrotor.yaoba.tool.FileUtils;
import com.ixrotor.yaoba.tool.MutlUploadUtil;
import com.ixrotor.yaoba.tool.MyLog;
import com.ixrotor.yaoba.tool.Res;
import com.ixrotor.yaoba.tool.YaobaValue;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageActivity extends HttpBaseActivity implements
		OnClickListener {

	public static Bitmap bimap;
	private ImageView mImageViewBack;
	private TextView mTextViewTitle;
	private TextView mTextViewSave;

	private String strUserId;
	private String imageurls = "";

	private View parentView;
	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
	 */
	private static final int CAMERA = 1;
	private static final int ALBUM = 2;
	private static final int CLIP = 3;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	/**
	 * Set to the single cropped file on each save tap, just before the upload thread starts.
	 */
	private File[] files = null;
	ProgressDialog proDialog;
	String path = "";

	private ImageView changeheadImg;

	private int count;

	private boolean isThreadRun;

	/**
	 * Set when the progress dialog is cancelled; it only skips the profile update, and the upload
	 * itself still runs.
	 */
	private boolean isInterrupted;
	/**
	 * Output file handed to the camera, kept so the result can be cropped from it.
	 */
	private String mCameraPath;
	/**
	 * Crop output file; set when a crop is launched, and the save button does nothing while it is
	 * null.
	 */
	private String mClipPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		// Registers this screen in the shared activity list held by YaobaValue.
		YaobaValue.activityList.add(this);
		parentView = getLayoutInflater().inflate(R.layout.activity_uploadimage,
				null);

		setContentView(parentView);
		
		YaobaValue.num=1;

		initView();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 2 comes from the worker before the upload; the dialog can be closed with
				// back but not by touching outside it.
				if (msg.what == 2) {
					proDialog = ProgressDialog.show(
							UploadImageActivity.this, "提示", "正在为您提交，请稍后。。。");
					proDialog.setCancelable(true);
					proDialog.setCanceledOnTouchOutside(false);
					proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							isInterrupted = true;
						}
					});
				}
				// Sent last by the worker, after the response message, so the response is parsed
				// while the dialog is still up.
				if (msg.what == -1) {
					proDialog.dismiss();

				}
				// Only the response message carries obj; messages 2 and -1 have none.
				if (msg.obj != null) {
					String response = (String) msg.obj;

					try {
						JSONObject json = new JSONObject(response);
						String code = json.getString("code");
						if (code.equals("GOOD")) {
							JSONObject content = json.getJSONObject("content");
							// Reset before each read so a name from an earlier upload is never
							// reused; a missing or JSON-null headName leaves it empty.
							imageurls = "";
							if (!content.isNull("headName")) {
								imageurls = content.getString("headName");
							}
						}
						if (code.equals("GOOD") && !imageurls.equals("") && !isInterrupted) {
							modifityHeadimg();
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}
		};
		// Created once; the save tap starts it wrapped in a new Thread each time. Exceptions are
		// caught and printed.
		final Thread thread = new Thread(new Runnable() {

			public void run() {

				try {
					Message progressMessage = new Message();
					progressMessage.what = 2;
					handler.sendMessage(progressMessage);
					// Upload endpoint, tagged with the icon type from EditFriendsActivity.
					String path = "http://api.app-server.example/app/storage/upload.do?type="
							+ EditFriendsActivity.Type.icon;
					String response = MutlUploadUtil.post(
							UploadImageActivity.this, path, files);
					Message message = new Message();
					message.what = 3;
					message.obj = response;
					handler.sendMessage(message);

					handler.sendEmptyMessage(-1);
					isThreadRun = false;

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
		changeheadImg = (ImageView) findViewById(R.id.changeheadImg);

		changeheadImg.setImageResource(R.drawable.icon_wode_touxiang);
		changeheadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						UploadImageActivity.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		mTextViewSave = (TextView) actionBar.getCustomView().findViewById(
				R.id.rightTxt);
		mTextViewSave.setVisibility(View.VISIBLE);
		mTextViewSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInterrupted = false;

				if (mClipPath != null) {
					files = new File[1];
					files[0] = new File(mClipPath);

					new Thread(thread).start();
					isThreadRun = false;
				}

			}
		});
	}

	private void initView() {

		View v = actionBar.getCustomView();
		mImageViewBack = (ImageView) v.findViewById(R.id.top1_back);
		mTextViewTitle = (TextView) v.findViewById(R.id.txtDesc);
		mTextViewTitle.setText("");
		mImageViewBack.setVisibility(View.VISIBLE);
		// The popup's background drawable, together with the focusable and outside-touchable
		// settings, lets a touch outside the popup dismiss it.
		pop = new PopupWindow(UploadImageActivity.this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);// 触摸外部关闭窗口
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button cameraBtn = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button albumBtn = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button cancelBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the popup's empty area behaves like cancel.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				photo();
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
		albumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks from external image media; the chosen Uri is resolved to a file path in
				// onActivityResult.
				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, ALBUM);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		mImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared selection so it does not leak into the next screen that reads
				// Bimp.
				Bimp.tempSelectBitmap.clear();
				finish();
			}
		});

	}

	/**
	 * Uses the logged-in user id from preferences and the uploaded name as headImgUrl; request id
	 * 0 is handled by case 0 below.
	 */
	private void modifityHeadimg() {
		strUserId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid",
				null);
		JSONObject publish = new JSONObject();
		try {
			publish.put("userId", strUserId);
			publish.put("headImgUrl", imageurls);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(0, publish.toString(),
				"http://api.app-server.example/app/interfaces/modifyInfo.do", true,
				"发布中，请稍后。。。");
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		switch (type) {
		case 0:
			try {
				JSONObject result = new JSONObject(response);
				String code = result.getString("code");
				if (code.equals("GOOD")) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					// The selection is cleared only after a successful save; on other codes the
					// screen stays open.
					Bimp.tempSelectBitmap.clear();
					finish();
					LocationApplication.getInstance().getUserInfo();
				}

			} catch (JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		Toast.makeText(UploadImageActivity.this, desc, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_uploadimage;
	}

	public void photo() {
		// 调用拍照界面
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to this file instead of returning data, so the CAMERA branch crops
		// from mCameraPath rather than from the Intent.
		mCameraPath = FileUtils.getCurrentPhotoPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mCameraPath)));
		try {
			startActivityForResult(openCameraIntent, CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on every result; mkdir creates only the last directory level.
		String path = Environment.getExternalStorageDirectory() + "/Yaoba/";
		File localFile = new File(path);
		if (!localFile.exists()) {
			localFile.mkdir();
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERA) {
				toClip(mCameraPath);
			} else if (requestCode == ALBUM) {
				if (data != null) {
					Uri selectedImage = data.getData();
					MyLog.e("imgPath", selectedImage.toString());
					// Resolves the picked Uri to a file path through the DATA column. A null
					// cursor, an empty result or a missing column leads to the "local pictures
					// only" toast.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					if (cursor == null) {
						Toast.makeText(this, "请选择本地图片，不支持云相册", Toast.LENGTH_SHORT)
								.show();
					} else {
						boolean found = cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						if (picturePath == null) {
							Toast.makeText(this, "请选择本地图片，不支持云相册", Toast.LENGTH_SHORT)
									.show();
						} else {
							toClip(picturePath);
						}
					}
				}
			} else if (requestCode == CLIP) {
				// The crop was written to mClipPath, so the image is loaded from that file URI.
				Toast.makeText(this, mClipPath, Toast.LENGTH_SHORT).show();
				ImageLoader.getInstance().displayImage("file:///" + mClipPath,
						changeheadImg);
			}
		}
	}

	/**
	 * Crops the image at path into a new file. A 1:1 aspect with 300x300 output gives a square
	 * head image, and return-data false sends the result to the file rather than the Intent. If no
	 * app handles the crop action, a toast is shown instead.
	 */
	private void toClip(String path) {
		mClipPath = FileUtils.getCurrentPhotoPath();
		Uri resultUri = Uri.fromFile(new File(mClipPath));

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		try {
			startActivityForResult(intent, CLIP);
		} catch (Exception e) {
			Toast.makeText(UploadImageActivity.this, "调用系统裁剪失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		// Shows the first shared selected bitmap unless PersonnalActivity.isshow is set; an empty
		// selection falls back to the default head icon.
		if(Bimp.tempSelectBitmap != null 
				&& Bimp.tempSelectBitmap.size() > 0){
			if(PersonnalActivity.isshow ){
				changeheadImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_wode_touxiang));
			}else{
				changeheadImg.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
			}
		}else{
			changeheadImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_wode_touxiang));
		}
		super.onResume();
	}
}
