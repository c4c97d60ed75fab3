/*
 * Click handler that calls the macro editor's onBackPressed, so the cancel button behaves like
 * Back.
 */
package net.syrofen.huge.buttons;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

	public final FTEditMacro activity;

	public CancelClickListener(FTEditMacro activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onBackPressed();
	}
}
