/*
 * Builds an HTML help page for one key and shows it in a WebView. It reads the gesture list stored
 * as JSON under gestures-en and takes the primary, secondary and gesture character codes from int
 * extras. The page lists both key characters, then each gesture whose sequence starts with the
 * gesture character, using the Russian text when the locale is "rus" and one exists.
 */
package net.syrofen.huge.buttons;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import net.syrofen.huge.buttons.keyboard.R;

/**
 * Contextual help for key
 */
public class FTHelpOnKey extends AppCompatActivity {

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String hugeButtonsEngName = "gestures-en";

        SharedPreferences store = getSharedPreferences(hugeButtonsEngName, MODE_PRIVATE);

        // With nothing stored yet, an empty list
        String engGesturesJson = store.getString("gestures-en", "[]");

        Gson gson = new Gson();
        ArrayList<FTGesture> engGestures = gson.fromJson(engGesturesJson, new GestureListTypeToken().getType());

        setContentView(R.layout.activity_fthelp_on_key);

        // Without extras nothing is built or loaded, so the WebView keeps whatever the layout
        // gives it.
        int primary = 0, secondary = 0, eng = 0;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            primary = extras.getInt("primary_key");
            secondary = extras.getInt("secondary_key");
            eng = extras.getInt("eng_key");

            StringBuilder description = new StringBuilder("<hr><ul>");

            description.append("<li>").append(getString(R.string.help_str_primary_key)).append(": <b>'").append((char) primary).append("'</b>");
            description.append("<li>").append(getString(R.string.help_str_secondary_key)).append(": <b>'").append((char) secondary).append("'</b>");
            description.append("</ul>");

            description.append("<hr>");
            description.append("<ul>");
            for (FTGesture g : engGestures) {
                // A gesture is listed only if it has desc. Its sequence's first char is compared
                // with the int code, so eng 97 matches a sequence starting with 'a'.
                if ((g.desc != null) && (g.sequence.charAt(0) == (char) eng)) {
                    String loc = g.desc;
                    String locale = Locale.getDefault().getISO3Language();
                    if (locale.equals("rus") && (g.desc_ru != null)) {
                        loc = g.desc_ru;
                    }
                    description.append("<li>").append(getString(R.string.help_str_gesture)).append(" <b>'").append(g.sequence).append("'</b>: ").append(loc);
                }
            }

			// The preamble text is added after the gesture items and before the list closes.
			description.append(getString(R.string.help_str_preambule)).append("</ul>");

			WebView webView = findViewById(R.id.key_web_view);
            webView.loadData(description.toString(), "text/html; charset=utf-8", "utf-8");

       }
    }
}
