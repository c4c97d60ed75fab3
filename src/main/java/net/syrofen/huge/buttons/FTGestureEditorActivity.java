/*
 * Screen that lists the stored English gestures in a vertical RecyclerView. It reads the JSON text
 * saved under gestures-en and lets Gson turn it into a list of FTGesture using the type from
 * GestureListTypeToken. That list goes straight to GestureListAdapter. The floating button is
 * given a SnackbarClickListener.
 */
package net.syrofen.huge.buttons;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import net.syrofen.huge.buttons.keyboard.R;

/**
 * Edit gestures file
 */
public class FTGestureEditorActivity extends AppCompatActivity {

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gesture);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new SnackbarClickListener());

		// Preferences
		String hugeButtonsEngName = "gestures-en";
		// The preferences file and the key inside it are both "gestures-en", the same pair
		// FTHelpOnKey reads.
		SharedPreferences store = getSharedPreferences(hugeButtonsEngName, MODE_PRIVATE);
		// The default here is an empty string, while FTHelpOnKey falls back to "[]".
		String engGesturesJson = store.getString("gestures-en", "");
		Gson gson = new Gson();

		ArrayList<FTGesture> engGestures = gson.fromJson(engGesturesJson, new GestureListTypeToken().getType());

		RecyclerView recyclerView = findViewById(R.id.ftrecycler_view);
		GestureListAdapter adapter = new GestureListAdapter(engGestures);
		// Vertical and not reversed, so the first gesture in the stored JSON appears at the top.
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
    }
}
