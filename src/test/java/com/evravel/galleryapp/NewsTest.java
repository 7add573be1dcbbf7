/*
 * Drives the News page: the first batch of items, loading more by scrolling, the web fallback, the
 * action bar search and opening an article. Each test starts the app through Screens and reads the
 * RecyclerView on page 1. Counts follow from batches of eight against 18 items on the default
 * query, so the batches hold 8, 8, 2 and then nothing.
 */
package com.evravel.galleryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravel.galleryapp.host.PhoneHost;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.news.ActivityNewsDescWebView;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.keerthisuresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news jobs, from the start's News page. The stand-in holds 18 items on the default query. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void newsListShowsTheFirstPageAndScrollingLoadsTheNext() throws Exception {
		RecyclerView list = (RecyclerView) Screens.page(Screens.startHome(), 1).findViewById(R.id.recyclerView);
		// Before any scroll the adapter holds only the first batch of eight.
		assertEquals(8, list.getAdapter().getItemCount());
		View first = list.getChildAt(0);
		assertEquals("Keerthi Suresh wins award for her latest role", text(first, R.id.textView_news_title));
		assertEquals("Keerthi Suresh wins award for her latest role; more on the story inside.",
				text(first, R.id.textView_news_content));
		assertEquals("Film Daily", text(first, R.id.textView_news_publisher));
		// trim lets the check ignore any spaces around the date text.
		assertEquals("14 Dec 2026", text(first, R.id.textView_news_date).trim());
		// the fourth item has no image: the placeholder stays
		assertEquals(64, ((ImageView) Screens.row(list, 3).findViewById(R.id.imageView_news)).getDrawable()
				.getIntrinsicWidth());

		// Scrolling far past the end reaches the last row, which asks for the next batch: 8 more
		// make 16.
		list.scrollBy(0, 10_000);
		assertTrue(PhoneHost.waitFor(10_000, () -> list.getAdapter().getItemCount() == 16));
		// page 2 starts at the ninth item
		assertEquals("Keerthi Suresh unveils first look poster", text(Screens.row(list, 8), R.id.textView_news_title));
	}

	@Test
	public void webFallbackOnlyWhileTheListIsEmpty() throws Exception {
		ActivityHome home = Screens.startHome();
		View page = Screens.page(home, 1);
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		WebView web = (WebView) page.findViewById(R.id.webViewGoogleNews);
		// Three scrolls ask for batches 2, 3 and 4: 8 + 8 + 2 = 18. Each wait is only a pause, and
		// the empty fourth batch adds nothing.
		for (int pages = 2; pages <= 4; pages++) {
			list.scrollBy(0, 10_000);
			PhoneHost.waitFor(1000, () -> false);
		}
		// the fourth page is empty and the list stays
		assertEquals(18, list.getAdapter().getItemCount());
		assertEquals(View.GONE, web.getVisibility());

		// A search that finds nothing brings up the web view and hides the list.
		Screens.search(home, "no such words");
		assertTrue(PhoneHost.waitFor(10_000, () -> web.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(AppUtil.URL_GOOGLE_NEWS_PAGE, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void searchReplacesTheListAndClosesAgain() throws Exception {
		ActivityHome home = Screens.startHome();
		RecyclerView list = (RecyclerView) Screens.page(home, 1).findViewById(R.id.recyclerView);
		// Spaces around and between the words still find the single box office item.
		Screens.search(home, "  box   office ");
		ActionBar bar = home.getSupportActionBar();
		// The search box is the action bar's custom view, shown while search is open.
		assertEquals(View.VISIBLE, bar.getCustomView().getVisibility());
		assertTrue(PhoneHost.waitFor(10_000, () -> list.getAdapter().getItemCount() == 1));
		assertEquals("Keerthi Suresh film crosses box office milestone", text(list.getChildAt(0), R.id.textView_news_title));
		assertTrue(Screens.logged("K24AnalyticsManager").contains("TAPPED_SEARCH_ACTION_MENU via news list"));

		// an empty entry searches the default query again
		Screens.search(home, "");
		// An empty entry goes back to the default query's first batch of eight.
		assertTrue(PhoneHost.waitFor(10_000, () -> list.getAdapter().getItemCount() == 8));

		((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
		assertFalse(shadowOf(home.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
	}

	@Test
	public void tapOpensTheArticleWithTheOthersASwipeAway() throws Exception {
		ActivityHome home = Screens.startHome();
		Screens.tap((RecyclerView) Screens.page(home, 1).findViewById(R.id.recyclerView), 2);
		assertTrue(Screens.logged("K24AnalyticsManager").contains("ENTERED_NEWS_DESCRIPTION"));
		ActivityNewsDescWebView article = Screens.next(home, ActivityNewsDescWebView.class);
		assertEquals("Keerthi Suresh shares stills from the sets", article.getSupportActionBar().getTitle());
		ViewPager pager = (ViewPager) article.findViewById(R.id.viewPager);
		// The article pager holds the list's eight loaded items and opens at the tapped one.
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		boolean shown = false;
		// Only laid-out pages are checked, so the page on screen or a neighbour must have loaded
		// the third article's URL.
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown |= "https://news.example/articles/3".equals(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
		}
		assertTrue(shown);

		// Turning to item 3 changes the title to that item's headline.
		pager.setCurrentItem(3);
		assertEquals("Keerthi Suresh to star in a period drama", article.getSupportActionBar().getTitle());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
