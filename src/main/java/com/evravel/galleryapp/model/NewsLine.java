/*
 * A mutable holder for one news result, filled through its setters and parcelled so a list of them
 * can be handed to another screen. writeToParcel writes the six strings in field order, and
 * CREATOR reads them back in the same order straight into the fields. A change to one order must
 * be made to the other.
 */
package com.evravel.galleryapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news item of the news search: title, content, article url, publisher, published day and
 * image url (empty when the item has none).
 */
public class NewsLine implements Parcelable {

	private String title;
	private String content;
	private String url;
	private String publisher;
	private String publishedDate;
	private String imageUrl;

	/**
	 * Every field starts null until a setter or the parcel reader fills it.
	 */
	public NewsLine() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel strings may be null, so unset fields come back from the round trip as null.
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(url);
		dest.writeString(publisher);
		dest.writeString(publishedDate);
		dest.writeString(imageUrl);
	}

	public static final Creator<NewsLine> CREATOR = new Creator<NewsLine>() {
		@Override
		public NewsLine createFromParcel(Parcel in) {
			NewsLine news = new NewsLine();
			news.title = in.readString();
			news.content = in.readString();
			news.url = in.readString();
			news.publisher = in.readString();
			news.publishedDate = in.readString();
			news.imageUrl = in.readString();
			return news;
		}

		@Override
		public NewsLine[] newArray(int size) {
			return new NewsLine[size];
		}
	};
}
