// Stand-in for the billing library's log helper (no registry serves it).
package d.b.a.a.a.a;

import android.util.Log;

public final class b_2 {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void g(String tag, String message) {
		Log.w(tag, message);
	}
}
