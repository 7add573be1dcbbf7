package com.evravel.galleryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evravel.galleryapp.host.PhoneHost;
import com.evravel.galleryapp.main.ActivityHome;
import com.k24wallpaper.keerthisuresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the album list loads from the gallery server and the three pages show. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startLoadsTheAlbumAndShowsThreePages() throws Exception {
		ActivityHome home = Screens.startHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Gallery News Video songs", pager.getAdapter().getPageTitle(0) + " "
				+ pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));

		RecyclerView galleries = (RecyclerView) Screens.page(home, 0).findViewById(R.id.recyclerView);
		assertTrue(PhoneHost.waitFor(10_000, () -> galleries.getChildCount() == 2));
		assertEquals("Beach Day", ((TextView) galleries.getChildAt(0).findViewById(R.id.textView_gallery_title)).getText());
	}
}
