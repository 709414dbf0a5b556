package com.ixrotor.yaoba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixrotor.yaoba.activity.InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches InitActivity as a phone would, follows every activity the app starts and runs the
 * steps of the file given by -Dsteps, printing the screen after each one. Run only by its README command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestCase {
	/**
	 * Parallel to requestCodes: entry i of each belongs to the same activity.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * -1 marks an activity not started for a result, which gets nothing handed back.
	 */
	private final List<Integer> requestCodes = new ArrayList<>();
	private String lastToast;
	/** The list row a step names (LIST#N), or null: its views are looked up there. */
	private View scope;
	private final java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

	@Test
	public void run() throws Exception {
		String file = System.getProperty("steps");
		// Without a steps file only the start screen is printed.
		List<String> steps = file == null || file.isEmpty() ? new ArrayList<>()
				: Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), InitActivity.class);
		// the user allows the camera when the scan screen asks
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		// Alarms fire when the looper reaches their time, so services they start are followed.
		org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);
		// the phone book: -Dstub.contacts=name:number,name:number
		List<String[]> book = new ArrayList<>();
		for (String e : System.getProperty("stub.contacts", "").split(",")) {
			if (e.contains(":")) {
				// Entries without ':' are skipped; the limit of 2 keeps any later ':' in the
				// number.
				book.add(e.split(":", 2));
			}
		}
		PhoneBook.install(book.toArray(new String[0][]));
		// the free memory a phone reports (the host reports none)
		android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
		// 2L << 30 is 2 GiB of memory and 64L << 20 is a 64 MiB threshold.
		memory.availMem = memory.totalMem = 2L << 30;
		memory.threshold = 64L << 20;
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
		push(Robolectric.buildActivity(InitActivity.class, launch), -1);
		follow();
		print("start");
		for (String step : steps) {
			// Only a line whose very first character is '#' counts as a comment.
			if (step.trim().isEmpty() || step.startsWith("#")) {
				continue;
			}
			try {
				step(step.trim());
			} catch (Throwable t) {
				// A failing step is printed and the run goes on, so the screen after it is still
				// shown.
				System.out.println("!! " + step + ": " + t);
			}
			follow();
			// Finishing the last activity ends the run.
			if (stack.isEmpty()) {
				System.out.println("\n== " + step + "  [the app closed]");
				return;
			}
			print(step);
		}
	}

	private void step(String step) throws Exception {
		// {sms:PHONE} reads the code of the latest text the backend sent to that phone, as its user would
		java.util.regex.Matcher sms = java.util.regex.Pattern.compile("\\{sms:(\\d+)\\}").matcher(step);
		if (sms.find()) {
			String text = backend.Store.lastSms(sms.group(1));
			// Every {sms:...} in the step gets the code of the first phone matched; with no text
			// it becomes empty.
			step = sms.replaceAll(text == null ? "" : text.replaceAll("\\D", ""));
		}
		// At most three parts: the verb, its target, and the rest with its spaces kept, such as
		// the text to type.
		String[] a = step.split("\\s+", 3);
		// LIST#N ID: the view ID inside row N of the list
		if (a.length > 2 && a[1].contains("#")) {
			scope = row(a[1]);
			// For example "click list#2 name" looks up "name" in row 2 of "list", then runs as
			// "click name".
			a = (a[0] + " " + a[2]).split("\\s+", 3);
		}
		try {
			step(a);
		} finally {
			// The row scope is dropped even when the step throws, so it never leaks into the next
			// step.
			scope = null;
		}
		// Runs the work the step posted before the app's starts are followed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void step(String[] a) throws Exception {
		switch (a[0]) {
		case "wait":
			waitIdle();
			// a phone's drawing runs each view's scroll animation (a pager moving to its page); the host draws nothing
			for (View root : roots()) {
				settle(root);
			}
			break;
		case "type":
			((EditText) find(a[1])).setText(a.length > 2 ? a[2] : "");
			break;
		case "click":
			find(a[1]).performClick();
			break;
		case "enter": {
			// the keyboard's action key (search, send, done) on a text field
			TextView tv = (TextView) find(a[1]);
			// IME_MASK_ACTION keeps only the action bits of the field's IME options.
			tv.onEditorAction(tv.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
			break;
		}
		case "longclick":
			find(a[1]).performLongClick();
			break;
		case "tap": {
			View v = find(a[1]);
			long t = android.os.SystemClock.uptimeMillis();
			// A down and up at (1, 1) inside the view, at the same instant.
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
			break;
		}
		case "text": {
			// the shown view with that text, or the clickable view holding it
			View v = withText(a.length > 2 ? a[1] + " " + a[2] : a[1]);
			// With no clickable ancestor, the topmost view of the chain is clicked.
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			v.performClick();
			break;
		}
		case "swipe": {
			// a finger across the view: left brings the next page of a pager, right the one before
			View v = find(a[1]);
			// On a view 1000 wide a left swipe goes from x 800 to 200 in ten moves 10 ms apart,
			// lifting at 110 ms.
			float from = v.getWidth() * 0.8f, to = v.getWidth() * 0.2f, y = v.getHeight() / 2f;
			if ("right".equals(a[2])) {
				float f = from;
				from = to;
				to = f;
			}
			long t = android.os.SystemClock.uptimeMillis();
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
			for (int i = 1; i <= 10; i++) {
				v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
						from + (to - from) * i / 10, y, 0));
			}
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, to, y, 0));
			break;
		}
		case "item": {
			AdapterView<?> list = adapterView(find(a[1]));
			int pos = Integer.parseInt(a[2]);
			// The adapter builds a fresh row for the click rather than using the one on screen.
			View row = list.getAdapter().getView(pos, null, list);
			list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
			break;
		}
		case "pull": {
			PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) find(a[1]);
			// The library's listener field; a list without that listener fails the step, and the
			// failure is printed.
			Object l = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
			// "up" loads more from the bottom; anything else refreshes from the top.
			String m = "up".equals(a.length > 2 ? a[2] : "") ? "onPullUpToRefresh" : "onPullDownToRefresh";
			Method cb = l.getClass().getMethod(m, PullToRefreshBase.class);
			cb.setAccessible(true);
			cb.invoke(l, ptr);
			break;
		}
		case "dialog": {
			Dialog d = topDialog();
			if (d instanceof AlertDialog) {
				AlertDialog ad = (AlertDialog) d;
				// A number clicks that item of the dialog's list; "positive" clicks the positive
				// button and any other word the negative one.
				if (a[1].matches("\\d+")) {
					ad.getListView().performItemClick(null, Integer.parseInt(a[1]), 0);
				} else {
					ad.getButton("positive".equals(a[1]) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				}
			}
			// Dialogs other than AlertDialog are left alone.
			break;
		}
		case "back": {
			Dialog d = topDialog();
			if (d != null) {
				d.onBackPressed();
			} else {
				top().onBackPressed();
			}
			break;
		}
		case "start": {
			// A name without a dot is taken from the app's activity package.
			Intent i = new Intent(top(), Class.forName(a[1].contains(".") ? a[1] : "com.ixrotor.yaoba.activity." + a[1]));
			for (String kv : a.length > 2 ? a[2].split("\\s+") : new String[0]) {
				// Each extra is key=value, split at the first '='; a token with no '=' throws and
				// fails the step.
				i.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			}
			top().startActivity(i);
			break;
		}
		case "shot":
			shot(a[1]);
			break;
		case "camera": {
			// the scan screen's camera sees the image file as its preview frame
			android.hardware.Camera cam = ReflectionHelpers.getField(top(), "mCamera");
			android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
			Bitmap img = image(a[1]);
			int[] argb = new int[img.getWidth() * img.getHeight()];
			img.getPixels(argb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
			// The frame is built at the camera's preview size, whatever the image's size.
			shadowOf(cam).invokePreviewCallback(previewFrame(argb, img.getWidth(), img.getHeight(), size.width, size.height));
			break;
		}
		case "show":
			// Does nothing, so the run just prints the screen again.
			break;
		default:
			System.out.println("?? unknown step " + a[0]);
		}
	}

	private static AdapterView<?> adapterView(View v) {
		// A pull-to-refresh view wraps its list, so the list inside is used.
		return v instanceof PullToRefreshBase ? (AdapterView<?>) ((PullToRefreshBase<?>) v).getRefreshableView() : (AdapterView<?>) v;
	}

	/** Row N (raw position, headers included) of the list in LIST#N, as the list shows it, scrolled into view. */
	private View row(String spec) {
		AdapterView<?> list = adapterView(find(spec.substring(0, spec.lastIndexOf('#'))));
		// Split at the last '#': before it the list's id, after it the raw position.
		int pos = Integer.parseInt(spec.substring(spec.lastIndexOf('#') + 1));
		// Only a row off screen is scrolled to, then given 100 ms of looper time to lay out.
		if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
			list.setSelection(pos);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		// Children are numbered from the first visible row, not from the top of the adapter.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		if (row == null) {
			throw new IllegalArgumentException("no row " + spec);
		}
		return row;
	}

	/** The topmost shown dialog of the top activity, or null. */
	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The latest shown dialog is last, so the search runs backwards; dialogs of other
		// activities are skipped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && activityOf(d.getContext()) == top()) {
				return d;
			}
		}
		return null;
	}

	private static Activity activityOf(android.content.Context c) {
		// Unwraps context wrappers until an activity is found; null when the chain holds none.
		while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	private Activity top() {
		// Throws when the stack is empty, so callers check stack.isEmpty() first.
		return stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void push(ActivityController c, int requestCode) {
		if (!stack.isEmpty()) {
			// The covered activity is paused and stopped, as a phone does when another opens over
			// it.
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(c);
		requestCodes.add(requestCode);
		// setup takes the new activity through create, start and resume.
		c.setup();
	}

	/** Starts what the app asked to start and takes finished activities off the stack, handing results back. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void follow() throws Exception {
		// At most 20 rounds per call, so an app that keeps starting or finishing screens cannot
		// hang the run.
		for (int guard = 0; guard < 20 && !stack.isEmpty(); guard++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// services the app (or its alarms) started: created once, then given each start
			for (Intent si; (si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				Class<?> cls = Class.forName(si.getComponent().getClassName());
				if (!services.containsKey(cls)) {
					services.put(cls, Robolectric.buildService((Class<? extends android.app.Service>) cls, si).create());
				}
				// Each start is numbered with the round it happened in.
				services.get(cls).withIntent(si).startCommand(0, guard);
			}
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
			if (next != null) {
				Intent i = next.intent;
				// An intent with no component leaves the app: only camera and crop requests are
				// answered, the rest are dropped.
				if (i.getComponent() == null) {
					System.out.println("-> outside the app: " + i);
					camera(i);
					continue;
				}
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
				push(Robolectric.buildActivity(cls, i), next.requestCode);
				continue;
			}
			int n = stack.size() - 1;
			if (n >= 0 && top().isFinishing()) {
				ActivityController<? extends Activity> done = stack.remove(n);
				int rc = requestCodes.remove(n);
				Activity below = n > 0 ? stack.get(n - 1).get() : null;
				// Results go back only to the activity below, and only when it asked with a
				// request code of 0 or more.
				if (below != null && rc >= 0) {
					org.robolectric.shadows.ShadowActivity sa = shadowOf((Activity) done.get());
					shadowOf(below).receiveResult(new Intent(below, done.get().getClass()), sa.getResultCode(), sa.getResultIntent());
				}
				done.pause().stop().destroy();
				// one that finished while below (share back) goes without coming back
				if (n > 0 && !stack.get(n - 1).get().isFinishing()) {
					stack.get(n - 1).restart().resume();
				}
				continue;
			}
			break;
		}
	}

	/**
	 * The phone's camera and crop app: the camera writes a small picture where it was asked to, the crop app the
	 * picture it was given, at the asked size; each returns RESULT_OK with no data.
	 */
	private void camera(Intent i) throws Exception {
		android.net.Uri out = i.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		boolean crop = "com.android.camera.action.CROP".equals(i.getAction());
		// Reads as (neither crop nor capture) or no output file: either way nothing is written and
		// no result sent.
		if (!crop && !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()) || out == null) {
			return;
		}
		Bitmap bmp;
		if (crop) {
			// Without outputX and outputY the crop is 64 by 64.
			bmp = Bitmap.createScaledBitmap(image(i.getData().getPath()), i.getIntExtra("outputX", 64), i.getIntExtra("outputY", 64), true);
		} else {
			bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			// The captured picture is a single solid colour.
			bmp.eraseColor(0xFF2EB872);
		}
		try (FileOutputStream o = new FileOutputStream(out.getPath())) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The result goes to the activity now on top, with the request intent as its data.
		shadowOf(top()).receiveResult(i, Activity.RESULT_OK, null);
	}

	private static void settle(View v) {
		// Lets each view move its running scroll forward, which the host's drawing never does.
		v.computeScroll();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				settle(((ViewGroup) v).getChildAt(i));
			}
		}
	}

		private View find(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// App ids first, then the platform's own ids such as android:id/list.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		final int wanted = id;
		List<View> roots = searched();
		// on screen first: a pager keeps its other pages shown, off to the side, with the same ids
		for (View root : roots) {
			for (View v : matching(root, v -> v.getId() == wanted, new ArrayList<View>())) {
				// getGlobalVisibleRect is false for a view laid out off screen, like a pager's
				// side page.
				if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
					return v;
				}
			}
		}
		// Next a shown view even off screen, then any view with the id.
		for (View root : roots) {
			View v = root.findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		for (View root : roots) {
			View v = root.findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + name);
	}

	/** The views under V (itself included) that match, in tree order. */
	private static List<View> matching(View v, java.util.function.Predicate<View> match, List<View> out) {
		if (match.test(v)) {
			out.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			matching(((ViewGroup) v).getChildAt(i), match, out);
		}
		return out;
	}

	/** Where a step looks for views: the list row it names, or every window of the top activity. */
	private List<View> searched() {
		return scope != null ? java.util.Collections.singletonList(scope) : roots();
	}

	/** The shown popups and dialogs of the top activity, topmost first, then the activity's window. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		if (stack.isEmpty()) {
			return roots;
		}
		View main = top().getWindow().getDecorView();
		// The private list of every window's root view, in the order the windows were added.
		List<View> windows = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
		for (int i = windows.size() - 1; i >= 0; i--) {
			View w = windows.get(i);
			// Windows of other activities are skipped.
			if (w != main && w.isShown() && activityOf(w.getContext()) == top()) {
				roots.add(w);
			}
		}
		roots.add(main);
		return roots;
	}

	/** The shown view whose text is TEXT, topmost window first. */
	private View withText(String text) {
		for (View root : searched()) {
			List<View> found = matching(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()),
					new ArrayList<View>());
			if (!found.isEmpty()) {
				return found.get(0);
			}
		}
		throw new IllegalArgumentException("no view shows " + text);
	}

	private void print(String step) {
		StringBuilder out = new StringBuilder("\n== ").append(step).append("  [").append(stack.isEmpty() ? "-" : top().getClass().getSimpleName())
				.append("]\n");
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			// Printed bottom-up: the activity's window first, then each popup or dialog, named by
			// its class.
			if (i < roots.size() - 1) {
				out.append(roots.get(i).getClass().getSimpleName().startsWith("Popup") ? "  -- popup --\n" : "  -- dialog --\n");
			}
			dump(roots.get(i), out, "  ");
		}
		String toast = ShadowToast.getTextOfLatestToast();
		// A toast is printed once; the same text again is not repeated.
		if (toast != null && !toast.equals(lastToast)) {
			out.append("  toast: ").append(toast).append('\n');
		}
		lastToast = toast;
		System.out.print(out);
	}

	private void dump(View v, StringBuilder out, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// A spinner is dumped as a plain view rather than as a list.
		if (v instanceof AdapterView && !(v instanceof android.widget.Spinner)) {
			Adapter ad = ((AdapterView<?>) v).getAdapter();
			int n = ad == null ? 0 : ad.getCount();
			out.append(indent).append("list ").append(name(v)).append(" (").append(n).append(" rows)\n");
			// Only the first 12 rows, each built fresh by the adapter.
			for (int i = 0; i < Math.min(n, 12); i++) {
				StringBuilder row = new StringBuilder();
				texts(ad.getView(i, null, (ViewGroup) v), row);
				if (row.length() > 0) {
					out.append(indent).append("  ").append(i).append(":").append(row).append('\n');
				}
			}
			return;
		}
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.append(indent).append(name(v)).append(": ").append(((TextView) v).getText().toString().replace('\n', ' '));
			if (v instanceof Checkable) {
				out.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
			}
			out.append('\n');
		} else if (v instanceof EditText) {
			out.append(indent).append(name(v)).append(": (").append(((EditText) v).getHint()).append(")\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				// a pager shows only the page in view
				if (!(v instanceof android.support.v4.view.ViewPager) || child.getLeft() == v.getScrollX()) {
					dump(child, out, indent);
				}
			}
		}
	}

	private void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.append(" ").append(((TextView) v).getText().toString().replace('\n', ' ')).append(" |");
		}
		// a list inside a row (a moment's comments): its rows' texts
		Adapter ad = v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter() : null;
		// A list inside a row shows its adapter's rows instead of its laid-out children.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			texts(ad.getView(i, null, (ViewGroup) v), out);
		}
		if (ad == null && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static String name(View v) {
		if (v.getId() == View.NO_ID) {
			return "-";
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			// An id with no resource name is printed as a number.
			return "#" + v.getId();
		}
	}

	private static Bitmap image(String file) throws Exception {
		byte[] data = Files.readAllBytes(Paths.get(file));
		return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** An NV21 frame of width x height showing the image (ARGB pixels, w x h) centred on white. */
	static byte[] previewFrame(int[] argb, int w, int h, int width, int height) {
		// NV21: a luma plane of width*height bytes, then interleaved chroma at quarter resolution,
		// half as many again; 640x480 gives 460800 bytes. Luma 255 is white and chroma 128 carries
		// no colour.
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, 0, width * height, (byte) 255);
		java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
		// Integer shrink factor, rounded up so the image fits: 1000x500 into 640x480 gives step 2,
		// drawn 500x250 at left 70, top 115.
		int step = Math.max(1, Math.max((w + width - 1) / width, (h + height - 1) / height));
		int left = (width - w / step) / 2, top = (height - h / step) / 2;
		for (int y = 0; y < h / step; y++) {
			for (int x = 0; x < w / step; x++) {
				int c = argb[y * step * w + x * step];
				// Luma is 0.299 R + 0.587 G + 0.114 B, in integer thousandths.
				frame[(top + y) * width + left + x] = (byte) ((((c >> 16) & 255) * 299 + ((c >> 8) & 255) * 587 + (c & 255) * 114) / 1000);
			}
		}
		return frame;
	}

	private void shot(String file) throws Exception {
		// The topmost window, so a shown dialog is shot rather than the screen under it.
		View root = roots().get(0).getRootView();
		// At least 1 by 1, since a bitmap cannot have a zero side.
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
