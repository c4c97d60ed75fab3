package keyboard.app.core.util;

import android.content.Context;

import net.syrofen.huge.buttons.ConfigUtils;

/**
 * String settings of the app, stored in the default shared preferences where ConfigUtils reads them.
 */
public final class AppSettings {
	public static final AppSettings instance = new AppSettings();

	public Context context;
	public String license = "";

	public static void save(Context ctx, String key, String value) {
		ConfigUtils.writeString(ctx, key, value);
		instance.context = ctx;
	}

	/** Re-reads the held settings from storage. */
	public void refresh() {
		if (context != null) license = ConfigUtils.readString(context, "license");
	}
}
