/*
 * Drives the friends' moments feed in FriendsActivity against the backend: publishing a moment
 * with a picture through EditFriendsActivity, who may see it, paging with pull-to-refresh, a reply
 * missing a field, and likes, comments, replies and deletes. Each test signs users in by phone
 * number, links them with Friends.befriend and switches the current user with login, so later
 * steps assert on backend state built earlier in the same test. The private helpers at the end all
 * act on the first moment's row: popup picks a like or comment action, and comment and
 * commentClick read or tap entries of its comment list.
 */
package com.ixrotor.yaoba;

import static com.ixrotor.yaoba.TribeTest.list;
import static com.ixrotor.yaoba.TribeTest.pull;
import static com.ixrotor.yaoba.TribeTest.row;
import static com.ixrotor.yaoba.TribeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.activity.EditFriendsActivity;
import com.ixrotor.yaoba.activity.FriendsActivity;
import com.ixrotor.yaoba.activity.ImagePagerActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Friends;

public class MomentsTest extends AppTestCase {

	@Test
	public void publishAMomentWithAPictureThatMyFriendsSee() throws Exception {
		// The user signed in last is the current one, so a publishes. b becomes a's friend below,
		// and the middle user stays unlinked for the check at the end.
		String b = signIn("13970000002");
		signIn("13970000003");
		String a = signIn("13970000001");
		// Friendship is set in both directions, because the friend's feed later lists a's moment.
		Friends.befriend(a, b);
		Friends.befriend(b, a);
		FriendsActivity f = launch(FriendsActivity.class);
		// With no moments yet, the empty-feed text shows.
		assertEquals(View.VISIBLE, f.findViewById(R.id.friendCycleList_txt_empty).getVisibility());

		click(f, R.id.rightTxt);
		EditFriendsActivity e = launch(EditFriendsActivity.class, nextStarted());
		AdapterView<?> grid = (AdapterView<?>) e.findViewById(R.id.editFriends_grid_img);
		// Tapping the first grid cell opens a chooser dialog. Picking its second entry starts an
		// activity for a result, which is captured next.
		grid.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hill.png");
		// The picker's answer must point at a real file, so a short file named hill.png is written
		// to app storage first.
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The grid holds two cells once the picture comes back.
		assertEquals(2, grid.getAdapter().getCount());
		type(e, R.id.editFriends_et_content, "山顶的日出");
		click(e, R.id.rightTxt);
		// Publishing finishes the editor, and up to 100 idle waits bound the wait for the post to
		// complete.
		for (int i = 0; i < 100 && !e.isFinishing(); i++) {
			waitIdle();
		}
		assertEquals("发布成功", toast());
		// Returning RESULT_OK from the editor is what makes the feed reload.
		shadowOf(f).receiveResult(new Intent(f, EditFriendsActivity.class), Activity.RESULT_OK, null);
		waitIdle();

		ListView lv = list(f, R.id.friendsLv);
		assertEquals(1, rows(lv));
		View r = row(lv, 1);
		assertEquals("山顶的日出", text(r, R.id.contentTxt));
		// The delete link shows only on one's own moment, as the friend's view below checks.
		assertEquals(View.VISIBLE, r.findViewById(R.id.deletTxt).getVisibility());
		AdapterView<?> pics = (AdapterView<?>) r.findViewById(R.id.gridview);
		assertEquals(1, pics.getAdapter().getCount());
		pics.performItemClick(null, 0, 0);
		Intent viewer = nextStarted();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		String url = viewer.getStringArrayListExtra("image_urls").get(0);
		// The viewer gets the uploaded picture's URL, which is served over http and ends in the
		// local file name.
		assertTrue(url, url.startsWith("http://") && url.endsWith("hill.png"));
		launch(ImagePagerActivity.class, viewer);
		// Tapping one's own head opens PersonnalActivity. A friend's head opens OtherInfoActivity
		// with the author's id instead.
		r.findViewById(R.id.headImg).performClick();
		assertEquals(PersonnalActivity.class.getName(), nextStarted().getComponent().getClassName());

		// my friend sees it, and opens my profile from the head
		login("13970000002", "pw13970000002");
		f = launch(FriendsActivity.class);
		lv = list(f, R.id.friendsLv);
		assertEquals(1, rows(lv));
		r = row(lv, 1);
		// Nicknames carry the phone's last four digits, so a, with 13970000001, shows as 用户0001.
		assertEquals("用户0001", text(r, R.id.nickname));
		assertEquals(View.GONE, r.findViewById(R.id.deletTxt).getVisibility());
		r.findViewById(R.id.headImg).performClick();
		Intent other = nextStarted();
		assertEquals(OtherInfoActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(a, other.getStringExtra("otherUserId"));

		// someone else does not
		login("13970000003", "pw13970000003");
		f = launch(FriendsActivity.class);
		// The third user was never befriended, so this feed is empty.
		assertEquals(0, rows(list(f, R.id.friendsLv)));
	}

	@Test
	public void momentsComePageByPage() throws Exception {
		String a = signIn("13970000001");
		// Twenty-two text-only moments are posted straight to the backend, two more than the
		// feed's first load of 20.
		for (int n = 1; n <= 22; n++) {
			assertEquals("GOOD", post("publishMoment.do", new JSONObject().put("userId", a).put("content", "第" + n + "条").put("imgUrls", "")).getString("code"));
		}
		FriendsActivity f = launch(FriendsActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) f.findViewById(R.id.friendsLv);
		ListView lv = ptr.getRefreshableView();
		assertEquals(20, rows(lv));
		// The list is newest first, so the last post, 第22条, heads it. Its imgUrls is empty, so its
		// picture grid is hidden.
		assertEquals("第22条", text(row(lv, 1), R.id.contentTxt));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.gridview).getVisibility());
		// Pulling up appends the remaining 2 for 22 rows, with the oldest last. Pulling down
		// reloads only the first page, so the count drops back to 20 instead of growing.
		pull(ptr, "onPullUpToRefresh");
		assertEquals(22, rows(lv));
		assertEquals("第1条", text(row(lv, 22), R.id.contentTxt));
		pull(ptr, "onPullDownToRefresh");
		assertEquals(20, rows(lv));
	}

	@Test
	public void aMomentLackingAFieldLeavesTheListShowingWhatWasRead() throws Exception {
		String a = signIn("13970000001");
		post("publishMoment.do", new JSONObject().put("userId", a).put("content", "旧的").put("imgUrls", ""));
		FriendsActivity f = launch(FriendsActivity.class);
		ListView lv = list(f, R.id.friendsLv);
		// The moment has every field except comments. The array holds a copy that has comments,
		// then this one, and is fed to onSuccessResult as if it were a server reply.
		JSONObject lacking = new JSONObject().put("momentId", "9").put("userId", a).put("nickName", "我").put("headImgUrl", "")
				.put("content", "新的").put("isThumbed", "0").put("createTime", "2026-01-01 10:00:00").put("imgUrls", "").put("thumbs", new JSONArray());
		JSONArray moments = new JSONArray().put(new JSONObject(lacking.toString()).put("comments", new JSONArray())).put(lacking);
		f.onSuccessResult(new JSONObject().put("code", "GOOD").put("content", moments).toString(), 0);
		waitIdle();
		// The old moment, 旧的, is replaced by the single moment read before the missing field, so
		// one row with 新的 remains.
		assertEquals(1, rows(lv));
		// The child for adapter position 0 sits after the header views, shifted back by the first
		// visible position.
		assertEquals("新的", text(lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()), R.id.contentTxt));
	}

	@Test
	public void likeCommentReplyAndDelete() throws Exception {
		String b = signIn("13970000002");
		String a = signIn("13970000001");
		Friends.befriend(a, b);
		Friends.befriend(b, a);
		assertEquals("GOOD", post("publishMoment.do", new JSONObject().put("userId", a).put("content", "新家").put("imgUrls", "")).getString("code"));
		FriendsActivity f = launch(FriendsActivity.class);
		ListView lv = list(f, R.id.friendsLv);

		// like, and the like line names me
		popup(lv, 0);
		// Popup action 0 toggles the like and action 1 opens the comment box. A like by oneself
		// shows as 我.
		assertEquals("♡ 我", text(row(lv, 1), R.id.thumbsTxt));
		// unlike
		popup(lv, 0);
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.thumbsTxt).getVisibility());
		// The moment is liked again so the author's like is still there when the friend looks.
		popup(lv, 0);

		// comment on the moment
		popup(lv, 1);
		assertEquals(View.VISIBLE, f.findViewById(R.id.commentLinear).getVisibility());
		type(f, R.id.commentEdit, "恭喜");
		click(f, R.id.commentButton);
		// A plain comment reads nickname, colon, text.
		assertEquals("用户0001:恭喜", comment(lv, 0));

		// my friend likes it too and replies to my comment
		login("13970000002", "pw13970000002");
		f = launch(FriendsActivity.class);
		lv = list(f, R.id.friendsLv);
		// Others' likes are listed by nickname, and one's own is appended after them with 、.
		assertEquals("♡用户0001", text(row(lv, 1), R.id.thumbsTxt));
		popup(lv, 0);
		assertEquals("♡用户0001、我", text(row(lv, 1), R.id.thumbsTxt));
		// Tapping someone else's comment opens the comment box as a reply, shown as replier 回复
		// replied-to.
		commentClick(lv, 0);
		assertEquals(View.VISIBLE, f.findViewById(R.id.commentLinear).getVisibility());
		type(f, R.id.commentEdit, "谢谢");
		click(f, R.id.commentButton);
		assertEquals("用户0002回复用户0001:谢谢", comment(lv, 1));

		// my own comment can be deleted
		commentClick(lv, 1);
		// On one's own comment, the tap asks to delete instead, and the positive button confirms.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("删除成功", toast());
		// Relaunching reloads from the backend, where only the first comment is left.
		f = launch(FriendsActivity.class);
		lv = list(f, R.id.friendsLv);
		assertEquals(1, commentList(lv).getAdapter().getCount());

		// the author sees the other like named first, then deletes the moment
		login("13970000001", "pw13970000001");
		f = launch(FriendsActivity.class);
		lv = list(f, R.id.friendsLv);
		assertEquals("♡用户0002、我", text(row(lv, 1), R.id.thumbsTxt));
		// The delete link asks for confirmation. Once confirmed, the row goes and the empty-feed
		// text returns.
		click(row(lv, 1).findViewById(R.id.deletTxt));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定删除这条发布吗？", shadowOf(confirm).getMessage().toString());
		click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, rows(lv));
		assertEquals(View.VISIBLE, f.findViewById(R.id.friendCycleList_txt_empty).getVisibility());
	}

	@Test
	public void deletingMyCommentTheServerNoLongerHasSaysSo() throws Exception {
		String a = signIn("13970000003");
		post("publishMoment.do", new JSONObject().put("userId", a).put("content", "新家").put("imgUrls", ""));
		FriendsActivity f = launch(FriendsActivity.class);
		ListView lv = list(f, R.id.friendsLv);
		popup(lv, 1);
		type(f, R.id.commentEdit, "恭喜");
		click(f, R.id.commentButton);
		String id = ((com.ixrotor.yaoba.bean.FriendsList) lv.getAdapter().getItem(1)).getComments().get(0).getCommentId();
		// deleted meanwhile, e.g. from another phone
		assertEquals("GOOD", post("delMomentsComments.do", new JSONObject().put("userId", a).put("commentsId", id)).getString("code"));
		// The comment is already gone on the backend, so the app's delete gets the server's
		// not-found message as a toast.
		commentClick(lv, 0);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("评论不存在", toast());
	}

	/** Opens the first moment's like/comment popup and picks an action. */
	private static void popup(ListView lv, int action) {
		// The popup opens from the comment icon of the first moment's row. Its action buttons are
		// the children of titlePopup_layout_actions, in index order.
		click(row(lv, 1).findViewById(R.id.commentImg));
		ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.titlePopup_layout_actions);
		click(actions.getChildAt(action));
	}

	private static ListView commentList(ListView lv) {
		return (ListView) row(lv, 1).findViewById(R.id.commentsLv);
	}

	private static String comment(ListView lv, int index) {
		ListView c = commentList(lv);
		// Renders the comment at index into a fresh view instead of a recycled one, and reads its
		// areaTxt.
		return text(c.getAdapter().getView(index, null, c), R.id.areaTxt);
	}

	private static void commentClick(ListView lv, int index) {
		ListView c = commentList(lv);
		// Passes the index as both position and id, then waits so any request the tap starts has
		// answered.
		c.performItemClick(c.getAdapter().getView(index, null, c), index, index);
		waitIdle();
	}
}
