/*
 * Keeps shared layout settings and the input service instance in static fields, and wraps reads
 * and synchronous writes of the app's default shared preferences. exportConfig walks the fixed key
 * list from getPreferenceKeys and finds each stored value's type by scanning the preference map.
 * It then puts one "type.key=value" line per stored key onto the clipboard, optionally for macro
 * keys only. GestureKeyboard reads the gap, scale and row height fields while it builds keys, so
 * they need their values before a keyboard is created.
 */
package net.syrofen.huge.buttons;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;
import net.syrofen.huge.buttons.keyboard.R;

public final class ConfigUtils {
	//managing shared preferences
	public static FTIMS ims;

	public static String theme = "1";
	public static float scale;

	public static int orientation;


	/**
	 * Each gap is a percentage. Left, middle and right are taken of four key widths and bottom of
	 * four row heights, as GestureKeyboard applies them.
	 */
	public static int leftGap=0, rightGap=0, middleGap=0, bottomGap=0;

	/**
	 * -1 means not yet known: the first GestureKey built stores its scaled height here, and every
	 * later key sets its y from it.
	 */
	public static int rowHeight=-1;

	public static void exportConfig(Context ctx, Resources res, boolean macrosOnly)
	{
		ArrayList<String> keys = getPreferenceKeys();
		ClipboardManager clipMan = (ClipboardManager) ctx.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipMan == null) {
			Toast erToast = Toast.makeText(ctx, res.getString(R.string.error_obtaining_clipboard), Toast.LENGTH_LONG);
			erToast.show();
			Log.e("FTB2",  "Error obtaining clipboard!");
			return;
		}

		String exportData, category;
		// Output starts with this version line, then adds one line per stored key, such as
		// "b.autocap=true".
		exportData = "i.version=1\n";

		for(String key_: keys)
		{ //for every known key
			category = null;
			// The full map is fetched again for each of the 375 keys, and the key's type code
			// comes from the runtime class of its stored value.
			for(Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(ctx).getAll().entrySet()) {
				if(entry.getKey().equals(key_)) {
					if(entry.getValue().getClass().equals(String.class)) {
						category = "s";
					}
					else if(entry.getValue().getClass().equals(Integer.class)) {
						category = "i";
					}
					else if( entry.getValue().getClass().equals(Boolean.class) ) {
						category = "b";
					}
					break;

				}
			}
			if(macrosOnly)
			{
				// All three macro key families start with "macro", so macro texts, titles and
				// gestures all pass this filter.
				Pattern p_macro = Pattern.compile("^macro.*");
				Matcher m_macro = p_macro.matcher(key_);
				boolean b_macro = m_macro.matches();
				if(!b_macro)
				{
					continue;
				}
			}
			// keys that are not stored, or of another type, are left out
			if(category == null) continue;
			switch(category) {
				// The -1 default is not reached here, because the key was just found holding an
				// Integer.
				case "i": exportData+=category+"."+key_+"="+readInt(-1, ctx, key_); break;
				case "b": exportData+=category+"."+key_+"="+readBoolean(ctx, key_); break;
				// Strings are escaped as in Java source, e.g. "s.macro-3-10005=" followed by the
				// encoded text.
				case "s": exportData+=category+"."+key_+"="+StringEscapeUtils.ESCAPE_JAVA.translate(readString(ctx, key_)); break;
				default: exportData+="KEYERROR:"+key_; break;
			}
			exportData+="\n";
		}
		// From here on a clipboard failure is only logged; the success toast below appears either
		// way.
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		String clipError = null;
		if(clipboard == null) {
			clipError = "ERROR: setClip() clipboardManger == null";
		} else {
			ClipData clip = ClipData.newPlainText("ftb2clip", exportData);
			try {
				clipboard.setPrimaryClip(clip);
			} catch (NullPointerException e) {
				clipError = "ERROR: setPrimaryClip fails with an exception '" + e + "'";
			}
		}
		if(clipError != null) Log.e("FirmTouch", clipError);
		Toast successToast = Toast.makeText(ctx, res.getString(R.string.successful_configuration_export), Toast.LENGTH_SHORT);
		successToast.show();
	}
	public static boolean readBoolean(Context ctx, String key) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, false);
	}
	public static int readInt(int def, Context ctx, String key) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, def);
	}
	public static String readString(Context ctx, String key) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "");
	}
	public static String readStringOrDefault(Context ctx, String key, String defString) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, defString);
	}

	public static void writeBoolean(Context ctx, String key, boolean val) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, val);
		// commit stores the change before returning, and its boolean result is not checked.
		edit.commit();
	}

	public static void writeInt(int val, Context ctx, String key) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, val);
		edit.commit();
	}
	public static void writeString(Context ctx, String key, String val) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, val);
		edit.commit();
	}

	/**
	 * Builds a new mutable list on each call: the 15 setting keys, followed by the macro keys.
	 */
	public static ArrayList<String> getPreferenceKeys()
	{
		String[] preferences = {
			"keyboard_portrait_height",
			"keyboard_portrait_leftgap",
			"keyboard_portrait_middlegap",
			"keyboard_portrait_rightgap",
			"keyboard_portrait_bottomgap",
			"keyboard_landscape_height",
			"keyboard_landscape_leftgap",
			"keyboard_landscape_middlegap",
			"keyboard_landscape_rightgap",
			"keyboard_landscape_bottomgap",
			"autocap",
			"hapticfeedback",
			"delayed_mode",
			"theme",
			"scale"
		};


		ArrayList<String> aList = new ArrayList<String>(Arrays.asList(preferences));

		// 8 prefixes × 15 slots (-10015 to -10001) × 3 keys give 360 macro keys, e.g.
		// "macro-1-10015".
		for(int i=1; i<=8; i++)
		{
			for(int j=-10015; j<-10000; j++)
			{
				// The minus sign comes from j itself, so i=2 and j=-10003 give "macro-2-10003".
				aList.add("macro-" + i + j);
				aList.add("macro-title-" + i + j);
				aList.add("macro-gesture-" + i + j);
			}
		}
		return aList;
	}
}
