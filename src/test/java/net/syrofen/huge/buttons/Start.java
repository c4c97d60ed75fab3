/*
 * Starts the input method on a plain text field, saves its keyboard view and the settings
 * activity's window as PNG images, and prints the active keyboard's key labels.
 */
package net.syrofen.huge.buttons;

import android.text.InputType;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the program in its host: the input method on a text field, and the launcher activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Host host = new Host().start(InputType.TYPE_CLASS_TEXT);
		Host.png(host.ims.keyboardView, "keyboard.png");
		StringBuilder labels = new StringBuilder("Keyboard:");
		for (GestureKeyboard.GestureKey k : host.ims.activeKeyboard.keys) {
			// A key at position 1 begins a new output line; every other key is joined with a
			// space.
			labels.append(k.position == 1 ? "\n" : " ").append(k.label);
		}
		System.out.println(labels);
		// setup() takes the activity through create, start and resume, so its window has a decor
		// view to render.
		FTPrefActivity settings = Robolectric.buildActivity(FTPrefActivity.class).setup().get();
		View root = settings.getWindow().getDecorView();
		Host.png(root, "settings.png");
		System.out.println("Wrote target/keyboard.png and target/settings.png");
	}
}
