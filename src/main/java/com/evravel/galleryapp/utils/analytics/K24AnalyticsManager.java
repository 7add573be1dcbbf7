/*
 * Writes each tracked event's enum name to the Android log at info level; the second form adds the
 * via text after a space.
 */
package com.evravel.galleryapp.utils.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's tracked events. The analytics service itself is not part of this app: each
 * event is recorded in the Android log under this class's name.
 */
public class K24AnalyticsManager {

	private static final String TAG = K24AnalyticsManager.class.getSimpleName();

	public enum TrackingEvent {
		ENTERED_GALLERY_PICTURE_GRID,
		TAPPED_IMG_SET_AS_BUTTON,
		TAPPED_IMG_DOWNLOAD_BUTTON,
		TAPPED_SHARE_BUTTON,
		ENTERED_NEWS_DESCRIPTION,
		TAPPED_SEARCH_ACTION_MENU,
		ENTERED_YOUTUBE_PLAYER
	}

	public static void logAnalyticEvent(Context context, TrackingEvent event) {
		Log.i(TAG, event.name());
	}

	/** via tells where the event came from. */
	public static void logAnalyticEvent(Context context, TrackingEvent event, String via) {
		// For example, TAPPED_SHARE_BUTTON with via "grid" logs "TAPPED_SHARE_BUTTON grid".
		Log.i(TAG, event.name() + " " + via);
	}
}
