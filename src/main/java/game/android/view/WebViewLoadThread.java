package game.android.view;

import android.webkit.WebView;

final class WebViewLoadThread extends Thread {
    final MessageTableMix messageTable;
    final WebView webView;
    final String url;

    WebViewLoadThread(MessageTableMix table, WebView view, String url) {
        this.messageTable = table;
        this.webView = view;
        this.url = url;
    }

    @Override
    public final void run() {
        // Posts the URL load to the web view's UI thread, then calls super.run(), which does
        // nothing here since no Runnable was given.
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                WebViewLoadThread.this.webView.loadUrl(WebViewLoadThread.this.url);
            }
        });
        super.run();
    }
}
