package net.syrofen.huge.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import net.syrofen.huge.buttons.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	static final int TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	final Context ctx = Host.app();

	FTEditMacro editor(String key) {
		Intent intent = new Intent(ctx, FTEditMacro.class).putExtra("macro_edit_primary_key", key);
		return Robolectric.buildActivity(FTEditMacro.class, intent).setup().get();
	}

	/** Fills the editor's fields, clicks Save and returns the toast shown, or null. */
	String save(FTEditMacro editor, String text, String title, String gesture) {
		ShadowToast.reset();
		((EditText) editor.findViewById(R.id.editMacroText)).setText(text);
		((EditText) editor.findViewById(R.id.editMacroTitle)).setText(title);
		((EditText) editor.findViewById(R.id.editMacroGesture)).setText(gesture);
		editor.findViewById(R.id.saveButton).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void macroEditorRefusesBadMacrosAndTakenGestures() {
		Host h = new Host();
		FTEditMacro editor = editor("-10004");
		assertTrue(save(editor, "\\u12", "", "").startsWith(ctx.getString(R.string.macro_parsing_error_message)));
		assertEquals("- [ ] ", ConfigUtils.readString(ctx, "macro-1-10004"));
		String system = h.ims.gestures.get(0).sequence;
		assertEquals(ctx.getString(R.string.macro_gesture_system_override) + system + "'", save(editor, "x", "", system));
		assertEquals(ctx.getString(R.string.macro_gesture_user_override, 1, 6, ".re"), save(editor, "x", "", ".re"));
		// capitals name the same keys
		assertEquals(ctx.getString(R.string.macro_gesture_system_override) + system.toUpperCase() + "'", save(editor, "x", "", system.toUpperCase()));
		assertEquals(ctx.getString(R.string.macro_gesture_user_override, 1, 6, ".RE"), save(editor, "x", "", ".RE"));
		assertEquals(ctx.getString(R.string.macro_gesture_parsing_error_message), save(editor, "x", "", "wxy"));
		assertEquals("", ConfigUtils.readString(ctx, "macro-gesture-1-10004"));
		assertFalse(editor.isFinishing());
		editor = editor("-10005");
		assertEquals(".rd", ((EditText) editor.findViewById(R.id.editMacroGesture)).getText().toString());
		assertEquals(null, save(editor, "y", "", ".rd"));
		assertTrue(editor.isFinishing());
		assertEquals("y", ConfigUtils.readString(ctx, "macro-1-10005"));
		assertEquals("none", ConfigUtils.readStringOrDefault(ctx, "macro-title-1-10005", "none"));
		save(editor("-10005"), "y", "", "");
		assertEquals("none", ConfigUtils.readStringOrDefault(ctx, "macro-gesture-1-10005", "none"));
		editor = editor("-10006");
		((EditText) editor.findViewById(R.id.editMacroText)).setText("changed");
		editor.findViewById(R.id.cancelButton).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("\\u0001\\u0010", ConfigUtils.readString(ctx, "macro-1-10006"));
		// the last macro keys take gestures too
		assertEquals(null, save(editor("-10013"), "z", "", "wio"));
		assertEquals(ctx.getString(R.string.macro_gesture_user_override, 1, 13, "wio"), save(editor("-10004"), "x", "", "wio"));
		assertEquals("z", h.start(TEXT).slide("wio").text());
	}

	@Test
	public void quickTapsFollowTheirTiming() {
		Host h = new Host().start(TEXT);
		h.tap('c').tap('c', 300).tap('c', 100);
		assertEquals("cd", h.text());
		h.tap('a').tap('a', 100).tap('a', 300);
		assertEquals("cdba", h.text());
		h.tap('a', 100).tap('a', 100);
		assertEquals("cdbab", h.text());
		h.tap('a', 100);
		assertEquals("cdbaba", h.text());
	}

	@Test
	public void delayedKeysFlushInTheirOrder() {
		Host h = new Host();
		ConfigUtils.writeBoolean(ctx, "delayed_mode", true);
		h.start(TEXT, false);
		h.tap('c').tap('c', 300).tap('c', 100);
		assertEquals("cd", h.text());
		h.tap('a').tap('a', 100).tap('a', 300);
		assertEquals("cdba", h.text());
		h.gesture("%SHIFT").tap('e');
		assertEquals("cdba", h.text());
		h.ims.flushDelayedKeys();
		assertEquals("cdbaE", h.text());
		h.tap('g').gesture("%BS");
		assertEquals("cdbaE", h.text());
	}

	@Test
	public void selectionGrowsAndShrinks() {
		Host h = new Host().start(TEXT);
		h.field.setText("ab\ncd");
		h.field.setSelection(1);
		h.sync().gesture("%NAV").tap(10024);
		assertSelection(h, 1, 2);
		assertSelection(h.tap(10018), 1, 5);
		assertSelection(h.tap(10017), 1, 2);
		assertSelection(h.tap(10019), 0, 1);
		assertSelection(h.tap(10020), 1, 2);
		assertSelection(h.tap(10020), 1, 3);
		assertSelection(h.tap(10024), 3, 3);
		assertEquals(0, h.ims.selectionMode);
		// an editor that gives no extracted text
		android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
		h.method.startInput(new android.view.inputmethod.InputConnectionWrapper(h.field.onCreateInputConnection(info), false) {
			@Override
			public android.view.inputmethod.ExtractedText getExtractedText(android.view.inputmethod.ExtractedTextRequest request, int flags) {
				return null;
			}
		}, info);
		h.gesture("%NAV").tap(10024).tap(10018).tap(10019);
		assertSelection(h, 3, 4);
	}

	static void assertSelection(Host h, int start, int end) {
		assertEquals(start + "-" + end, h.field.getSelectionStart() + "-" + h.field.getSelectionEnd());
	}

	@Test
	public void unknownSlidesTypeNothingOrRepeat() {
		Host h = new Host().start(TEXT);
		h.tap('g').slide("wr.");
		assertEquals("g", h.text());
		h.slide("wewew");
		assertEquals("ggg", h.text());
	}
}
