/*
 * Preference screen whose items all come from the ft_preference_portrait XML resource.
 */
package net.syrofen.huge.buttons;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import net.syrofen.huge.buttons.keyboard.R;

public class FTPrefFragmentPortrait extends PreferenceFragmentCompat {
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.ft_preference_portrait, rootKey);
    }
}
