// Stand-in for the billing library (no registry serves it): there is no store on this device.
package d.a.a.a;

/** The billing results of the connection steps. */
public final class s {
	public static final e_2 i = new e_2(0);
	public static final e_2 c = new e_2(5);
	public static final e_2 j = new e_2(-1);
	public static final e_2 b = new e_2(3);
}
