// Stand-in for the billing library (no registry serves it): there is no store on this device.
package d.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver of purchase broadcasts; with no store nothing sends them, and it ignores any. */
public final class v extends BroadcastReceiver {
	public boolean b;
	public final u c;

	public v(u holder) {
		this.c = holder;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
