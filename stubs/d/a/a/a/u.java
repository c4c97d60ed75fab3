// Stand-in for the billing library (no registry serves it): there is no store on this device.
package d.a.a.a;

import android.content.Context;

/** Holds the receiver of purchase broadcasts. */
public final class u {
	public final Context a;
	public final v b;

	public u(Context context) {
		this.a = context;
		this.b = new v(this);
	}
}
