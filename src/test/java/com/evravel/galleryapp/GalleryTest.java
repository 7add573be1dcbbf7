/*
 * Walks the gallery flow from the home screen: the second gallery row (City Walk), then the third
 * grid cell, then the picture viewer. Each test checks what the screens, toasts, started intents
 * and log tags show. openViewerAtCityWalkPic3 holds the shared path to the viewer. shownPage,
 * loaded and chosen read results back, and touch builds multi-pointer events for the zoom check.
 * StubServer.chunked is a static flag, so the test that sets it puts it back in a finally block.
 */
package com.evravel.galleryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravel.galleryapp.gallery.ActivityGalleryPicGrid;
import com.evravel.galleryapp.gallery.ActivityPictureView;
import com.evravel.galleryapp.host.PhoneHost;
import com.evravel.galleryapp.host.StubServer;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.keerthisuresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The gallery jobs, from the start: the list, the picture grid, the viewer and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Set as and Share show this toast while the picture has not been saved.
	 */
	private static final String NOT_SAVED = "Kindly download the image to use this option !!";

	@Test
	public void galleryListShowsNameCountAndThumbnail() throws Exception {
		RecyclerView list = (RecyclerView) Screens.page(Screens.startHome(), 0).findViewById(R.id.recyclerView);
		// Child 1 is the second row; HomeTest shows Beach Day in the first.
		View row = list.getChildAt(1);
		assertEquals("City Walk", ((TextView) row.findViewById(R.id.textView_gallery_title)).getText());
		assertEquals("3 Photos", ((TextView) row.findViewById(R.id.textView_gallery_photo_count)).getText());
		// the thumbnails are 120 pixels wide, the full pictures 320
		assertEquals(120, loaded((ImageView) row.findViewById(R.id.imageView_galley_thump)).getIntrinsicWidth());
	}

	@Test
	public void tapsOpenTheGalleryGridAndThenTheViewerAtThatPicture() throws Exception {
		ActivityHome home = Screens.startHome();
		Screens.tap((RecyclerView) Screens.page(home, 0).findViewById(R.id.recyclerView), 1);
		assertTrue(Screens.logged("K24AnalyticsManager").contains("ENTERED_GALLERY_PICTURE_GRID"));
		ActivityGalleryPicGrid grid = Screens.next(home, ActivityGalleryPicGrid.class);
		assertEquals("City Walk", grid.getSupportActionBar().getTitle());

		GridView cells = (GridView) grid.findViewById(R.id.gridView);
		assertEquals(3, cells.getChildCount());
		// A TransitionDrawable shows that the cell's picture has loaded and is fading in.
		assertTrue(loaded((ImageView) cells.getChildAt(2)) instanceof TransitionDrawable);
		// performItemClick goes straight to the grid's item listener without touch events.
		shadowOf(cells).performItemClick(2);
		ActivityPictureView viewer = Screens.next(grid, ActivityPictureView.class);
		assertEquals("City Walk", viewer.getSupportActionBar().getTitle());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.myviewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The viewer opens at the picture that was tapped, index 2 of the gallery's three.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(320, loaded((ImageView) shownPage(viewer).findViewById(R.id.imageView_galley_thump)).getIntrinsicWidth());
	}

	@Test
	public void downloadSavesThePictureForSetAsAndShare() throws Exception {
		ActivityPictureView viewer = openViewerAtCityWalkPic3();
		View page = shownPage(viewer);
		page.findViewById(R.id.button_set_as).performClick();
		assertEquals(NOT_SAVED, ShadowToast.getTextOfLatestToast());
		shadowOf(viewer).clickMenuItem(R.id.action_share);
		assertEquals(NOT_SAVED, ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.button_download).performClick();
		// The download's end is seen through the chooser it starts. peek leaves that intent in
		// place for chosen() to take.
		assertTrue(PhoneHost.waitFor(10_000, () -> shadowOf(viewer).peekNextStartedActivity() != null));
		// The file name joins the gallery title, with hyphens for spaces, and the picture's name:
		// City Walk and pic3 give City-Walk-pic3.png.
		File saved = new File(new File(Environment.getExternalStorageDirectory(), AppUtil.DEFAULT_CACHE_DIR),
				"City-Walk-pic3.png");
		// A missing file also has length 0, so this checks both that the file exists and that
		// bytes were written.
		assertTrue(saved.length() > 0);
		Uri savedUri = Uri.fromFile(saved);
		assertEquals(savedUri, chosen(viewer, "View Via", Intent.ACTION_VIEW).getData());

		// A second download of the same picture only shows a toast, because the file is already on
		// disk.
		page.findViewById(R.id.button_download).performClick();
		assertEquals("Image Already Downloaded", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.button_set_as).performClick();
		// Set as and Share now both point at the same saved file Uri.
		assertEquals(savedUri, chosen(viewer, "Set as", Intent.ACTION_ATTACH_DATA).getData());
		shadowOf(viewer).clickMenuItem(R.id.action_share);
		Intent share = chosen(viewer, "Share Via", Intent.ACTION_SEND);
		assertEquals(savedUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppUtil.SHARE_APP_CONTENT));
		// containsAll ignores order; it checks only that all three events were logged.
		assertTrue(Screens.logged("K24AnalyticsManager").containsAll(Arrays.asList("TAPPED_IMG_DOWNLOAD_BUTTON",
				"TAPPED_IMG_SET_AS_BUTTON", "TAPPED_SHARE_BUTTON via picture view")));
	}

	@Test
	public void downloadSavesThePictureWhenTheServerSendsNoLength() throws Exception {
		ActivityPictureView viewer = openViewerAtCityWalkPic3();
		// With chunked set the response carries no length, so the download cannot use one to size
		// or end its read.
		StubServer.chunked = true;
		try {
			shownPage(viewer).findViewById(R.id.button_download).performClick();
			assertTrue(PhoneHost.waitFor(10_000, () -> shadowOf(viewer).peekNextStartedActivity() != null));
		} finally {
			// The flag is static, so resetting it in finally keeps a failed wait from leaving it
			// on for later tests.
			StubServer.chunked = false;
		}
		assertTrue(new File(new File(Environment.getExternalStorageDirectory(), AppUtil.DEFAULT_CACHE_DIR),
				"City-Walk-pic3.png").length() > 0);
	}

	@Test
	public void downloadWithoutNetworkToasts() throws Exception {
		ActivityPictureView viewer = openViewerAtCityWalkPic3();
		// The network is cut after the viewer is open, so only the download button's own check can
		// produce NO_NET.
		PhoneHost.setConnected(false);
		shownPage(viewer).findViewById(R.id.button_download).performClick();
		assertEquals(AppUtil.NO_NET, ShadowToast.getTextOfLatestToast());
		// A null intent means nothing was started, not even a chooser.
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void leavingTheViewerRunsTheAdCalls() throws Exception {
		ActivityPictureView viewer = openViewerAtCityWalkPic3();
		// The up button finishes the viewer. assertEquals on the whole list also means nothing
		// else was logged under the ad tag before this.
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		assertTrue(viewer.isFinishing());
		assertEquals(Arrays.asList("created", "onResume", "showAd", "loadAd"), Screens.logged("StartAppAd"));

		ActivityPictureView again = openViewerAtCityWalkPic3();
		assertFalse(again.isFinishing());
		// Back is the second way out, and it logs onBackPressed under the same tag.
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertTrue(Screens.logged("StartAppAd").contains("onBackPressed"));
	}

	@Test
	public void pinchZoomsThePictureAndADragThenMovesIt() throws Exception {
		ActivityPictureView viewer = openViewerAtCityWalkPic3();
		ImageView image = (ImageView) shownPage(viewer).findViewById(R.id.imageView_galley_thump);
		loaded(image);
		float[] fit = new float[9], zoomed = new float[9], moved = new float[9];
		// fit holds the matrix the picture is first shown with; every later comparison uses it as
		// the base.
		image.getImageMatrix().getValues(fit);
		// unzoomed, a drag leaves the picture where it is
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_MOVE, 150, 100);
		touch(image, MotionEvent.ACTION_UP, 150, 100);
		image.getImageMatrix().getValues(moved);
		assertEquals(fit[Matrix.MTRANS_X], moved[Matrix.MTRANS_X], 0.01);

		// two fingers down 200 pixels apart; the pinch starts at 300 apart, then they spread to 400
		touch(image, MotionEvent.ACTION_DOWN, 60, 60);
		// Pointer index 1 is packed into the action's index bits, which marks the second finger
		// going down.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 60, 260, 260);
		touch(image, MotionEvent.ACTION_MOVE, 10, 10, 310, 310);
		touch(image, MotionEvent.ACTION_MOVE, -40, -40, 360, 360);
		touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, -40, -40, 360, 360);
		touch(image, MotionEvent.ACTION_UP, -40, -40);
		image.getImageMatrix().getValues(zoomed);
		// The expected scale is fit's scale times 400/300, about 1.333, within 0.01: the spread at
		// the last move over the spread at the first move. Measuring from pointer-down would give
		// 400/200, twice the scale.
		assertEquals(fit[Matrix.MSCALE_X] * 400 / 300, zoomed[Matrix.MSCALE_X], 0.01);

		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_MOVE, 150, 100);
		image.getImageMatrix().getValues(moved);
		// Once the picture is zoomed, the same 50-pixel drag in X moves it by exactly 50.
		assertEquals(zoomed[Matrix.MTRANS_X] + 50, moved[Matrix.MTRANS_X], 0.01);
	}

	/** A touch event with one pointer per x, y pair. */
	private static void touch(View view, int action, float... xy) {
		// Coordinates come in x, y pairs. Integer division drops an odd trailing value.
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids follow array order, so the second pair is pointer 1, matching index 1 in the
			// pointer actions.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The remaining arguments are meta and button state 0, precision 1 on both axes, device 0,
		// no edge flags, a touchscreen source and no flags.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	/**
	 * Shared path to the viewer: the second gallery row, then the third grid cell. Each step's
	 * started intent becomes a running activity through Screens.next.
	 */
	private static ActivityPictureView openViewerAtCityWalkPic3() throws Exception {
		ActivityHome home = Screens.startHome();
		Screens.tap((RecyclerView) Screens.page(home, 0).findViewById(R.id.recyclerView), 1);
		ActivityGalleryPicGrid grid = Screens.next(home, ActivityGalleryPicGrid.class);
		shadowOf((GridView) grid.findViewById(R.id.gridView)).performItemClick(2);
		return Screens.next(grid, ActivityPictureView.class);
	}

	/** The viewer's page on screen. */
	private static View shownPage(ActivityPictureView viewer) {
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.myviewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A ViewPager keeps neighbouring pages laid out beside the current one. The page on
			// screen is the one whose left edge equals the pager's scroll offset.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page on screen");
	}

	/** What image shows once its picture has loaded, past the placeholder. */
	private static Drawable loaded(ImageView image) throws Exception {
		// Volley's pictures fade in through a TransitionDrawable; Picasso sets its own drawable
		PhoneHost.waitFor(10_000, () -> image.getDrawable() instanceof TransitionDrawable || image.getDrawable() != null
				&& image.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable"));
		// If the wait runs out, this returns whatever is shown, which may be the placeholder or
		// null, and the caller's assertion decides.
		return image.getDrawable();
	}

	/** The intent in the chooser the screen started last, with its title and action. */
	private static Intent chosen(ActivityPictureView viewer, String title, String action) {
		// getNextStartedActivity removes the intent it returns, so each call reads the next
		// chooser in the order they were started.
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent chosen = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, chosen.getAction());
		return chosen;
	}
}
