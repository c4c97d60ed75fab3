/*
 * On save, first checks that the macro text unescapes as Java escapes. It then stores the macro
 * and its title under keys built from macroKeyboard and the intent's primary key, but only when
 * the intent carries extras. A non-empty gesture must not match a bundled system gesture or
 * another slot's gesture, and must fit a letter pattern. A failed check shows a toast and returns
 * with the screen still open, but the macro and title are already written by then. A valid gesture
 * is stored in lower case and the service reloads its gestures. An empty gesture removes the
 * stored one.
 */
package net.syrofen.huge.buttons;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;
import net.syrofen.huge.buttons.keyboard.R;

/**
 * Saves the edited macro, its title and its gesture, after checking that the
 * gesture is neither taken by a system gesture nor by another macro.
 */
public final class MacroSaveClickListener implements View.OnClickListener {
	public final FTEditMacro editMacro;
	public final String macroKeyboard;
	public final EditText gestureEdit;
	public final EditText titleEdit;
	public final EditText macroEdit;

	@Override
	public final void onClick(View v) {
		Bundle extras;
		Pair<Integer, String> gestureCheckResult;
		String gesture, macro;
		String title;

		macro = "" + macroEdit.getText();

		try { StringEscapeUtils.UNESCAPE_JAVA.translate(macro); } catch (IllegalArgumentException e) {
			Context context = editMacro.getApplicationContext();
			StringBuilder builder = new StringBuilder();
			CharSequence toastText = builder.append(editMacro.getString(R.string.macro_parsing_error_message))
			    .append(macro)
			    .append(editMacro.getString(R.string.macro_parser_error_message_part_2))
			    .toString();
			Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
			toast.show();
			return;
		}

		// Without extras nothing is stored and the screen simply closes.
		extras = editMacro.getIntent().getExtras();
		if (extras != null) {
			title = "" + titleEdit.getText();
			String primaryKey = extras.getString("macro_edit_primary_key");

			// Keys join macroKeyboard and the primary key. For example, macroKeyboard "3" and
			// extra "-10005" give "macro-3-10005", a key that getPreferenceKeys also lists.
			ConfigUtils.writeString(editMacro.getApplicationContext(), "macro-" + macroKeyboard + primaryKey, macro);
			// An empty title removes the key instead of storing an empty string.
			if(!title.equals("")) {
				ConfigUtils.writeString(editMacro.getApplicationContext(), "macro-title-" + macroKeyboard + primaryKey, title);
			} else {
				PreferenceManager.getDefaultSharedPreferences(editMacro.getApplicationContext()).edit()
				    .remove("macro-title-" + macroKeyboard + primaryKey).commit();
			}

			gesture = "" + gestureEdit.getText();
			if (!gesture.equals("")) {
				// Reads resources and preferences through the service instance, which must be set
				// at this point.
				Context imsContext = ConfigUtils.ims;

				// load the system gestures bundled with the app
				InputStream stream = imsContext.getResources().openRawResource(R.raw.gestures);
				Writer writer = new StringWriter();
				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(new InputStreamReader(stream));
					int read;
					// Copies the stream in 1024-char chunks. An IOException is logged, and parsing
					// goes on with whatever text was read before it.
					while ((read = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, read);
					}
				} catch (IOException e) {
					Log.e("FTB2", "Error reading json file: " + e.getMessage());
					e.printStackTrace();
				} finally {
					try {
						stream.close();
					} catch (IOException e) {
						Log.e("FTB2", "Error closing json file :" + e.getMessage());
						e.printStackTrace();
					}
				}
				String json = writer.toString();
				List<FTGesture> systemGestures = new Gson().fromJson(json, new GestureListTypeToken().getType());

				// collect the gestures already assigned to macros
				ArrayList<FTGesture> userGestures = new ArrayList<>();
				// These are the same 8 × 15 slots that getPreferenceKeys lists. The action is
				// rebuilt as "-" + i + j, e.g. "-3-10005", so it compares with "-" + macroKeyboard
				// + primaryKey below.
				for (int i = 1; i <= 8; i++) {
					for (int j = -10015; j < -10000; j++) {
						String key = "macro-gesture-" + i + j;
						// "FAILURE" marks a missing key. It can't be a stored gesture, because F
						// is not allowed by the pattern below.
						String sequence = ConfigUtils.readStringOrDefault(imsContext.getApplicationContext(), key, "FAILURE");
						if (!sequence.equals("FAILURE")) {
							FTGesture userGesture = new FTGesture();
							userGesture.sequence = sequence;
							userGesture.action = "-" + i + j;
							userGestures.add(userGesture);
						}
					}
				}

				// 1: taken by a system gesture, 2: taken by a macro (action in second), 0: free
				gestureCheckResult = null;
				// Matching ignores case, since stored gestures are lower case but the typed one
				// may not be.
				for (FTGesture systemGesture : systemGestures) {
					if (systemGesture.sequence.equalsIgnoreCase(gesture)) {
						gestureCheckResult = new Pair<>(1, null);
						break;
					}
				}
				if (gestureCheckResult == null) {
					for (FTGesture userGesture : userGestures) {
						if (userGesture.sequence.equalsIgnoreCase(gesture)) {
							gestureCheckResult = new Pair<>(2, userGesture.action);
							break;
						}
					}
				}
				if (gestureCheckResult == null) {
					gestureCheckResult = new Pair<>(0, null);
				}

				switch (gestureCheckResult.first) {
					case 1: {
						Context context = editMacro.getApplicationContext();
						StringBuilder builder = new StringBuilder();
						CharSequence toastText = builder.append(editMacro.getString(R.string.macro_gesture_system_override))
						    .append(gesture)
						    .append("'")
						    .toString();
						Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
						toast.show();
						return;
					}
					case 2:
						// A match with this same slot counts as free, so saving an unchanged
						// gesture passes. Case 2 leaves the switch without a break.
						if (!gestureCheckResult.second.equals("-"+macroKeyboard+primaryKey)) {
							// For "-3-10005", "0-3-10005" splits into 0, 3 and 10005, and the
							// toast shows 3 and 5. The leading 0 keeps the first element from
							// being empty, which parseInt would reject.
							String[] arr = ("0"+gestureCheckResult.second).split("-");
							int[] integerArray = new int[arr.length];
							for (int i = 0; i < arr.length; i++) {
							  integerArray[i] = Integer.parseInt(arr[i]);
							}
							Context context = editMacro.getApplicationContext();
							CharSequence toastText = editMacro.getString(R.string.macro_gesture_user_override,
								integerArray[1],
								integerArray[2]-10000,
								gesture);
							Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
							toast.show();
							return;
						}
				}
				// Anchored at both ends, so find requires the whole gesture to consist of these
				// letters or dots.
				final String gestureMatchPattern = "^[WETI\\.RUOADGLCHNM]+$";

				Pattern p_gesture = Pattern.compile(gestureMatchPattern, Pattern.CASE_INSENSITIVE);

				Matcher m_gesture = p_gesture.matcher(gesture);
				boolean b_gesture = m_gesture.find();
				if (!b_gesture) {
					Context context = editMacro.getApplicationContext();
					CharSequence toastText = editMacro.getString(R.string.macro_gesture_parsing_error_message);
					Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
					toast.show();
					return;
				} else {
					ConfigUtils.writeString(editMacro.getApplicationContext(), "macro-gesture-" + macroKeyboard + primaryKey, gesture.toLowerCase());
					// Rebuilds the service's gesture list so the new mapping is used.
					ConfigUtils.ims.gestures = ConfigUtils.ims.loadGestures();
				}
			} else {
				PreferenceManager.getDefaultSharedPreferences(editMacro.getApplicationContext()).edit()
				    .remove("macro-gesture-" + macroKeyboard + primaryKey).commit();
			}
		}
		// Reached only after a successful save or when there are no extras; every error path
		// returns earlier.
		editMacro.onBackPressed();

	}

	/**
	 * The argument order differs from the field order: macroEdit comes before macroKeyboard.
	 */
	public MacroSaveClickListener(final FTEditMacro editMacro, final EditText macroEdit, final String macroKeyboard, final EditText titleEdit, final EditText gestureEdit) {
		this.editMacro = editMacro;
		this.macroEdit = macroEdit;
		this.macroKeyboard = macroKeyboard;
		this.titleEdit = titleEdit;
		this.gestureEdit = gestureEdit;
	}
}
