/*
 * Shows the galleries of the first album as a two-column grid and opens the picture grid for the
 * one tapped. newInstance stores the bundle as arguments, onCreate reads the albumLine list from
 * them, and onCreateView shows the grid or, when there is nothing to show, linearLayoutPlayIt. A
 * tap starts ActivityGalleryPicGrid with the tapped position as galleryPointer and the whole album
 * list.
 */
package com.evravel.galleryapp.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evravel.galleryapp.gallery.adapter.GalleryListAdapter;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.model.AlbumLine;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.evravel.galleryapp.utils.recyclerview.RecyclerTouchListener;
import com.k24wallpaper.keerthisuresh.R;

import java.util.ArrayList;

public class GalleryFragment extends Fragment {
	static final String TAG = GalleryFragment.class.getSimpleName();
	ActivityHome activity;
	Context context = null;
	ArrayList<AlbumLine> albums = new ArrayList<>();

	// newInstance constructor for creating fragment with arguments
	public static GalleryFragment newInstance(Bundle albumLines) {
		GalleryFragment fragment = new GalleryFragment();
		fragment.setArguments(albumLines);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast throws ClassCastException if the host activity is not an ActivityHome.
		activity = (ActivityHome) getActivity();

		context = activity.getBaseContext();

		// Without a bundle, albums stays empty, and the view below shows linearLayoutPlayIt.
		Bundle args = getArguments();
		if (args != null) {
			// If the bundle lacks albumLine, albums becomes null; isEmpty in onCreateView then
			// throws, the catch only prints it, and both views keep their layout visibility.
			albums = args.getParcelableArrayList("albumLine");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout.
		View rootView = inflater.inflate(R.layout.fragment_gallery, container,
				false);
		RecyclerView recyclerView;

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		LinearLayout linearLayoutPlayIT = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutPlayIt);

		try {
			// An empty album or gallery list hides the grid and shows linearLayoutPlayIt instead.
			if (!albums.isEmpty() && albums.get(0).getGalleries().size() != 0) {
				recyclerView.setVisibility(View.VISIBLE);
				linearLayoutPlayIT.setVisibility(View.GONE);

				// use a two-column grid layout manager
				GridLayoutManager layoutManager = new GridLayoutManager(context, 2);

				recyclerView.setLayoutManager(layoutManager);

				// specify an adapter
				GalleryListAdapter adapter = new GalleryListAdapter(context,
						albums.get(0).getGalleries());
				recyclerView.setAdapter(adapter);
				recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
						recyclerView,
						new RecyclerTouchListener.ClickListener() {
							@Override
							public void onClick(View view, int position) {

								K24AnalyticsManager.logAnalyticEvent(getActivity(),
										K24AnalyticsManager.TrackingEvent.ENTERED_GALLERY_PICTURE_GRID);

								Intent galleryPicIntent = new Intent(getActivity(),
										ActivityGalleryPicGrid.class);
								Bundle bundle = new Bundle();
								// The same keys that ActivityPictureView reads from its extras,
								// galleryPointer and albumLine.
								bundle.putInt("galleryPointer", position);
								bundle.putParcelableArrayList("albumLine",
										albums);
								galleryPicIntent.putExtras(bundle);
								startActivity(galleryPicIntent);

							}

							@Override
							public void onLongClick(View view, int position) {

							}
						}));
			} else {
				linearLayoutPlayIT.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}

		} catch (ArrayIndexOutOfBoundsException ae) {
			ae.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return rootView;
	}
}
