package net.syrofen.huge.buttons;

import java.util.List;

/**
 * Supplies the List<FTGesture> type Gson needs to parse the gestures JSON.
 */
public final class GestureListType extends typeinfo.TypeCapture<List<FTGesture>> {
}
