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

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import backend.Store;

/** QR codes: the server's image of the user id, cached by FileUtils, read back by the scan screen. */
public class MineQrTest extends AppTestCase {

	/** Waits for the screen's QR image; returns the image the server makes for the user, as the screen shows it. */
	private static BufferedImage qr(android.app.Activity act, String userId) throws Exception {
		ImageView view = (ImageView) act.findViewById(R.id.iv_myQRCode);
		// Polls up to 100 times at 50 ms, about 5 s in all, until the image has arrived. If it
		// never does, the cast below throws instead of failing on a wrong width.
		for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			waitIdle();
		}
		assertEquals(240, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		// The image handed to the scan is fetched from the backend again by user id, not read back
		// from the view, so the user must exist on the server when this runs.
		return ImageIO.read(new URL("http://api.example/app/interfaces/getQRCodeImage.do?userId=" + userId));
	}

	/** Shows the image to the scan screen's camera; returns what it started. */
	private static Intent scan(BufferedImage image) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		CaptureActivity capture = launch(CaptureActivity.class);
		// The camera is read from the screen's own field, so the frame goes to the same camera the
		// screen opened.
		Camera cam = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = cam.getParameters().getPreviewSize();
		int w = image.getWidth(), h = image.getHeight();
		// getRGB with scan width w fills a row-major array of w*h pixels, which is then fitted to
		// the camera's preview size.
		shadowOf(cam).invokePreviewCallback(AppLauncher.previewFrame(image.getRGB(0, 0, w, h, null, 0, w), w, h, size.width, size.height));
		waitIdle();
		// A successful decode closes the scan screen. A frame it cannot read leaves it open and
		// fails here.
		assertTrue(capture.isFinishing());
		return nextStarted();
	}

	@Test
	public void myQrIsFetchedCachedAndScannedToAddMe() throws Exception {
		String me = signIn("13950000011");
		BufferedImage code = qr(launch(MyQRCodeActivity.class), me);
		// The first visit must already have written the image to the cache that the second visit
		// relies on.
		assertTrue(FileUtils.isQrCodeImgExist(me));
		Intent add = scan(code);
		assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(me, add.getStringExtra("scanResult"));

		// the second time the cached file is shown, even with the server not knowing the user
		JSONObject u = Store.users.remove(me);
		MyQRCodeActivity again = launch(MyQRCodeActivity.class);
		// The user is put back before qr() because qr() fetches the server's image for that id.
		// The screen itself was launched while the user was missing, so what it shows can only
		// come from the cache.
		Store.users.put(me, u);
		qr(again, me);
	}

	@Test
	public void otherUsersQrLeadsToAddingThem() throws Exception {
		register("13950000012", "pw");
		// Takes the first stored user as the one just registered, so the store must hold no other
		// user at this point.
		String other = Store.users.keySet().iterator().next();
		signIn("13950000013");
		Intent show = new Intent(RuntimeEnvironment.getApplication(), OtherQRCodeActivity.class).putExtra("strOtherId", other);
		Intent add = scan(qr(launch(OtherQRCodeActivity.class, show), other));
		assertEquals(other, add.getStringExtra("scanResult"));
		assertTrue(FileUtils.isQrCodeImgExist(other));
	}
}
