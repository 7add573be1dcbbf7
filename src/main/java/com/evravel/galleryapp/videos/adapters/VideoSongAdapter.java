/*
 * Fills a grid of video cells from a list of video ids, each cell being just a fading network
 * image. The thumbnail address is built from the id on every bind and loaded through the app-wide
 * ImageLoader. Its memory cache is keyed by that address, so a rebound cell reuses a thumbnail
 * already fetched.
 */
package com.evravel.galleryapp.videos.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.FadeInNetworkImageView;
import com.k24wallpaper.keerthisuresh.R;

import java.util.ArrayList;

/**
 * The video grid's cells: each shows its video's thumbnail.
 */
public class VideoSongAdapter extends RecyclerView.Adapter<VideoSongAdapter.VideoViewHolder> {

	private final ArrayList<String> videoIds;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;

	public VideoSongAdapter(Context context, ArrayList<String> videoIds) {
		this.videoIds = videoIds;
		inflater = LayoutInflater.from(context);
		imageLoader = AppController.getInstance().getImageLoader();
	}

	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new VideoViewHolder(inflater.inflate(R.layout.video_song_row, parent, false));
	}

	@Override
	public void onBindViewHolder(VideoViewHolder holder, int position) {
		// For id "abc", the address is the thumbnail base, then "abc", then "/hqdefault.jpg".
		holder.thumbView.setImageUrl(AppUtil.URL_VIDEO_THUMB + videoIds.get(position) + "/hqdefault.jpg",
				imageLoader);
	}

	@Override
	public int getItemCount() {
		return videoIds.size();
	}

	static class VideoViewHolder extends RecyclerView.ViewHolder {
		FadeInNetworkImageView thumbView;

		VideoViewHolder(View itemView) {
			super(itemView);
			// The row layout's root view is itself the image view, so no lookup is needed.
			thumbView = (FadeInNetworkImageView) itemView;
			thumbView.setDefaultImageResId(R.drawable.default_image_rect);
		}
	}
}
