/*
 * Holds one line of Hebrew display text, stored in converted Unicode form, together with a
 * highlight index into it. Key names arrive through displayKey, which either moves the highlight
 * or passes the key to insert or setText. insert builds a candidate string from the parts before,
 * at and after the highlight, and commits it only if it fits the size limit.
 * setHighlightPositionMaybeAddSpace is where the index is clamped, and it may grow the text by a
 * space, so edits call it after changing gDisplayString.
 */
package au.com.melrotro.model;

import au.com.melrotro.model.utilites.ModelUtilities;

/**
 * 
 * TextLineHebrew - a single line of Hebrew display text with a highlight
 * position
 * 
 *
 */

public class TextLineHebrew {

	/**
	 * constants
	 */
	public static final String			SPACE_HIGHLIGHT_STRING					= "- - -";

	/**
	 * attributes
	 */
	private String						gDisplayString							= "";

	/**
	 * Index of the highlighted character in gDisplayString; the setter keeps it from 0 to length
	 * minus 1, and at 0 when the text is empty.
	 */
	private int							gHighlightStringPosition				= 0;

	/**
	 * Integer.MAX_VALUE leaves the length unlimited until setMaxModelDisplaySize is called.
	 */
	private int							gMaxModelDisplayStringSize				= Integer.MAX_VALUE;

	/**
	 * When true, punctuation counts as part of a number run, so it is grouped with digits when
	 * moving and inserting.
	 */
	private boolean						gFlipPunctuationSymbols;

	private static final int			FAST_ADVANCE							= 15;

	/**
	 * constructor
	 */
	public TextLineHebrew(boolean flipPunctuationSymbols) {
		gFlipPunctuationSymbols = flipPunctuationSymbols;
	}

	/**
	 * accessor
	 */
	private boolean getFlipPunctuationSymbols() {
		return gFlipPunctuationSymbols;
	}

	/**
	 * accessor
	 */
	public String getDisplayString() {
		return gDisplayString;
	}

	/**
	 * accessor
	 */
	public String getText() {
		// Converts back from the stored form and trims, so spaces added past the end by the
		// highlight logic are dropped.
		return ModelUtilities.fromUnicodeHebrewString(gDisplayString).trim();
	}

	/**
	 * mutator
	 */
	public void setText(String aString) {
		// Trimming happens before conversion, and the highlight is reset to the first character
		// afterwards.
		gDisplayString = trimToSize(aString);
		gDisplayString = ModelUtilities.toUnicodeHebrewString(gDisplayString);
		setHighlightPositionMaybeAddSpace(0);
	}

	/**
	 * set the maximum size of String that should be displayed by the model
	 * strings larger than this should be truncated when set to display
	 */
	public void setMaxModelDisplaySize(int anInt) {
		gMaxModelDisplayStringSize = anInt;
	}

	/**
	 * accessor
	 */
	public int getHighlightStringPosition() {
		return gHighlightStringPosition;
	}

	/**
	 * accessor
	 */
	public String getHighlightString() {
		String aReturnString = getRawHighlightString();
		// A highlighted space would not be visible, so the marker string is returned in its place.
		if (aReturnString.equals(ModelUtilities
				.toUnicodeHebrewString(" "))) {
			aReturnString = ModelUtilities
					.toUnicodeHebrewString(SPACE_HIGHLIGHT_STRING);
		}
		return aReturnString;
	}

	/**
	 * accessor
	 */
	private String getRawHighlightString() {
		String aReturnString = "";
		// Gives "" when the index is outside the text, for example empty text at position 0.
		if (gDisplayString.length() > 0
				&& getHighlightStringPosition() >= 0
				&& getHighlightStringPosition() < gDisplayString.length()) {
			aReturnString = gDisplayString
					.substring(getHighlightStringPosition(),
							getHighlightStringPosition() + 1);
		}
		return aReturnString;
	}

	/**
	 * accessor
	 */
	private String getRawUpToHighlightString() {
		String aReturnString = "";
		if (gDisplayString.length() > 0
				&& getHighlightStringPosition() <= gDisplayString.length()
				&& getHighlightStringPosition() > 0) {
			aReturnString = gDisplayString.substring(0,
					getHighlightStringPosition());
		}
		return aReturnString;
	}

	/**
	 * accessor
	 */
	private String getRawPastHighlightString() {
		String aReturnString = "";
		if (gDisplayString.length() > 0
				&& getHighlightStringPosition() < gDisplayString.length()
				&& getHighlightStringPosition() >= 0) {
			aReturnString = gDisplayString
					.substring(getHighlightStringPosition() + 1);
		}
		return aReturnString;
	}

	/**
	 * utility
	 */
	private void moveHighlightPositionToHebrewStartOfNumber() {
		moveHighlightPositionToHebrewNumber(false);
	}

	/**
	 * utility
	 */
	private void moveHighlightPositionToHebrewEndOfNumber() {
		moveHighlightPositionToHebrewNumber(true);
	}

	/**
	 * utility
	 */
	private void moveHighlightPositionToHebrewNumber(boolean toEnd) {
		int oldPosition = 0;
		int newPosition = 0;
		int multiplier = -1;
		if (toEnd) {
			multiplier = 1;
		}
		// Steps one character at a time while the highlighted character, converted back, is
		// number-like. A step that leaves the index unchanged means a boundary was hit, so the
		// walk stops there. Example: "ab12c" at 2 toward the end steps to 3, then 4, where 'c'
		// ends the loop.
		while (isNumberOrNumberLikePunctuation(ModelUtilities
				.fromUnicodeHebrewString(getRawHighlightString()))) {
			oldPosition = getHighlightStringPosition();
			setHighlightPositionMaybeAddSpace(oldPosition + multiplier);
			newPosition = getHighlightStringPosition();
			if (oldPosition == newPosition) {
				break;
			}
		}
		// The loop overshot by one onto a non-number, so step back; in the example the index
		// returns to 3, the last digit. With no steps both values stay 0 and nothing moves.
		if (oldPosition != newPosition) {
			setHighlightPositionMaybeAddSpace(getHighlightStringPosition()
					- multiplier);
		}
	}

	/**
	 * utility
	 */
	private String trimToSize(String aString) {
		String aReturnString = aString;
		// Keeps the last characters: "abcdef" with a limit of 4 gives "cdef".
		if (aString.length() > gMaxModelDisplayStringSize) {
			aReturnString = aString.substring(aString.length()
					- gMaxModelDisplayStringSize);
		}
		return aReturnString;
	}

	/**
	 * handle inserting a key display string note that unicode right to left
	 * algorithm ... so you get characters in the reverse of the order you
	 * insert them
	 */
	public void insert(String insertString) {
		String aPotentialDisplayString = "";
		int aPotentialHighlightStringPosition = 0;
		String unicodeInsertString = insertString;
		unicodeInsertString = ModelUtilities
				.toUnicodeHebrewString(insertString);
		// A digit typed on a digit goes after the end of the number run and the highlight follows
		// it, so a multi-digit number keeps its typing order.
		if (isNumberOrNumberLikePunctuation(insertString)
				&& isNumberOrNumberLikePunctuation(ModelUtilities
						.fromUnicodeHebrewString(getRawHighlightString()))) {
			moveHighlightPositionToHebrewEndOfNumber();
			aPotentialDisplayString = getRawUpToHighlightString()
					+ getRawHighlightString() + unicodeInsertString
					+ getRawPastHighlightString();
			aPotentialHighlightStringPosition = getHighlightStringPosition() + 1;
		} else {
			// An empty string deletes the highlighted character: "abc" at 1 becomes "ac" at 0; at
			// 0 the -1 is clamped back to 0.
			if (insertString.equals("")) {
				aPotentialDisplayString = getRawUpToHighlightString()
						+ getRawPastHighlightString();
				aPotentialHighlightStringPosition = getHighlightStringPosition() - 1;

			} else {

				// Other keys go before the highlight, after moving to the start of any number run
				// so the number is not split.
				moveHighlightPositionToHebrewStartOfNumber();
				aPotentialDisplayString = getRawUpToHighlightString()
						+ unicodeInsertString + getRawHighlightString()
						+ getRawPastHighlightString();
				aPotentialHighlightStringPosition = getHighlightStringPosition();
			}
		}
		// trimToSize shortens only strings over the limit, so this holds only when the candidate
		// fits; otherwise the key is dropped, though any number-run move of the highlight stays.
		if (aPotentialDisplayString.length() <= trimToSize(
				aPotentialDisplayString).length()) {
			gDisplayString = aPotentialDisplayString;
			setHighlightPositionMaybeAddSpace(aPotentialHighlightStringPosition);
		}
	}

	/**
	 * keys
	 */
	public void displayKey(String aString) {
		// Cursor commands are matched by name; any other non-empty string is inserted as text.
		if (aString.equals("LEFT")) {
			setHighlightPositionMaybeAddSpace(getHighlightStringPosition() - 1);
		} else if (aString.equals("RIGHT")) {
			setHighlightPositionMaybeAddSpace(getHighlightStringPosition() + 1);
		} else if (aString.equals("LEFT_FAST")) {
			setHighlightPositionMaybeAddSpace(getHighlightStringPosition()
					- FAST_ADVANCE);
		} else if (aString.equals("RIGHT_FAST")) {
			setHighlightPositionMaybeAddSpace(getHighlightStringPosition()
					+ FAST_ADVANCE);
		} else if (aString.equals("BACKSPACE")) {
			insert("");
		} else if (aString.equals("CLEAR")) {
			setText("");
		} else if (aString.equals("")) {
			// do nothing - empty key
		} else {
			insert(aString);
		}

	}

	/**
	 * set the highlight position, appending a space when moving past the end
	 */
	public void setHighlightPositionMaybeAddSpace(int anInt) {
		ModelUtilities.logger(4, "requested highlight string position: " + anInt);
		// maxSize is the smaller of the text length and the limit.
		int maxSize = gMaxModelDisplayStringSize;
		if (gDisplayString.length() < gMaxModelDisplayStringSize) {
			maxSize = gDisplayString.length();
		}
		if (anInt < 0 || maxSize == 0) {
			gHighlightStringPosition = 0;
		} else if (anInt >= maxSize) {
			// Past the end with room left, setText rebuilds the text from getText, which is
			// trimmed, plus one space, and resets the index; the index then lands on the last
			// character. At the limit no space is added and the index clamps to the last
			// character.
			if (gDisplayString.length() < gMaxModelDisplayStringSize) {
				setText(getText() + " ");
			}
			gHighlightStringPosition = gDisplayString.length() - 1;
		} else {
			gHighlightStringPosition = anInt;
		}
		ModelUtilities.logger(4, "actual highlight string position: "
				+ gHighlightStringPosition);
	}

	/**
	 * remove some rightmost characters
	 */
	public void removeLastCharacters(int charactersToRemove) {
		// Drops the first charactersToRemove characters; substring throws if the count is negative
		// or exceeds the length.
		String trimmedString = this.getDisplayString().substring(
				charactersToRemove);
		setHighlightPositionMaybeAddSpace(getHighlightStringPosition()
				- charactersToRemove);
		gDisplayString = trimmedString;
	}

	/**
	 * utility
	 */
	private boolean isNumberOrNumberLikePunctuation(String aCharString) {
		boolean returnValue = false;
		// Digits always count; punctuation counts only when the flip flag is set.
		if (ModelKeyboard.isNumber(aCharString)) {
			returnValue = true;
		} else {
			if (this.getFlipPunctuationSymbols()) {
				returnValue = ModelKeyboard.isPunctuation(aCharString);
			}
		}
		return returnValue;
	}

}
