package net.syrofen.huge.buttons;

import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Repeats the action of a key at a fixed interval for as long as the service's flag stays set.
 */
public final class KeyRepeatRunnable implements Runnable {
	public final FTIMS ims;
	public final int keyCode;
	public final int delay;

	public KeyRepeatRunnable(FTIMS ims, int keyCode, int delay) {
		this.ims = ims;
		this.keyCode = keyCode;
		this.delay = delay;
	}

	@Override
	public final void run() {
		// The flag is set before the loop, so the action runs at least once. Clearing pendingFlag
		// from elsewhere stops the repeat.
		ims.pendingFlag = true;
		while (ims.pendingFlag) {
			// An unlisted code sends nothing but keeps sleeping until the flag clears.
			switch (keyCode) {
				case 10012:
				case 10013:
				case 10017:
				case 10018:
				case 10019:
				case 10020:
					ims.handleSelectionKey(keyCode);
					break;
				case 10014:
					ims.sendKeyCode(KeyEvent.KEYCODE_FORWARD_DEL);
					break;
				case 10015:
					ims.sendKeyCode(KeyEvent.KEYCODE_PAGE_UP);
					break;
				case 10016:
					ims.sendKeyCode(KeyEvent.KEYCODE_PAGE_DOWN);
					break;
			}
			// delay is in milliseconds.
			SystemClock.sleep(delay);
		}
	}
}
