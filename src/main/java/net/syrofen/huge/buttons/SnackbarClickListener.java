/*
 * On each click, shows a long Snackbar on the clicked view with fixed text and an "Action" button
 * that has no listener.
 */
package net.syrofen.huge.buttons;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarClickListener implements View.OnClickListener {
	public SnackbarClickListener() {
	}
	
	@Override
	public final void onClick(View view) {
		Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
			.setAction("Action", null)
			.show();
	}
}
