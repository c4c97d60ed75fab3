// Stand-in for the billing library (no registry serves it): there is no store on this device.
package d.a.a.a;

/** A billing result. */
public final class e_2 {
	/** Response code: 0 OK, 1 user canceled, 3 billing unavailable, 5 developer error, 7 item already owned, -1 service disconnected. */
	public final int a;

	public e_2(int responseCode) {
		this.a = responseCode;
	}
}
