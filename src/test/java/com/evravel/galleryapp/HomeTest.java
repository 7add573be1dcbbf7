/*
 * Checks the home screen: the pager's three titled pages, the gallery list's rows, the no-network
 * message on News and Video songs, and the play-it message each page shows when its album has no
 * galleries. The first test uses Screens.startHome. The others call PhoneHost.setUp() themselves,
 * either to cut the network before the activity is built or to add fragments made from hand-built
 * bundles.
 */
package com.evravel.galleryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evravel.galleryapp.gallery.GalleryFragment;
import com.evravel.galleryapp.host.PhoneHost;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.model.AlbumLine;
import com.evravel.galleryapp.model.GalleryLine;
import com.evravel.galleryapp.model.PicLine;
import com.evravel.galleryapp.news.NewsFragment;
import com.evravel.galleryapp.videos.VideoSongsFragment;
import com.k24wallpaper.keerthisuresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The start: the album list loads from the gallery server and the three pages show. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startLoadsTheAlbumAndShowsThreePages() throws Exception {
		ActivityHome home = Screens.startHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Joining the titles with spaces makes one comparison cover all three titles and their
		// order.
		assertEquals("Gallery News Video songs", pager.getAdapter().getPageTitle(0) + " "
				+ pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));

		RecyclerView galleries = (RecyclerView) Screens.page(home, 0).findViewById(R.id.recyclerView);
		// The album holds two galleries, so the list settles at two rows.
		assertTrue(PhoneHost.waitFor(10_000, () -> galleries.getChildCount() == 2));
		assertEquals("Beach Day", ((TextView) galleries.getChildAt(0).findViewById(R.id.textView_gallery_title)).getText());
	}

	@Test
	public void withoutNetworkTheNewsAndVideoPagesSaySo() throws Exception {
		PhoneHost.setUp();
		// the album list still loads: ActivityHome asks without looking at the network
		PhoneHost.setConnected(false);
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		assertTrue(PhoneHost.waitFor(10_000, () -> pager.getAdapter() != null));
		// Pages 1 and 2 are News and Video songs; the gallery page is not checked here.
		for (int page = 1; page <= 2; page++) {
			View view = Screens.page(home, page);
			assertEquals(View.VISIBLE, view.findViewById(R.id.linearLayoutNoNet).getVisibility());
			assertEquals(View.GONE, view.findViewById(R.id.recyclerView).getVisibility());
		}
	}

	@Test
	public void albumWithoutGalleriesShowsPlayItOnEachPage() throws Exception {
		ActivityHome home = Screens.startHome();
		Bundle bundle = new Bundle();
		// Under the key the fragments read, an album with an empty gallery list leaves each page
		// nothing to list.
		bundle.putParcelableArrayList("albumLine",
				new ArrayList<>(Arrays.asList(new AlbumLine(new ArrayList<GalleryLine>()))));
		Fragment[] pages = {GalleryFragment.newInstance(bundle), NewsFragment.newInstance(bundle),
				VideoSongsFragment.newInstance(bundle)};
		// pages made later with a gallery leave each page its own album
		Bundle other = new Bundle();
		other.putParcelableArrayList("albumLine", new ArrayList<>(Arrays.asList(new AlbumLine(new ArrayList<>(
				Arrays.asList(new GalleryLine("Other", "other/", "other/thumbs/", new ArrayList<PicLine>())))))));
		// These fragments are dropped; only the effect of newInstance on the pages already made
		// matters.
		GalleryFragment.newInstance(other);
		NewsFragment.newInstance(other);
		VideoSongsFragment.newInstance(other);
		for (Fragment page : pages) {
			// commitNow attaches the page synchronously, so getView() is ready on the next line.
			home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
			// Every page type shows the play-it message and hides its list for an album without
			// galleries.
			assertEquals(View.VISIBLE, page.getView().findViewById(R.id.linearLayoutPlayIt).getVisibility());
			assertEquals(View.GONE, page.getView().findViewById(R.id.recyclerView).getVisibility());
		}
	}
}
