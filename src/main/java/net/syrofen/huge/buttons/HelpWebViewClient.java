/*
 * Keeps clicked links in the same WebView by loading them itself and reporting them handled.
 */
package net.syrofen.huge.buttons;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client for help screen.
 */
public final class HelpWebViewClient extends WebViewClient {

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
