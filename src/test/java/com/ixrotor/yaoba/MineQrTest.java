package com.ixrotor.yaoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import com.ixrotor.yaoba.activity.AddFriendActivity;
import com.ixrotor.yaoba.activity.MyQRCodeActivity;
import com.ixrotor.yaoba.activity.OtherQRCodeActivity;
import com.ixrotor.yaoba.scan.CaptureActivity;
import com.ixrotor.yaoba.tool.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

/** QR codes: the server's image of the user id, cached by FileUtils, read back by the scan screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineQrTest extends AppTestCase {

	/** The QR image the screen shows, once loaded. */
	private static Bitmap qr(android.app.Activity act) throws InterruptedException {
		ImageView view = (ImageView) act.findViewById(R.id.iv_myQRCode);
		for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			waitIdle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Shows the image to the scan screen's camera; returns what it started. */
	private static Intent scan(Bitmap image) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		CaptureActivity capture = launch(CaptureActivity.class);
		Camera cam = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = cam.getParameters().getPreviewSize();
		shadowOf(cam).invokePreviewCallback(AppLauncher.previewFrame(image, size.width, size.height));
		waitIdle();
		assertTrue(capture.isFinishing());
		return nextStarted();
	}

	@Test
	public void myQrIsFetchedCachedAndScannedToAddMe() throws Exception {
		String me = signIn("13950000011");
		Bitmap code = qr(launch(MyQRCodeActivity.class));
		assertTrue(FileUtils.isQrCodeImgExist(me));
		Intent add = scan(code);
		assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(me, add.getStringExtra("scanResult"));

		// the second time the cached file is shown, even with the server not knowing the user
		Store.users.remove(me);
		assertEquals(me, scan(qr(launch(MyQRCodeActivity.class))).getStringExtra("scanResult"));
	}

	@Test
	public void otherUsersQrLeadsToAddingThem() throws Exception {
		register("13950000012", "pw");
		String other = Store.users.keySet().iterator().next();
		signIn("13950000013");
		Intent show = new Intent(RuntimeEnvironment.getApplication(), OtherQRCodeActivity.class).putExtra("strOtherId", other);
		Intent add = scan(qr(launch(OtherQRCodeActivity.class, show)));
		assertEquals(other, add.getStringExtra("scanResult"));
		assertNotNull(FileUtils.getQrCodeImgPath(other));
	}
}
