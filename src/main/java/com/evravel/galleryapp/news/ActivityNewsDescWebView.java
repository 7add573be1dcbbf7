/*
 * Pages through the news list received in the intent, one WebView per article. Each WebView is
 * built when the pager asks for its page and removed when the pager drops that page. The screen
 * starts at the newsPtr index and keeps the action bar title set to the shown article's title,
 * both at start and on every page change.
 */
package com.evravel.galleryapp.news;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evravel.galleryapp.model.NewsLine;
import com.k24wallpaper.keerthisuresh.R;

import java.util.ArrayList;

/**
 * The news articles in WebViews, one page each, opened at "newsPtr" of "newsLine"; the title
 * follows the page shown.
 */
public class ActivityNewsDescWebView extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_desc);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final ArrayList<NewsLine> newsLines = getIntent().getParcelableArrayListExtra("newsLine");
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return newsLines.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own WebView, so a view matches only itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				WebView webView = new WebView(ActivityNewsDescWebView.this);
				// Links open in this WebView, not in another app.
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(newsLines.get(position).getUrl());
				// The adapter must add the view to the container itself; destroyItem undoes
				// exactly this add.
				container.addView(webView);
				return webView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				getSupportActionBar().setTitle(newsLines.get(position).getTitle());
			}
		});
		// Defaults to 0, the first article, when the extra is absent.
		int newsPtr = getIntent().getIntExtra("newsPtr", 0);
		viewPager.setCurrentItem(newsPtr);
		// The listener only covers later page changes, so the starting title is set here directly.
		getSupportActionBar().setTitle(newsLines.get(newsPtr).getTitle());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
