package com.evravel.galleryapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for what a phone gives the app and Robolectric, its host here, lacks: the outside
 * servers (StubServer on this machine, with the app's settings pointed at it), a connected
 * network, mounted external storage, the media store (MediaStoreStandIn), and URL.getContent()
 * handing back an image's stream as Android's does. Runs and tests call setUp() first.
 */
public final class PhoneHost {

	private PhoneHost() {
	}

	public static void setUp() throws IOException {
		// Once per JVM: the settings are read once, when the app's AppUtil loads.
		if (System.getProperty("galleryapp.host") == null) {
			HttpServer server = StubServer.start(0, Paths.get("stubs/data"));
			String base = StubServer.address(server);
			System.setProperty("galleryapp.host", base);
			System.setProperty("galleryapp.news.url", base + "news");
			System.setProperty("galleryapp.video.url", base + "youtube/search");
			System.setProperty("galleryapp.video.thumb.url", base + "vi/");
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		}
		setConnected(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	public static void setConnected(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper and waits, up to millis, until done holds; says whether it does. */
	public static boolean waitFor(long millis, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			if (done.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}
}
