/*
 * Holds one gallery's name, folder paths and picture list, and parcels them so they can be passed
 * in Intent extras. writeToParcel and createFromParcel use the same order: three strings, then the
 * typed picture list. The constructor's argument order matches that read order.
 */
package com.evravel.galleryapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One gallery: its name, the server folder of its full pictures (path), the folder of their
 * thumbnails (thumbPath), and its pictures.
 */
public class GalleryLine implements Parcelable {

	private String name;
	private String path;
	private String thumbPath;
	private ArrayList<PicLine> pictures;

	public GalleryLine(String name, String path, String thumbPath, ArrayList<PicLine> pictures) {
		this.name = name;
		this.path = path;
		this.thumbPath = thumbPath;
		this.pictures = pictures;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public ArrayList<PicLine> getPictures() {
		return pictures;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(thumbPath);
		dest.writeTypedList(pictures);
	}

	public static final Creator<GalleryLine> CREATOR = new Creator<GalleryLine>() {
		@Override
		public GalleryLine createFromParcel(Parcel in) {
			// Java evaluates these arguments left to right, so the three reads fill name, path and
			// thumbPath in the order they were written.
			return new GalleryLine(in.readString(), in.readString(), in.readString(),
					in.createTypedArrayList(PicLine.CREATOR));
		}

		@Override
		public GalleryLine[] newArray(int size) {
			return new GalleryLine[size];
		}
	};
}
