// Stand-in for the billing library (no registry serves it): there is no store on this device.
package d.a.a.a;

import java.util.List;

/** Receives purchase updates. */
public interface g {
	void w(e_2 result, List<f_2> purchases);
}
