/*
 * Lets Gson parse a JSON array into a List of FTGesture.
 */
package net.syrofen.huge.buttons;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class GestureListTypeToken extends TypeToken<List<FTGesture>> { }
