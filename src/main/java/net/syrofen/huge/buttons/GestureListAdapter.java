/*
 * Shows a list of FTGesture items in a RecyclerView, one row per gesture with its sequence and
 * action text. The constructor keeps the caller's list itself, so later changes to it appear once
 * the adapter is notified. onCreateViewHolder inflates a row whose holder caches its two
 * TextViews, and onBindViewHolder fills them for a position.
 */
package net.syrofen.huge.buttons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syrofen.huge.buttons.keyboard.R;

public final class GestureListAdapter extends RecyclerView.Adapter<GestureListAdapter.GestureViewHolder> {
	public final List<FTGesture> gestures;

	@Override
	public final int getItemCount() {
		return gestures.size();
	}

	@Override
	public final void onBindViewHolder(GestureViewHolder holder, int position) {
		FTGesture gesture = gestures.get(position);
		holder.sequenceView.setText(gesture.sequence);
		holder.actionView.setText(gesture.action);
	}

	@Override
	public final GestureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The row is inflated with attachToRoot false, because RecyclerView attaches it itself.
		View itemView = LayoutInflater.from(viewGroup.getContext())
			.inflate(R.layout.ftgesture_list_row, viewGroup, false);
		return new GestureViewHolder(itemView);
	}

	public static final class GestureViewHolder extends RecyclerView.ViewHolder {
		public final TextView sequenceView;
		public final TextView actionView;

		public GestureViewHolder(View view) {
			super(view);
			this.sequenceView = view.findViewById(R.id.sequence);
			this.actionView = view.findViewById(R.id.action);
		}
	}

	public GestureListAdapter(final ArrayList<FTGesture> gestures) {
		this.gestures = gestures;
	}
}
