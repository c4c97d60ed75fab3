package net.syrofen.huge.buttons;

import net.syrofen.huge.buttons.keyboard.R;

public class FTPrefFragmentLandscape extends androidx.preference.b {
    @Override
    public final void V(String rootKey) {
        // The same as FTPrefFragmentPortrait except for the landscape XML resource.
        W(rootKey, R.xml.ft_preference_landscape);
    }
}
