package net.syrofen.huge.buttons;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.util.Xml;

import java.util.ArrayList;

import net.syrofen.huge.buttons.keyboard.R;

/**
 * Keyboard that collects its keys and places them according to the configured gaps.
 * */
public final class GestureKeyboard extends Keyboard {
	public final int layoutId; // for reference and comparison
	public ArrayList<GestureKey> keys;
	public final FTIMS ims;

	public GestureKeyboard(Context context, int layoutTemplateResId, FTIMS ims) {
		// The super constructor parses the layout through createKeyFromXml, which fills keys. The
		// layout needs at least two keys.
		super(context, layoutTemplateResId);
		this.ims = ims;
		this.layoutId = layoutTemplateResId;

		// all keys are sized relative to the second key
		int kbW = keys.get(1).width;

		for(GestureKey k : keys)
		{
			//total width
			int tW = kbW*4;

			int lW, mW, rW; //left, middle and right gap widths
			lW = ConfigUtils.leftGap*tW/100;
			mW = ConfigUtils.middleGap*tW/100;
			rW = ConfigUtils.rightGap*tW/100;

			// -100500 keys keep their own width and x.
			if(k.codes[0]!=-100500) {
				k.width = (tW - (mW + lW + rW)) / 4;

				int w = k.width;
				// x = left gap, plus the keys to the left, plus the middle gap for the right half
				int x = lW;
				switch(k.position) {
					case 1:
						break;
					case 2:
						x += w;
						break;
					case 3:
						x += w + mW + w;
						break;
					case 4:
						x += w + mW + w + w;
						break;
					// Other positions keep the new width but their x from the layout.
					default:
						continue;
				}
				k.x=x;
			}
		}
	}
	/**
	 * Creates every key as a {@link GestureKey}.
	 * */
	@Override
	public final Keyboard.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
		GestureKey k = new GestureKey(res,parent,x,y,parser);
		// -1515 keys get a fixed width of 110.
		if(k.codes[0] == -1515) k.width = 110;
		return k;
	}
	@Override
	public final int getHeight() {
		// Four key heights plus bottomGap percent of four rows. Example: height 100, rowHeight 100
		// and bottomGap 10 give 440.
		int kbH = keys.get(0).height*4+(int)(ConfigUtils.rowHeight * 4 * ConfigUtils.bottomGap / 100.0f);
		return kbH;
	}
	public final class GestureKey extends Keyboard.Key {
		public final String label, keyType;
		public final int position,variant,keyCode,gestureChar;
		public boolean pressed = false;

		@Override
		public final boolean isInside(int x, int y) {
			if(codes[0] == Keyboard.KEYCODE_CANCEL)
			{
				// Testing y - 10 moves the hide key's hit area 10 pixels down.
				y-=10;
			}
			return super.isInside(x, y);
		}

		@Override
		public final void onPressed() {
			pressed = true;
			super.onPressed();
			// non-printable keys are neither recorded nor redrawn here
			if(codes[0]<0) {
				return;
			}

			ims.keyboardView.invalidateAllKeys();
			// Only printable presses redraw and enter the touch trail.
			ims.touchTrail.add(this);
		}

		public GestureKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
			super(res, parent, x, y, parser);
			TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);

			// These indices are positions in R.styleable.Keyboard and must follow its attribute
			// order.
			this.label = a.getString(7);
			this.keyType = a.getString(2);
			int row = a.getInt(6, -1);
			this.position = a.getInt(0, -1);
			this.variant = a.getInt(5, -1);
			this.keyCode = this.codes[0];
			this.gestureChar = a.getInt(1, -1);
			a.recycle();

			// This runs inside the Keyboard super constructor. keys must stay without an
			// initializer, or the list built here would be wiped after super returns.
			if (keys == null) keys = new ArrayList<GestureKey>();
			keys.add(this);

			// The first key's scaled height fixes rowHeight for all rows. rowHeight is static, so
			// it stays set until it is reset to -1.
			this.height*=ConfigUtils.scale;
			if(ConfigUtils.rowHeight == -1) ConfigUtils.rowHeight = this.height;
			// y comes from the row, not from the layout.
			this.y = (row-1)*ConfigUtils.rowHeight; //rows are 1-based
			// The height is zeroed after y is set, so -100500 keys take no height.
			if(this.codes[0]==-100500) this.height=0;
		}
	}
}
