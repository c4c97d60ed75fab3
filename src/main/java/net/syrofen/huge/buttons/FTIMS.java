package net.syrofen.huge.buttons;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

import net.syrofen.huge.buttons.keyboard.R;

public class FTIMS
	extends InputMethodService
	implements KeyboardView.OnKeyboardActionListener
{
	public String wordSeparators;
	public long keyCount = 0;

	public final String takeWordBeforeCursor()
	{
		String word = "";
		InputConnection ic = this.getCurrentInputConnection();

		ExtractedText et = ic.getExtractedText(new ExtractedTextRequest (), 0);
		if (et == null) {
			return "";
		} else {
			CharSequence text_before_cursor = ic.getTextBeforeCursor (Integer.MAX_VALUE, 0);
			int totalLength = text_before_cursor.toString().length();

			// Walk backwards from the cursor: first collect the separators,
			// then the word itself, prepending each character.
			if (totalLength == 0) {
				return "";
			}

			// Collapse the selection to its end
			ic.setSelection (this.selectionEnd, this.selectionEnd);

			int i;
			for (i=1;
				(this.wordSeparators.indexOf(ic.getTextBeforeCursor (i, 0).charAt(0)) >= 0) && (i <= totalLength);
				i++)
			{
				word = ic.getTextBeforeCursor(i, 0).charAt(0) + word;
			}
			for (; (this.wordSeparators.indexOf(ic.getTextBeforeCursor (i, 0).charAt(0)) < 0) && (i <= totalLength); i++) {
				word = ic.getTextBeforeCursor(i, 0).charAt(0) + word;
			}
			int toDelete;
			if (i > 1) {
				toDelete = i-1;
			} else {
				toDelete = i;
			}
			this.getCurrentInputConnection().deleteSurroundingText(toDelete, 0);
			if (Character.isUpperCase(word.charAt(0))) {
				this.keyboardView.setShifted(true);
			} else {
				this.keyboardView.setShifted(false);
			}
		}
		return word;
	}

	public final void copySelection() {
		InputConnection ic = this.getCurrentInputConnection();

		ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

		if (clipboardManager == null) {
			Log.e("FirmTouch", "ERROR: handleCopy() clipboardManger == null");
			return;
		}

		ClipData clipData = ClipData.newPlainText("", ic.getSelectedText(0));

		try {
			clipboardManager.setPrimaryClip(clipData);
		} catch (NullPointerException e) {
			Log.e("FirmTouch", "ERROR: handleCopy() setPrimaryClip fails with an exception '" + e + "'");
			return;
		}

		Toast toast = Toast.makeText(this.getApplicationContext(),
				this.getResources().getString(R.string.clipboard_copy_toast), Toast.LENGTH_SHORT);
		toast.show();
		return;
	}

	public long firstPressTime;

	public long secondPressTime;

	public long thirdPressTime;

	public Thread delayThread;

	public int altKeyCode;

	public long currentTime;

	public long lastShiftTapTime;
	public boolean capsLocked = false;
	public FTKeyboardView keyboardView;
	public GestureKeyboard activeKeyboard;
	public GestureKeyboard enKeyboard;
	public GestureKeyboard symKeyboard;
	public GestureKeyboard numKeyboard;
	public GestureKeyboard macroKeyboard;

	public GestureKeyboard navKeyboard;
	public GestureKeyboard ruKeyboard;
	public GestureKeyboard punctKeyboard;

	public GestureKeyboard pendingKeyboard = null;


	@Override
    public final void onKey(int primaryCode, int[] keyCodes) {

		keyCount++;
		if (keyCount % 10 == 0) {
			if (keyboardView.popupLabels != null) {
				if (hintIndex >= keyboardView.popupLabels.length - 1) {
					hintIndex = 0;
				} else {
					hintIndex++;
				}
			}
		}

		// Special code that hides the keyboard
		if (primaryCode == -100500) {
			this.hideKeyboard();
			return;
		}

		if (pendingKeyboard != null) {
			this.activeKeyboard = pendingKeyboard;
			pendingKeyboard = null;
			keyboardView.setKeyboard(this.activeKeyboard);
		}

		// A finished gesture consumes the key
		if (processGesture()) {
			return;
		}

        if (!ConfigUtils.readBoolean(this.getApplicationContext(), "delayed_mode")) {
			if (this.activeKeyboard.layoutId == R.xml.ft_en
					|| this.activeKeyboard.layoutId == R.xml.ft_ru)
			{
				if (firstKey == primaryCode) {
					pressCount++;

					// Repeated taps on the same key switch between the key and its alternate
					switch (pressCount) {
						case 2:
							secondPressTime = currentTime;
							if (currentTime - firstPressTime > gestureTimeout) {
								pressCount = 1;
								firstKey = primaryCode;
								lastKey = primaryCode;
								firstPressTime = currentTime;
								commitKey(primaryCode);
								return;
							} else {
								deleteBackward();
								keyboardView.setShifted(shiftedAtPress);
								commitKey(altKeyCode);
								lastKey = altKeyCode;
								return;
							}

						case 3:
							thirdPressTime = currentTime;

							if (currentTime - secondPressTime > gestureTimeout) {
								pressCount = 1;
								firstKey = primaryCode;
								lastKey = primaryCode;
								firstPressTime = currentTime;
								commitKey(primaryCode);
								return;
							}

							if (secondPressTime - firstPressTime > thirdPressTime - secondPressTime) {
								deleteBackward();
								commitKey(primaryCode);
								commitKey(altKeyCode);
								lastKey = altKeyCode;
								altPending = false;
								return;
							} else {
								commitKey(primaryCode);
								lastKey = primaryCode;
								altPending = true;
								return;
							}
							default :
								if (currentTime - thirdPressTime > gestureTimeout) {
									pressCount = 1;
									firstKey = primaryCode;
									lastKey = primaryCode;
									firstPressTime = currentTime;
									commitKey(primaryCode);
									return;
								}
								thirdPressTime = currentTime;
								if (lastKey == primaryCode) {
									if (!altPending) {
										commitKey(altKeyCode);
										lastKey = altKeyCode;
									} else {
										altPending = false;
									}
								} else {
									lastKey = primaryCode;
									altPending = true;
									commitKey(primaryCode);
								}
								return;
					}
				} else {
					firstPressTime = currentTime;
					pressCount = 1;
					firstKey = primaryCode;
					lastKey = primaryCode;
					shiftedAtPress = keyboardView.isShifted();
				}
			}
        } else {
			boolean stop = false;

			if (this.activeKeyboard.layoutId == R.xml.ft_en
					|| this.activeKeyboard.layoutId == R.xml.ft_ru)
			{
				if (primaryCode <= -10016 || primaryCode >= -10000) {
					if (delayThread == null) {
						KeepAliveRunnable keepAlive = new KeepAliveRunnable();
						keepAlive.ims = this;
						delayThread = new Thread(keepAlive);
						delayThread.start();
					} else {
						if (delayThread.isAlive()) {
							delayThread.interrupt();
						}
					}

					if (firstKey != primaryCode) {
						flushDelayedKeys();
						firstPressTime = currentTime; // FirstKeyDown event
						firstKey = primaryCode;
						secondKey = altKeyCode;
						lastKey = primaryCode;
						pressCount = 1;
						shiftedAtPress = keyboardView.isShifted();
					} else {
						pressCount++;
						switch (pressCount) {
							case 3:
								thirdPressTime = currentTime; // Third KeyDown event
								flushDelayedKeys();
								break;

							case 2:
								secondPressTime = currentTime; // Second KeyDown event
								break;
						}
					}
					stop = true;
				} else {
					flushDelayedKeys();
					secondKey = firstKey = -1;
				}
			} else {
				flushDelayedKeys();
			}

			if (stop) return;
        }

		// Choose a macro
		if (primaryCode > -10016 && primaryCode < -10000) {

			String macroValue = ConfigUtils.readString(this.getApplicationContext(), "macro-" + ConfigUtils.readString(this.getApplicationContext(), "current_macro_keyboard") + primaryCode);
			String unescapedValue = StringEscapeUtils.UNESCAPE_JAVA.translate(macroValue);

			flushDelayedKeys();

			this.getCurrentInputConnection().commitText(unescapedValue, 1);

			return;
		}

		if (primaryCode != -10000) {
		switch (primaryCode) {
			case 10010: // Tab
				sendKeyCode(KeyEvent.KEYCODE_TAB);
				break;
			case 10011: // Escape
				sendKeyCode(KeyEvent.KEYCODE_ESCAPE);
				break;
			case 10012:
			case 10013:
			case 10017:
			case 10018:
			case 10019:
			case 10020:
				handleSelectionKey(primaryCode);
				break;
			case 10014:
				sendKeyCode(KeyEvent.KEYCODE_FORWARD_DEL);
				break;
			case 10015:
				sendKeyCode(KeyEvent.KEYCODE_PAGE_UP);
				break;
			case 10016:
				sendKeyCode(KeyEvent.KEYCODE_PAGE_DOWN);
				break;
			case 10021: // Copy
				copySelection();
				break;
			case 10022: { // Paste
				InputConnection ic = this.getCurrentInputConnection();
				ClipData clipData;

				ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboardManager != null) {

					try {
						clipData = clipboardManager.getPrimaryClip();
					} catch (NullPointerException e) {
						Log.e("FirmTouch", "ERROR: handlePaste() setPrimaryClip fails with an exception '" + e + "'");
						return;
					}

					if (clipData != null) {
						if (clipData.getItemCount() > 0) {
							ic.commitText(clipData.getItemAt(0).coerceToText(this.getApplicationContext()), 1);
						}
					}
				} else {
					Log.e("FirmTouch", "ERROR: handlePaste() clipboardManger == null");
				}
				break;
			}
			case 10023: // Cut
				copySelection();
				this.getCurrentInputConnection().commitText("", 0);
				break;
			case 10024: { // Toggle selection
				InputConnection ic = this.getCurrentInputConnection();

				switch (selectionMode) {
					case 1:
						ic.setSelection(selectionEnd, selectionEnd);
						break;

					case 0:
						selectionEnd = selectionStart + 1;
						ic.setSelection(selectionStart, selectionEnd);
						selectionMode = 1;
						break;
					case -1:
						ic.setSelection(selectionStart, selectionStart);
						break;
				}
				break;
			}
			default: {
				if (this.wordSeparators.contains(String.valueOf((char) primaryCode))) {
					if (primaryCode == 10) { // Return
						sendKeyCode(KeyEvent.KEYCODE_ENTER);

						// these keys go from 48 to 57
						// KEYCODE_0 goes from 7 to 16
					} else if (primaryCode >= 48 && primaryCode <= 57) {
						sendKeyCode(KeyEvent.KEYCODE_0 + primaryCode - 48);
					} else {
						getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
					}
					this.updateShiftState(this.getCurrentInputEditorInfo());
					// after the field's own caps mode, so that it does not undo the capital
					this.autoCapitalize(primaryCode);
				} else if (primaryCode == Keyboard.KEYCODE_DELETE) { // Delete
					deleteBackward();
				} else if (primaryCode == Keyboard.KEYCODE_SHIFT) { // Shift
					this.toggleShift();
				} else if (primaryCode == Keyboard.KEYCODE_CANCEL) { // hide keyboard button
					hideKeyboard();
				} else if (primaryCode == -100) {
					// Ignored
				} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) { // Keyboard switch (EN/SYM)
					Keyboard k = keyboardView.getKeyboard();
					Keyboard newKeyboard;
					if (symKeyboard == k) {
						newKeyboard = enKeyboard;
					} else {
						newKeyboard = symKeyboard;
					}
					keyboardView.setKeyboard(newKeyboard);
					this.activeKeyboard = (GestureKeyboard) newKeyboard;
					if (newKeyboard == symKeyboard) {
						newKeyboard.setShifted(false);
					}
				} else {
					commitKey(primaryCode);
				}
			}
			break;
		}
		}
    }

	public Vibrator vibrator;

    public final void autoCapitalize(int primaryCode) {
      if (primaryCode == 32) { // 32 is space
          InputConnection ic = this.getCurrentInputConnection();
          String twoSymbols = ic.getTextBeforeCursor (2, 0).toString();

          if (
              (twoSymbols.equals (". "))
              || (twoSymbols.equals ("! "))
              || (twoSymbols.equals ("? "))
             )
		  {
			  if (ConfigUtils.readBoolean(this.getApplicationContext(), "autocap"))
			  {
				this.keyboardView.setShifted(true);
			  }
          }
      }

	}

	public final void switchMacroKeyboard (String keyboardNumber)
	{
		ConfigUtils.writeString (this.getApplicationContext(), "current_macro_keyboard", keyboardNumber);
		pendingKeyboard = activeKeyboard;
		this.activeKeyboard = macroKeyboard;
		this.keyboardView.setKeyboard(macroKeyboard);
		this.keyboardView.invalidateAllKeys();
	}

    public final void changeCase(boolean toUpper)
    {
        // Get the output text
        InputConnection ic = this.getCurrentInputConnection();
        ic.setSelection (this.selectionEnd, this.selectionEnd);
        ExtractedText et = ic.getExtractedText(new ExtractedTextRequest (), 0);

        if (et == null) {
            return;
        }

        String output = et.text.toString();

		// Save the cursor position
        String text_before_cursor = ic.getTextBeforeCursor (output.length(), 0).toString();

        // Delete all text and put a new one
		ic.deleteSurroundingText (100000000, 100000000);
		if (toUpper) { // toUpper or toLower
            output = output.toUpperCase();
        } else {
            output = output.toLowerCase();
        }
        ic.commitText(output, 1);

        // Get back to the right cursor position
        ic.setSelection (text_before_cursor.length(), text_before_cursor.length());

    }

    @Override
    public final void onCreate() {
        super.onCreate();

        ConfigUtils.ims = this;

        this.wordSeparators = this.getResources().getString(R.string.word_separators);

        if (this.gestures.isEmpty()) {
            this.gestures = loadGestures();

			String json = new Gson().toJson(this.gestures);
			SharedPreferences.Editor editor = this.getSharedPreferences("gestures-en", Context.MODE_PRIVATE).edit();
			editor.putString("gestures-en", json);
			editor.apply();
        }

		PreferenceManager.setDefaultValues(this, android.preference.PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE, R.xml.ft_preference, false);
		this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		ConfigUtils.writeString(this.getApplicationContext(), "current_macro_keyboard", "1");

		String firstRun = ConfigUtils.readString(this.getApplicationContext(), "firstrun");
		if (firstRun.equals("")) {

			ConfigUtils.writeString(this.getApplicationContext(), "scale", "1");
			ConfigUtils.writeString(this.getApplicationContext(), "theme", "1");
			ConfigUtils.writeString(this.getApplicationContext(), "license", "free");
			ConfigUtils.writeString(this.getApplicationContext(), "firstrun", "done");
			ConfigUtils.writeBoolean(this.getApplicationContext(), "autocap", true);
			ConfigUtils.writeBoolean(this.getApplicationContext(), "delayed_mode", false);

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10001", ":-)");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10002", ";-)");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10003", ":-(");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10004", "- [ ] ");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10005", "\\u0001\\u000e");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10005", "^A^N");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-gesture-1-10005", ".rd");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10006", "\\u0001\\u0010");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10006", "^A^P");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-gesture-1-10006", ".re");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10007", "\\u0001\\u0017");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10007", "^A^W");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-gesture-1-10007", ".ru");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10008", "\\u0001\\u0004");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10008", "^A^D");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10009", "\\u001B:wq\\r");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10009", ":wq\\r");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10010", "\\u001B:q!\\r");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10010", ":q!\\r");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10011", "\\u001B:set paste\\r");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10011", ":set paste\\r");


			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10012", "\\u0012");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10012", "^R");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10013", "\\u0003");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10013", "^C");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10014", "\\u0004");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10014", "^D");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-1-10015", "\\u0007");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-1-10015", "^G");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10001", "ё");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10002", "Ё");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10003", "ъ");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10004", "Ъ");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10005", "₽");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-2-10005", "\\u20BD");


			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10006", "\\u0301");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-2-10006", "◌́");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10007", "ѣ");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10008", "Ѣ");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10009", ". ");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-gesture-2-10009", "gnh");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10010", ", ");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-gesture-2-10010", "gnm");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10011", "! ");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-gesture-2-10011", "gdh");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-2-10012", "? ");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-gesture-2-10012", "glm");


			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10001", "\\u001E");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-3-10001", "C-S-6");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10002", "sh run\\r");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10003", "conf t\\r");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10004", "en\\r");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10005", "wr\\r");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10006", "sh ip acce | i ");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10007", "ip access-list extended ");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10008", "\\u001A");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-3-10008", "^Z");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10009", "sh ip bgp sum\\r");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10010", "sh ip ro\\r");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10011", "show archive config diff\\r");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-3-10011", "DIFF");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10012", "sh ip int bri\\r");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10013", "sh int | i Ether|Desc|error\\r");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-3-10013", "ERR");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10014", "sh cdp nei det\\r");
			ConfigUtils.writeString(this.getApplicationContext(), "macro-title-3-10014", "CDP");

			ConfigUtils.writeString(this.getApplicationContext(), "macro-3-10015", "sh ver\\r");

			ConfigUtils.writeInt(30, this.getApplicationContext(), "keyboard_landscape_height");
			ConfigUtils.writeInt(40, this.getApplicationContext(), "keyboard_landscape_middlegap");
			ConfigUtils.writeInt(30, this.getApplicationContext(), "keyboard_portrait_height");
		}

        this.gestures = loadGestures();

		ConfigUtils.scale = 0.7f;
    }

	public boolean altPending;

	public List<FTGesture> gestures = new ArrayList<FTGesture>();


	public final List<FTGesture> loadGestures() {
		InputStream inputStream = this.getResources().openRawResource(R.raw.gestures);

		StringWriter writer = new StringWriter();
		char[] buffer = new char[1024];

		try {
			Reader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.e("FTB2", "Error reading json file: " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.e("FTB2", "Error closing json file :" + e.getMessage());
				e.printStackTrace();
			}
		}

		String json = writer.toString();
		Gson gson = new Gson();
		List<FTGesture> jsonList = gson.fromJson(json, new GestureListType().getType());


		// Add the gestures bound to user macros
		for (int n = 1; n <= 8; n++) {
			for (int i = -10015; i < -10000; i++) {
				String gesturePattern = ConfigUtils.readStringOrDefault(this.getApplicationContext(), "macro-gesture-"+n+i, "FAILURE");
				if (!gesturePattern.equals("FAILURE")) {
					FTGesture fG = new FTGesture();
					fG.sequence = gesturePattern;
					fG.action = "-"+n+i;
					jsonList.add(fG);
				}
			}
		}

		return jsonList;
	}

	@Override
	public final void onStartInput (EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);

		hapticFeedback = ConfigUtils.readInt(0, this.getApplicationContext(), "hapticfeedback");

		// Scale factor
		int keyboardHeight;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			keyboardHeight = 1+ ConfigUtils.readInt(1, this.getApplicationContext(), "keyboard_landscape_height");

			ConfigUtils.leftGap = ConfigUtils.readInt(0, this.getApplicationContext(), "keyboard_landscape_leftgap");
			ConfigUtils.middleGap = ConfigUtils.readInt(0, this.getApplicationContext(), "keyboard_landscape_middlegap");
			ConfigUtils.rightGap = ConfigUtils.readInt(0, this.getApplicationContext(), "keyboard_landscape_rightgap");
			ConfigUtils.bottomGap = ConfigUtils.readInt(0, this.getApplicationContext(), "keyboard_landscape_bottomgap");
		} else {
			keyboardHeight = 1+ConfigUtils.readInt(1, this.getApplicationContext(), "keyboard_portrait_height");

			ConfigUtils.leftGap = ConfigUtils.readInt(0, this.getApplicationContext(), "keyboard_portrait_leftgap");
			ConfigUtils.middleGap = ConfigUtils.readInt(0, this.getApplicationContext(), "keyboard_portrait_middlegap");
			ConfigUtils.rightGap = ConfigUtils.readInt(0, this.getApplicationContext(), "keyboard_portrait_rightgap");
			ConfigUtils.bottomGap = ConfigUtils.readInt(0, this.getApplicationContext(), "keyboard_portrait_bottomgap");
		}

		keyboardHeight += 50;
		ConfigUtils.scale = (keyboardHeight/130.0f);

		loadKeyboards();
		// The view is made after the keyboards are loaded, so that it uses the current theme
		setInputView(onCreateInputView());

		int inputType = attribute.inputType;
		int inputClass = inputType & InputType.TYPE_MASK_CLASS;

		if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_DATETIME
				|| inputClass == InputType.TYPE_CLASS_PHONE)
		{
			activeKeyboard = numKeyboard;
		} else {
			this.activeKeyboard = chooseDefaultKeyboard();
			this.updateShiftState(attribute);
		}
	}

    /**
	* Updates the state of the shift key in case it's an alphabet keyboard.
	* Considers the InputType of the currently focused text field and
	* Caps lock mode. Should be called when the cursor moves in the editor.
	*
	* @param attr
	*/
	public final void updateShiftState(EditorInfo attr)
	{
		if (attr != null
				&& this.keyboardView != null && enKeyboard == this.keyboardView .getKeyboard())
		{
			int caps = 0;

			EditorInfo ei = getCurrentInputEditorInfo();

			if (ei != null && ei.inputType != InputType.TYPE_NULL) {
				caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);
            }

			this.keyboardView.setShifted (this.capsLocked || caps != 0);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public final View onCreateInputView() {
		switch (ConfigUtils.theme) {
			case "1":
				this.keyboardView = (FTKeyboardView)this.getLayoutInflater().inflate(R.layout.input, null);
				break;

			case "2":
				this.keyboardView = (FTKeyboardView)this.getLayoutInflater().inflate(R.layout.input_light, null);
				break;
		}

        this.keyboardView.setOnKeyboardActionListener(this);
		this.activeKeyboard = chooseDefaultKeyboard();
		keyboardView.setKeyboard(activeKeyboard);
		this.keyboardView.ime = this;
		return this.keyboardView;
	}


    @Override
    public final boolean onKeyDown (int keyCode, KeyEvent event) {

        // Do our magic on the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((event.getRepeatCount() == 0) && (this.keyboardView != null) && this.keyboardView.handleBack()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return false;

        // Alt+Space types "android"
        } else if (keyCode == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
            InputConnection ic = this.getCurrentInputConnection();

			if (ic != null) {
                ic.clearMetaKeyStates (KeyEvent.META_ALT_ON);

                this.sendKeyCode (KeyEvent.KEYCODE_A);
                this.sendKeyCode (KeyEvent.KEYCODE_N);
                this.sendKeyCode (KeyEvent.KEYCODE_D);
                this.sendKeyCode (KeyEvent.KEYCODE_R);
                this.sendKeyCode (KeyEvent.KEYCODE_O);
                this.sendKeyCode (KeyEvent.KEYCODE_I);
                this.sendKeyCode (KeyEvent.KEYCODE_D);
                return true;
			}
        }

        return super.onKeyDown (keyCode, event);
    }

    @Override
    public final boolean onKeyUp (int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
	* Commits a single key code as a character to the editor.
	*/
	public final void commitKey(int primaryCode) {

		if (primaryCode == -1) {
			return;
		}

		if (this.isInputViewShown()) {
			if (this.keyboardView.isShifted()) {
				primaryCode = Character.toUpperCase(primaryCode);
				if (!this.capsLocked) {
					this.keyboardView.setShifted(false);
				}
			}
		}
		this.getCurrentInputConnection().commitText(
				String.valueOf((char) primaryCode), 1);
		this.autoCapitalize(primaryCode);

		if (this.hapticFeedback > 0) {
			this.vibrator.vibrate(this.hapticFeedback);
		}
	}

    public Integer hapticFeedback;

	/**
	* Deletes last character before the cursor position.
	*/
	public final void deleteBackward() {
		InputConnection connection = getCurrentInputConnection();

		ExtractedText et = connection.getExtractedText(new ExtractedTextRequest (), 0);
		if (et != null) {
			if (selectionStart != selectionEnd) {
				this.sendKeyCode(KeyEvent.KEYCODE_DEL);
				return;
			}
		}

		String previousCharacter = connection.getTextBeforeCursor(1,0).toString();

		boolean shift = false;
		if (previousCharacter.length()>0) {
			if (Character.isUpperCase(previousCharacter.charAt(0))) {
				shift = true;
			}
		}
		this.getCurrentInputConnection().deleteSurroundingText(1, 0);
		this.keyboardView.setShifted(shift);
	}

    @Override
    public final void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		ic.beginBatchEdit();
		ic.commitText(text, 1);
		ic.endBatchEdit();
		updateShiftState(getCurrentInputEditorInfo());
    }

	@Override
	public final void onFinishInput() {
		super.onFinishInput();

		this.activeKeyboard = enKeyboard;

		if (this.keyboardView != null)
		{
			this.keyboardView.closing();
		}

	}

	@Override
	public final void onInitializeInterface()
	{
		if (enKeyboard != null) {
			int displayWidth = getMaxWidth();

			if (displayWidth == this.lastMaxWidth) {
				return;
			}
			this.lastMaxWidth = displayWidth;
		}

		loadKeyboards();
	}

	@Override
	public final void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		this.keyboardView.setKeyboard(this.activeKeyboard);
		this.keyboardView.closing();
	}

	@Override
	public final void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		selectionStart = newSelStart;
		selectionEnd = newSelEnd;
		if (selectionStart == selectionEnd && selectionMode != 0) {
			selectionMode = 0;
			keyboardView.invalidate();
		}
		if (selectionStart != selectionEnd && selectionMode == 0) {
			selectionMode = 1;
			keyboardView.invalidate();
		}
	}

	public final void hideKeyboard() {
		this.requestHideSelf(0);
		this.keyboardView.closing();
	}

	public int lastMaxWidth;

	/**
	* Load all the keyboards.
	*/
	public final void loadKeyboards()
	{
		ConfigUtils.theme = ConfigUtils.readStringOrDefault(this.getApplicationContext(), "theme", "1");

		ConfigUtils.rowHeight = -1;
		enKeyboard = new GestureKeyboard(this, R.xml.ft_en, this);
		ruKeyboard = new GestureKeyboard(this, R.xml.ft_ru, this);
		symKeyboard = new GestureKeyboard(this, R.xml.ft_sym, this);
		numKeyboard = new GestureKeyboard(this, R.xml.ft_num, this);
		navKeyboard = new GestureKeyboard(this, R.xml.ft_nav, this);
		punctKeyboard = new GestureKeyboard(this, R.xml.ft_punct, this);
        macroKeyboard = new GestureKeyboard(this, R.xml.ft_macro, this);
	}

	public final GestureKeyboard chooseDefaultKeyboard() {
		if (!ConfigUtils.readString(this.getApplicationContext(), "current_keyboard").equals("")
				&& !ConfigUtils.readString(this.getApplicationContext(), "current_keyboard").equals("en")) {
			return ruKeyboard;
		}
		return enKeyboard;
	}

	public boolean shiftedAtPress;

	public int pressCount = 1;

	public int lastKey = -1;

	public int secondKey = -1;

	public final void handleSelectionKey(int keyCode)
	{
		switch (keyCode) {
			case 10012:
				keyCode = KeyEvent.KEYCODE_MOVE_HOME;
				break;

			case 10013:

				keyCode = KeyEvent.KEYCODE_MOVE_END;
				break;

			case 10017:
				keyCode = KeyEvent.KEYCODE_DPAD_UP;
				break;

			case 10018:
				keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
				break;

			case 10019:
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				break;
			case 10020:
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
				break;

			default:
				return;
		}

		if (selectionMode == 0) {
			sendKeyCode(keyCode);
		} else if (selectionMode != 0) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_MOVE_HOME:
				case KeyEvent.KEYCODE_MOVE_END:
					break;
				default:

					// Deselect all keys
					selectionMode = 0;
					return;
			}
			InputConnection ic = this.getCurrentInputConnection();
			ExtractedText et = ic.getExtractedText(new ExtractedTextRequest(), 0);
			if (et == null) {
				return;
			}

			switch (keyCode) {
				case KeyEvent.KEYCODE_MOVE_HOME:
					moveSelectionUp(ic, et.text.toString());
					break;

				case KeyEvent.KEYCODE_MOVE_END:
					moveSelectionDown(ic, et.text.toString());
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					moveSelectionUp(ic, et.text.toString());
					switch (selectionMode) {
						case 1:
							if (selectionStart > 0) {
								selectionEnd--;
								if (selectionStart == selectionEnd) {
									selectionStart--;
									selectionMode = -1;
								}

								ic.setSelection(selectionStart, selectionEnd);
							}
							break;

						case -1:
							if (selectionStart > 0) {
								selectionStart--;
								ic.setSelection(selectionStart, selectionEnd);
								this.moveSelectionUp(ic, et.text.toString());
							}
							break;
					}
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					moveSelectionDown(ic, et.text.toString());
					switch (selectionMode) {
						case 1:
							if (selectionEnd < et.text.length() - 1) {
								selectionEnd++;
								this.moveSelectionDown(ic, et.text.toString());
							}
							break;

						case -1:
							if (selectionStart < selectionEnd + 1) {
								selectionStart++;
								if (selectionStart == selectionEnd) {
									selectionStart--;
									this.selectionMode = -1;
								}
								ic.setSelection(selectionStart, selectionEnd);
								this.moveSelectionUp(ic, et.text.toString());
							}
							break;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:

					if (selectionStart != 0 || this.selectionMode != -1) {
						switch (selectionMode) {
							// Shorten the selection
							case 1:
								if (selectionEnd - selectionStart == 1) {
									selectionEnd--;
									selectionStart--;
									selectionMode = -1;
								} else {
									selectionEnd--;
								}
								ic.setSelection(selectionStart, selectionEnd);
								break;

							// Make the selection on the left
							case -1:
								selectionStart--;
								ic.setSelection(selectionStart, selectionEnd);
								break;
						}
					}
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:

					switch (selectionMode) {
						case 1:
							if (this.selectionEnd < et.text.length()) {
								selectionEnd++;
								ic.setSelection(selectionStart, selectionEnd);
							}
							break;

						case -1:
							if (selectionEnd - selectionStart == 1) {
								selectionEnd++;
								selectionStart++;
								selectionMode = 1;
							} else {
								selectionStart++;
							}
							ic.setSelection(selectionStart, selectionEnd);
							break;
					}
					break;
			}
		}
	}

	public int selectionMode = 0;

	public final void moveSelectionDown(InputConnection ic, String extractedText)
	{
		switch (selectionMode) {
			case 1:
				if (selectionEnd < extractedText.length() - 1) {
					if (extractedText.charAt(selectionEnd) == '\n') {
						return;
					} else {
						int i = selectionEnd;

						while (i<extractedText.length()) {
							if (extractedText.charAt(i) == '\n') {
								break;
							}
							i++;
						}
						selectionEnd = i;
						ic.setSelection(selectionStart, i);
					}
				}
				break;

			case -1:
				int i = selectionStart;

				while (i<extractedText.length()-1) {
					i++;
					if (extractedText.charAt(i) == '\n') {
						break;
					}
				}
				i++;
				if (i< selectionEnd) {
					selectionStart = i;
					ic.setSelection(i, selectionEnd);
				} else {
					selectionStart = selectionEnd;
					selectionEnd = i;
					ic.setSelection(selectionStart, selectionEnd);
					selectionMode = 1;
				}
				break;
		}
	}

	public final void moveSelectionUp(InputConnection ic, String extractedText) {
		switch (selectionMode) {
			case 1:

				int i = selectionEnd;

				if (i>0 && extractedText.charAt(i-1) == '\n') {
					i--;
				}

				while (i > 0) {
					i--;

					if (extractedText.charAt(i) == '\n') {
						break;
					}
				}

				if (i> selectionStart) {
					selectionEnd = i+1;
					ic.setSelection(selectionStart, i+1);
				} else {
					selectionEnd = selectionStart;
					selectionStart = i;
					ic.setSelection(i, selectionEnd);
					selectionMode = -1;
				}
				break;

			case -1:
				i = selectionStart;

				while (i>0) {
					i--;

					if (extractedText.charAt(i) == '\n') {
						break;
					}
				}

				if (i!=0) {
					i++;
				}
				selectionStart = i;
				ic.setSelection(selectionStart, selectionEnd);
				break;
		}
	}

	public final void flushDelayedKeys() {
		if (!ConfigUtils.readBoolean(this.getApplicationContext(), "delayed_mode")) {
			return;
		}

		switch (pressCount) {
			case 2:
				if (secondKey != -1) {
					commitKey(secondKey);
				}
				lastKey = secondKey;
				break;

			case 3:
				if (secondPressTime - firstPressTime > thirdPressTime - secondPressTime) {
					if (firstKey != -1) {
						commitKey(firstKey);
					}
					if (secondKey != -1) {
						commitKey(secondKey);
					}
					lastKey = secondKey;
				} else {
					if (secondKey != -1) {
						commitKey(secondKey);
					}
					if (firstKey != -1) {
						commitKey(firstKey);
					}
					lastKey = firstKey;
				}
				pressCount = 1;
				break;

			case 1:
				if (firstKey != -1) {
					commitKey(firstKey);
				}
				lastKey = firstKey;
				break;
		}
		secondKey = firstKey = -1;
	}

	public final int gestureTimeout = 800;

	@Override
	public final void onPress(int primaryCode) {
        touchTrail.clear();
	}

	@Override
	public final void onRelease(int primaryCode) {
        this.clearTrail();
	}

	public int hintIndex = 0;

	public int firstKey = -1;

	public final void sendKeyCode(int keyCode) {
		this.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		this.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	public boolean pendingFlag = false;

	// Selection bounds as reported by onUpdateSelection
	public int selectionStart;

	public int selectionEnd;

	public final void clearTrail() {
		Iterator<GestureKeyboard.GestureKey> it = touchTrail.iterator();
		while (it.hasNext()) {
			it.next().pressed = false;
		}
		keyboardView.invalidate();
	}

	@Override
	public final void swipeRight() {
		this.clearTrail();
		processGesture();
	}

	@Override
	public final void swipeLeft() {
		this.clearTrail();
		processGesture();
	}

	@Override
	public final void swipeDown() {
		this.clearTrail();
		processGesture();
	}

	@Override
	public final void swipeUp() {
		this.clearTrail();
		processGesture();
	}

	public final ArrayList<GestureKeyboard.GestureKey> touchTrail = new ArrayList<GestureKeyboard.GestureKey>();

	public final boolean processGesture () {
		FTGesture ftGesture = null;

		StringBuilder sb = new StringBuilder();

		Iterator<GestureKeyboard.GestureKey> it = touchTrail.iterator();
		while (it.hasNext()) {
			GestureKeyboard.GestureKey key = it.next();
			sb.append((char) key.gestureChar);
		}
		String seq = sb.toString();

		if (seq.length()<2) {
			return false;
		}

		// Output any pending delayed keys
		this.flushDelayedKeys();

		for (FTGesture gesture: gestures) {
			if (gesture.sequence.equals(seq)) {
				ftGesture = gesture;
				break;
			}
		}

		if (ftGesture == null) {
			if (seq.length() == 2) {
				return false;
			}

			// Sliding back to the starting key repeats the last character
			if (touchTrail.get(0) == touchTrail.get(touchTrail.size()-1)) {
				int times = 0;

				for (GestureKeyboard.GestureKey key : touchTrail) {
					if (key == touchTrail.get(0)) times++;
				}

				times--;

				if (lastKey == 1100) {
					this.deleteBackward();
					commitKey(1098);
				} else if (lastKey == 1068) {
					this.deleteBackward();
					commitKey(1066);
				} else {
					for (int i = 0; i < times; i++) commitKey(lastKey);
				}
			}

			firstKey = -1;
			pressCount = 1;

			return true;
		}

		firstKey = -1;
		pressCount = 1;

		String action = ftGesture.action;
		String command = "";
		Toast toast;

		// A single macro
		if (action.charAt(0) == '-') {
			action = ConfigUtils.readString(this.getApplicationContext(), "macro" + action);
			action = StringEscapeUtils.UNESCAPE_JAVA.translate(action);
			this.flushDelayedKeys();
			this.getCurrentInputConnection().commitText(action, 1);
		}
		else {
			switch (action)
			{
				case "%M1":
					this.switchMacroKeyboard("1");
					break;

				case "%M2":
					this.switchMacroKeyboard("2");
					break;

				case "%M3":
					this.switchMacroKeyboard("3");
					break;

				case "%M4":
					this.switchMacroKeyboard("4");
					break;

				case "%M5":
					this.switchMacroKeyboard("5");
					break;

				case "%M6":
					this.switchMacroKeyboard("6");
					break;

				case "%M7":
					this.switchMacroKeyboard("7");

					break;
				case "%M8":
					this.switchMacroKeyboard("8");
					break;

				case "%UPPERCASE":
					command = takeWordBeforeCursor().toUpperCase();
					this.onText(command);
					this.keyboardView.setShifted(false);
					break;

				case "%LOWERCASE":
					command = takeWordBeforeCursor().toLowerCase();
					this.onText(command);
					this.keyboardView.setShifted(false);
					break;

				case "%CAPW":

					command = takeWordBeforeCursor();
					if (command.isEmpty()) {
						this.onText(command);
						this.keyboardView.setShifted(false);
						break;
					}
					int firstCodePoint = command.codePointAt(0);
					int newFirstCodePoint = Character.toTitleCase(firstCodePoint);
					if (firstCodePoint == newFirstCodePoint) {
						this.onText(command);
						this.keyboardView.setShifted(false);
						break;
					}

					final int length = command.length();
					final int[] codePoints = new int[length];

					int outOffset = 0;
					codePoints[outOffset++] = newFirstCodePoint;

					for (int inOffset =
						 Character.charCount(firstCodePoint);
						 inOffset < length; ) {
						int codePoint = command.codePointAt(inOffset);
						codePoints[outOffset++] = codePoint;
						inOffset += Character.charCount(codePoint);
					}
					this.onText(new String(codePoints, 0, outOffset));
					this.keyboardView.setShifted(false);
					break;

				case "%UNCAPW":

					command = takeWordBeforeCursor();
					if (command.isEmpty()) {
						this.onText(command);
						this.keyboardView.setShifted(false);
						break;
					}
					firstCodePoint = command.codePointAt(0);
					newFirstCodePoint = Character.toLowerCase(firstCodePoint);
					if (firstCodePoint == newFirstCodePoint) {
						this.onText(command);
						this.keyboardView.setShifted(false);
						break;
					}

					final int lengthL = command.length();
					final int[] codePointsL = new int[lengthL];
					int outOffsetL = 0;
					codePointsL[outOffsetL++] = newFirstCodePoint;
					for (int inOffset =
						 Character.charCount(firstCodePoint);
						 inOffset < lengthL; ) {
						int codePoint = command.codePointAt(inOffset);
						codePointsL[outOffsetL++] = codePoint;
						inOffset += Character.charCount(codePoint);
					}
					this.onText(new String(codePointsL, 0, outOffsetL));
					this.keyboardView.setShifted(false);
					break;

				case "%CAPA":
					this.changeCase(true);
					break;

				case "%UNCAPA":
					this.changeCase(false);
					break;

				case "%DIRECT":
					ConfigUtils.writeBoolean(this.getApplicationContext(), "delayed_mode", false);

					toast = Toast.makeText(this.getApplicationContext(), "Switched to direct mode.", Toast.LENGTH_SHORT);
					toast.show();

					break;

				case "%DELAYED":
					ConfigUtils.writeBoolean(this.getApplicationContext(), "delayed_mode", true);

					toast = Toast.makeText(this.getApplicationContext(), "Switched to delayed mode.", Toast.LENGTH_SHORT);
					toast.show();

					break;

				case "%DW":
					takeWordBeforeCursor();
					break;

				case "%BS":
					this.deleteBackward();
					break;

				case "%3BS":
					for (int i = 0; i < 3; i++) this.deleteBackward();
					break;

				case "%5BS":
					for (int i = 0; i < 5; i++) this.deleteBackward();
					break;

				case "%7BS":
					for (int i = 0; i < 7; i++) this.deleteBackward();
					break;

				case "%NUM/1":

					this.pendingKeyboard = this.activeKeyboard;
				case "%NUM":

					this.activeKeyboard = numKeyboard;
					this.keyboardView.setKeyboard(numKeyboard);

					break;

				case "%SYM/1":

					this.pendingKeyboard = this.activeKeyboard;
				case "%SYM":

					this.activeKeyboard = symKeyboard;
					this.keyboardView.setKeyboard(symKeyboard);

					break;

				case "%PUNCT/1":

					this.pendingKeyboard = this.activeKeyboard;
				case "%PUNCT":

					this.activeKeyboard = punctKeyboard;
					this.keyboardView.setKeyboard(punctKeyboard);

					break;

				case "%NAV":
					this.capsLocked = false;
					this.keyboardView.setShifted(false);

					this.activeKeyboard = navKeyboard;
					this.keyboardView.setKeyboard(navKeyboard);

					break;

				case "%EN":
					boolean tempShiftState = this.activeKeyboard.isShifted();
					this.activeKeyboard = this.enKeyboard;
					this.keyboardView.setKeyboard(enKeyboard);
					this.activeKeyboard.setShifted(tempShiftState);

					ConfigUtils.writeString(this.getApplicationContext(), "current_keyboard", "en");
					break;

				case "%RU":
					tempShiftState = this.activeKeyboard.isShifted();
					this.activeKeyboard = this.ruKeyboard;
					this.keyboardView.setKeyboard(ruKeyboard);
					this.activeKeyboard.setShifted(tempShiftState);

					ConfigUtils.writeString(this.getApplicationContext(), "current_keyboard", "ru");
					break;

				case "%SHIFT":
					this.toggleShift();
					break;

				case "%ENTER":
					this.sendKeyCode(KeyEvent.KEYCODE_ENTER);
					break;

				case "%HIDE":
					this.hideKeyboard();
					break;

				case "%CLEAR":

					// Copy the whole text to the clipboard, then delete it
					InputConnection ic = this.getCurrentInputConnection();
					ExtractedText et = ic.getExtractedText(new ExtractedTextRequest(), 0);

					if (et == null) {
						break;
					}

					String allText = ic.getTextBeforeCursor(99999999,0).toString()+
					ic.getTextAfterCursor(99999999,0);

					ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
					if (clipboardManager != null) {
						ClipData clipData = ClipData.newPlainText("", allText);

						try {
							clipboardManager.setPrimaryClip(clipData);
						} catch (NullPointerException e) {
							Log.e("FirmTouch", "ERROR: setPrimaryClip fails with an exception '" + e + "'");
							break;
						}

						String s = ic.getTextBeforeCursor(100000000, 0).toString();

						ic.commitText("", 1);
						ic.deleteSurroundingText(100000000, 100000000);
						if (s.length()>0) {
							if (Character.toUpperCase(s.charAt(0)) == s.charAt(0)) {
								this.keyboardView.setShifted(true);
							}
						}
					} else {
						Log.e("FirmTouch", "ERROR: clipboardManger == null");
					}
					break;

				case "%HELP":
					this.hideKeyboard();

					Intent intent = new Intent(this.getApplicationContext(), FTHelp.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

					break;

				case "%CONF":
					this.hideKeyboard();

					Intent intent1 = new Intent(this.getApplicationContext(), FTGestureEditorActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);

					break;

				case "%PREF":
					this.hideKeyboard();

					Intent intent2 = new Intent(this.getApplicationContext(), FTPrefActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent2);

					break;

				default:
					toast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.wrong_gesture_error_message) + action + "'", Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
		}

		keyboardView.invalidate();

		return true;

	}

	public final void toggleShift() {
		if (this.keyboardView == null) {
			return;
		}

		boolean didShifting = false;

		Keyboard currentKeyboard = this.keyboardView.getKeyboard();
		if (enKeyboard == currentKeyboard || ruKeyboard == currentKeyboard) {
			if (this.capsLocked) {
				this.capsLocked = false;
			} else {
				// A second tap within gestureTimeout toggles caps lock
				long t = System.currentTimeMillis();
				if (lastShiftTapTime + gestureTimeout > t) {
					this.capsLocked = !this.capsLocked;
					didShifting = true;
				}
				lastShiftTapTime = didShifting ? 0 : t;
				this.keyboardView.invalidate();
			}

			this.keyboardView.setShifted((this.capsLocked || !this.keyboardView.isShifted()));
		}
	}
}
