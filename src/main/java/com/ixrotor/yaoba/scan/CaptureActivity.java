/*
 * Runs the scan screen. It gets camera permission, opens the camera in onResume and closes it in
 * onPause. Preview starts only once both the camera and the surface exist, whichever of onResume
 * or surfaceCreated comes second. Every preview frame goes to onPreviewFrame, which decodes it as
 * a QR code through decode. An all-digit result closes the camera and opens the add-friend screen
 * with it as "scanResult". Any other text is shown once as invalid. The flags hasSurface,
 * previewing and handled keep this order consistent across the callbacks.
 */
package com.ixrotor.yaoba.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.AddFriendActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览，逐帧识别好友二维码（内容为用户id），识别后打开加好友页面
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Request code matched in onRequestPermissionsResult to tell the camera request apart.
	 */
	private static final int REQUEST_CAMERA = 1;

	private SurfaceView mSurfaceView;
	private TextView mTxtHint;
	private Camera mCamera;
	/**
	 * Set by the surface callbacks; openCamera checks it so that a camera opened before the
	 * surface exists waits for surfaceCreated.
	 */
	private boolean hasSurface = false;
	/**
	 * Guards against starting the preview twice and tells closeCamera whether stopPreview is
	 * needed.
	 */
	private boolean previewing = false;
	/**
	 * Once a valid code is found this stays true, so later frames are ignored and onResume does
	 * not reopen the camera.
	 */
	private boolean handled = false;
	/**
	 * Last rejected text, kept so the same non-friend code seen on many frames gives only one
	 * toast.
	 */
	private String lastInvalid;
	/**
	 * A single reader is reused for every frame and reset after each decode.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// TRY_HARDER trades speed for a better chance of finding a code in each frame.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		((TextView) findViewById(R.id.capture_title)).setText("扫一扫");
		ImageView back = (ImageView) findViewById(R.id.capture_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTxtHint = (TextView) findViewById(R.id.capture_hint);
		mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		mSurfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips opening the camera when the activity is already closing, for example right after a
		// successful scan.
		if (isFinishing()) {
			return;
		}
		// From API 23 the camera permission is granted at run time; older versions have it from
		// install, so they open directly.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA) {
			// An empty result array, as happens when the request is interrupted, is treated as a
			// denial and closes the screen.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				Toast.makeText(this, "请允许使用相机后再扫一扫", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		// Releases the camera before the activity pauses so that other apps can use it; onResume
		// opens it again.
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// Returns early if the camera is already open or a code was already handled.
		if (mCamera != null || handled) {
			return;
		}
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCamera = null;
		}
		if (mCamera == null) {
			mTxtHint.setText("无法打开相机");
			return;
		}
		// Turns the preview display by 90 degrees for the portrait screen; frame data passed to
		// onPreviewFrame is not rotated.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(mSurfaceView.getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		// Does nothing until the camera is open, and does not run twice while a preview is already
		// running.
		if (mCamera == null || previewing) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			previewing = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The preview callback is cleared first so that no frame is delivered to
			// onPreviewFrame while the camera is being stopped and released.
			mCamera.setPreviewCallback(null);
			if (previewing) {
				mCamera.stopPreview();
				previewing = false;
			}
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// If onResume already opened the camera, the preview starts here; otherwise openCamera
		// starts it later.
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (handled || data == null || camera == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame needs at least width*height bytes for its luminance plane; shorter buffers
		// are skipped.
		if (size == null || data.length < size.width * size.height) {
			return;
		}
		String text = decode(data, size.width, size.height);
		if (text == null) {
			return;
		}
		text = text.trim();
		// Only all-digit text such as "10086" is accepted as a friend code; "abc" or "12a" is
		// rejected.
		if (!text.matches("\\d+")) {
			// 不是好友二维码，同一内容只提示一次
			if (!text.equals(lastInvalid)) {
				lastInvalid = text;
				Toast.makeText(this, "不是有效的好友二维码", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Set before closing the camera so that any frame still in flight returns at the first
		// check.
		handled = true;
		closeCamera();
		Intent intent = new Intent(this, AddFriendActivity.class);
		intent.putExtra("scanResult", text);
		startActivity(intent);
		finish();
	}

	/**
	 * NV21预览帧的前width*height个字节就是亮度，直接交给zxing识别
	 */
	private String decode(byte[] data, int width, int height) {
		// Any decode failure, including a frame with no code, gives null, so the caller just waits
		// for the next frame.
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Result result = reader.decode(bitmap, hints);
			return TextUtils.isEmpty(result.getText()) ? null : result.getText();
		} catch (ReaderException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			// Clears the reader's state after each attempt so that one frame's result does not
			// carry into the next.
			reader.reset();
		}
	}
}
