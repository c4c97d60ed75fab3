/*
 * Gives Gson the full List<FTGesture> type for parsing gesture JSON.
 */
package net.syrofen.huge.buttons;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing keeps the type argument, which erasure would drop.
 */
public final class GestureListType extends TypeToken<List<FTGesture>> {
}
