/*
 * Shows a scrolling list of news results fetched over the network, with a search bar in the action
 * bar and an embedded web page as a fallback. onCreateView picks one of three screens: a "play it"
 * panel when the passed album list has no galleries, a no-network panel, or the list, which then
 * loads page 1. loadNews builds the request URL from the shared query and page number and adds a
 * Volley request, and its callback appends parsed items to newsLines, which the adapter displays.
 * Infinite scrolling asks for later pages, and a search resets the list and reloads page 1. Any
 * failure that leaves the list empty switches to the web view.
 */
package com.evravel.galleryapp.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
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
import com.evravel.galleryapp.model.NewsLine;
import com.evravel.galleryapp.news.list.NewsAdapter;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.evravel.galleryapp.utils.recyclerview.RecyclerTouchListener;
import com.evravel.galleryapp.utils.recyclerview.RecyclerViewDividerDecoration;
import com.evravel.galleryapp.utils.recyclerview.RecyclerViewInfiniteScrollListener;
import com.k24wallpaper.keerthisuresh.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be attached to an ActivityHome, whose support action bar it uses for the up button
 * and the search field.
 */
public class NewsFragment extends Fragment {

    static final String TAG = NewsFragment.class.getSimpleName();
    private Context context = null;
    private ActivityHome activity;
    private NewsAdapter adapter;
    /**
     * True while the custom search bar replaces the action bar title; toggleSearch flips it.
     */
    private boolean isSearching = false;
    private MenuItem searchMenuItem;
    private EditText searchEditText;
    /**
     * Album data passed in through the "albumLine" argument; only the first album's gallery count
     * is checked, to decide whether the news screen is shown at all.
     */
    private ArrayList<AlbumLine> albumLines = new ArrayList<>();
    /**
     * URL-ready search term, with spaces already turned into '+', inserted directly into the
     * request URL by loadNews.
     */
    private String query;
    /**
     * Zero-based result offset sent as the "start" parameter of the current request.
     */
    private int newsStart;
    // The request awaited last; a new search cancels it.
    private JsonObjectRequest pendingRequest;
    /**
     * Backing list shared with the adapter and handed whole to the description screen on click; it
     * is appended to by each response and cleared on a new search.
     */
    private ArrayList<NewsLine> newsLines = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Panels shown instead of the list: one when there is no network, one when the album has no
     * galleries.
     */
    private LinearLayout noNetLayout, playLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goBack();
                    break;
            }
        }
    };


    /**
     * The bundle is stored as the fragment's arguments and read in onCreate for the "albumLine"
     * list.
     */
    public static NewsFragment newInstance(Bundle bundle) {
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any failure here, including a host that is not an ActivityHome, is swallowed, which leaves
     * context and activity null for the later calls that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The base context is what the network checks and the adapter receive.
            activity         = (ActivityHome) getActivity();
            context          = activity.getBaseContext();

            setHasOptionsMenu(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (getArguments() != null){
                albumLines   = getArguments().getParcelableArrayList("albumLine");
            }
        }catch (Exception ex){}

    }

    /**
     * Returns the inflated view in every case; on an exception the panels keep whatever visibility
     * the layout file gives them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view           = inflater.inflate(R.layout.fragment_news_list, container, false);

        webView             = (WebView)view.findViewById(R.id.webViewGoogleNews);
        recyclerView        = (RecyclerView)view.findViewById(R.id.recyclerView);
        noNetLayout         = (LinearLayout)view.findViewById(R.id.linearLayoutNoNet);
        playLayout          = (LinearLayout)view.findViewById(R.id.linearLayoutPlayIt);

        // A null albumLines fails at get(0) and lands in the general catch. The view is then
        // returned with the visibilities from the layout file.
        try{
            // Checking wallpapers for play
            if (albumLines.isEmpty() || albumLines.get(0).getGalleries().size()==0){
                playLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
            }
            else{
                // Only this branch creates the layout manager, progress bar and adapter, so in the
                // other two states setLoading does nothing and no request is made.
                if (AppUtil.isNetworkAvailable(context)) {

                    setContentVisible(false);
                    noNetLayout.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);

                    layoutManager    = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    progressBar      = (ProgressBar)view.findViewById(R.id.progressBarNewsList);
                    setLoading(true);
                    // The trim and whitespace replacement make the default term URL-ready in the
                    // same way search input is treated.
                    query            = "keerthi+suresh".trim().replaceAll("\\s", "+");

                    // If news line already saved remove that
                    try{
                        // Keeps a recreated view from showing items appended before the view was
                        // rebuilt.
                        if (newsLines.size()!=0)
                            newsLines.clear();
                    }catch (Exception ex){}

                    // Called before the adapter exists. Volley delivers the response later on the
                    // main thread, by which time the adapter below has been set.
                    loadNews(1);

                    adapter = new NewsAdapter(context, newsLines);
                    recyclerView.addItemDecoration(new RecyclerViewDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                    recyclerView.setAdapter(adapter);
                    // The listener passes its page number, and loadNews turns that into the result
                    // offset.
                    recyclerView.addOnScrollListener(new RecyclerViewInfiniteScrollListener(layoutManager) {
                        @Override
                        public void loadMore(int current_page) {
                            loadNews(current_page);
                        }
                    });


                    // A tap opens the description screen, but only when the network is up at tap
                    // time; otherwise it shows a toast.
                    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {

                            K24AnalyticsManager.logAnalyticEvent(getActivity(),
                                    K24AnalyticsManager.TrackingEvent.ENTERED_NEWS_DESCRIPTION);
                            if (AppUtil.isNetworkAvailable(getActivity())) {
                                Bundle bundle = new Bundle();
                                // The full list and the tapped index are sent so that the next
                                // screen can step through neighbouring items.
                                bundle.putParcelableArrayList("newsLine", newsLines);
                                bundle.putInt("newsPtr", position);

                                Intent intent = new Intent(getActivity(), ActivityNewsDescWebView.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            else{
                                Toast.makeText(getActivity(), AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));
                }else{
                    noNetLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                }
            }
        }catch (ArrayIndexOutOfBoundsException ex){
            ex.printStackTrace();

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Captures the search item each time the menu is prepared, so toggleSearch can swap its icon.
     * It therefore requires the menu to have been prepared before a search toggle.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        searchMenuItem = menu.findItem(R.id.action_search);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_only, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Home always reports the event as handled. When no search is open it does nothing, so the up
     * press goes no further.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                if (isSearching){
                    AppUtil.hideKeyboard(activity, searchEditText);
                    toggleSearch();
                }
                break;

            case R.id.action_search:
                toggleSearch();
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }


    //******************************** API access *************************************
    void loadNews(int current_page) {

        // Shows the list and hides the web view before each load. Page 0 and page 1 both map to
        // offset 0, and page n maps to 8 × (n − 1), matching rsz=8; for example, page 3 gives
        // start=16.
        setContentVisible(false);

        // Load News
        if(current_page==0)
            newsStart  = 0;
        else
            newsStart  = 8 * (current_page - 1);

        // Without a network no request is made and no fallback is shown, so the list stays as it
        // was.
        if(AppUtil.isNetworkAvailable(getActivity())){
            setLoading(true);

            // The scoring, size and start parameters are appended after the query. A page-2 URL
            // ends with "&rsz=8&start=8".
            String  googleNewsApi = AppUtil.URL_NEWS_SEARCH + "?v=1.0&q="
                    + query
                    + "&scoring=d&rsz=8&start="
                    + newsStart;

            Log.d("TAG ", "apiURL: " + googleNewsApi);

            // Creating volley request obj
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(googleNewsApi,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.d("TAG ", "response: " + response.toString());

                    try {
                        if (response != null) {

                            // getJSONObject and getString throw JSONException when a key is
                            // missing, so one malformed result discards the whole page and goes to
                            // the catch below.
                            JSONObject jobjResponse = response.getJSONObject("responseData");

                            // For News Data
                            if (jobjResponse!=null){

                                JSONArray jarrNews = jobjResponse.getJSONArray("results");
                                ArrayList<NewsLine> newsArray = new ArrayList<>();
                                JSONObject jObjNews;

                                // Each result becomes one NewsLine with every text field passed
                                // through AppUtil.cleanupString. The substring below throws if the
                                // cleaned date is shorter than 16 characters.
                                for (int i = 0; i < jarrNews.length(); i++) {
                                    jObjNews = jarrNews.getJSONObject(i);
                                    newsArray.add(new NewsLine());
                                    newsArray.get(i).setTitle(AppUtil.cleanupString(jObjNews.getString("titleNoFormatting")));
                                    newsArray.get(i).setContent(AppUtil.cleanupString(
                                            jObjNews.getString("content")));
                                    newsArray.get(i).setUrl(AppUtil.cleanupString(
                                            jObjNews.getString("unescapedUrl")));
                                    newsArray.get(i).setPublisher(AppUtil.cleanupString(
                                            jObjNews.getString("publisher")));

                                    // Keeps only the day, month and year part of the published date
                                    String publishedDate = AppUtil.cleanupString(jObjNews.getString("publishedDate")).substring(4,16);
                                    newsArray.get(i).setPublishedDate(publishedDate);

                                    // A missing or JSON-null "image" gives an empty image URL
                                    // rather than an exception.
                                    if (!jObjNews.isNull("image")){
                                        JSONObject jobj = jObjNews.getJSONObject("image");
                                        newsArray.get(i).setImageUrl(AppUtil.cleanupString(jobj.getString("url")));
                                        Log.i("jObjNews: "+i, jobj.getString("url"));

                                    }else{
                                        newsArray.get(i).setImageUrl("");
                                    }
                                }

                                // Items are appended rather than replaced, so later pages extend
                                // the list; a new search must clear it first.
                                newsLines.addAll(newsArray);
                                adapter.notifyDataSetChanged();

                                setLoading(false);
                                // The fallback is used only when nothing at all has been loaded;
                                // an empty later page leaves existing items alone.
                                if (newsLines.size()<=0){
                                    showWebFallback();
                                }
                            }else{
                                showWebFallback();
                            }

                        }else{
                            setLoading(false);
                            showWebFallback();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setLoading(false);
                        showWebFallback();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors end loading and try the fallback, which does
                    // nothing if items are already shown.
                    VolleyLog.d("TAGG", "Error: " + error.getMessage());
                    setLoading(false);
                    showWebFallback();

                }
            });

            // Adding request to request queue
            if (current_page == 1 && pendingRequest != null) {
                // Only a first-page request, from startup or a search, cancels the one still in
                // flight. Later-page requests just replace the stored reference.
                pendingRequest.cancel();
            }
            pendingRequest = jsonObjReq;
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }
    }

    /**
     * Acts only while the list is empty. It hides the list, shows the web view and loads a fixed
     * news page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebFallback(){

        if (newsLines.size()<=0){

            setContentVisible(true);
            // The spinner stays on until onPageFinished turns it off.
            setLoading(true);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    Log.i(TAG, "Processing webview url click...");
                    // Keeps link navigation inside this web view instead of handing it to another
                    // app.
                    view.loadUrl(urlNewString);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.i(TAG, "Finished loading URL: " +url);
                    setLoading(false);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.e(TAG, "Error: " + description);
                }
            });
            webView.loadUrl(AppUtil.URL_GOOGLE_NEWS_PAGE);
            webView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;

                    // Back goes to the previous web page only while there is history. Otherwise
                    // the key is not consumed and reaches the normal back handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK  && webView.canGoBack()) {
                        handler.sendEmptyMessage(1);
                        handled = true;
                    }

                    return handled;
                }
            });

        }
    }

    //******************************** Search News *************************************

    protected void toggleSearch() {

        // Swaps the action bar between its title and a custom search field, and swaps the search
        // icon to match; isSearching records which state is shown.
        ActionBar actionBar = activity.getSupportActionBar();

        if (isSearching) {

            AppUtil.hideKeyboard(activity, searchEditText);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);

            searchMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search,null));

            isSearching = false;

        } else {

            // Opening search logs an analytics event, inflates the search bar layout and wires the
            // keyboard's search action.
            K24AnalyticsManager.logAnalyticEvent(activity,
                    K24AnalyticsManager.TrackingEvent.TAPPED_SEARCH_ACTION_MENU,
                    getString(R.string.flurry_tapped_search_action_menu_via_news_list));

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_search_bar);
            actionBar.setDisplayShowTitleEnabled(false);

            searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);

            searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        if(AppUtil.isNetworkAvailable(activity)){
                            // Uri.encode with " " allowed keeps spaces, which are then turned into
                            // '+'. "new film" becomes "new+film", and "a&b" becomes "a%26b".
                            query            = Uri.encode(searchEditText.getText().toString().trim(), " ").replaceAll("\\s","+");

                            // Blank input falls back to the default term rather than sending an
                            // empty query.
                            if (query.length() <= 0){
                                query        = "keerthi+suresh";
                            }

                            // Clearing and notifying before loading page 1 keeps results from the
                            // old query from mixing with the new ones.
                            newsLines.clear();
                            adapter.notifyDataSetChanged();
                            loadNews(1);
                            AppUtil.hideKeyboard(activity, searchEditText);

                        }else{
                            Toast.makeText(activity,AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            // Focuses the field and asks for the soft keyboard so typing can start at once.
            searchEditText.requestFocus();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(searchEditText,InputMethodManager.SHOW_IMPLICIT);

            searchMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_action_search_close, null));
            isSearching = true;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space in the layout. The call is ignored
     * until onCreateView has found the bar.
     */
    public void setLoading(boolean isLoading) {
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Runs on the handler's thread, after the back key event.
     */
    private void goBack(){
        webView.goBack();
    }

    /**
     * The web view and the list are always set opposite to each other. The null check skips both
     * before the views exist.
     */
    private void setContentVisible(boolean isVisible){
        if (webView != null) {
            webView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }

    }
}
