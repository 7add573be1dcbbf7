/*
 * Binds a list of NewsLine items to RecyclerView rows, each with four text fields and a network
 * image. The list is held by reference, so changes its owner makes show once the adapter is
 * notified. Images load through the app-wide ImageLoader and its shared memory cache. The view
 * holder looks up a row's views once and gives every row it creates the placeholder image.
 */
package com.evravel.galleryapp.news.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.model.NewsLine;
import com.evravel.galleryapp.utils.FadeInNetworkImageView;
import com.k24wallpaper.keerthisuresh.R;

import java.util.ArrayList;

/**
 * The news rows: title, content, publisher, date and the item's image (the placeholder when it
 * has none).
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

	/**
	 * The same list object the caller passed in, not a copy.
	 */
	private final ArrayList<NewsLine> newsLines;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;

	public NewsAdapter(Context context, ArrayList<NewsLine> newsLines) {
		this.newsLines = newsLines;
		inflater = LayoutInflater.from(context);
		imageLoader = AppController.getInstance().getImageLoader();
	}

	@Override
	public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new NewsViewHolder(inflater.inflate(R.layout.news_list_row, parent, false));
	}

	@Override
	public void onBindViewHolder(NewsViewHolder holder, int position) {
		// Rows are recycled, so every field is set on each bind; leaving one out would show a
		// previous item's value.
		NewsLine news = newsLines.get(position);
		holder.titleView.setText(news.getTitle());
		holder.contentView.setText(news.getContent());
		holder.publisherView.setText(news.getPublisher());
		holder.dateView.setText(news.getPublishedDate());
		// A null url shows the default image.
		holder.imageView.setImageUrl(news.getImageUrl().isEmpty() ? null : news.getImageUrl(), imageLoader);
	}

	@Override
	public int getItemCount() {
		return newsLines.size();
	}

	static class NewsViewHolder extends RecyclerView.ViewHolder {
		TextView titleView, contentView, publisherView, dateView;
		FadeInNetworkImageView imageView;

		NewsViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.textView_news_title);
			contentView = (TextView) itemView.findViewById(R.id.textView_news_content);
			publisherView = (TextView) itemView.findViewById(R.id.textView_news_publisher);
			dateView = (TextView) itemView.findViewById(R.id.textView_news_date);
			imageView = (FadeInNetworkImageView) itemView.findViewById(R.id.imageView_news);
			// Set once per holder, since the placeholder is the same for every item.
			imageView.setDefaultImageResId(R.drawable.default_image_rect);
		}
	}
}
