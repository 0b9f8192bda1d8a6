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
        // Loads the URL, then calls super.run(), which does nothing here since no Runnable was
        // given.
        this.webView.loadUrl(this.url);
        super.run();
    }
}
