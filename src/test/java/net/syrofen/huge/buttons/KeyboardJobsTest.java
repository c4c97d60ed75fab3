package net.syrofen.huge.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;

import net.syrofen.huge.buttons.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The keyboard as a user uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardJobsTest {
	static final int TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

	@Test
	public void startPicksKeyboardThemeAndSizes() {
		Host h = new Host();
		Context ctx = Host.app();
		assertEquals("done", ConfigUtils.readString(ctx, "firstrun"));
		assertEquals("\\u0001\\u000e", ConfigUtils.readString(ctx, "macro-1-10005"));
		assertTrue(ctx.getSharedPreferences("gestures-en", 0).getString("gestures-en", "").contains("%HELP"));
		h.start(TEXT);
		assertEquals(R.xml.ft_en, h.layout());
		assertSame(h.ims.activeKeyboard, h.ims.keyboardView.getKeyboard());
		int height = h.key('a').height;
		assertEquals(0, h.key('a').x);
		h.start(InputType.TYPE_CLASS_NUMBER);
		assertEquals(R.xml.ft_num, h.layout());
		h.start(InputType.TYPE_CLASS_PHONE);
		assertEquals(R.xml.ft_num, h.layout());
		ConfigUtils.writeString(ctx, "theme", "2");
		ConfigUtils.writeInt(90, ctx, "keyboard_portrait_height");
		ConfigUtils.writeInt(10, ctx, "keyboard_portrait_leftgap");
		h.start(TEXT);
		assertEquals(Color.WHITE, ((ColorDrawable) h.ims.keyboardView.getBackground()).getColor());
		assertTrue(h.key('a').height > height);
		assertTrue(h.key('a').x > 0);
	}

	@Test
	public void typing() {
		Host h = new Host().start(TEXT);
		h.tap('a').tap('c');
		assertEquals("ac", h.text());
		h.tap('c', 100);
		assertEquals("ad", h.text());
		h.tap('c', 900);
		assertEquals("adc", h.text());
		// two quick shift gestures lock capitals, one more unlocks them
		h.gesture("%SHIFT").gesture("%SHIFT", 100).tap('a').tap('c').gesture("%SHIFT").tap('a');
		assertEquals("adcACa", h.text());
		h.gesture("%BS").gesture("%BS");
		assertEquals("adcA", h.text());
		// deleting a capital shifts the next letter; shift does it for one letter
		h.tap('g').gesture("%SHIFT").tap('a').tap('a');
		assertEquals("adcAGAa", h.text());
		assertEquals(R.xml.ft_punct, h.gesture("%PUNCT/1").layout());
		assertEquals(R.xml.ft_en, h.tap('.').layout());
		h.tap(32).tap('a');
		assertEquals("adcAGAa. A", h.text());
		h.tap(32).tap(32, 100).tap('.').tap('.', 100).tap('\'').tap('\'', 100).gesture("%ENTER");
		assertEquals("adcAGAa. A\n,-\n", h.text());
	}

	@Test
	public void russianKeysGiveAllLetters() {
		Host h = new Host().start(TEXT);
		h.gesture("%RU");
		for (GestureKeyboard.GestureKey k : h.ims.activeKeyboard.keys) h.tap(k.codes[0]).tap(k.codes[0], 1000).tap(k.codes[0], 100);
		assertEquals("абвгдежзийклмнопрстухцчшщыьэюя ф", h.text());
		h.gesture("%BS").gesture("%SHIFT").tap(32).tap(32, 100).gesture("%ENTER");
		assertEquals("абвгдежзийклмнопрстухцчшщыьэюя Ф\n", h.text());
	}

	@Test
	public void digitsEnterAndSymbolSwitch() {
		Host h = new Host().start(InputType.TYPE_CLASS_PHONE);
		h.tap('1').tap('2').tap('-').tap(-5).tap('0').tap('+');
		assertEquals("120+", h.text());
		h = new Host().start(TEXT);
		h.tap('a').tap('c');
		assertEquals(R.xml.ft_sym, h.gesture("%SYM").layout());
		h.tap('@');
		assertEquals(R.xml.ft_en, h.tap(-2).layout());
		assertSame(h.ims.activeKeyboard, h.ims.keyboardView.getKeyboard());
		h.gesture("%NUM").tap(10);
		assertEquals("ac@\n", h.text());
	}

	@Test
	public void delayedMode() throws Exception {
		Host h = new Host();
		ConfigUtils.writeBoolean(Host.app(), "delayed_mode", true);
		h.start(TEXT, false);
		h.tap('a');
		assertEquals("", h.text());
		h.tap('c').tap('c', 100).tap('e');
		assertEquals("ad", h.text());
		Thread.sleep(1500);
		assertEquals("ade", h.text());
		h.gesture("%DIRECT");
		assertEquals("Switched to direct mode.", ShadowToast.getTextOfLatestToast());
		h.tap('g');
		assertEquals("adeg", h.text());
		h.gesture("%DELAYED");
		assertTrue(ConfigUtils.readBoolean(Host.app(), "delayed_mode"));
	}

	@Test
	public void navigationKeys() throws Exception {
		Host h = new Host().start(TEXT);
		h.field.setText("one two");
		h.field.setSelection(7);
		assertEquals(R.xml.ft_nav, h.sync().gesture("%NAV").layout());
		h.tap(10019);
		assertEquals(6, h.field.getSelectionStart());
		h.tap(10012).tap(10024).tap(10020);
		assertEquals(2, h.field.getSelectionEnd());
		h.tap(10021).tap(10023);
		assertEquals("e two", h.text());
		h.tap(10013).tap(10022);
		assertEquals("e twoon", h.text());
		h.tap(10012).tap(10014);
		assertEquals(" twoon", h.text());
		assertEquals("on", Host.clipboard());
		// the repeat runs on its own thread until the finger lifts
		h.tap(10013).hold(10019, () -> h.ims.pendingFlag);
		Thread.sleep(50);
		int left = h.sync().field.getSelectionStart();
		assertTrue("repeated: " + left, left < 6);
		Thread.sleep(100);
		assertEquals(left, h.sync().field.getSelectionStart());
	}

	@Test
	public void gestures() {
		Host h = new Host().start(TEXT);
		h.field.setText("hello world");
		h.field.setSelection(11);
		h.sync().gesture("%UPPERCASE");
		assertEquals("hello WORLD", h.text());
		h.gesture("%LOWERCASE").gesture("%CAPW");
		assertEquals("hello World", h.text());
		h.gesture("%UNCAPW").gesture("%CAPA");
		assertEquals("HELLO WORLD", h.text());
		h.gesture("%UNCAPA").gesture("%DW");
		assertEquals("hello ", h.text());
		h.gesture("%BS").gesture("%3BS");
		assertEquals("he", h.text());
		h.tap('a').slide("wew");
		assertEquals("heaa", h.text());
		h.gesture("%SHIFT").tap('a');
		assertEquals("heaaA", h.text());
		h.gesture("%ENTER").slide(".rd");
		assertEquals("heaaA\n\u0001\u000e", h.text());
		h.gesture("%CLEAR");
		assertEquals("", h.text());
		assertEquals("heaaA\n\u0001\u000e", Host.clipboard());
		assertEquals(R.xml.ft_num, h.gesture("%NUM").layout());
		assertEquals(R.xml.ft_sym, h.gesture("%SYM/1").layout());
		assertEquals(R.xml.ft_num, h.tap('@').layout());
		assertEquals(R.xml.ft_en, h.gesture("%EN").layout());
		assertEquals(R.xml.ft_ru, h.gesture("%RU").layout());
		h.tap(0x44c, 1000).slide("wew");
		assertEquals("@\u044a", h.text());
		assertEquals(R.xml.ft_ru, h.start(TEXT).layout());
		FTGesture unknown = new FTGesture();
		unknown.sequence = "wet";
		unknown.action = "%NOPE";
		h.ims.gestures.add(0, unknown);
		h.slide("wet");
		assertEquals(Host.app().getString(R.string.wrong_gesture_error_message) + "%NOPE'", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void macroKeyboards() {
		Host h = new Host().start(TEXT);
		ConfigUtils.writeString(Host.app(), "macro-1-10004", "qqqqqqqqqqqqqqqqqqqqqqqqqqqqqq");
		assertEquals(R.xml.ft_macro, h.gesture("%M1").layout());
		// a text that wraps is drawn in lines that do not overlap
		java.util.List<Float> lines = new java.util.ArrayList<>();
		float[] size = new float[1];
		FTKeyboardView view = h.ims.keyboardView;
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (!text.startsWith("qq")) return;
				lines.add(y);
				size[0] = paint.getTextSize();
			}
		});
		assertEquals(3, lines.size());
		assertTrue(lines + " " + size[0], lines.get(1) - lines.get(0) >= size[0] && lines.get(2) - lines.get(1) >= size[0]);
		h.tap(-10005);
		assertEquals("\u0001\u000e", h.text());
		assertEquals(R.xml.ft_en, h.layout());
		h.gesture("%M2").tap(-10000);
		assertEquals(R.xml.ft_en, h.layout());
		assertEquals("2", ConfigUtils.readString(Host.app(), "current_macro_keyboard"));
		h.gesture("%M2").tap(-10001);
		assertEquals("\u0001\u000e\u0451", h.text());
	}
}
