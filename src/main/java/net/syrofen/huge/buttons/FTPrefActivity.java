package net.syrofen.huge.buttons;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.s_2;

import compat.BaseActivity;
import net.syrofen.huge.buttons.keyboard.R;

/**
 * Preferences screen.
 */
public class FTPrefActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_layout_preference);
        // Show the settings fragment in the content view
        final s_2 fragmentManager = fragments.host.fragmentManager;
        final a_2 fragmentTransaction = new a_2(fragmentManager);
        fragmentTransaction.e(android.R.id.content, new PrefSettingsFragment(), null, 2);
        fragmentTransaction.d(false);
	}

}
