/*
 * Composes a moment made of text plus up to MAX_IMG pictures. Pictures from the camera or the
 * gallery are saved into local files named by newPhotoFile, and their paths are kept in imgPaths,
 * which the grid shows with a trailing add cell. Publishing uploads all files in one multipart
 * request on a background thread, maps each file name to its returned URL, joins the URLs with
 * commas, and posts text and URLs to YaobaValue.PUBLISHMOMENT on the main thread. isPublishing and
 * the progress dialog span this whole chain; dismissProgress resets them when the upload fails or
 * the publish request returns.
 */
package com.ixrotor.yaoba.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.NoScrollGridView;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.tool.FileUtils;
import com.ixrotor.yaoba.tool.MutlUploadUtil;
import com.ixrotor.yaoba.tool.YaobaValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈——发布动态（文字和图片）
 */
public class EditFriendsActivity extends HttpBaseActivity implements OnClickListener {

	/** 上传图片的类型，拼在upload.do的type参数上 */
	public enum Type {
		/**
		 * The constant names go into the query string as they are, for example "?type=moment".
		 */
		icon, moment
	}

	/**
	 * Cap on selected pictures; once nine are chosen the grid no longer shows the add cell.
	 */
	private static final int MAX_IMG = 9;
	private static final int REQ_CAMERA = 1;
	private static final int REQ_ALBUM = 2;

	private EditText contentEdit;
	private NoScrollGridView imgGrid;
	private ImgAdapter imgAdapter;
	/**
	 * Absolute paths of the local JPEG files in selection order; this order also sets the order of
	 * the URLs in imgUrls.
	 */
	private ArrayList<String> imgPaths = new ArrayList<String>();
	private ProgressDialog progressDialog;
	/**
	 * Bound to the main looper so the upload thread can hand its result back to the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private String userid;
	/**
	 * Set in publish() and read later by publishMoment, which may run only after the upload thread
	 * finishes; it holds the trimmed text.
	 */
	private String content;
	/**
	 * Stops a second tap on Send from starting another publish while one is in progress.
	 */
	private boolean isPublishing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// "" when no user has been saved.
		userid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", "");
		View top = actionBar.getCustomView();
		ImageView backImg = (ImageView) top.findViewById(R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		((TextView) top.findViewById(R.id.txtDesc)).setText("发表动态");
		TextView sendTxt = (TextView) top.findViewById(R.id.rightTxt);
		sendTxt.setVisibility(View.VISIBLE);
		sendTxt.setText("发送");
		sendTxt.setOnClickListener(this);

		contentEdit = (EditText) findViewById(R.id.editFriends_et_content);
		imgGrid = (NoScrollGridView) findViewById(R.id.editFriends_grid_img);
		imgAdapter = new ImgAdapter();
		imgGrid.setAdapter(imgAdapter);
		imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equal to imgPaths.size() is the add cell. That cell exists only
				// while fewer than MAX_IMG pictures are selected, so with nine pictures every tap
				// offers deletion.
				if (position == imgPaths.size()) {
					choosePicture();
				} else {
					deletePicture(position);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top1_back:
			finish();
			break;
		case R.id.rightTxt:
			publish();
			break;
		}
	}

	private void choosePicture() {
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, REQ_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, REQ_ALBUM);
						}
					}
				}).show();
	}

	private void deletePicture(final int position) {
		new AlertDialog.Builder(this).setMessage("要删除这张图片吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is fixed when the dialog opens; remove(int) shifts the later
						// paths down by one.
						imgPaths.remove(position);
						imgAdapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures and picks come back with a non-OK code and are ignored.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = null;
		if (requestCode == REQ_CAMERA) {
			// A camera result may carry a thumbnail Bitmap in the "data" extra; if it does not,
			// any returned URI is copied instead.
			Bundle extras = data.getExtras();
			Object bitmap = extras == null ? null : extras.get("data");
			if (bitmap instanceof Bitmap) {
				path = saveBitmap((Bitmap) bitmap);
			} else if (data.getData() != null) {
				path = copyToLocal(data.getData());
			}
		} else if (requestCode == REQ_ALBUM && data.getData() != null) {
			path = copyToLocal(data.getData());
		}
		if (path == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		imgPaths.add(path);
		imgAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts from FileUtils.getCurrentPhotoPath() and adds a counter while the name is taken.
	 * Example: a.jpg exists, so it tries a_1.jpg; if that exists too, it strips ".jpg" from
	 * a_1.jpg and tries a_1_2.jpg.
	 */
	private File newPhotoFile() {
		File file = new File(FileUtils.getCurrentPhotoPath());
		int i = 1;
		while (file.exists()) {
			String name = file.getName().replace(".jpg", "");
			file = new File(file.getParentFile(), name + "_" + i + ".jpg");
			i++;
		}
		return file;
	}

	private String saveBitmap(Bitmap bitmap) {
		File file = newPhotoFile();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String copyToLocal(Uri uri) {
		if ("file".equals(uri.getScheme()) && uri.getPath() != null && new File(uri.getPath()).exists()) {
			return uri.getPath();
		}
		File file = newPhotoFile();
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any exception returns null, which onActivityResult reports as "获取图片失败".
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 先上传图片（upload.do），再带着返回的地址发布动态（publishMoment.do）
	 */
	private void publish() {
		if (isPublishing) {
			return;
		}
		content = contentEdit.getText().toString().trim();
		// Text alone or pictures alone is enough; only the case where both are empty is rejected.
		if (content.equals("") && imgPaths.isEmpty()) {
			Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
			return;
		}
		isPublishing = true;
		progressDialog = ProgressDialog.show(this, "提示", "正在发布……");
		// With no pictures the upload step is skipped and the moment is posted with imgUrls "".
		if (imgPaths.isEmpty()) {
			publishMoment("");
			return;
		}
		// The File array is a snapshot, so the background thread never reads imgPaths.
		final File[] files = new File[imgPaths.size()];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(imgPaths.get(i));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String imgUrls = null;
				try {
					// Runs off the main thread because MutlUploadUtil.post returns the response
					// body directly.
					String response = MutlUploadUtil.post(EditFriendsActivity.this,
							YaobaValue.UPLOAD_PHOTO + "?type=" + Type.moment, files);
					JSONObject json = new JSONObject(response);
					if ("GOOD".equals(json.optString("code"))) {
						// "content" maps each uploaded file name to its URL. Example: files a.jpg
						// and a_1.jpg with URLs u1 and u2 give "u1,u2". getString throws if a name
						// is missing, and the catch treats that as an upload failure.
						JSONObject urls = json.getJSONObject("content");
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < files.length; i++) {
							if (i > 0) {
								sb.append(",");
							}
							sb.append(urls.getString(files[i].getName()));
						}
						imgUrls = sb.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = imgUrls;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null result covers both a code other than "GOOD" and any exception
						// during upload or parsing.
						if (result == null) {
							dismissProgress();
							Toast.makeText(EditFriendsActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
						} else {
							// The progress dialog stays up here; the callbacks of the publish
							// request dismiss it.
							publishMoment(result);
						}
					}
				});
			}
		}).start();
	}

	private void publishMoment(String imgUrls) {
		JSONObject param = new JSONObject();
		try {
			param.put("userId", userid);
			param.put("content", content);
			param.put("imgUrls", imgUrls);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog opened in publish() stays up until onSuccessResult or onErrorResult calls
		// dismissProgress.
		httpUtils.jsonRequest(0, param.toString(), YaobaValue.PUBLISHMOMENT, false, "正在发布……");
	}

	private void dismissProgress() {
		// Clearing the flag lets the user tap Send again after a failure.
		isPublishing = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		dismissProgress();
		Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
		// RESULT_OK is returned without data, so the caller has to reload the moments itself.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		dismissProgress();
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_edit_friends;
	}

	/**
	 * 已选图片，最后一格为添加按钮
	 */
	class ImgAdapter extends BaseAdapter {
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.loading)
				.cacheInMemory(true).build();

		@Override
		public int getCount() {
			// Selected count plus one for the add cell, capped at MAX_IMG. Example: 3 pictures
			// give 4 cells, and 9 give 9 cells with no add cell.
			return imgPaths.size() < MAX_IMG ? imgPaths.size() + 1 : MAX_IMG;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the add cell.
			return position < imgPaths.size() ? imgPaths.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_noscroll_grid, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.noScrollGrid_img);
			if (position < imgPaths.size()) {
				ImageLoader.getInstance().displayImage("file://" + imgPaths.get(position), img, options);
			} else {
				// A recycled cell may still have a load pending for an earlier picture; cancelling
				// it stops that load from replacing the add icon.
				ImageLoader.getInstance().cancelDisplayTask(img);
				img.setImageResource(R.drawable.icon_add_picture);
			}
			return convertView;
		}
	}
}
