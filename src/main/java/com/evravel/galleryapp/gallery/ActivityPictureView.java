/*
 * Shows the pictures of one gallery as swipeable pages and lets the user download, set as, or
 * share the picture on screen. onCreate reads the album list and two indexes from the intent
 * extras, and PictureAdapter builds one page per picture, loading it with Picasso. The download
 * button runs ImageDownloadTask, which fetches the bytes, decodes them, stores them through
 * saveImage and then opens a viewer chooser. The set-as button and the share menu item act only
 * when a file with the derived name already exists in the cache directory on external storage.
 */
package com.evravel.galleryapp.gallery;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.app.StartAppActivity;
import com.evravel.galleryapp.model.AlbumLine;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.TouchImageView;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.k24wallpaper.keerthisuresh.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ActivityPictureView extends StartAppActivity {

	private ActivityPictureView activity;
	private Context context = null;

	private static String TAG = ActivityGalleryPicGrid.class.getSimpleName();
	private ArrayList<AlbumLine> albums = new ArrayList<>();

	private ImageLoader imageLoader;
	private String title;
	/**
	 * Index of the gallery inside albums.get(0); every lookup in this class goes through the first
	 * album only.
	 */
	private int galleryPointer;
	/**
	 * Index of the page shown first, applied with setCurrentItem once the adapter is set.
	 */
	private int galleryPicPointer;

	private ViewPager viewPager;

	private PictureAdapter adapter;
    private Toolbar toolbar;

    /*
     * Add StartAppAd Ad
     */
	private StartAppAd startAppAd = new StartAppAd(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		activity = this;
		// Base context, later handed to Picasso for every page load.
		context = activity.getBaseContext();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery_pic_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		// getParcelableArrayList returns null when the key is missing, so the extras must carry
		// albumLine or the title lookup below throws.
		albums = extras.getParcelableArrayList("albumLine");

		galleryPointer = extras.getInt("galleryPointer");
		galleryPicPointer = extras.getInt("galleryPicPointer");
		title = AppUtil.cleanupString(albums.get(0).getGalleries().get(galleryPointer)
				.getName());

	    imageLoader = AppController.getInstance().getImageLoader();

		getSupportActionBar().setTitle(title);

		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		adapter = new PictureAdapter();
		// The adapter has to be set before setCurrentItem below, so the pager knows its page
		// count.
		viewPager.setAdapter(adapter);
	      // scale the pages down as they move away from the centre
	        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
	            @Override
	            public void transformPage(View view, float position) {

	                float scaleFactor = .5f;

	                float value = Math.abs(position);
	                value = Math.abs(value - 1);

	                // Worked values: the centred page (position 0) gives value 1 and scale 1.0, a
	                // neighbour at position 1 or -1 gives value 0 and scale 0.5, and position 0.5
	                // gives 0.75.
	                view.setScaleX((value * scaleFactor) + (1 - scaleFactor));
	                view.setScaleY((value * scaleFactor) + (1 - scaleFactor));

	            }
	        });

		// Opens on the page given by the galleryPicPointer extra.
		viewPager.setCurrentItem(galleryPicPointer);

		Log.i("TEST ",
				""
						+ albums.get(0).getGalleries().get(galleryPointer)
								.getPictures().get(galleryPicPointer).getFileName());

	}

	/**
	 * Downloads one image on a background thread from the URL given to the constructor; the URLs
	 * passed to execute are not read. onPreExecute shows a progress dialog, and onPostExecute
	 * saves the bitmap under fileName and opens a viewer.
	 */
	private class ImageDownloadTask extends AsyncTask<URL, Integer, Bitmap> {

		URL url;
		String fileName;

		Dialog progressDialog = null;

		public ImageDownloadTask(URL url, String fileName) {
			this.fileName = fileName;
			this.url = url;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = AppUtil.getPDialog(ActivityPictureView.this);
		}

		@Override
		protected Bitmap doInBackground(URL... urls) {

			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// getContentLength gives -1 when the server sends no length, which the branch
				// below handles.
				int lenghtOfFile = conn.getContentLength();
				// The body comes from url.getContent() cast to InputStream; conn is used only to
				// read the length.
				InputStream is = (InputStream) url.getContent();
				if (lenghtOfFile < 0) {
					// No length was sent, as in a chunked reply: the whole stream is read first,
					// and the loop below then reads that copy.
					ByteArrayOutputStream whole = new ByteArrayOutputStream();
					byte[] chunk = new byte[8192];
					for (int read; (read = is.read(chunk)) != -1; ) {
						whole.write(chunk, 0, read);
					}
					is.close();
					is = new ByteArrayInputStream(whole.toByteArray());
					lenghtOfFile = whole.size();
				}
				// The array holds the whole image, so the read loop below fills it from offset
				// total up to lenghtOfFile.
				byte[] imageData = new byte[lenghtOfFile];

				int total = 0;
				int progress = 0;

				// Each read asks for about one percent of the file: 250 bytes gives ceil(2.5) = 3
				// per read, and 50 bytes gives ceil(0.5) = 1.
				int buffersize = (int) Math.ceil(lenghtOfFile / (double) 100);
				while (total < lenghtOfFile) {
					int read;
					if (lenghtOfFile < buffersize) {
						read = is.read(imageData, total, lenghtOfFile);
					} else {
						// The last read asks only for what remains: with 250 bytes and 3 per read,
						// once total reaches 249 it asks for 1.
						if (lenghtOfFile - total <= buffersize) {
							read = is.read(imageData, total, lenghtOfFile
									- total);
						} else {
							read = is.read(imageData, total, buffersize);
						}
					}
					// read may return fewer bytes than asked, so total moves by the count actually
					// read.
					total += read;
					// Percentage done: 125 of 250 bytes gives 50.
					progress = total * 100 / lenghtOfFile;
					publishProgress(progress);
				}

				Bitmap bitmap = null;
				try {
					// decodeByteArray returns null when the bytes are not a decodable image, which
					// is logged below as not created.
					bitmap = BitmapFactory.decodeByteArray(imageData, 0,
							lenghtOfFile);
				} catch (RuntimeException e) {
					Log.e(TAG, "RuntimeException: " + e.toString());
				} catch (Exception e) {
					Log.e(TAG, "Exception: " + e.toString());
				}
				if (bitmap != null) {
					Log.i(TAG, "Bitmap created");
				} else {
					Log.i(TAG, "Bitmap not created");
				}
				is.close();

				// Every exception below is logged and ends in the null return, so onPostExecute
				// receives either a bitmap or null.
				return bitmap;
			} catch (MalformedURLException e) {
				Log.e(TAG, "Malformed exception: " + e.toString());
			} catch (IOException e) {
				Log.e(TAG, "IOException: " + e.toString());
			} catch (RuntimeException e) {
				Log.e(TAG, "RuntimeException: " + e.toString());
			} catch (Exception e) {
				Log.e(TAG, "Exception: " + e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showDownloadedImage(result);
		}

		/**
		 * Saves only a non-null bitmap but always hides the dialog and opens the chooser. The
		 * viewer URI uses the same cache directory and file name that writeBitmapToMediaStore puts
		 * in the DATA column, so the two must stay in step.
		 */
		protected void showDownloadedImage(Bitmap result) {
			/* Save the downloaded image to sd card */
			if (result != null) {
				saveImage(result, fileName);
			}
			AppUtil.hidePDialog(progressDialog);
			/*
			 * Display the image which we downloaded by accessing the saved
			 * path
			 */
			File root = new File(Environment.getExternalStorageDirectory(),
					AppUtil.DEFAULT_CACHE_DIR);
			Uri imageUri = Uri.fromFile(new File(root, fileName));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(imageUri, "image/png");
			// I have put extra but this is not necessary
			intent.putExtra("mimeType", "image/png");
			/*
			 * Creating chooser helps to asks the user the particular sharing
			 * which they want to use.
			 */
			startActivity(Intent.createChooser(intent, "View Via"));
		}

	}

	/**
	 * Writes only when the state is MEDIA_MOUNTED; the read-only and other states only log, so
	 * nothing is stored.
	 */
	public void saveImage(Bitmap finalBitmap, String fileName) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			/*
			 * We can read and write the media
			 */
			Log.v(TAG, "SD Card is available for read and write "
					+ true + true);
			writeBitmapToMediaStore(finalBitmap, fileName);
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			/*
			 * We can only read the media
			 */
			Log.v(TAG, "SD Card is available for read "
					+ true);
		} else {
			/*
			 * Something else is wrong. It may be one of many other states, but
			 * all of them SD Card not available
			 */
			Log.v(TAG, "Please insert a SD Card to save your Video "
					+ false + false);
		}
	}

	/**
	 * Inserts a MediaStore row whose DATA column points at cache-dir/fileName, then writes PNG
	 * bytes through an output stream opened on the returned URI. mkdirs runs first so that
	 * directory exists. PNG is lossless, so compress ignores the quality of 95. Any exception is
	 * printed and the method returns normally.
	 */
	private void writeBitmapToMediaStore(Bitmap bitmap, String fileName) {
		ContentValues values = new ContentValues();
		File root = new File(Environment.getExternalStorageDirectory(),
				AppUtil.DEFAULT_CACHE_DIR);
		root.mkdirs();
		values.put(MediaStore.Images.Media.DATA, new File(root, fileName)
				.toString());
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.MediaColumns.DATE_ADDED, System
				.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		final int COMPRESS_QUALITY = 95;
		try {
			Uri uri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream outStream = getContentResolver().openOutputStream(uri);
			bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Existence is the only check, so a file of any content under that name counts as downloaded.
	 */
	private boolean isImageDownloaded(String fileName) {
		/* Checks whether the image was already saved to the cache directory */
		File root = new File(Environment.getExternalStorageDirectory(),
				AppUtil.DEFAULT_CACHE_DIR);
		File fileToDownload = new File(root, fileName);
		if (fileToDownload.exists()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * One page per picture of the selected gallery. instantiateItem returns the page view itself
	 * as the key, so isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	private class PictureAdapter extends PagerAdapter {
		/**
		 * Read once when the adapter is built; later changes to the picture list do not change the
		 * page count.
		 */
		int imageCount = albums.get(0).getGalleries().get(galleryPointer)
				.getPictures().size();

		@Override
		public int getCount() {
			return imageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(
					R.layout.activity_gallery_pic_view_row, null);

			LinearLayout layout = (LinearLayout) viewLayout
					.findViewById(R.id.linearLayout_pic_single);
			final TouchImageView image = (TouchImageView) viewLayout
					.findViewById(R.id.imageView_galley_thump);

			// Image URL is AppUtil.HOST, then the gallery path, then the picture file name; the
			// download button builds the same URL.
			final String hostUrl = AppUtil.HOST
					+ albums.get(0).getGalleries().get(galleryPointer)
							.getPath();
			final String imageUrl = albums.get(0)
					.getGalleries().get(galleryPointer).getPictures()
					.get(position).getFileName();

            try {
                // On failure, callback onError() repeats the same request without NetworkPolicy.OFFLINE. A second
                // failure is only logged.
                Picasso.with(context)
                        .load(hostUrl + imageUrl)
                        .placeholder(R.drawable.ic_png_loading)
                        .error(R.drawable.default_image_rect)
                        .networkPolicy(NetworkPolicy.OFFLINE).into(image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                        // the cached copy failed, load it again without the offline policy
                        Picasso.with(context)
								.load(hostUrl + imageUrl)
                                .placeholder(R.drawable.ic_png_loading)
                                .error(R.drawable.default_image_rect)
								.into(image, new Callback() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onError() {
								Log.v("Picasso","Could not fetch image");
							}
						});
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

			Button buttonSetAs = (Button) viewLayout
					.findViewById(R.id.button_set_as);
			Button buttonDownload = (Button) viewLayout
					.findViewById(R.id.button_download);

			buttonSetAs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					K24AnalyticsManager.logAnalyticEvent(ActivityPictureView.this,
							K24AnalyticsManager.TrackingEvent.TAPPED_IMG_SET_AS_BUTTON);

					// Saved name is gallery name, a dash, then picture file name, with each
					// whitespace character replaced by a dash: gallery "Summer Trip" and file "a
					// b.png" give "Summer-Trip-a-b.png". The download button and the share item
					// derive it the same way, and all three must match.
					String newFileName = (albums.get(0)
							.getGalleries().get(galleryPointer).getName()
							+ "-" + albums.get(0)
							.getGalleries().get(galleryPointer)
							.getPictures().get(position).getFileName()).replaceAll("\\s", "-");
					if (isImageDownloaded(newFileName)) {
						File root = new File(Environment
								.getExternalStorageDirectory(),
								AppUtil.DEFAULT_CACHE_DIR);
						File fileToDownload = new File(root, newFileName);
						Uri imageUri = Uri.fromFile(fileToDownload);

						// ACTION_ATTACH_DATA on the file URI lets the chosen app use the saved
						// image, for example as wallpaper or contact photo.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(imageUri, "image/png");
						// I have put extra but this is not necessary
						intent.putExtra("mimeType", "image/png");
						startActivity(Intent.createChooser(intent, "Set as"));
					} else {
						Toast.makeText(
								ActivityPictureView.this,
								"Kindly download the image to use this option !!",
								Toast.LENGTH_LONG).show();
					}
				};
			});

			buttonDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						K24AnalyticsManager.logAnalyticEvent(ActivityPictureView.this,
								K24AnalyticsManager.TrackingEvent.TAPPED_IMG_DOWNLOAD_BUTTON);

						String hostUrl = AppUtil.HOST
								+ albums.get(0).getGalleries().get(galleryPointer)
										.getPath();

						final String newFileName = (albums.get(0)
								.getGalleries().get(galleryPointer).getName()
								+ "-" + albums.get(0)
								.getGalleries().get(galleryPointer)
								.getPictures().get(position).getFileName()).replaceAll("\\s", "-");

						System.out.println("VK: newFileName "+newFileName);
						// Downloads only when the file is missing and a network is available;
						// otherwise a toast explains why.
						if (!isImageDownloaded(newFileName)) {
							if(AppUtil.isNetworkAvailable(ActivityPictureView.this)) {
								// The URL uses the raw picture file name, while the file is saved
								// under newFileName.
								URL url = new URL(hostUrl + imageUrl);
								ImageDownloadTask task = new ImageDownloadTask(
										url, newFileName);
								// Called with no arguments because the task reads the URL given to
								// its constructor.
								task.execute();

								Log.v("log_tag", "if");
							} else {
								Toast.makeText(ActivityPictureView.this, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
							}

						} else {

							Log.v("log_tag", "else");
							Toast.makeText(ActivityPictureView.this,
									"Image Already Downloaded",
									Toast.LENGTH_LONG).show();
						}
					} catch (MalformedURLException e) {
						Log.v(TAG, e.toString());
					}
				}
			});

			// The view added and returned is the one found by linearLayout_pic_single, and
			// destroyItem casts the same object back to LinearLayout.
			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_share_only, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:

			// Shows an ad, loads the next one, then closes this screen.
			startAppAd.showAd();
            startAppAd.loadAd();

			finish();
			return true;
		case R.id.action_share:
			K24AnalyticsManager.logAnalyticEvent(ActivityPictureView.this,
					K24AnalyticsManager.TrackingEvent.TAPPED_SHARE_BUTTON,
					getString(R.string.flurry_tapped_share_button_via_picture_view));

			// The share item acts on whichever page is on screen now.
			int currentPage = viewPager.getCurrentItem();

			String newFileName = (albums.get(0)
					.getGalleries().get(galleryPointer).getName()
					+ "-" + albums.get(0)
					.getGalleries().get(galleryPointer)
					.getPictures().get(currentPage).getFileName()).replaceAll("\\s", "-");
			if (isImageDownloaded(newFileName)) {
				File root = new File(Environment.getExternalStorageDirectory(),
						AppUtil.DEFAULT_CACHE_DIR);
				File fileToDownload = new File(root, newFileName);
				Uri imageUri = Uri.fromFile(fileToDownload);

				Intent intent1 = new Intent();
				intent1.setAction(Intent.ACTION_SEND);
				String shareContents = title + " image gallery @ www.gallery.example \n"
						+ " \n " + AppUtil.SHARE_APP_CONTENT;
				intent1.putExtra(Intent.EXTRA_TEXT, shareContents);
				intent1.putExtra(Intent.EXTRA_SUBJECT, title + " image gallery @ www.gallery.example \n " );
				intent1.putExtra(Intent.EXTRA_STREAM, imageUri);
				intent1.setType("image/png");
				// Lets the receiving app read the image URI.
				intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(intent1, "Share Via"));
			} else {
				Toast.makeText(
						this,
						"Kindly download the image to use this option !!",
						Toast.LENGTH_LONG).show();
			}
			// Consumed whether the image was shared or the toast was shown.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

    /*
     * Methods to add StartApp Ads
     *
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to startAppAd after the superclass call.
        startAppAd.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        // The ad is told about the back press before the activity handles it.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

}
