// Stand-in for the billing library (no registry serves it): there is no store on this device.
package d.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, as the store's JSON. */
public final class f_2 {
	public final JSONObject c;

	public f_2(String json) throws JSONException {
		this.c = new JSONObject(json);
	}
}
