package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.utilites.ModelUtilities;

/**
 * Lots of static stuff for merging PalmClassic categories into FSML categories
 */
class PalmRecord {
	private static final int SIXTEEN = 16;
	private static String[] gCategory = new String[SIXTEEN];
	private int gLocalChunkID;
	private byte gAttributes;
	private byte[] gUniqueID;					// 3 bytes, binary integer
	public static final int THREE = 3;
	private String gName;

	PalmRecord(String aName) {
		gName = aName;
		gUniqueID = new byte[THREE];
	}	
	
	public static void clearCategories() {
		for (int i=0; i<SIXTEEN; i++) {
			gCategory[i] = "";
		}
	}
	
	public int getLocalChunkID() {
		return gLocalChunkID;
	}
	
	public String getName() {
		return gName;
	}
	
	public byte[] getUniqueID() {
		return gUniqueID;
	}
	
	/**
	 * Stores the category trimmed to fit a 16 byte null terminated array.
	 */
	public static void setCategory(int i, String aCategoryString) {
		gCategory[i] = ModelUtilities.trimStringForNullTerminatedArray(aCategoryString, SIXTEEN);
		ModelUtilities.logger(4, "setCategory: " + i +", " + aCategoryString + "<-");
	}
	
	public static byte[] getCategoryString(int i, String aPalmCodePage) {
		if (gCategory[i] == null) {
			ModelUtilities.logger(4, "getCategoryString(i) was never initialised:" + i);
			return "".getBytes();
		} else {
			return FontEncodingConverter.getBytesInCodePageFromUnicodeString(gCategory[i], aPalmCodePage);
		}
	}
	
	/**
	 * Always return a CategorynNumber, even if aCategoryString is new.
	 */
	public static byte getCategoryNumber(String aCategoryString) {
		String categoryString = aCategoryString.trim();
		byte b = 0;
		for (; b<SIXTEEN; b++) {
			if (categoryString.startsWith(gCategory[b])) {
				return b;
			}
		}
		return 0;
	}
	
	public void setLocalChunkID(int aPosition) {
		gLocalChunkID = aPosition;
	}
	
	/**
	 * Only the last 4 bits, ie 0 to 15, give the category.
	 */
	public void setAttributes(byte attributes) {
		gAttributes = attributes;
		ModelUtilities.logger(4, "set attributes: " + (gAttributes % SIXTEEN));
	}
	
	/**
	 * Category named by the last 4 bits of the attributes.
	 */
	public String getCategory() {
		return gCategory[gAttributes & 0x0F];
	}	
}
