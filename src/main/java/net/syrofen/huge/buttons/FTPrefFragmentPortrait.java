package net.syrofen.huge.buttons;

import net.syrofen.huge.buttons.keyboard.R;

public class FTPrefFragmentPortrait extends androidx.preference.b {
    @Override
    public final void V(String rootKey) {
        // The same as FTPrefFragmentLandscape except for the portrait XML resource.
        W(rootKey, R.xml.ft_preference_portrait);
    }
}
