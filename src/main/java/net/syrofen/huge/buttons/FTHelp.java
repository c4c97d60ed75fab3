/*
 * Full-screen help page in a WebView created in code. It picks index.ru.html when the default
 * locale's ISO3 language is "rus", and otherwise index.html. Back steps through the WebView
 * history before leaving.
 */
package net.syrofen.huge.buttons;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Help screen
 */
public class FTHelp extends Activity {

	public WebView webView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(this);
		String locale = Locale.getDefault().getISO3Language();
		String locfile = "index.html";
		if (locale.equals("rus")) locfile = "index.ru.html";
		webView.loadUrl("file:///android_asset/help/" + locfile);
		webView.setWebViewClient(new HelpWebViewClient());
		setContentView(webView);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is history to return to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }
}
