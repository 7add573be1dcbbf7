/*
 * Shared helpers that drive the app as a user does: start the home screen, turn the pager, scroll
 * to and tap list rows, type into the action bar search, follow a started intent to the next
 * screen and read log messages. Each helper waits through PhoneHost.waitFor instead of assuming
 * background work has finished. A screen change always goes tap first, then next(), which turns
 * the intent recorded for the current activity into a live activity.
 */
package com.evravel.galleryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evravel.galleryapp.host.PhoneHost;
import com.evravel.galleryapp.main.ActivityHome;
import com.k24wallpaper.keerthisuresh.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app's screens as a user does, against the stand-ins. */
final class Screens {

	private Screens() {
	}

	/** Starts the app and waits until the album list has loaded. */
	static ActivityHome startHome() throws Exception {
		PhoneHost.setUp();
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The pager gets its adapter only after the album list loads. Asserting here fails clearly
		// instead of letting later lookups hit null.
		assertTrue(PhoneHost.waitFor(10_000, () -> pager.getAdapter() != null));
		return home;
	}

	/** Turns to a page and gives its view once its list, if shown, has rows. */
	static View page(ActivityHome home, int position) throws Exception {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		pager.setCurrentItem(position, false);
		// The adapter returns the fragment it already created for this position.
		View view = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
		RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerView);
		// A hidden list, as with no network, an empty album or the web fallback, counts as ready.
		// The wait's result is ignored, so callers check the rows themselves.
		PhoneHost.waitFor(10_000, () -> list.getVisibility() != View.VISIBLE || list.getChildCount() > 0);
		return view;
	}

	/** The row at position of a list, scrolled into view. */
	static View row(RecyclerView list, int position) throws Exception {
		// scrollToPosition only requests a layout. The row exists once the looper has run it,
		// which the wait allows.
		list.scrollToPosition(position);
		PhoneHost.waitFor(10_000, () -> list.getLayoutManager().findViewByPosition(position) != null);
		return list.getLayoutManager().findViewByPosition(position);
	}

	/** A finger's tap on the row at position of a list, a while after any other (no double tap). */
	static void tap(RecyclerView list, int position) throws Exception {
		View row = row(list, position);
		// The idle second also runs any pending layout and handlers before the touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The tap lands on the row's centre in the list's coordinates: a row at y 200 with height
		// 100 is tapped at y 250.
		float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event has the same down time and comes 50 later, so it is a short press rather
		// than a long one.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens the action bar's search unless it is open, types words and presses the keyboard's search key. */
	static void search(ActivityHome home, String words) {
		// Running queued work first lets the action bar show the current search state.
		shadowOf(Looper.getMainLooper()).idle();
		// The flag is set while the search box shows, and pressing the action then would close
		// search, so it is pressed only when the flag is clear.
		if ((home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == 0) {
			((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
		}
		EditText box = (EditText) home.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
		box.setText(words);
		// The search key goes straight to the editor action handler; no keyboard is needed.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The screen that from started last, itself started. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The started intent is consumed here, and a different target screen fails the check.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The messages logged under tag so far. */
	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only the message text is kept, in the order it was logged.
			messages.add(item.msg);
		}
		return messages;
	}
}
