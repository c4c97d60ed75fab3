package net.syrofen.huge.buttons;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import net.syrofen.huge.buttons.keyboard.R;

public class PrefSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The main settings; the portrait and landscape entries open their own fragments.
        setPreferencesFromResource(R.xml.ft_preference, rootKey);
    }
}
