package net.syrofen.huge.buttons;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

/** Joins FTIMS to an EditText the way the system does, and touches its keyboard view. */
public final class Host {
	public final FTIMS ims;
	public EditText field;
	public InputMethod method;
	public long time = 100000;

	public Host() {
		ims = Robolectric.buildService(FTIMS.class).create().get();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts input on a new field, shown in an activity, and shows the keyboard. */
	public Host start(int inputType) {
		return start(inputType, true);
	}

	/**
	 * Starts input on a new field of the given input type and shows the keyboard. A field outside
	 * any window takes text from other threads, as a real input connection does, but no key events.
	 */
	public Host start(int inputType, boolean inActivity) {
		field = new EditText(app());
		field.setInputType(inputType);
		if (inActivity) {
			Robolectric.buildActivity(android.app.Activity.class).setup().windowFocusChanged(true).get().setContentView(field);
			field.requestFocus();
		}
		EditorInfo info = new EditorInfo();
		// The system gives the input window its token
		if (method == null) {
			method = (InputMethod) ims.onCreateInputMethodInterface();
			ReflectionHelpers.callInstanceMethod(ims.getWindow(), "setToken",
					ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
		}
		method.startInput(field.onCreateInputConnection(info), info);
		ims.showWindow(true);
		idle(0);
		return this;
	}

	public String text() {
		idle(0);
		return field.getText().toString();
	}

	public GestureKeyboard.GestureKey key(int code) {
		for (GestureKeyboard.GestureKey k : ims.activeKeyboard.keys) if (k.codes[0] == code) return k;
		throw new AssertionError("no key " + code);
	}

	public GestureKeyboard.GestureKey gestureKey(char letter) {
		for (GestureKeyboard.GestureKey k : ims.activeKeyboard.keys) if (k.gestureChar == letter) return k;
		throw new AssertionError("no key at " + letter);
	}

	public void touch(int action, Keyboard.Key k, long downTime) {
		MotionEvent e = MotionEvent.obtain(downTime, time, action, k.x + k.width / 2f, k.y + k.height / 2f, 0);
		ims.keyboardView.onTouchEvent(e);
		e.recycle();
	}

	/** Taps the key with this code, waitMs after the last touch. */
	public Host tap(int code, long waitMs) {
		GestureKeyboard.GestureKey k = key(code);
		time += waitMs;
		idle(waitMs);
		long down = time;
		touch(MotionEvent.ACTION_DOWN, k, down);
		time += 20;
		touch(MotionEvent.ACTION_UP, k, down);
		return sync();
	}

	public Host tap(int code) {
		return tap(code, 1000);
	}

	public Host slide(String letters) {
		return slide(letters, 1000);
	}

	/** Slides over the keys at these gesture letters, waitMs after the last touch. */
	public Host slide(String letters, long waitMs) {
		time += waitMs;
		idle(waitMs);
		long down = time;
		touch(MotionEvent.ACTION_DOWN, gestureKey(letters.charAt(0)), down);
		for (int i = 1; i < letters.length(); i++) {
			time += 150;
			touch(MotionEvent.ACTION_MOVE, gestureKey(letters.charAt(i)), down);
		}
		time += 150;
		touch(MotionEvent.ACTION_UP, gestureKey(letters.charAt(letters.length() - 1)), down);
		return sync();
	}

	/** Holds the key down until it has started an activity, then lifts the finger. */
	public Host hold(int code) throws InterruptedException {
		return hold(code, () -> org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity() != null);
	}

	/**
	 * Holds the key down, running the main looper's tasks one by one until held is true, waits
	 * 5 ms more and lifts the finger. Robolectric's SystemClock.sleep does not wait, so a key
	 * repeat would flood a looper that ran all its tasks meanwhile.
	 */
	public Host hold(int code, java.util.function.BooleanSupplier held) throws InterruptedException {
		GestureKeyboard.GestureKey k = key(code);
		long down = time += 1000;
		idle(1000);
		touch(MotionEvent.ACTION_DOWN, k, down);
		ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
		for (int i = 0; i < 1000 && !held.getAsBoolean(); i++) {
			looper.runOneTask();
			if (i > 100) Thread.sleep(1);
		}
		Thread.sleep(5);
		time += 1000;
		touch(MotionEvent.ACTION_UP, k, down);
		return sync();
	}

	/** Tells the service of the field's selection, as the system does when it changes. */
	public Host sync() {
		idle(0);
		int s = field.getSelectionStart(), e = field.getSelectionEnd();
		if (s != ims.selectionStart || e != ims.selectionEnd) ims.onUpdateSelection(ims.selectionStart, ims.selectionEnd, s, e, -1, -1);
		return this;
	}

	public static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	public static void png(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public Host gesture(String action) {
		return gesture(action, 1000);
	}

	/** Slides the gesture that runs this action, waitMs after the last touch. */
	public Host gesture(String action, long waitMs) {
		for (FTGesture g : ims.gestures) if (action.equals(g.action)) return slide(g.sequence, waitMs);
		throw new AssertionError("no gesture for " + action);
	}

	/** The text on the clipboard. */
	public static String clipboard() {
		android.content.ClipboardManager clip = (android.content.ClipboardManager) app().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		return clip.getPrimaryClip().getItemAt(0).getText().toString();
	}

	public int layout() {
		return ims.activeKeyboard.layoutId;
	}

	/** The activity the service started last, built as the system would. */
	public static <T extends android.app.Activity> T started(Class<T> type) {
		android.content.Intent intent = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The view showing this text, searched from root. */
	public static View find(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
