/*
 * Works out from item counts alone whether the last requested page has arrived. Each downward
 * scroll compares the adapter's item count with the count stored when the last wait ended, and
 * loadMore fires once per page. Subclasses only implement loadMore, which must add rows to the
 * same list for the listener to ask again.
 */
package com.evravel.galleryapp.utils.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a downward scroll comes within a few rows of the list's end. The
 * list's owner loads page 1 itself, so the first call asks for page 2. A list that shrinks (a new
 * search) starts again from page 1.
 */
public abstract class RecyclerViewInfiniteScrollListener extends RecyclerView.OnScrollListener {

	private static final int VISIBLE_THRESHOLD = 5;

	private final LinearLayoutManager layoutManager;
	private int currentPage = 1;
	private int previousTotal = 0;
	// Waiting for the page last asked for (page 1 at first) to add rows.
	private boolean loading = true;

	public RecyclerViewInfiniteScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (dy <= 0) {
			return;
		}
		int total = layoutManager.getItemCount();
		if (total < previousTotal) {
			currentPage = 1;
			previousTotal = 0;
		}
		// The row count grew, so the awaited page has arrived; going from 10 rows to 20 ends the
		// wait and stores 20.
		if (loading && total > previousTotal) {
			loading = false;
			previousTotal = total;
		}
		int lastVisible = layoutManager.findLastVisibleItemPosition();
		// With 20 rows, showing the row at index 15 triggers, since 15 + 5 >= 20, so the next page
		// is asked for.
		if (!loading && lastVisible + VISIBLE_THRESHOLD >= total) {
			loading = true;
			currentPage++;
			loadMore(currentPage);
		}
	}

	public abstract void loadMore(int page);
}
