// Stand-in for the billing library (no registry serves it): there is no store on this device.
package d.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import keyboard.app.core.util.BillingSetupListener;

/** The billing client as the purchase screen connects it. */
public final class b_2 extends d.a.a.a.a {
	/** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
	public int a = 0;
	/** Library version sent to the store. */
	public final String b = "stand-in";
	public final Context e;
	public final u d_4;
	public ServiceConnection g;

	public b_2(boolean enablePendingPurchases, Context context, g listener) {
		this.e = context.getApplicationContext();
		this.d_4 = new u(this.e);
	}

	public boolean a() {
		return a == 2;
	}

	/** The connection to the store's billing service. */
	public final class a implements ServiceConnection {
		public final BillingSetupListener listener;

		public a(BillingSetupListener listener, Object unused) {
			this.listener = listener;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			b_2.this.a = 2;
			listener.a(s.i);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			b_2.this.a = 0;
		}
	}
}
