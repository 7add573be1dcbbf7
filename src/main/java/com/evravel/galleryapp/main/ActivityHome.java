/*
 * Fetches the album list as a JSON array from the gallery host, turns it into AlbumLine objects
 * and only then builds the three-page pager. A progress dialog covers the request and is hidden on
 * both success and failure. A network error or a reply in an unexpected shape ends with a toast
 * and no pages. showPages puts the whole album list into one Bundle, and each page fragment is
 * created with that same Bundle.
 */
package com.evravel.galleryapp.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.gallery.GalleryFragment;
import com.evravel.galleryapp.model.AlbumLine;
import com.evravel.galleryapp.model.GalleryLine;
import com.evravel.galleryapp.model.PicLine;
import com.evravel.galleryapp.news.NewsFragment;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.videos.VideoSongsFragment;
import com.k24wallpaper.keerthisuresh.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: loads the album list from the gallery server, then shows the Gallery, News and
 * Video songs pages, each given the list under "albumLine".
 */
public class ActivityHome extends AppCompatActivity {

	private static final String TAG = ActivityHome.class.getSimpleName();

	private ViewPager viewPager;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// Shown before the request is queued, so it covers the whole wait; both listeners hide it.
		progressDialog = AppUtil.getPDialog(this);
		JsonArrayRequest request = new JsonArrayRequest(AppUtil.HOST + "albums.json",
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// Volley delivers responses on the main thread, which is why the UI can be
						// touched here.
						AppUtil.hidePDialog(progressDialog);
						try {
							showPages(parseAlbums(response));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ActivityHome.this, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.hidePDialog(progressDialog);
						Toast.makeText(ActivityHome.this, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
					}
				});
		// The request runs asynchronously: onCreate returns at once, and the pager stays empty
		// until onResponse.
		AppController.getInstance().addToRequestQueue(request);
	}

	/** [{"galleries": [{"name", "path", "thumbPath", "pictures": [file names]}]}] */
	private static ArrayList<AlbumLine> parseAlbums(JSONArray response) throws JSONException {
		ArrayList<AlbumLine> albums = new ArrayList<>();
		// The three nested loops mirror the reply: album i, gallery j within it, picture k within
		// that. Order is kept at each level, so indexes used later match the server's order.
		for (int i = 0; i < response.length(); i++) {
			JSONArray jarrGalleries = response.getJSONObject(i).getJSONArray("galleries");
			ArrayList<GalleryLine> galleries = new ArrayList<>();
			for (int j = 0; j < jarrGalleries.length(); j++) {
				JSONObject jObjGallery = jarrGalleries.getJSONObject(j);
				JSONArray jarrPictures = jObjGallery.getJSONArray("pictures");
				ArrayList<PicLine> pictures = new ArrayList<>();
				for (int k = 0; k < jarrPictures.length(); k++) {
					pictures.add(new PicLine(jarrPictures.getString(k)));
				}
				// The pictures are built first, so each GalleryLine is created complete; a gallery
				// listing ["a.jpg","b.jpg"] gives two PicLines in that order.
				galleries.add(new GalleryLine(jObjGallery.getString("name"), jObjGallery.getString("path"),
						jObjGallery.getString("thumbPath"), pictures));
			}
			albums.add(new AlbumLine(galleries));
		}
		return albums;
	}

	private void showPages(ArrayList<AlbumLine> albums) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("albumLine", albums);
		// All pages are created up front and returned again by getItem. Position 0 is Gallery, 1
		// is News and 2 is Video songs, matching the titles array.
		final Fragment[] pages = {GalleryFragment.newInstance(bundle), NewsFragment.newInstance(bundle),
				VideoSongsFragment.newInstance(bundle)};
		final int[] titles = {R.string.page_gallery, R.string.page_news, R.string.page_video_songs};
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(titles[position]);
			}
		});
	}
}
