/*
 * Shows a web page whose title and address come from extras on the hosting activity's intent,
 * which Companion.open puts there when it starts the screen. initView wires up the title bar, the
 * retry of the state layout and a WebViewClient, then makes the first load. loadPage runs both the
 * first load and every retry. The client's callbacks share mLoadFailed: it is cleared when a page
 * starts, set by a main-frame error, and read when the page finishes.
 */
package com.belranex.answer.middle.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belranex.answer.middle.view.PublicStateLayout;
import com.belranex.answer.middle.view.PublicTitleBar;
import com.svkj.music.as.R;

import app.ui.util.ContextExtensionKt;
import kotlin.Unit;

/**
 * A web page under a title bar, such as the user agreement: loading and load errors show in the
 * state layout, whose retry loads the page again.
 */
public final class BaseWebViewFragment extends BaseFragment {

    /**
     * Extra keys written by Companion.open and read back from the activity's intent in initView
     * and loadPage.
     */
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_URL = "url";

    public static final Companion Companion = new Companion();

    /**
     * WebView calls onPageFinished after a failed load too, so this flag is what keeps the error
     * state showing.
     */
    private boolean mLoadFailed;

    public static final class Companion {

        /**
         * Opens the page; an empty title shows the page's own title.
         */
        public final void open(Activity activity, String title, String url) {
            ContextExtensionKt.startActivity(activity, new BaseWebViewFragment(), intent -> {
                intent.putExtra(PARAM_TITLE, title);
                intent.putExtra(PARAM_URL, url);
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        super.initView();
        // The title and address come from the hosting activity's intent, not from fragment
        // arguments.
        Intent intent = requireActivity().getIntent();
        PublicTitleBar titleBar = requireView().findViewById(R.id.title_bar);
        titleBar.setTitle(intent.getStringExtra(PARAM_TITLE));
        titleBar.setBackOnClickListener(view -> finish());
        PublicStateLayout stateLayout = requireView().findViewById(R.id.state_layout);
        // A retry goes through loadPage, which shows the loading state again; onPageStarted then
        // clears the old failure.
        stateLayout.setOnRetryClickListener(view -> loadPage());
        WebView webView = requireView().findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors count, so a failed image or script leaves the page itself
                // on screen.
                if (request.isForMainFrame()) {
                    mLoadFailed = true;
                    stateLayout.showError();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mLoadFailed) {
                    // The whole state layout is hidden on success, so loadPage has to make it
                    // visible again.
                    stateLayout.setVisibility(View.GONE);
                    // An empty title from Companion.open is replaced by the page's own title once
                    // the page loads.
                    if (intent.getStringExtra(PARAM_TITLE).isEmpty()) {
                        titleBar.setTitle(view.getTitle());
                    }
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        PublicStateLayout stateLayout = requireView().findViewById(R.id.state_layout);
        // After an earlier success the layout is GONE, so showLoading alone would not be seen.
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.showLoading();
        WebView webView = requireView().findViewById(R.id.web_view);
        webView.loadUrl(requireActivity().getIntent().getStringExtra(PARAM_URL));
    }
}
