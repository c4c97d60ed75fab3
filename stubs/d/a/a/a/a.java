// Stand-in for the billing library (no registry serves it): there is no store on this device.
package d.a.a.a;

/** The billing client. */
public abstract class a {
}
