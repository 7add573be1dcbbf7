/*
 * Wraps an album's galleries so the list can travel between screens in an Intent or Bundle. The
 * parcel holds only the typed gallery list, written with writeTypedList and read back with
 * GalleryLine.CREATOR.
 */
package com.evravel.galleryapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One album of the gallery server: its galleries, in the server's order.
 */
public class AlbumLine implements Parcelable {

	private ArrayList<GalleryLine> galleries;

	public AlbumLine(ArrayList<GalleryLine> galleries) {
		this.galleries = galleries;
	}

	public ArrayList<GalleryLine> getGalleries() {
		return galleries;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with createFromParcel, because this single list is the whole parcel.
		dest.writeTypedList(galleries);
	}

	public static final Creator<AlbumLine> CREATOR = new Creator<AlbumLine>() {
		@Override
		public AlbumLine createFromParcel(Parcel in) {
			return new AlbumLine(in.createTypedArrayList(GalleryLine.CREATOR));
		}

		@Override
		public AlbumLine[] newArray(int size) {
			return new AlbumLine[size];
		}
	};
}
