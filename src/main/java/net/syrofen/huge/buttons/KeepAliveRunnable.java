package net.syrofen.huge.buttons;

import android.util.Log;

/**
 * Flushes the service's delayed keys after a short pause, then sleeps for a long time, over and over.
 */
public final class KeepAliveRunnable implements Runnable {
	public FTIMS ims;

	@Override
	public final void run() {
		while (true) {
			try {
				Thread.sleep(1000);
				ims.flushDelayedKeys();
				// 10,000,000 ms is about 2.8 hours.
				Thread.sleep(10000000);
			}
			catch (InterruptedException e) {
				Log.e("YFUCK", "run() was rudely interrupted!");
			}
		}
	}
}
