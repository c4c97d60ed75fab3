package net.syrofen.huge.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.syrofen.huge.buttons.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Jobs 7-11: the screens, reached the way the program reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
	static final int TEXT = InputType.TYPE_CLASS_TEXT;
	final Context ctx = Host.app();

	@Test
	public void macroEditorSavesFromLongPress() throws Exception {
		Host h = new Host().start(TEXT);
		h.gesture("%M1").hold(-10004, 700);
		FTEditMacro editor = Host.started(FTEditMacro.class);
		EditText text = editor.findViewById(R.id.editMacroText);
		assertEquals("- [ ] ", text.getText().toString());
		text.setText("x\\ty");
		((EditText) editor.findViewById(R.id.editMacroTitle)).setText("XY");
		((EditText) editor.findViewById(R.id.editMacroGesture)).setText("WRE.");
		editor.findViewById(R.id.saveButton).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("x\\ty", ConfigUtils.readString(ctx, "macro-1-10004"));
		assertEquals("XY", ConfigUtils.readString(ctx, "macro-title-1-10004"));
		assertEquals("wre.", ConfigUtils.readString(ctx, "macro-gesture-1-10004"));
		h.slide("wre.");
		assertEquals("x\ty", h.text());
	}

	@Test
	public void keyHelpFromLongPress() throws Exception {
		Host h = new Host().start(TEXT);
		h.hold('a', 700);
		FTHelpOnKey help = Host.started(FTHelpOnKey.class);
		String page = shadowOf((WebView) help.findViewById(R.id.key_web_view)).getLastLoadData().data;
		assertTrue(page, page.contains("'a'") && page.contains("'b'"));
		for (FTGesture g : h.ims.gestures) {
			if (g.desc != null) assertEquals(g.sequence, g.sequence.charAt(0) == 'w', page.contains("'" + g.sequence + "'"));
		}
		Locale.setDefault(new Locale("ru"));
		h.hold('a', 700);
		page = shadowOf((WebView) Host.started(FTHelpOnKey.class).findViewById(R.id.key_web_view)).getLastLoadData().data;
		for (FTGesture g : h.ims.gestures) {
			if (g.desc_ru != null && g.sequence.charAt(0) == 'w') assertTrue(page, page.contains(g.desc_ru));
		}
		Locale.setDefault(Locale.ENGLISH);
		h.hold(-5, 700);
		Host.started(FTHelpOnKey.class);
	}

	@Test
	public void helpWalksItsPages() {
		Host h = new Host().start(TEXT);
		h.gesture("%HELP");
		FTHelp help = Host.started(FTHelp.class);
		assertEquals("file:///android_asset/help/index.html", shadowOf(help.webView).getLastLoadedUrl());
		// Robolectric renders no page; the history is what a rendered page adds
		shadowOf(help.webView).pushEntryToHistory("file:///android_asset/help/index.html");
		shadowOf(help.webView).getWebViewClient().shouldOverrideUrlLoading(help.webView, "file:///android_asset/help/index.ru.html");
		assertEquals("file:///android_asset/help/index.ru.html", shadowOf(help.webView).getLastLoadedUrl());
		shadowOf(help.webView).pushEntryToHistory("file:///android_asset/help/index.ru.html");
		back(help);
		assertEquals("file:///android_asset/help/index.html", help.webView.getOriginalUrl());
		assertFalse(help.isFinishing());
		back(help);
		assertTrue(help.isFinishing());
		Locale.setDefault(new Locale("ru"));
		h.gesture("%HELP");
		assertEquals("file:///android_asset/help/index.ru.html", shadowOf(Host.started(FTHelp.class).webView).getLastLoadedUrl());
		Locale.setDefault(Locale.ENGLISH);
	}

	static void back(android.app.Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void gestureListShowsStoredGestures() {
		Host h = new Host().start(TEXT);
		h.gesture("%CONF");
		FTGestureEditorActivity list = Host.started(FTGestureEditorActivity.class);
		RecyclerView view = list.findViewById(R.id.ftrecycler_view);
		int system = 0;
		for (FTGesture g : h.ims.gestures) if (g.action.startsWith("%")) system++;
		assertEquals(system, view.getAdapter().getItemCount());
		assertNotNull(Host.find(view, "%EN"));
		list.findViewById(R.id.fab).performClick();
		Host.idle(100);
		assertNotNull(Host.find(list.getWindow().getDecorView(), "Replace with your own action"));
	}
}
