/*
 * Tests the head-image screen under Robolectric by playing the outside apps it calls for a result.
 * Each test signs in, launches UploadImageActivity and opens its popup with choose.
 * answerWithPicture then answers the camera, gallery or crop request the screen started: it writes
 * a JPEG where the request asked and delivers RESULT_OK. The camera answer makes the screen start
 * a crop request, which a second answer completes. The save button uploads the cropped file, and
 * the tests check the toast, the activity result, the stored headImgUrl and the account info.
 */
package com.ixrotor.yaoba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ixrotor.yaoba.activity.UploadImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Store;

/** Changing my head image: take or pick a picture, crop it, upload it, save it to the profile. */
public class HeadImageTest extends AppTestCase {

	/** Plays the outside app the screen asked for: writes a picture where it asked, answers OK. */
	static void answerWithPicture(UploadImageActivity act, int color) throws Exception {
		// Taking the request off the shadow's queue means the next call sees the request that
		// follows, such as the crop after the camera.
		ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bmp = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		// The JPEG must be complete before receiveResult runs, because the screen reads the
		// picture from the output uri's path and gets no data intent.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// The data intent is null, so the screen can find the picture only through the
		// EXTRA_OUTPUT uri it chose itself.
		shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, null);
		waitIdle();
	}

	static void choose(UploadImageActivity act, int button) {
		click(act, R.id.changeheadImg);
		// The popup is looked up as the application's latest popup window, so this lookup must
		// come right after the click that opened it.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button));
	}

	@Test
	public void takeCropUploadAndSaveTheHeadImage() throws Exception {
		String me = signIn("13940000021");
		UploadImageActivity act = launch(UploadImageActivity.class);
		View save = act.findViewById(R.id.rightTxt);
		assertEquals(View.VISIBLE, save.getVisibility());

		// a picture from the gallery must be a local one
		choose(act, R.id.item_popupwindows_Photo);
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://cloud.example/photos/1")));
		assertEquals("请选择本地图片，不支持云相册", toast());

		choose(act, R.id.item_popupwindows_camera);
		answerWithPicture(act, 0xff3366cc);
		// peek, not get, leaves the crop request queued so the next answerWithPicture can take and
		// answer it.
		Intent crop = shadowOf(act).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File clip = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		answerWithPicture(act, 0xff33cc66);
		// After the crop answer the test expects the crop output's file path as the toast.
		assertEquals(clip.getPath(), toast());

		click(save);
		// Polls for at most 100 × 50 ms = 5 s, running queued main-thread work between sleeps, so
		// the upload can finish on its own thread.
		for (int i = 0; i < 100 && !act.isFinishing(); i++) {
			Thread.sleep(50);
			waitIdle();
		}
		assertEquals("修改成功", toast());
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		String url = Store.user(me).getString("headImgUrl");
		assertTrue(url, url.startsWith("http://"));
		// The bytes served at the saved URL must equal the crop output, which proves the cropped
		// file was uploaded and not the camera picture.
		assertArrayEquals(Files.readAllBytes(clip.toPath()), new URL(url).openStream().readAllBytes());
		assertEquals(url, LocationApplication.getInstance().getAccountInfo().getHeadImgUrl());
	}

	@Test
	public void saveTappedTwiceStillSavesTheHeadImage() throws Exception {
		String me = signIn("13940000022");
		UploadImageActivity act = launch(UploadImageActivity.class);
		choose(act, R.id.item_popupwindows_camera);
		answerWithPicture(act, 0xff3366cc);
		answerWithPicture(act, 0xff33cc66);
		View save = act.findViewById(R.id.rightTxt);
		// Two clicks in a row: the second arrives while the first save may still be running, and
		// one success toast and a stored URL are still expected.
		save.performClick();
		save.performClick();
		for (int i = 0; i < 100 && !act.isFinishing(); i++) {
			Thread.sleep(50);
			waitIdle();
		}
		assertEquals("修改成功", toast());
		assertTrue(Store.user(me).getString("headImgUrl").startsWith("http://"));
	}

	@Test
	public void aPickedPictureTheGalleryHasNoRowForIsRefused() throws Exception {
		UploadImageActivity act = launch(UploadImageActivity.class);
		// the phone's media store has no row for it (the picture was deleted meanwhile)
		choose(act, R.id.item_popupwindows_Photo);
		// Media id 99 has no row in the shadow media store, so the lookup finds nothing and the
		// screen must refuse the picture.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/99")));
		assertEquals("请选择本地图片，不支持云相册", toast());
	}
}
