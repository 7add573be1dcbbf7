/*
 * Shows a two-column grid of videos found by a paged JSON search sent through Volley, and falls
 * back to a web page when no results arrive. onCreateView chooses between a placeholder, an
 * offline notice and the grid, then starts the search. loadVideos builds each request, and its
 * callbacks append ids to videoIds, which the adapter displays and the tap listener opens.
 * nextPageToken carries state from each response to the next page request, and pendingRequest lets
 * a fresh search cancel the previous one. The action-bar search toggle swaps in a text field whose
 * submit clears the results and restarts at page one.
 */
package com.evravel.galleryapp.videos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.model.AlbumLine;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.evravel.galleryapp.utils.recyclerview.RecyclerTouchListener;
import com.evravel.galleryapp.utils.recyclerview.RecyclerViewInfiniteScrollListener;
import com.evravel.galleryapp.videos.adapters.VideoSongAdapter;
import com.k24wallpaper.keerthisuresh.R;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSongsFragment extends Fragment {

    private ActivityHome activity;
    /**
     * Both start empty. nextPageToken holds the token from the latest response and pageTokenParam
     * the query fragment built from it, so an empty token means there is no further page.
     */
    private String nextPageToken = "", pageTokenParam = "";
    private String query;
    private WebView webView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    private Context context = null;
    private ArrayList<AlbumLine> albumLines = new ArrayList<>();
    private VideoSongAdapter adapter = null;
    private MenuItem searchItem;
    private EditText searchEditText;
    /**
     * True while the search field replaces the action-bar title; toggleSearch flips it and the
     * home button checks it.
     */
    private boolean searchVisible = false;
    private LinearLayout noNetLayout, playLayout;
    private StartAppAd startAppAd;

    /**
     * onCreate reads the arguments, looking for a parcelable list under the key "albumLine".
     */
    public static VideoSongsFragment newInstance(Bundle args) {
        VideoSongsFragment fragment = new VideoSongsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int startIndex;
    // The request awaited last; a new search cancels it.
    private JsonObjectRequest pendingRequest;

    private static final String TAG = VideoSongsFragment.class.getSimpleName();
    /**
     * Ids shown by the grid, in arrival order. Responses append to it, a fresh search clears it
     * first, and a tap position indexes straight into it.
     */
    private ArrayList<String> videoIds = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here is swallowed, so fields keep their defaults; for instance albumLines
        // stays the empty list when no arguments were set.
        try {

            startAppAd = new StartAppAd(getActivity());

            activity = (ActivityHome) getActivity();
            context = activity.getBaseContext();
            setHasOptionsMenu(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getArguments() != null) {
                // Replaces the empty default with the list passed through newInstance.
                albumLines = getArguments().getParcelableArrayList("albumLine");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_video_songs, container, false);
        webView = (WebView) view.findViewById(R.id.webViewVideoSong);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noNetLayout = (LinearLayout) view.findViewById(R.id.linearLayoutNoNet);
        playLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPlayIt);
        try {

            // An empty album list or first album gallery shows only the play layout and never
            // starts a search.
            if (albumLines.isEmpty() || albumLines.get(0).getGalleries().size() == 0) {
                playLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
            } else {

                // The network is checked once per view creation; without a connection only the
                // offline layout is shown and no listeners are attached.
                if (AppUtil.isNetworkAvailable(context)) {
                    setWebViewVisible(false);
                    noNetLayout.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                    // progressBar is looked up only in this branch, so in the other branches
                    // setLoadingVisible does nothing because of its null check.
                    progressBar = (ProgressBar) view
                            .findViewById(R.id.progressBarVideoSong);
                    setLoadingVisible(true);
                    // The infinite-scroll listener below is given this same manager to decide when
                    // to ask for more.
                    layoutManager = new GridLayoutManager(context, 2);
                    recyclerView.setLayoutManager(layoutManager);
                    query = "keerthi+suresh";
                    // Whitespace becomes '+' so the words fit the q parameter, then a suffix
                    // narrows the results; for example "a b" becomes "a+b+video+songs".
                    query = query.trim().replaceAll("\\s", "+");
                    query = query + "+video+songs";
                    try {
                        if (videoIds.size() != 0)
                            videoIds.clear();
                    } catch (Exception ex) {

                    }
                    // Page 1 starts a fresh search with no page token; its response arrives later
                    // through the request queue and appends to videoIds, the list handed to the
                    // adapter created next.
                    loadVideos(1);
                    adapter = new VideoSongAdapter(context, videoIds);
                    recyclerView.setAdapter(adapter);
                    recyclerView.addOnScrollListener(new RecyclerViewInfiniteScrollListener(layoutManager) {
                        @Override
                        public void loadMore(int page) {

                            // Any page above 1 continues from nextPageToken rather than from the
                            // page number.
                            loadVideos(page);

                        }
                    });
                    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {


                            // Logged on every tap, before the network check and whatever its
                            // result.
                            K24AnalyticsManager.logAnalyticEvent(getActivity(), K24AnalyticsManager.TrackingEvent.ENTERED_YOUTUBE_PLAYER, getString(R.string.flurry_entered_youtube_player_via_video_songs));


                            if (AppUtil.isNetworkAvailable(getActivity())) {
                                // The ad is shown and another loaded for the next tap before the
                                // video at this position is opened.
                                startAppAd.showAd();
                                startAppAd.loadAd();
                                AppUtil.watchYoutubeVideo(getActivity(), videoIds.get(position));
                            } else {
                                Toast.makeText(getActivity(), AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));
                } else {
                    noNetLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the search item so toggleSearch can swap its icon; toggleSearch relies on this
        // having run first.
        searchItem = menu.findItem(R.id.action_search);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_only, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases leave this true, so a home press is consumed here even when no search
        // is open.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                toggleSearch();
                break;

            case android.R.id.home:
                if (searchVisible) {
                    AppUtil.hideKeyboard(activity, searchEditText);
                    toggleSearch();
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Page 1 begins a new search, and higher pages continue from the last response's token.
     * Without a network connection it returns without showing the spinner or sending anything.
     */
    void loadVideos(int page) {
        setWebViewVisible(false);
        if (page == 1) {
            startIndex = 1;
            pageTokenParam = "";
        } else {
            startIndex = (page - 1) * 21 + 1;
            // Paging follows the token from the most recent response, not the page number; page
            // only decides between a fresh search and a continuation. A response without a token
            // was the last page, so nothing more is asked for.
            if (nextPageToken.length() == 0) {
                return;
            }
            // For a token T this gives "&pageToken=T", placed after q in the URL.
            pageTokenParam = "&pageToken=" + nextPageToken;

        }
        if (AppUtil.isNetworkAvailable(getActivity())) {
            setLoadingVisible(true);
            // maxResults=21 sets the page size, and fields limits the response to item ids and
            // nextPageToken, the only parts read below.
            String url = AppUtil.URL_VIDEO_SEARCH + "?part=snippet&q=" + query + pageTokenParam + "&fields=items/id,nextPageToken&maxResults=21&key=YOUR_YOUTUBE_API_KEY";

            JsonObjectRequest req = new JsonObjectRequest(url,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    JSONObject jsonObject;
                    Log.d("TAG ", response.toString());
                    if (response != null) {
                        try {

                            // The last page comes without nextPageToken, which leaves it empty.
                            nextPageToken = AppUtil.cleanupString(response.optString("nextPageToken"));
                            Log.i("4", "nextPageToken : " + nextPageToken);
                            JSONArray jsonArray = response.getJSONArray("items");
                            Log.i("4", "jArrData Length : " + jsonArray.length());
                            // Items whose id object lacks videoId are skipped, so a page can add
                            // fewer than 21 ids.
                            for (int index = 0; index <= jsonArray.length() - 1; index++) {
                                // An item without an id object throws and jumps to the catch; ids
                                // already added from this page stay in the list.
                                jsonObject = jsonArray.getJSONObject(index).getJSONObject("id");
                                if (!jsonObject.has("videoId")) {
                                    Log.i("4", "Ids : NO");

                                } else {

                                    Log.i("4", "Ids : " + jsonObject.getString("videoId"));
                                    videoIds.add(AppUtil.cleanupString(jsonObject.getString("videoId")));

                                }
                            }

                            // The grid is refreshed before the empty check, so it is updated even
                            // when the fallback follows.
                            adapter.notifyDataSetChanged();
                            setLoadingVisible(false);
                            if (videoIds.size() <= 0) {
                                // Falls back only when no id has arrived at all; a later page that
                                // adds nothing leaves the grid as it is.
                                showWebFallback();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setLoadingVisible(false);
                            // showWebFallback checks for emptiness itself, so a failed
                            // continuation page keeps the ids already shown.
                            showWebFallback();
                        }
                    } else {
                        setLoadingVisible(false);
                        showWebFallback();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("TAGG", "Error: " + error.getMessage());
                    setLoadingVisible(false);
                    showWebFallback();

                }
            });
            // Only a fresh search cancels the earlier request, so results from a previous query
            // are not appended after the list was cleared; continuation requests just replace the
            // handle.
            if (page == 1 && pendingRequest != null) {
                pendingRequest.cancel();
            }
            pendingRequest = req;
            AppController.getInstance().addToRequestQueue(req);
        }
    }

    /**
     * Opening inflates a new custom view and attaches a new editor listener each time; closing
     * restores the title and the search icon.
     */
    protected void toggleSearch() {
        final ActionBar actionBar = activity.getSupportActionBar();
        if (searchVisible) {
            AppUtil.hideKeyboard(activity, searchEditText);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            searchItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search, null));
            searchVisible = false;
        } else {
            K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.TAPPED_SEARCH_ACTION_MENU, getString(R.string.flurry_tapped_search_action_menu_via_video_songs));
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_search_bar);
            actionBar.setDisplayShowTitleEnabled(false);
            searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    try {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                            if (AppUtil.isNetworkAvailable(activity)) {
                                // Spaces are left unencoded so they can become '+' on the next
                                // line, while other reserved characters are percent-encoded; for
                                // example " a&b c " gives "a%26b+c".
                                query = Uri.encode(searchEditText.getText().toString()
                                        .trim(), " ");
                                query = query.replaceAll("\\s", "+");
                                // An empty entry falls back to the default query, without the
                                // suffix added in onCreateView.
                                if (query.length() <= 0) {
                                    query = "keerthi+suresh";
                                }
                                // Clearing before loadVideos(1) keeps tap positions and the
                                // fallback check in line with the new query's results only.
                                videoIds.clear();

                                adapter.notifyDataSetChanged();
                                loadVideos(1);
                                AppUtil.hideKeyboard(activity, searchEditText);

                            } else {
                                Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                            }
                            // Only the search action is consumed, whether or not a request was
                            // sent; other editor actions return false.
                            return true;
                        }
                    } catch (Exception ex) {

                    }
                    return false;
                }
            });
            // Focus is requested before the keyboard is asked for, since showSoftInput targets the
            // focused field.
            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            searchItem.setIcon(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_action_search_close, null));
            searchVisible = true;
        }
    }

    // Shows the YouTube page in the WebView when no video ids could be loaded
    private void showWebFallback() {
        // Callers reach this from the empty-result, parse-failure and request-error paths, so the
        // emptiness check is repeated here.
        if (videoIds.size() <= 0) {

            setWebViewVisible(true);
            // The spinner stays until onPageFinished hides it, covering the page load now that the
            // grid is gone.
            setLoadingVisible(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i(TAG, "Processing webview url click...");
                    // Links open inside this WebView instead of being handed to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.i(TAG, "Finished loading URL: " + url);
                    setLoadingVisible(false);
                }

                @Override
                public void onReceivedError(WebView view,
                                            int errorCode, String description, String failingUrl) {
                    Log.e(TAG, "Error: " + description);

                }
            });
            webView.loadUrl(AppUtil.URL_YOUTUBE_VIDEO_SONGS);
            webView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && webView.canGoBack()) {

                        // Back is routed through the handler's message 1 to go back in the page
                        // history; when there is no history the key falls through to default
                        // handling.
                        handler.sendEmptyMessage(1);

                        return true;
                    }
                    return false;
                }
            });
        }

    }

    public void setLoadingVisible(boolean isVisible) {
        if (progressBar != null) {
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goBackWebView();
                    break;
            }
        }
    };

    private void goBackWebView() {
        webView.goBack();

    }

    /**
     * Keeps the WebView and grid exclusive, one GONE whenever the other is VISIBLE; it does
     * nothing until onCreateView has found the WebView.
     */
    public void setWebViewVisible(boolean isVisible) {
        if (webView != null) {
            webView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

}
