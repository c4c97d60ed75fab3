/*
 * Settings screen that sets its layout and then adds a PrefSettingsFragment to the window's
 * content container.
 */
package net.syrofen.huge.buttons;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;
import net.syrofen.huge.buttons.keyboard.R;

/**
 * Preferences screen.
 */
public class FTPrefActivity extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_layout_preference);
        // Show the settings fragment in the content view
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment gets no tag, and no back stack entry is made because addToBackStack is
        // never called.
        fragmentTransaction.replace(android.R.id.content, new PrefSettingsFragment(), null);
        fragmentTransaction.commit();
	}

}
