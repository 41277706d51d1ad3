/*
 * Keeps link navigation inside the browser screen's WebView.
 */
package com.norralin.nature.creator.magnetickit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient
{
    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Loading the URL here and returning true keeps the page in this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }
}
