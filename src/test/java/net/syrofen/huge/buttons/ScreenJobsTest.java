package net.syrofen.huge.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.syrofen.huge.buttons.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import d.a.a.a.e_2;
import d.a.a.a.f_2;

/** The screens, reached the way the program reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
	static final int TEXT = InputType.TYPE_CLASS_TEXT;
	final Context ctx = Host.app();

	@Test
	public void macroEditorSavesFromLongPress() throws Exception {
		Host h = new Host().start(TEXT);
		h.gesture("%M1").hold(-10004);
		FTEditMacro editor = Host.started(FTEditMacro.class);
		EditText text = editor.findViewById(R.id.editMacroText);
		assertEquals("- [ ] ", text.getText().toString());
		text.setText("x\\ty");
		((EditText) editor.findViewById(R.id.editMacroTitle)).setText("XY");
		((EditText) editor.findViewById(R.id.editMacroGesture)).setText("TIO");
		editor.findViewById(R.id.saveButton).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("x\\ty", ConfigUtils.readString(ctx, "macro-1-10004"));
		assertEquals("XY", ConfigUtils.readString(ctx, "macro-title-1-10004"));
		assertEquals("tio", ConfigUtils.readString(ctx, "macro-gesture-1-10004"));
		h.tap(-10000).slide("tio");
		assertEquals("x\ty", h.text());
	}

	@Test
	public void keyHelpFromLongPress() throws Exception {
		// before the service has stored any gestures
		android.content.Intent intent = new android.content.Intent(ctx, FTHelpOnKey.class).putExtra("primary_key", (int) 'a');
		String first = page(Robolectric.buildActivity(FTHelpOnKey.class, intent).setup().get());
		assertTrue(first, first.contains("'a'"));
		Host h = new Host().start(TEXT);
		h.hold('a');
		String page = page(Host.started(FTHelpOnKey.class));
		assertTrue(page, page.contains("'a'") && page.contains("'b'"));
		assertTrue(page, page.endsWith("<li>Slide over the keys to draw a gesture.</li></ul>"));
		for (FTGesture g : h.ims.gestures) {
			if (g.desc != null) assertEquals(g.sequence, g.sequence.charAt(0) == 'w', page.contains("'" + g.sequence + "'"));
		}
		Locale.setDefault(new Locale("ru"));
		h.hold('a');
		page = page(Host.started(FTHelpOnKey.class));
		for (FTGesture g : h.ims.gestures) {
			if (g.desc_ru != null && g.sequence.charAt(0) == 'w') assertTrue(page, page.contains(g.desc_ru));
		}
		Locale.setDefault(Locale.ENGLISH);
		// a long press on Delete opens no help
		h.gesture("%NUM").hold(-5);
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	/** The page that key help loaded. */
	static String page(FTHelpOnKey help) {
		return shadowOf((WebView) help.findViewById(R.id.key_web_view)).getLastLoadData().data;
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

	@Test
	public void settingsStoreWhatTheServiceReads() throws Exception {
		Host h = new Host().start(TEXT);
		int height = h.key('a').height;
		assertEquals(FTPrefActivity.class.getName(), ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()).getComponent().getClassName());
		android.content.res.XmlResourceParser method = ctx.getResources().getXml(R.xml.method);
		while (method.getEventType() != android.content.res.XmlResourceParser.START_TAG) method.next();
		assertEquals(FTPrefActivity.class.getName(), method.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity"));
		h.gesture("%PREF");
		FTPrefActivity settings = Host.started(FTPrefActivity.class);
		PreferenceFragmentCompat main = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
		((ListPreference) main.findPreference("theme")).setValue("2");
		((SwitchPreferenceCompat) main.findPreference("autocap")).setChecked(false);
		((SeekBarPreference) main.findPreference("hapticfeedback")).setValue(20);
		main.findPreference("portrait").performClick();
		Host.idle(0);
		PreferenceFragmentCompat portrait = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(portrait instanceof FTPrefFragmentPortrait);
		((SeekBarPreference) portrait.findPreference("keyboard_portrait_height")).setValue(90);
		settings.getSupportFragmentManager().popBackStackImmediate();
		main.findPreference("landscape").performClick();
		Host.idle(0);
		assertTrue(settings.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FTPrefFragmentLandscape);
		java.util.Map<String, ?> stored = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getAll();
		for (String key : new String[] {"keyboard_portrait_height", "hapticfeedback", "autorepeatdelay"}) assertTrue(key, stored.get(key) instanceof Integer);
		for (String key : new String[] {"theme", "scale"}) assertTrue(key, stored.get(key) instanceof String);
		for (String key : new String[] {"autocap", "delayed_mode"}) assertTrue(key, stored.get(key) instanceof Boolean);
		h.start(TEXT);
		assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) h.ims.keyboardView.getBackground()).getColor());
		assertTrue(h.key('a').height > height);
		assertEquals(20, (int) h.ims.hapticFeedback);
	}

	@Test
	public void exportPutsSettingsOnTheClipboard() {
		new Host();
		ConfigUtils.writeString(ctx, "macro-title-1-10001", "a\\b");
		ConfigUtils.exportConfig(ctx, ctx.getResources(), false);
		String all = Host.clipboard();
		assertTrue(all, all.startsWith("i.version=1\n"));
		for (String line : new String[] {"s.theme=1", "i.keyboard_portrait_height=30", "b.autocap=true", "s.macro-2-10001=\\u0451",
				"s.macro-1-10005=\\\\u0001\\\\u000e", "s.macro-title-1-10001=a\\\\b", "s.macro-gesture-1-10005=.rd", "s.macro-1-10015=\\\\u0007"}) {
			assertTrue(line, all.contains("\n" + line + "\n"));
		}
		assertFalse(all.contains("leftgap"));
		assertEquals(ctx.getString(R.string.successful_configuration_export), ShadowToast.getTextOfLatestToast());
		ConfigUtils.exportConfig(ctx, ctx.getResources(), true);
		String macros = Host.clipboard();
		assertTrue(macros.contains("\ns.macro-title-1-10005=^A^N\n"));
		assertFalse(macros.contains("theme") || macros.contains("autocap"));
	}

	@Test
	public void purchaseUnlocksProOnlyForItsProduct() throws Exception {
		new Host();
		FTPurchase purchase = Robolectric.buildActivity(FTPurchase.class).setup().get();
		assertEquals(ctx.getString(R.string.license_in_progress), purchase.licenseView.getText().toString());
		assertFalse(purchase.purchaseButton.isEnabled());
		purchase.w(new e_2(1), null);
		assertEquals(ctx.getString(R.string.license_canceled), ShadowToast.getTextOfLatestToast());
		purchase.w(new e_2(0), Collections.singletonList(new f_2("{\"productId\":\"other\"}")));
		assertEquals("free", ConfigUtils.readString(ctx, "license"));
		purchase.w(new e_2(0), Collections.singletonList(new f_2("{\"productId\":\"" + ctx.getString(R.string.product_id) + "\"}")));
		assertEquals("pro", ConfigUtils.readString(ctx, "license"));
		assertEquals(ctx.getString(R.string.license_ok), purchase.licenseView.getText().toString());
		assertTrue(purchase.isFinishing());
		ConfigUtils.writeString(ctx, "license", "free");
		purchase = Robolectric.buildActivity(FTPurchase.class).setup().get();
		purchase.w(new e_2(7), null);
		assertEquals("pro", ConfigUtils.readString(ctx, "license"));
		assertEquals(ctx.getString(R.string.license_already_owned), ShadowToast.getTextOfLatestToast());
	}
}
