package keyboard.app.core.util;

import android.util.Log;

import d.a.a.a.e_2;
import net.syrofen.huge.buttons.FTPurchase;

/**
 * Receives the result of the billing setup of the purchase screen.
 */
public final class BillingSetupListener {
	public final FTPurchase activity;

	public BillingSetupListener(FTPurchase activity) {
		this.activity = activity;
	}

	public final void a(e_2 result) {
		if (result.a == 0) {
			// Billing is ready: a purchase may start
			activity.purchaseButton.setEnabled(true);
		} else {
			Log.w("FTPurchase", "Billing setup failed with response code " + result.a);
		}
	}
}
