package net.syrofen.huge.buttons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.syrofen.huge.buttons.keyboard.R;

/**
 * Keyboard view of the input method
 */
public class FTKeyboardView extends KeyboardView {
	
	public final Paint paint = new Paint();
    public final Rect textBounds = new Rect();
	public int previewSize = 0;
	
	public int scaledPreviewSize = 0;

	public Typeface boldTypeface = null;
	public Typeface regularTypeface = null;

    public String [] popupLabels = null;

	// IME this keyboard is attached to
	public FTIMS ime = null;

	public final Context context;

    public FTKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The built-in key preview is off; onDraw draws all labels itself, sized from
        // preview_size.
        setPreviewEnabled(false);
        previewSize = getResources().getDimensionPixelSize(R.dimen.preview_size); 
        scaledPreviewSize = previewSize;
		// Fonts are loaded once here, so onDraw does not reload assets on every frame.
		boldTypeface 	 = Typeface.createFromAsset(getContext().getAssets(), "DejaVuSans-Bold.ttf");
		regularTypeface  = Typeface.createFromAsset(getContext().getAssets(), "DejaVuSans.ttf");
		this.context = context;
    }

    @Override
    public final boolean onLongPress(Keyboard.Key popupKey) {
		final int primaryCode = popupKey.codes[0];
        switch (primaryCode) {
		// Codes 10012 to 10020 repeat while held. A separate thread is started, paced by the
		// "autorepeatdelay" setting, and the long press is consumed.
		case 10012:
		case 10013:
		case 10014:
		case 10015:
		case 10016:
		case 10017:
		case 10018:
		case 10019:
		case 10020:
			// Auto-repeating keys
			Thread autorepeat = new Thread(
                new KeyRepeatRunnable(ime, primaryCode, ConfigUtils.readInt(15, ime.getApplicationContext(),"autorepeatdelay")));
			autorepeat.start();
			return true;
		default:
			break;
        }
	
        // Figure out if was a macro key
   		if ((primaryCode > -10016) && (primaryCode < -10000)) {
			// Open the macro editor
			// Only codes -10015 to -10001 are macro keys. The code goes over as a decimal string
			// such as "-10003", which FTEditMacro appends to its storage keys. Starting an
			// activity from the input method needs FLAG_ACTIVITY_NEW_TASK.
			Intent intent = new Intent(ime.getApplicationContext(), FTEditMacro.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("macro_edit_primary_key", Integer.toString(primaryCode));
			ime.startActivity(intent);
			return true;
		}
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			// Long press Del key
			getOnKeyboardActionListener().onKey(-100,null);
			return true;
		}
		// Show context help for the key
		final GestureKeyboard.GestureKey helpKey = (GestureKeyboard.GestureKey) popupKey;
		ime.hideKeyboard();
		Intent helpIntent = new Intent(ime.getApplicationContext(), FTHelpOnKey.class);
		helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FTHelpOnKey reads these three extras with getInt.
		helpIntent.putExtra("primary_key", helpKey.keyCode);
		helpIntent.putExtra("secondary_key", helpKey.variant);
		helpIntent.putExtra("eng_key", helpKey.gestureChar);
		ime.startActivity(helpIntent);
		// The cast above assumes every key on the keyboard is a GestureKey.
		return super.onLongPress(popupKey);
    }

    @SuppressLint("DrawAllocation")
	@Override
    public final void onDraw(Canvas canvas) {

        super.onDraw(canvas);

	    // Key popup preview scale
	    // A non-numeric "scale" throws NumberFormatException. For example, preview_size 60 with
	    // scale 1.5 gives 90.
	    float scale = Float.parseFloat(ConfigUtils.readStringOrDefault(ConfigUtils.ims, "scale", "1"));
        scaledPreviewSize = (int)(previewSize*scale);

		// for each key
        for (final GestureKeyboard.GestureKey k : ime.activeKeyboard.keys) {
			final String keyType = k.keyType;
            if (keyType == null) {
				for (FTGesture g : ime.gestures) {
					if ((g == null) || (g.letter == null) || (g.pos == null) || (g.label == null))  {
                        continue;
                    }
					final int gestureChar = k.gestureChar;
					// A gesture attaches to the key whose gesture letter equals the first character
					// of its letter.
					if (g.letter.charAt(0) == gestureChar) {
						if (g.pos.equals("l")) {
							// draw the label
							paint.setColor(Color.RED);
							paint.setTextAlign(Align.LEFT);  
							// Integer division: a scaled size of 90 gives a text size of 18.
							paint.setTextSize(scaledPreviewSize/5);
							paint.getTextBounds(g.label, 0, g.label.length(), textBounds);
							paint.setTypeface(regularTypeface);
							paint.setAntiAlias(true);
							// Lower labels are placed bottom right: the right edge minus the text
							// width minus a fifth of the scaled size. Upper labels go top left.
							canvas.drawText(g.label,
											k.x + k.width - textBounds.width() - scaledPreviewSize / 5,
											k.y + k.height - textBounds.height() / 2, paint);
						}
						else if (g.pos.equals("u")) {
							// draw the label
							paint.setColor(Color.BLUE);
							paint.setTextAlign(Align.LEFT);  
							paint.setTextSize(scaledPreviewSize/5);
							paint.getTextBounds(g.label, 0, g.label.length(), textBounds);
							paint.setTypeface(regularTypeface);
							paint.setAntiAlias(true);
							canvas.drawText(g.label,
											k.x + scaledPreviewSize/5,
											k.y + textBounds.height() + textBounds.height()/2f, paint);
						}
						// The shift key is recognised only by this exact label. Its dot is red for
						// caps lock, green when shifted and gray otherwise.
						if (g.label.equals("SHIFT \u25B2\u25B2")) {
                            // draw caps indicator
							if (ime.capsLocked)
								paint.setColor(Color.RED);
							else if (ime.keyboardView.isShifted())
								paint.setColor(Color.GREEN);
							else
								paint.setColor(Color.GRAY);
							canvas.drawCircle(k.x + scaledPreviewSize/5, k.y+scaledPreviewSize/3, scaledPreviewSize/10, paint);
						}
					}
				}
				
                if (k.label != null) {
                    // Theme "1" gives white and "2" black; any other theme keeps the colour last set
                    // on this shared paint.
                    switch (ConfigUtils.theme) {
                    case "1":
                        paint.setColor(Color.WHITE);
                        break;
                    case "2":
                        paint.setColor(Color.BLACK);
                        break;
                    }
					if (k.label.equals("SEL") && (ime.selectionMode != 0))
						paint.setColor(Color.BLUE);

					paint.setTextAlign(Align.CENTER);  
                    paint.setTextSize(scaledPreviewSize/2.4f);
                    paint.setTypeface(boldTypeface);
                    paint.setAntiAlias(true);
                    // Integer arithmetic: a height of 100 puts the baseline at 66.
                    canvas.drawText(k.label, k.x + k.width/2, k.y + k.height/3*2, paint);
                }

				if (k.pressed) {
                    // Key is highlighted, draw a red dot in the middle of the key
                    paint.setColor(Color.RED);
                    canvas.drawCircle(k.x + k.width/2, k.y + k.height/2, scaledPreviewSize/10, paint);
                }
            }
			else {
				switch (keyType) {
				case "macro": {
					// An empty macro text draws nothing, even when a title is stored.
					final String kbname = ConfigUtils.readString(context, "current_macro_keyboard");
					final String key = "macro-" + kbname + k.codes[0];
					String macro = ConfigUtils.readString(context, key);
					if (macro.equals("")) break;
					final String macrotitle = "macro-title-" + kbname + k.codes[0];
					final String title = ConfigUtils.readString(context, macrotitle);
					// Show the title instead of the text when there is one
					if (!title.equals("")) macro = title;

					// This matches a literal backslash followed by n or r, as typed by the user,
					// and shows a return symbol instead.
					macro = macro.replaceAll("\\\\n", "\u23CE");
					macro = macro.replaceAll("\\\\r", "\u23CE");

					// A local paint keeps the macro drawing from changing the shared field paint.
					final Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
					switch (ConfigUtils.theme) {
						case "1":
							paint.setColor(Color.WHITE);
							break;
						case "2":
							paint.setColor(Color.BLACK);
							break;
					}
					paint.setTextAlign(Align.LEFT);  
					paint.setTextSize(scaledPreviewSize/2);
					paint.getTextBounds(macro, 0, macro.length(), textBounds);
					paint.setTypeface(regularTypeface);
					paint.setAntiAlias(true);

					final float xtrans  = k.x;
					final float ytrans  = k.y;
					final float width = k.width;

					int i;
					final int heightPix = canvas.getHeight();
					final int widthPix = canvas.getWidth();

					// This size replaces the one set above; the line height is measured at it. A
					// 1080x720 canvas gives sqrt(777600) = 881.8, / 250 * 18 ≈ 63.5.
					paint.setTextSize((float)(Math.sqrt(widthPix*heightPix) / 250D * 18D));
					final Paint.FontMetrics fm = paint.getFontMetrics();
					final float textHeight = fm.descent - fm.ascent + fm.leading;

					int nlines = 3;
					final float startpos = -paint.ascent();
					float linePos = startpos + paint.descent();

					if (paint.getStyle() == Paint.Style.FILL_AND_STROKE
						|| paint.getStyle() == Paint.Style.STROKE)    
						linePos += paint.getStrokeWidth(); //add stroke width to the text size
					int j;
					String linetodraw = "";
					// Draws at most three lines. Each stops at the first prefix wider than 70% of
					// the key width, e.g. 140 px on a 200 px key.
					for (i = 0; i<nlines; i++) {
						// Calculate how many charecters will fit in the line, then draw and take off
						for (j=0; j <=  macro.length(); j++) {
							linetodraw = macro.substring(0,j);
							if (width/10f + (paint.measureText(linetodraw) + xtrans) > xtrans + width - width/5f)
								break;
						}
						macro = macro.substring(linetodraw.length());
						// If text is left on the last line and the line is over two characters,
						// its last two characters become an ellipsis.
						if ((i == (nlines-1)) && (macro.length() > 0) && (linetodraw.length() > 2)) {
							linetodraw = linetodraw.substring(0,linetodraw.length()-2) + "\u2026";
						}
						// Lines are spaced textHeight apart, starting one ascent plus descent below
						// the key top.
						canvas.drawText(linetodraw, xtrans + width/10f, ytrans + linePos + textHeight*i, paint);
					}
				break;
				}

				case "macro_exit":
					switch (ConfigUtils.theme) {
						case "1":
							paint.setColor(Color.WHITE);
							break;
						case "2":
							paint.setColor(Color.BLACK);
							break;
					}
					paint.setTextAlign(Align.CENTER);
					paint.setTextSize(scaledPreviewSize);
					paint.setTypeface(boldTypeface);
					paint.setAntiAlias(true);
					// The baseline sits at 80% of the key height (height / 2.5 * 2).
					canvas.drawText("\u2612", k.x + k.width/2, k.y + k.height/2.5f*2f, paint);
				break;
				}
			}
        }
    }

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public final boolean onTouchEvent(MotionEvent me) {

		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			// Check keys and hold alternate key code of the touched key
			for (final GestureKeyboard.GestureKey k : ime.activeKeyboard.keys) {
				// On touch down every key containing the point is checked; the last match wins
				// altKeyCode and the timestamp.
				if (k.isInside((int)me.getX(),(int)me.getY())) {
					ime.altKeyCode = k.variant;
					ime.currentTime = me.getEventTime();
				}
			}
		}

		if (me.getAction() == MotionEvent.ACTION_UP) {
			// On touch up the pending flag and trail are cleared before the default handling runs.
			ime.pendingFlag = false;
			ime.clearTrail();
		}

		return super.onTouchEvent(me);
	}
}
