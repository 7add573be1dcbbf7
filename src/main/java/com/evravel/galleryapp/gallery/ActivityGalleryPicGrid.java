/*
 * Shows one gallery's pictures as a grid and opens the full-screen viewer on a tap. It reads the
 * album list and the gallery index from the intent and takes both its title and its grid contents
 * from the galleries of the first album. On a tap it passes the same extras on, plus the tapped
 * position, so the viewer finds the same gallery.
 */
package com.evravel.galleryapp.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evravel.galleryapp.gallery.adapter.GalleryGridAdapter;
import com.evravel.galleryapp.model.AlbumLine;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.keerthisuresh.R;

import java.util.ArrayList;

/**
 * The pictures of one gallery in a grid. The extras hold "albumLine", of which element 0 is read,
 * and "galleryPointer"; a tap opens ActivityPictureView at that picture.
 */
public class ActivityGalleryPicGrid extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_pic_grid);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final Bundle extras = getIntent().getExtras();
		// Only element 0 of this list is used below, so an empty list throws at get(0).
		ArrayList<AlbumLine> albums = extras.getParcelableArrayList("albumLine");
		int galleryPointer = extras.getInt("galleryPointer");
		getSupportActionBar().setTitle(AppUtil.cleanupString(albums.get(0).getGalleries()
				.get(galleryPointer).getName()));

		GridView gridView = (GridView) findViewById(R.id.gridView);
		// The adapter gets the whole gallery list plus the index, not just one gallery's pictures.
		gridView.setAdapter(new GalleryGridAdapter(this, galleryPointer, albums.get(0).getGalleries()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityGalleryPicGrid.this, ActivityPictureView.class);
				// Carries albumLine and galleryPointer along unchanged; galleryPicPointer adds the
				// tapped grid position, so the third cell gives 2.
				intent.putExtras(extras);
				intent.putExtra("galleryPicPointer", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen and returns to whatever started it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
