/*
 * Checks the Video songs page: a two-column grid of thumbnails, paging on by the server's
 * next-page token, search, the web fallback and tapping to play. Tests reach page 2 through
 * Screens and read its RecyclerView. played() taps a cell and returns the intent the home activity
 * then started. Counts come from 21 results a page, with channel and playlist results left out of
 * the grid.
 */
package com.evravel.galleryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evravel.galleryapp.host.PhoneHost;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.keerthisuresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The video jobs, from the start's Video songs page. On the default query the stand-in holds 47
 * results, 21 a page: page 1 has a channel and a playlist among them, page 3 has no next token.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Test
	public void gridShowsThumbnailsAndPagesOnWithTheToken() throws Exception {
		ActivityHome home = Screens.startHome();
		RecyclerView grid = (RecyclerView) Screens.page(home, 2).findViewById(R.id.recyclerView);
		assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		// the channel and the playlist are skipped
		assertEquals(19, grid.getAdapter().getItemCount());
		ImageView thumb = (ImageView) grid.getChildAt(0);
		// Cells are bare ImageViews, and a TransitionDrawable shows the thumbnail has loaded.
		assertTrue(PhoneHost.waitFor(10_000, () -> thumb.getDrawable() instanceof TransitionDrawable));

		grid.scrollBy(0, 10_000);
		// Page 2 adds 21 videos: 19 + 21 = 40.
		assertTrue(PhoneHost.waitFor(10_000, () -> grid.getAdapter().getItemCount() == 40));
		// Position 19 is the first video from page 2.
		assertEquals("vnd.youtube:ks58380", played(home, grid, 19).getDataString());
		// the last page comes without a token and adds its videos; then nothing more is asked for
		grid.scrollBy(0, 10_000);
		// The last page holds 47 − 42 = 5 results, so the grid reaches 40 + 5 = 45.
		assertTrue(PhoneHost.waitFor(10_000, () -> grid.getAdapter().getItemCount() == 45));
		grid.scrollBy(0, 10_000);
		// This is only a pause: with no token left, the count must stay at 45.
		PhoneHost.waitFor(1000, () -> false);
		assertEquals(45, grid.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void searchReplacesTheGridAndAnEmptyEntrySearchesTheDefault() throws Exception {
		ActivityHome home = Screens.startHome();
		RecyclerView grid = (RecyclerView) Screens.page(home, 2).findViewById(R.id.recyclerView);
		// one more result than the default query, at the top, moves the playlist to page 2
		Screens.search(home, "video songs");
		// The extra top result pushes page 1's last result, the playlist, onto page 2. That leaves
		// 21 results less the channel: 20.
		assertTrue(PhoneHost.waitFor(10_000, () -> grid.getAdapter().getItemCount() == 20));
		assertEquals("vnd.youtube:othersong1", played(home, grid, 0).getDataString());
		assertTrue(Screens.logged("K24AnalyticsManager").contains("TAPPED_SEARCH_ACTION_MENU via video songs"));

		Screens.search(home, " ");
		// A blank entry searches the default query again. Waiting for children as well ensures a
		// cell exists to tap; the wait's result is ignored.
		PhoneHost.waitFor(10_000, () -> grid.getAdapter().getItemCount() == 19 && grid.getChildCount() > 0);
		assertEquals("vnd.youtube:ks07919", played(home, grid, 0).getDataString());
	}

	@Test
	public void webFallbackWhenNothingIsFound() throws Exception {
		ActivityHome home = Screens.startHome();
		View page = Screens.page(home, 2);
		WebView web = (WebView) page.findViewById(R.id.webViewVideoSong);
		Screens.search(home, "no such words");
		assertTrue(PhoneHost.waitFor(10_000, () -> web.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, page.findViewById(R.id.recyclerView).getVisibility());
		assertEquals(AppUtil.URL_YOUTUBE_VIDEO_SONGS, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void tapRunsTheAdAndPlaysTheVideoOrToastsWithoutNetwork() throws Exception {
		ActivityHome home = Screens.startHome();
		RecyclerView grid = (RecyclerView) Screens.page(home, 2).findViewById(R.id.recyclerView);
		Intent play = played(home, grid, 1);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("vnd.youtube:ks15838", play.getDataString());
		// Playing a video runs the ad calls, logged under the ad tag.
		assertTrue(Screens.logged("StartAppAd").containsAll(Arrays.asList("showAd", "loadAd")));
		assertTrue(Screens.logged("K24AnalyticsManager").contains("ENTERED_YOUTUBE_PLAYER via video songs"));

		// The network is cut after the grid has loaded, so only the tap's own check sees no
		// network.
		PhoneHost.setConnected(false);
		Screens.tap(grid, 1);
		assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
		// Nothing is started; the tap only shows a toast.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** Taps the cell at position and gives the intent that it started. */
	private static Intent played(ActivityHome home, RecyclerView grid, int position) throws Exception {
		Screens.tap(grid, position);
		// The grid's fragment starts activities through its host, so the intent is recorded on the
		// home activity.
		return shadowOf(home).getNextStartedActivity();
	}
}
