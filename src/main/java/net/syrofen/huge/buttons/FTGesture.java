package net.syrofen.huge.buttons;

/**
 * Class presenting a gesture.
 */
class FTGesture {
	public String letter;	// Key letter
	public String pos;		// "l" - lower, "u" - upper
	public String label;
	public String action;
	/**
	 * FTHelpOnKey compares the first character with the key's eng code, so this must not be empty.
	 */
	public String sequence;
	public String desc;
	public String desc_ru;

	public FTGesture() {}
}
