/*
 * Wraps a single picture file name and parcels it as one string, so picture lists can travel
 * inside GalleryLine's parcel.
 */
package com.evravel.galleryapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a gallery, by its file name in the gallery's folders.
 */
public class PicLine implements Parcelable {

	private String fileName;

	public PicLine(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The only value in the parcel; createFromParcel reads it back with one readString.
		dest.writeString(fileName);
	}

	public static final Creator<PicLine> CREATOR = new Creator<PicLine>() {
		@Override
		public PicLine createFromParcel(Parcel in) {
			return new PicLine(in.readString());
		}

		@Override
		public PicLine[] newArray(int size) {
			return new PicLine[size];
		}
	};
}
