/*
 * Exercises the community feed tab inside HomeActivity. Each test opens the tab and waits for the
 * first page of ten posts. Helpers scroll the pull-to-refresh list to a row, simulate pull
 * gestures with raw touch events, and read started intents and toasts from Robolectric shadows.
 * The tests cover paging and failed-page retry, the label tabs, a collected-posts tab that needs
 * login, image preview and download, muted autoplay of a video row when scrolling stops, and
 * sharing, which records a share time on the test server's product data and puts it back
 * afterwards.
 */
package com.yk.zph.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lormelio.videolist.widget.TextureVideoView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.obj.GroupObj;
import com.yk.zph.obj.PicShowObj;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.server.ShopServer;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.group.GroupBigVideoActivity;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.ui.product.PicPreviewActivity;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(ShopTestRunner.class)
public class GroupFragmentTest {

	/**
	 * These fields are set fresh before each test by openGroup().
	 */
	private HomeActivity home;
	private GroupFragment group;
	private PullToRefreshListView ptr;
	private ListView lv;

	@Before
	public void openGroup() {
		// as LoadingActivity leaves it at app start
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "key_video_path", new HashMap<String, String>());
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_group).performClick();
		// The fragment transaction only commits once the looper is idled, and the fragment is
		// looked up only after that.
		ShadowLooper.idleMainLooper();
		for (Object f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof GroupFragment) group = (GroupFragment) f;
		}
		ptr = home.findViewById(R.id.lv_group);
		lv = ptr.getRefreshableView();
		// Waiting for exactly ten rows means the first page has arrived.
		waitRows(10);
		// Discards one intent the home screen started while opening, so later next() calls see
		// only what the test itself started.
		shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Waits until the adapter holds exactly n rows. It then idles half a second so the list lays
	 * out the new rows before they are read.
	 */
	private void waitRows(int n) {
		TestUtil.waitFor(() -> group.getAdapter().getCount() == n);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	private String summary(int i) {
		return ((GroupObj) group.getAdapter().getItem(i)).getSummary();
	}

	/** The row showing post i, scrolled to the top (at = 0) or to the bottom of the list. */
	private View row(int i, int at) {
		// Header views come before the posts in the list, so post i sits at list position i plus
		// the header count.
		int pos = i + lv.getHeaderViewsCount();
		lv.setSelection(pos);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// getChildAt counts from the first visible row, not from the start of the list.
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		if (at != 0) {
			// The top offset is the list height minus the row height, which puts the row's bottom
			// at the list's bottom. For example, a list 800 high and a row 300 high gives a top of
			// 500.
			lv.setSelectionFromTop(pos, lv.getHeight() - row.getHeight());
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		}
		return row;
	}

	private void tap(View row) {
		// performItemClick needs the adapter position, which is looked up from the view itself.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
	}

	/**
	 * down=true pulls from the top to refresh, and down=false pulls from the end to load the next
	 * page.
	 */
	private void pull(boolean down) {
		// at the list's top or end, as the user pulls
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// Scrolling a full list height past the top or end makes the pull view treat the list as
		// at its edge.
		lv.scrollListBy(down ? -lv.getHeight() : lv.getHeight());
		long t = SystemClock.uptimeMillis();
		// Down touches start 20 pixels from the top and move 100 pixels down. Up touches start 20
		// pixels above the bottom and move 100 pixels up.
		float y = down ? 20 : ptr.getHeight() - 20, dy = down ? 100 : -100;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/**
	 * The String "data" extras used with this helper come back from getSerializableExtra as
	 * Strings, so callers cast the result.
	 */
	private Object next(Class<?> cls) {
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i.getSerializableExtra("data");
	}

	private void toast(String text) {
		// Toasts come from asynchronous work, so the test waits for the text instead of reading it
		// once.
		TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void tab(int i) {
		View v = ((ViewGroup) group.getView().findViewById(R.id.ll_label)).getChildAt(i);
		(v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0)).performClick();
	}

	@Test
	public void postsPageAndOpen() {
		assertEquals("纯棉T恤上新", summary(0));
		// The fourth post belongs to product "2" in the server's data. A row tap and a content tap
		// open the product, while the store name and picture open its shop page.
		View post = row(3, 0);
		tap(post);
		assertEquals("2", next(ProductDetailActivity.class));
		post.findViewById(R.id.tv_store).performClick();
		assertTrue(((String) next(WebActivity.class)).endsWith("/m/shop/2/"));
		post.findViewById(R.id.iv_pic).performClick();
		assertTrue(((String) next(WebActivity.class)).endsWith("/m/shop/2/"));
		post.findViewById(R.id.tv_content).performClick();
		assertEquals("2", next(ProductDetailActivity.class));

		// a page that fails to come is asked for again by the next pull
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the page request fails with a toast. Restoring the network and
		// pulling again asks for that same page and reaches 20 rows.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(false);
		toast("网络不可用");
		shadowOf(cm).setActiveNetworkInfo(net);
		pull(false);
		waitRows(20);
		// The thirteenth post opens a category search rather than a product.
		tap(row(12, 0));
		SearchObj search = (SearchObj) next(SearchActivity.class);
		assertEquals("2", search.getGlobal_category_id());
		pull(false);
		// The third page brings only three posts, 23 in all. After that, another pull shows the
		// no-more-data toast and adds nothing.
		waitRows(23);
		assertEquals("女包收纳", summary(22));
		pull(false);
		toast("暂无更多数据");
		assertEquals(23, group.getAdapter().getCount());
		// A pull at the top reloads from the first page, which brings the count back to ten.
		pull(true);
		waitRows(10);
	}

	@Test
	public void tabsDongtaiAndCollect() throws Exception {
		// Tab 1 needs a login, so it opens LoginActivity while logged out.
		tab(1);
		next(LoginActivity.class);
		String mobile = TestUtil.newUser(home);
		tab(1);
		toast("暂无数据");
		assertEquals(0, group.getAdapter().getCount());
		// The favourite is added on the server side only. Moving to tab 0 and back to tab 1 makes
		// the fragment fetch the four posts that now match.
		ShopServer.startOnce().user(mobile).favs.add("2");
		tab(0);
		waitRows(10);
		tab(1);
		waitRows(4);
		assertEquals("牛仔裤秒杀中", summary(0));
		assertEquals("牛仔裤洗护", summary(3));
	}

	@Test
	public void labelsLoadTheirPosts() {
		LinearLayout labels = group.getView().findViewById(R.id.ll_label);
		// The labels arrive from the server. There are five, and the last one is the video label.
		TestUtil.waitFor(() -> labels.getChildCount() == 5);
		assertEquals("视频", ((TextView) labels.getChildAt(4).findViewById(R.id.tv_label)).getText());
		tab(4);
		waitRows(1);
		assertEquals("帆布鞋上脚视频", summary(0));
		tab(3);
		waitRows(10);
		assertEquals("牛仔裤秒杀中", summary(0));
	}

	@Test
	public void picturePreviewAndSave() {
		View post = row(0, 0);
		post.findViewById(R.id.iv_big_img).performClick();
		PicShowObj pics = (PicShowObj) next(PicPreviewActivity.class);
		assertEquals(0, pics.getIndex());
		assertTrue(pics.getPathlist().get(0).endsWith("/static/p1.png"));

		File dir = new File(OtherFinals.DIR_IMG);
		// The image folder may not exist before the first download, so it is counted as zero files
		// then.
		int saved = dir.exists() ? dir.list().length : 0;
		post.findViewById(R.id.iv_big_img).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要下载图片?", shadowOf(ask).getMessage());
		// The positive button confirms the download, and the saved picture adds exactly one file
		// to the folder.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("下载完成");
		assertEquals(saved + 1, dir.list().length);
	}

	@Test
	public void videoPlaysMutedWhenScrollStops() throws Exception {
		// Every media source reports a duration of 10000 ms and is prepared with no delay, so the
		// shadow player can start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		View post = row(2, 0);
		CircularProgressBar progress = post.findViewById(R.id.video_progress);
		post.findViewById(R.id.rl_video_play).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The download is finished once its path has been recorded in the "key_video_path" map.
		// After that the progress circle is hidden and stands at 100.
		TestUtil.waitFor(() -> ((Map<?, ?>) PrefUtil.getPreferences(home, "key_video_path")).size() == 1);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(100f, progress.getProgress(), 0.1f);

		// the video row ends the list's view: the most visible and the last visible row
		row(2, 1);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		MediaPlayer player = player(post);
		assertTrue(player.isPlaying());
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

		home.findViewById(R.id.tv_home).performClick();
		ShadowLooper.idleMainLooper();
		// Switching to the home tab releases the player, so the view's player field becomes null.
		assertNull(player(post));

		post.findViewById(R.id.fl_video).performClick();
		assertTrue(((String) next(GroupBigVideoActivity.class)).endsWith("/static/v1.mp4"));
	}

	/**
	 * The player is private to TextureVideoView, so it is read through reflection from the post's
	 * video view.
	 */
	private static MediaPlayer player(View post) throws Exception {
		Field f = TextureVideoView.class.getDeclaredField("mPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(post.findViewById(R.id.video_view));
	}

	@Test
	public void shareToTimelineAndQzone() throws Exception {
		View post = row(0, 0);
		// Sharing needs a login, so the first tap opens LoginActivity.
		post.findViewById(R.id.iv_share).performClick();
		next(LoginActivity.class);
		TestUtil.login(home, "13800000002");
		String img = ((GroupObj) group.getAdapter().getItem(0)).getImgs().get(0);
		// The share attaches the image file from the ImageLoader disk cache, so the test waits
		// until the first image is on disk.
		TestUtil.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(img).exists());
		// This is the live JSON the shared server answers from. Its share_time is saved here and
		// put back in the finally block, so other tests see the same data.
		JsonObject product = ShopServer.startOnce().data.getAsJsonArray("products").get(0).getAsJsonObject();
		JsonElement before = product.get("share_time");
		try {
			share(post, R.id.tv_wchat);
			Intent i = shadowOf(home).getNextStartedActivity();
			assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", i.getComponent().getClassName());
			assertEquals("纯棉T恤上新", i.getStringExtra("Kdescription"));
			assertEquals(Uri.fromFile(ImageLoader.getInstance().getDiskCache().get(img)),
					i.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
			// A share to the timeline updates share_time on the server, which happens
			// asynchronously.
			TestUtil.waitFor(() -> product.has("share_time") && !product.get("share_time").equals(before));

			// With activity checking on, starting an intent no installed app handles makes the
			// start fail. The QQ zone share then shows its install toast.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			share(post, R.id.tv_qzone);
			toast("请先安装QQ空间应用");
		} finally {
			if (before == null) product.remove("share_time");
			else product.add("share_time", before);
		}
	}

	/**
	 * Opens the share dialog from the post, finds the ShareFragment among the home screen's
	 * fragments, and clicks the given button. The looper is idled after each step so the dialog is
	 * attached before its view is read.
	 */
	private void share(View post, int button) {
		post.findViewById(R.id.iv_share).performClick();
		ShadowLooper.idleMainLooper();
		ShareFragment dialog = null;
		for (Object f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof ShareFragment) dialog = (ShareFragment) f;
		}
		dialog.getView().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}
}
