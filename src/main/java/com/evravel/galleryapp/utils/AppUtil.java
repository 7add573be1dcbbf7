/*
 * Gathers the app's service addresses, fixed texts and static helpers used by several screens. The
 * search addresses and the thumbnail base are read from system properties when the class is first
 * used, falling back to built-in defaults. The helpers cover HTML cleanup, a connectivity check,
 * hiding the keyboard, a blocking progress dialog and opening a video.
 */
package com.evravel.galleryapp.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's addresses, fixed texts and small shared helpers. The service addresses are settings
 * (system properties) whose defaults are the services' own addresses.
 */
public class AppUtil {

	/** The gallery server: the album list and every picture path are relative to it. */
	public static final String HOST = System.getProperty("galleryapp.host",
			"http://www.gallery.example/");
	/**
	 * Like HOST, this is read once at class load, so a later change to the property is not seen.
	 */
	public static final String URL_NEWS_SEARCH = System.getProperty("galleryapp.news.url",
			"https://ajax.googleapis.com/ajax/services/search/news");
	public static final String URL_VIDEO_SEARCH = System.getProperty("galleryapp.video.url",
			"https://www.googleapis.com/youtube/v3/search");
	/** A video's thumbnail is this, the video id, then "/hqdefault.jpg". */
	public static final String URL_VIDEO_THUMB = System.getProperty("galleryapp.video.thumb.url",
			"https://img.youtube.com/vi/");

	public static final String URL_GOOGLE_NEWS_PAGE = "https://news.google.com/search?q=keerthi+suresh";
	public static final String URL_YOUTUBE_VIDEO_SONGS = "https://www.youtube.com/results?search_query=keerthi+suresh+video+songs";

	/** The folder under external storage that downloaded pictures are saved in. */
	public static final String DEFAULT_CACHE_DIR = "KeerthiSureshGallery";
	/**
	 * Shown as a toast both when a request fails and when its reply cannot be parsed.
	 */
	public static final String NO_NET = "No internet connection";
	public static final String SHARE_APP_CONTENT = "Get the app: https://play.google.com/store/apps/details?id=com.k24wallpaper.keerthisuresh";

	/** Strips HTML markup and entities from a service's text, and trims it. */
	public static String cleanupString(String text) {
		// For example, "a &amp; b " becomes "a & b".
		return Html.fromHtml(text).toString().trim();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, as does a network that is still
		// connecting.
		return info != null && info.isConnected();
	}

	public static void hideKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static Dialog getPDialog(Context context) {
		// Indeterminate and shown at once; the caller keeps the returned dialog to pass to
		// hidePDialog.
		return ProgressDialog.show(context, null, "Loading...", true);
	}

	public static void hidePDialog(Dialog dialog) {
		// Does nothing for null or for a dialog that is not showing, so both listeners of a
		// request can call it without checking.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Opens the video in the YouTube app, or in the browser where that app is missing. */
	public static void watchYoutubeVideo(Context context, String id) {
		try {
			// A vnd.youtube: URI is handled by the YouTube app. With no such app, startActivity
			// throws ActivityNotFoundException and the web page opens instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id)));
		} catch (ActivityNotFoundException ex) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.youtube.com/watch?v=" + id)));
		}
	}
}
