/*
 * Starts whichever activity the manifest names as launcher, waits for the album pager's adapter,
 * then turns through every page and prints the text it shows before drawing the window into a PNG.
 * main() wraps the single start() method in a JUnitCore request so that the class's runner,
 * graphics mode and screen qualifiers apply. start() calls PhoneHost.setUp() before building the
 * activity, and describe() walks each page's view tree depth first into a StringBuilder that
 * start() prints.
 */
package com.evravel.galleryapp.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravel.galleryapp.host.PhoneHost;
import com.k24wallpaper.keerthisuresh.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, as Robolectric hosts it: starts the manifest's launcher activity against the
 * stand-ins on this machine, waits until the album list has loaded, prints what each page shows
 * and saves a screenshot of the screen (-Dscreenshot, default target/screenshots/home.png).
 * Robolectric runs only inside JUnit, so main() runs start() through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	public static void main(String[] args) {
		// Request.method limits the run to the method named start, so the 360 by 640 dp xhdpi
		// screen from the class annotations still applies.
		Result result = new JUnitCore().run(Request.method(AppStart.class, "start"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric's main thread is not a daemon: end the run here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		PhoneHost.setUp();
		// The intent comes from the package manager, so the launcher class is read from the
		// manifest rather than fixed in code.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The pager gets its adapter only once the album list has arrived, so a null adapter after
		// the wait ends the run.
		if (!PhoneHost.waitFor(10_000, () -> pager.getAdapter() != null)) {
			throw new AssertionError("the album list did not load");
		}
		// last page first, so that the Gallery page is on screen for the screenshot
		for (int page = pager.getAdapter().getCount() - 1; page >= 0; page--) {
			pager.setCurrentItem(page, false);
			// instantiateItem returns the fragment the adapter already holds for this position, so
			// getView() is the page just turned to.
			final View view = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
			PhoneHost.waitFor(10_000, () -> {
				RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerView);
				// A hidden list counts as ready, so a page showing a no-network or empty-album
				// message does not wait the full period.
				return list.getVisibility() != View.VISIBLE || list.getChildCount() > 0;
			});
			// let the pictures load
			PhoneHost.waitFor(1000, () -> false);
			StringBuilder shown = new StringBuilder();
			describe(view, shown);
			System.out.println("[" + pager.getAdapter().getPageTitle(page) + "]" + shown);
		}
		View screen = home.getWindow().getDecorView();
		// At xhdpi one dp is two pixels, so a 360 by 640 dp window gives a bitmap of about 720 by
		// 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// A picture fades in from its first draw on: draw again once it has.
		screen.draw(new Canvas(bitmap));
		PhoneHost.waitFor(1000, () -> false);
		screen.draw(new Canvas(bitmap));
		File out = new File(System.getProperty("screenshot", "target/screenshots/home.png"));
		out.getParentFile().mkdirs();
		try (OutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	/** The shown texts, a row per list cell; a cell with no text counts as a picture. */
	private static void describe(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Each text gets a " | " prefix, so a gallery row reads " | City Walk | 3 Photos".
			shown.append(" | ").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Only a RecyclerView's direct children are numbered, counting from 1. Rows
				// scrolled off screen are not children, so they are not listed.
				if (view instanceof RecyclerView) {
					shown.append("\n  ").append(i + 1).append(".");
				}
				describe(group.getChildAt(i), shown);
			}
		} else if (view.getParent() instanceof RecyclerView) {
			// A view with no text and no children that sits directly in a list, such as an
			// ImageView cell in the video grid, is written as picture.
			shown.append(" picture");
		}
	}
}
