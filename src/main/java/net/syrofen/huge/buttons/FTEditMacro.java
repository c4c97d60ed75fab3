/*
 * Screen that loads one macro's text, title and gesture into three edit fields and wires the
 * cancel and save buttons. The macro is identified by the keyboard name stored under
 * current_macro_keyboard plus the key passed in the macro_edit_primary_key extra. Saving is handed
 * to MacroSaveClickListener, which gets the same fields and keyboard name.
 */
package net.syrofen.huge.buttons;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import net.syrofen.huge.buttons.keyboard.R;

/**
 * Edit macro
 */
public class FTEditMacro extends AppCompatActivity {

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftedit_macro);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(getString(R.string.macro_editor_title_in_toolbar));
        setSupportActionBar(toolbar);

        // Current macro keyboard
        final String macroKeyboard =ConfigUtils.readString(getApplicationContext(),"current_macro_keyboard");

        EditText macrotext = findViewById(R.id.editMacroText);
        EditText macrotitle = findViewById(R.id.editMacroTitle);
		EditText macrogesture = findViewById(R.id.editMacroGesture);

        // Without extras the fields stay as inflated, but both buttons are still wired below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String key = extras.getString("macro_edit_primary_key");
            // Storage keys join prefix, keyboard name and key with no separator. For example,
            // keyboard "a" and key "-10003" give "macro-a-10003".
            String value = ConfigUtils.readString(getApplicationContext(), "macro-" + macroKeyboard + key);
            macrotext.setText(value);
            value = ConfigUtils.readString(getApplicationContext(), "macro-title-" + macroKeyboard + key);
            macrotitle.setText(value);
			value = ConfigUtils.readString(getApplicationContext(), "macro-gesture-" + macroKeyboard + key);
			macrogesture.setText(value);
        }

        Button cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new MacroSaveClickListener(this,macrotext,macroKeyboard,macrotitle,macrogesture));
    }

}
