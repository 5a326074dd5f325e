/*
 * Robolectric tests drive the comment, consult and favourites screens against a stub server whose
 * Store the tests read and change directly, checking both what each screen shows and what the
 * Store recorded. Each test seeds users, comments, consults or favourites first, opens a screen
 * from the dashboard's drop-down or side menu, and then polls with waitUntil, because every reply
 * arrives asynchronously. Several tests interleave requests, such as a like with a tab switch or a
 * submit with a pull-down, to check that each reply updates the row or list it was sent for.
 * Failing loads are produced by rewriting a user's carUserId or removing the user from the Store.
 * The helpers pullUp, row, labels and refreshing read a PullToRefresh list as its adapter draws
 * it.
 */
package com.ralbelia.activity_menu_white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.capricorn.ArcMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_business.AboutUsActivity;
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.model.Commentary;

import stubserver.CommunityModule;
import stubserver.Store;

/** Comments, consults and favourites (我要评论, 我看评论, 我要咨询, 我的收藏). */
public class CommunityTest extends AppTestBase {

	/** Picks the "发送到" type (item of the type dialog), types the text and submits it. */
	private void post(CommentaryActivityDevice device, int typeItem, String text) {
		// The type picker is reached through the layout rather than an id: the first child of the
		// third child of the type label's parent opens a dialog, and clickOnItem chooses typeItem
		// in it. The final wait relies on the screen clearing the type label after a successful
		// submit and on the new text reaching the list, so a failed submit makes this helper wait
		// until waitUntil gives up.
		TextView type = field(device, "commentaryTypeText");
		((ViewGroup) ((ViewGroup) type.getParent()).getChildAt(2)).getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(typeItem);
		((TextView) field(device, "txtCommentaryContent")).setText(text);
		click(device, "提交");
		waitUntil(() -> type.length() == 0 && shows(device, text));
	}

	/**
	 * Posts one comment of each of two types from the device screen, then checks the type tabs
	 * there and on the read-only screen that a user without a terminal reaches from the side menu.
	 */
	@Test
	public void postedCommentShowsInItsTypeAndInAllOnBothCommentScreens() {
		// The third argument gives this user a terminal, so the drop-down's comment entry is open
		// to them, while the second user has none.
		user("13800000001", "123456", true);
		user("13800000002", "123456", false);
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要评论");
		CommentaryActivityDevice device = next(main, CommentaryActivityDevice.class);
		// Empty content is rejected before the type is checked, and neither rejection sends a
		// request, so the Store stays empty.
		click(device, "提交");
		assertEquals("评论内容不能为空！", toast());
		((TextView) field(device, "txtCommentaryContent")).setText("刹车有点软");
		click(device, "提交");
		assertEquals("发送到不能为空！", toast());
		assertEquals(0, server.store().comments.size());

		post(device, 0, "刹车有点软"); // 评诊断
		assertEquals("评论提交成功", toast());
		post(device, 1, "报警很灵"); // 评防盗
		assertTrue(shows(device, "刹车有点软"));
		// Dialog item 0 is stored as type 1, which is the type the first tab filter below selects.
		assertEquals(1, server.store().comments.get(1).type); // the first one, newest first
		((GridView) field(device, "gridViewTab")).performItemClick(null, 1, 1);
		waitUntil(() -> !shows(device, "报警很灵"));
		assertTrue(shows(device, "刹车有点软"));
		assertTrue(shows(device, "来自：诊断宝"));

		dropDown(main, "退出登录");
		// Logging out needs the confirm dialog's positive button before the login screen is
		// started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(main, LoginActivity.class);
		AfterLoginMainActivity other = logIn("13800000002", "123456");
		// idleFor gives the dashboard time to start its own page; the empty loop then pops every
		// queued started intent, so that next() sees only the one the side menu starts.
		idleFor(100);
		while (shadowOf(other).getNextStartedActivity() != null) {
			// the product page a user without a terminal is sent to on entry
		}
		((View) field(other, "menuBtn")).performClick();
		((ViewGroup) field(other, "menuView")).getChildAt(6).performClick();
		// Child 6 of the side menu opens the read-only comment screen, which should list both
		// comments under the author's display label.
		CommentaryActivity comments = next(other, CommentaryActivity.class);
		waitUntil(() -> shows(comments, "刹车有点软") && shows(comments, "报警很灵"));
		assertTrue(shows(comments, "车友0001"));
		((GridView) field(comments, "gridViewTab")).performItemClick(null, 2, 2);
		waitUntil(() -> !shows(comments, "刹车有点软"));
		assertTrue(shows(comments, "报警很灵"));
	}

	/**
	 * A comment by another user is liked and favoured on the device screen; the Store's counters
	 * change, and the favourites screen lists it and drops it on unfavour without a confirm
	 * dialog.
	 */
	@Test
	public void likedAndFavouredCommentIsCountedMarkedAndListedInFavourites() {
		Store.Comment c = server.store().addComment(user("13800000009", "123456", false), 5, "保养提醒很及时");
		Store.User me = user("13800000001", "123456", true);
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要评论");
		CommentaryActivityDevice device = next(main, CommentaryActivityDevice.class);
		waitUntil(() -> shows(device, "保养提醒很及时"));
		click(device, "赞(0)");
		waitUntil(() -> shows(device, "赞(1)"));
		assertEquals(1, c.upNum);
		click(device, "收藏");
		waitUntil(() -> shows(device, "取消收藏"));
		assertTrue(c.favoredBy.contains(me.appUserId));

		dropDown(main, "我的收藏");
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		((GridView) field(favorites, "gridViewTab")).performItemClick(null, 1, 1);
		waitUntil(() -> shows(favorites, "保养提醒很及时"));
		assertTrue(shows(favorites, "赞(1)"));
		click(favorites, "取消收藏");
		waitUntil(() -> !shows(favorites, "保养提醒很及时"));
		assertTrue(c.favoredBy.isEmpty());
	}

	/**
	 * Submits a consult, checks it after a pull-down, favours it, shows the Store's reply when the
	 * screen is opened again, and removes it from favourites through a confirm dialog.
	 */
	@Test
	public void askedConsultIsListedAndFavouredConsultIsInFavourites() {
		Store.User me = user("13800000001", "123456", true);
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要咨询");
		ConsultActivity consult = next(main, ConsultActivity.class);
		// defaultUserLogoPath is set once the screen's first load has answered, so submitting
		// before then would race with that load.
		waitUntil(() -> field(consult, "defaultUserLogoPath") != null);
		TextView content = field(consult, "txtConsultContent");
		// Blank spaces count as empty content, so no request is sent.
		content.setText("   ");
		click(consult, "提交");
		assertEquals("咨询内容不能为空！", toast());
		content.setText("怎么更换终端?");
		click(consult, "提交");
		waitForToast("提交成功，等待客服MM回复！");
		// The Store's consult list holds the newest first, so index 0 is the consult just
		// submitted.
		assertEquals("怎么更换终端?", server.store().consults.get(0).content);
		PullToRefreshBase<?> list = field(consult, "mPullRefreshListView");
		// The submit does not reload the list; a pull-down fetches the new consult together with
		// its reply-man label.
		list.setRefreshing();
		waitUntil(() -> shows(consult, "怎么更换终端?") && shows(consult, "客服MM2"));
		click(consult, "收藏");
		waitUntil(() -> shows(consult, "取消收藏"));
		assertTrue(server.store().consults.get(0).favoredBy.contains(me.appUserId));

		// the service team's reply shows under the question when the list is opened again
		server.store().reply(server.store().consults.get(0).consultId, "到服务网点即可更换");
		dropDown(main, "我要咨询");
		ConsultActivity answered = next(main, ConsultActivity.class);
		waitUntil(() -> shows(answered, "怎么更换终端?") && shows(answered, "到服务网点即可更换"));

		dropDown(main, "我的收藏");
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		waitUntil(() -> shows(favorites, "怎么更换终端?"));
		click(favorites, "取消收藏");
		// Unlike comments, a consult is removed from favourites only after this confirmation
		// dialog is accepted.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定【取消收藏】", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !shows(favorites, "怎么更换终端?"));
		assertTrue(server.store().consults.get(0).favoredBy.isEmpty());
	}

	/**
	 * Twelve comments and twelve consults are seeded, so the first load shows one page of 10 and
	 * one pull-up adds the remaining 2.
	 */
	@Test
	public void pullUpLoadsTheNextPageAndAStaleLoginFailsTheList() {
		Store.User author = user("13800000009", "123456", false);
		for (int i = 1; i <= 12; i++) {
			server.store().addComment(author, 3, "评论" + i);
			server.store().addConsult(author, "咨询" + i);
		}
		Store.User me = user("13800000001", "123456", true);
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要评论");
		CommentaryActivityDevice device = next(main, CommentaryActivityDevice.class);
		PullToRefreshBase<ListView> comments = field(device, "mPullRefreshListView");
		waitUntil(() -> comments.getRefreshableView().getCount() == 10);
		pullUp(comments);
		waitUntil(() -> comments.getRefreshableView().getCount() == 12);
		// The list is newest first: rows 0 to 11 hold 评论12 down to 评论1, so the oldest comment is
		// row 11.
		assertTrue(find(row(comments, 11), "评论1") != null);
		// a pull-up past the last page leaves a later pull-down free to reload the first page
		pullUp(comments);
		server.store().addComment(author, 3, "评论13");
		// pullUp left the list in PULL_FROM_END mode, so the mode must be switched back before
		// setRefreshing counts as a pull-down.
		comments.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		comments.setRefreshing();
		waitUntil(() -> find(row(comments, 0), "评论13") != null);

		dropDown(main, "我要咨询");
		ConsultActivity consult = next(main, ConsultActivity.class);
		PullToRefreshBase<ListView> consults = field(consult, "mPullRefreshListView");
		waitUntil(() -> consults.getRefreshableView().getCount() == 10);
		pullUp(consults);
		waitUntil(() -> consults.getRefreshableView().getCount() == 12);
		assertTrue(find(row(consults, 11), "咨询1") != null);

		// Changing carUserId away from the terminal's makes the server refuse the following list
		// request, and the screen reports it with this toast.
		me.carUserId = Store.UNBOUND + me.appUserId; // the terminal's service opened again for another user
		consults.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		consults.setRefreshing();
		waitForToast("咨询获取失败，\n可能是网络信号故障，请重试");
	}

	/**
	 * The mode chooses which listener setRefreshing fires: PULL_FROM_END triggers the load of the
	 * next page. The mode stays set afterwards, which is why the tests switch back to
	 * PULL_FROM_START before each pull-down.
	 */
	private static void pullUp(PullToRefreshBase<ListView> list) {
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setRefreshing();
	}

	/** Row i of the list as its adapter draws it. */
	private static View row(PullToRefreshBase<ListView> list, int i) {
		ListView view = list.getRefreshableView();
		// Passing null as the convert view makes the adapter build a fresh row from its current
		// data, so rows scrolled off screen can still be read and their views clicked through the
		// listeners the adapter attaches.
		return view.getAdapter().getView(i, null, view);
	}

	/**
	 * Replaces the global ImageLoader with one whose downloader records each requested URI, then
	 * checks the avatar URLs requested for a commenter, an asker and a consult's reply man.
	 */
	@Test
	public void avatarsOfCommentsAndConsultsLoadFromTheReplacementServer() {
		// The downloader runs on the loader's worker threads while the test thread polls, so the
		// list must allow concurrent reads and appends.
		List<String> asked = new CopyOnWriteArrayList<>();
		// The loader keeps its first configuration, so it is destroyed before init can install the
		// recording downloader.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).imageDownloader(new BaseImageDownloader(context) {
			@Override
			public InputStream getStream(String uri, Object extra) throws IOException {
				asked.add(uri);
				return super.getStream(uri, extra);
			}
		}).build());
		Store.User commenter = user("13800000008", "123456", false);
		commenter.userLogo = "u8.png";
		server.store().addComment(commenter, 1, "头像评论");
		Store.User asker = user("13800000009", "123456", false);
		asker.userLogo = "u9.png";
		server.store().addConsult(asker, "头像咨询");
		user("13800000001", "123456", true);
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要评论");
		next(main, CommentaryActivityDevice.class);
		// The avatar URL is the server's upload path followed by the user's userLogo, so u8.png
		// must be asked for once the comment row is drawn.
		waitUntil(() -> asked.contains(server.url("/ralbelia_no_obd/uploaded/app/u8.png")));

		dropDown(main, "我要咨询");
		ConsultActivity consult = next(main, ConsultActivity.class);
		waitUntil(() -> asked.contains(server.url("/ralbelia_no_obd/uploaded/app/u9.png")));
		PullToRefreshBase<ListView> consults = field(consult, "mPullRefreshListView");
		// The row's tag is its view holder, from which field reads the reply man's image view.
		ImageView reply = field(consults.getRefreshableView().getChildAt(0).getTag(), "imageViewPhotoReplyMan");
		// The rounded drawable appears only after the image is downloaded and displayed, so the
		// URI check below comes after this wait.
		waitUntil(() -> reply.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertTrue(asked.contains(server.url(CommunityModule.KF_PATH + "kf1.png")));
	}

	/**
	 * A touch down on the arc menu's control opens its items; item 1 starts the prize screen for a
	 * result and keeps the screen open, item 0 sets result code 215 and finishes the screen, and
	 * item 2 starts the about-us screen.
	 */
	@Test
	public void arcMenuItemsLeadToTheGuessCampaignPrizesAndAboutUs() {
		user("13800000001", "123456", true);
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要评论");
		CommentaryActivityDevice device = next(main, CommentaryActivityDevice.class);
		ArcMenu arc = field(device, "arcMenu");
		((View) field(arc, "mControlLayout")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ViewGroup items = field(arc, "mArcLayout");
		assertEquals(View.VISIBLE, items.getVisibility());
		items.getChildAt(1).performClick();
		assertEquals(PrizeActivity.class.getName(), shadowOf(device).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertFalse(device.isFinishing());
		items.getChildAt(0).performClick();
		assertEquals(215, shadowOf(device).getResultCode());
		assertTrue(device.isFinishing());
		items.getChildAt(2).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(device).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Logs in a user without a terminal and opens 我看评论 from the dashboard's side menu. */
	private CommentaryActivity commentScreen(String mobile) {
		// A user created without a terminal is sent to a product page on entry; the loop pops
		// those started intents so that next() finds the comment screen the side menu opens.
		user(mobile, "123456", false);
		AfterLoginMainActivity main = logIn(mobile, "123456");
		idleFor(100);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the product page a user without a terminal is sent to on entry
		}
		((View) field(main, "menuBtn")).performClick();
		((ViewGroup) field(main, "menuView")).getChildAt(6).performClick();
		return next(main, CommentaryActivity.class);
	}

	/** The labels containing the text, one per row as the adapter draws it, top to bottom. */
	private static String labels(PullToRefreshBase<ListView> list, String text) {
		// Each row contributes its matching label followed by '|', so two rows showing 赞(0) and
		// 赞(1) give "赞(0)|赞(1)|".
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getRefreshableView().getCount(); i++) {
			s.append(find(row(list, i), text).getText()).append('|');
		}
		return s.toString();
	}

	/**
	 * Tab 1 shows the two type-1 comments, newest first, so row 0 is the newer one and row 1 the
	 * older; each like or favour is clicked on row 1 and its reply must mark row 1, not row 0.
	 */
	@Test
	public void likeAndFavouriteRepliesReachTheRowTheyWereSentForOnCommentScreen() {
		Store.User author = user("13800000009", "123456", false);
		server.store().addComment(author, 1, "较早的评论");
		server.store().addComment(author, 1, "较新的评论");
		server.store().addComment(author, 2, "防盗评论");
		CommentaryActivity comments = commentScreen("13800000002");
		PullToRefreshBase<ListView> list = field(comments, "mPullRefreshListView");
		GridView tabs = field(comments, "gridViewTab");
		waitUntil(() -> list.getRefreshableView().getCount() == 3);
		tabs.performItemClick(null, 1, 1); // 评诊断: the newer comment above the older
		waitUntil(() -> list.getRefreshableView().getCount() == 2);
		// the older row is liked, then the newer row's source link tapped (its own tab: nothing reloads) before the reply is read
		find(row(list, 1), "赞(").performClick();
		find(row(list, 0), "来自").performClick();
		// The wait ends on any change to the labels, and the assertion then checks that only the
		// older row gained the like.
		waitUntil(() -> !labels(list, "赞(").equals("赞(0)|赞(0)|"));
		assertEquals("赞(0)|赞(1)|", labels(list, "赞("));
		find(row(list, 1), "收藏").performClick();
		find(row(list, 0), "来自").performClick();
		waitUntil(() -> !labels(list, "收藏").equals("收藏|收藏|"));
		assertEquals("收藏|取消收藏|", labels(list, "收藏"));
		// a like and a favourite whose replies are read only after another tab has reset the list
		List<Commentary> shown = field(comments, "lstCommentary");
		find(row(list, 0), "赞(").performClick();
		find(row(list, 0), "收藏").performClick();
		tabs.performItemClick(null, 0, 0);
		waitUntil(() -> "1".equals(shown.get(0).getUpNum()) && "0".equals(shown.get(0).getIsFavorite())
				&& list.getRefreshableView().getCount() == 3);
	}

	/**
	 * On the device screen, a like whose reply follows a tab switch, and a like sent while a
	 * submit is still answering, must each be handled as the request they belong to.
	 */
	@Test
	public void repliesOnTheDeviceCommentScreenAreHandledAsTheRequestTheyAnswer() {
		Store.Comment c = server.store().addComment(user("13800000009", "123456", false), 1, "较早的评论");
		user("13800000001", "123456", true);
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要评论");
		CommentaryActivityDevice device = next(main, CommentaryActivityDevice.class);
		waitUntil(() -> shows(device, "较早的评论"));
		// a like whose reply is read only after another tab has reset the list
		List<Commentary> shown = field(device, "lstCommentary");
		click(device, "赞(0)");
		((GridView) field(device, "gridViewTab")).performItemClick(null, 1, 1);
		// The submit's success is read from the cleared type label and the new row, so a like
		// reply mistaken for the submit's reply would leave the wait unsatisfied.
		waitUntil(() -> "1".equals(shown.get(0).getUpNum()) && shows(device, "较早的评论"));
		// a comment submitted, then a like sent before its reply is read
		TextView type = field(device, "commentaryTypeText");
		((ViewGroup) ((ViewGroup) type.getParent()).getChildAt(2)).getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((TextView) field(device, "txtCommentaryContent")).setText("刹车有点软");
		click(device, "提交");
		// The like is clicked on row 0 before the submit's reply has been read.
		find(row(field(device, "mPullRefreshListView"), 0), "赞(").performClick();
		waitUntil(() -> type.length() == 0 && shows(device, "刹车有点软"));
	}

	/** Whether the list is still in its refresh (so a further pull would start nothing). */
	private static boolean refreshing(PullToRefreshBase<ListView> list) {
		// Reads the list's private refresh flag; a pull-down or pull-up has ended only once it is
		// false again.
		return field(list, "mRefreshing");
	}

	/**
	 * Tapping the older row's source link filters the list to that comment's type; a pull-down, a
	 * pull-up past the last page and a failed pull-down must each leave the list out of its
	 * refresh state.
	 */
	@Test
	public void aSourceLinkPageRefreshesItsOwnCommentsAndEveryPullOnTheCommentScreenEnds() {
		Store.User author = user("13800000009", "123456", false);
		server.store().addComment(author, 4, "行车评论");
		server.store().addComment(author, 9, "祝福评论");
		CommentaryActivity comments = commentScreen("13800000002");
		PullToRefreshBase<ListView> list = field(comments, "mPullRefreshListView");
		waitUntil(() -> list.getRefreshableView().getCount() == 2);
		find(row(list, 1), "来自：行车宝").performClick();
		waitUntil(() -> list.getRefreshableView().getCount() == 1);
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list.setRefreshing();
		waitUntil(() -> !refreshing(list));
		// The pull-down keeps the source-link filter, so only the one comment of that type is
		// listed.
		assertEquals("来自：行车宝|", labels(list, "来自"));
		pullUp(list); // past the last page
		waitUntil(() -> !refreshing(list));
		// The server's thread reads the Store's users while the test removes one, so the removal
		// is made under the Store's lock.
		synchronized (server.store()) {
			server.store().users.values().removeIf(u -> u.mobileNum.equals("13800000002")); // the login no longer holds, so the next load fails
		}
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list.setRefreshing();
		// The failure toast names the filtered type, and the list must leave its refresh state
		// even though the load failed.
		waitForToast("评行车获取失败，\n可能是网络信号故障，请重试");
		assertFalse(refreshing(list));
	}

	/** Favourites of me: a consult and a comment by another user, both favoured by me. */
	private Store.User favourites(String consult, String comment) {
		// Both items are written by another user and favoured by the returned user, who has a
		// terminal.
		Store.User author = user("13800000009", "123456", false);
		Store.User me = user("13800000001", "123456", true);
		server.store().addConsult(author, consult).favoredBy.add(me.appUserId);
		server.store().addComment(author, 3, comment).favoredBy.add(me.appUserId);
		return me;
	}

	/**
	 * With a stale login, a consult submit and a pull-down sent together must each report their
	 * own failure, re-enable the send label and leave a later pull able to load.
	 */
	@Test
	public void aFailedConsultLoadOrSubmitIsReportedAsItselfAndLeavesALaterPullFree() {
		Store.User me = favourites("咨询1", "评论1");
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要咨询");
		ConsultActivity consult = next(main, ConsultActivity.class);
		PullToRefreshBase<ListView> consults = field(consult, "mPullRefreshListView");
		waitUntil(() -> consults.getRefreshableView().getCount() == 1);
		long carUserId = me.carUserId;
		me.carUserId = Store.UNBOUND + me.appUserId; // a stale login: every request fails
		((TextView) field(consult, "txtConsultContent")).setText("怎么更换终端?");
		click(consult, "提交");
		consults.setRefreshing(); // pulled down while the submit is on the way
		waitUntil(() -> ShadowToast.showedToast("咨询提交失败，\n可能是网络信号故障，请重试")
				&& ShadowToast.showedToast("咨询获取失败，\n可能是网络信号故障，请重试"));
		// The send label is disabled while a submit is answering, so it must be enabled again
		// after a failure.
		assertTrue(((View) field(consult, "lblSend")).isEnabled());
		me.carUserId = carUserId;
		// Restoring carUserId makes requests succeed again; the new consult raises the count from
		// 1 to 2 only if this later pull actually runs.
		server.store().addConsult(me, "咨询2");
		consults.setRefreshing();
		waitUntil(() -> consults.getRefreshableView().getCount() == 2);
	}

	/**
	 * The favourites screen's consult tab and comment tab each report a failed load with their own
	 * toast, and a later pull on the same tab still loads.
	 */
	@Test
	public void aFailedFavouritesLoadIsReportedAsItselfAndLeavesALaterPullFree() {
		Store.User me = favourites("咨询1", "评论1");
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我的收藏");
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		PullToRefreshBase<ListView> consults = field(favorites, "mPullRefreshListViewConsult");
		waitUntil(() -> consults.getRefreshableView().getCount() == 1);
		long carUserId = me.carUserId;
		me.carUserId = Store.UNBOUND + me.appUserId; // a stale login: every request fails
		consults.setRefreshing();
		waitForToast("咨询收藏获取失败，\n可能是网络信号故障，请重试");
		me.carUserId = carUserId;
		server.store().addConsult(me, "咨询2").favoredBy.add(me.appUserId);
		consults.setRefreshing();
		waitUntil(() -> consults.getRefreshableView().getCount() == 2);

		((GridView) field(favorites, "gridViewTab")).performItemClick(null, 1, 1);
		PullToRefreshBase<ListView> comments = field(favorites, "mPullRefreshListViewCommentary");
		waitUntil(() -> shows(favorites, "评论1"));
		me.carUserId = Store.UNBOUND + me.appUserId;
		comments.setRefreshing();
		// The like is sent while the failing load is still answering, so its reply must not be
		// read as the load's.
		click(favorites, "赞(0)"); // liked while the load is on the way
		waitForToast("评论收藏获取失败，\n可能是网络信号故障，请重试");
		me.carUserId = carUserId;
		server.store().addComment(me, 3, "评论2").favoredBy.add(me.appUserId);
		comments.setRefreshing();
		waitUntil(() -> comments.getRefreshableView().getCount() == 2);
	}

	/**
	 * A favour on the consult screen and a like on the favourites screen each get their reply
	 * after a pull-down has reloaded the list, and that reply must still mark the reloaded row.
	 */
	@Test
	public void aFavourOrLikeAnsweredAfterAPullDownMarksTheRowItWasSentFor() {
		favourites("咨询1", "评论1");
		// The Store's lists are newest first, so consults.get(0) here is 咨询1, whose author is
		// reused for 咨询2.
		server.store().addConsult(server.store().consults.get(0).author, "咨询2");
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要咨询");
		ConsultActivity consult = next(main, ConsultActivity.class);
		PullToRefreshBase<ListView> consults = field(consult, "mPullRefreshListView");
		waitUntil(() -> shows(consult, "咨询2"));
		// The first visible row's tag is its view holder; before the favour it holds the newest
		// consult, 咨询2.
		TextView favour = field(consults.getRefreshableView().getChildAt(0).getTag(), "textViewSHOUCANG");
		assertEquals("收藏", favour.getText().toString());
		favour.performClick();
		consults.setRefreshing(); // pulled down while the favour is on the way
		// The row is redrawn from the reloaded data, so the check sees what the reply changed in
		// the adapter's list.
		waitUntil(() -> "取消收藏".equals(((TextView) field(row(consults, 0).getTag(), "textViewSHOUCANG")).getText().toString()));
		// After 咨询2 was added, index 0 is 咨询2, which must have gained exactly the one favour sent.
		assertEquals(1, server.store().consults.get(0).favoredBy.size());

		dropDown(main, "我的收藏");
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		((GridView) field(favorites, "gridViewTab")).performItemClick(null, 1, 1);
		PullToRefreshBase<ListView> comments = field(favorites, "mPullRefreshListViewCommentary");
		waitUntil(() -> shows(favorites, "赞(0)"));
		click(favorites, "赞(0)");
		comments.setRefreshing();
		waitUntil(() -> shows(favorites, "赞(1)"));
	}

	/**
	 * Two unfavours are clicked on rows 0 and 1 before either reply is read; each reply must
	 * remove the row it was sent for, leaving the adapter with no rows.
	 */
	@Test
	public void twoUnfavouritesSentTogetherEachRemoveTheirOwnRow() {
		Store.User me = favourites("咨询1", "评论1");
		server.store().addComment(server.store().consults.get(0).author, 3, "评论2").favoredBy.add(me.appUserId);
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我的收藏");
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		((GridView) field(favorites, "gridViewTab")).performItemClick(null, 1, 1);
		PullToRefreshBase<ListView> comments = field(favorites, "mPullRefreshListViewCommentary");
		waitUntil(() -> shows(favorites, "评论1") && shows(favorites, "评论2"));
		find(row(comments, 0), "取消收藏").performClick();
		find(row(comments, 1), "取消收藏").performClick();
		waitUntil(() -> comments.getRefreshableView().getAdapter().getCount() == 0);
		assertTrue(server.store().comments.stream().allMatch(c -> c.favoredBy.isEmpty()));
	}

	/**
	 * Full-width Latin letters and digits must be shown as their ASCII forms on the consult,
	 * favourites and device comment screens, while the CJK characters beside them stay as they
	 * are.
	 */
	@Test
	public void fullWidthFormsShowHalfWidthAndOtherCharactersUnchanged() {
		favourites("\uFF21\uFF22\uFF11仿佛", "\uFF23\uFF24仿"); // 仿 is U+4EFF: its low byte is 0xFF
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		dropDown(main, "我要咨询");
		ConsultActivity consult = next(main, ConsultActivity.class);
		waitUntil(() -> shows(consult, "AB1仿佛"));

		dropDown(main, "我的收藏");
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		waitUntil(() -> shows(favorites, "AB1仿佛"));
		((GridView) field(favorites, "gridViewTab")).performItemClick(null, 1, 1);
		waitUntil(() -> shows(favorites, "CD仿"));

		dropDown(main, "我要评论");
		CommentaryActivityDevice device = next(main, CommentaryActivityDevice.class);
		waitUntil(() -> shows(device, "CD仿"));
	}

	/**
	 * The read-only comment screen must convert full-width letters in the same way.
	 */
	@Test
	public void fullWidthFormsShowHalfWidthOnTheCommentScreen() {
		server.store().addComment(user("13800000009", "123456", false), 1, "\uFF23\uFF24仿");
		CommentaryActivity comments = commentScreen("13800000002");
		waitUntil(() -> shows(comments, "CD仿"));
	}
}
