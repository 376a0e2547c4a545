/*
 * Holds metadata for one database record (a name, a three-byte unique ID, a local chunk ID and an
 * attribute byte), while a static sixteen-slot table of category names is shared by every record.
 * Category names are stored by index after trimming to fit a sixteen-byte null-terminated field,
 * and are looked up either by number from the record's attribute bits or by matching a name
 * prefix.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.ModelUtilities;

class PalmRecord
{
	PalmRecord(String aName)
	{
		gName = aName;
		// The unique ID starts as three zero bytes, and callers fill it in through the array that
		// getUniqueID returns.
		gUniqueID = new byte[THREE];
	}

	public static void clearCategories()
	{
		// Every slot becomes an empty string, and an empty slot is a prefix of any name, so
		// getCategoryNumber stops there.
		for (int i = 0; i < SIXTEEN; i++)
			gCategory[i] = "";
	}

	public int getLocalChunkID()
	{
		return gLocalChunkID;
	}

	public String getName()
	{
		return gName;
	}

	public byte[] getUniqueID()
	{
		return gUniqueID;
	}

	public static void setCategory(int i, String aCategoryString)
	{
		gCategory[i] = ModelUtilities.trimStringForNullTerminatedArray(
						aCategoryString, SIXTEEN);
		ModelUtilities.logger(4, "setCategory: " + i + ", " + aCategoryString
						+ "<-");
	}

	public static byte[] getCategoryString(int i, String aPalmCodePage)
	{
		if(gCategory[i] == null)
		{
			return new String("").getBytes();
		}
		ModelUtilities.logger(4, "getCategoryString(i) was never initialised:"
						+ i);
		return FontEncodingConverter.getBytesInCodePageFromUnicodeString(
						gCategory[i], aPalmCodePage);
	}

	public static byte getCategoryNumber(String aCategoryString)
	{
		String trimmedString = aCategoryString.trim();
		// The first slot whose text is a prefix of the trimmed name wins, so slot order decides
		// ties; 0 is returned when nothing matches.
		for(byte i = 0; i < SIXTEEN; i++)
		{
			/*
			 * match by start rather than equals(), as the category string
			 * may carry extra trailing characters
			 */
			if(trimmedString.startsWith(gCategory[i]))
				return i;
		}
		return 0;
	}

	public void setLocalChunkID(int anInt)
	{
		gLocalChunkID = anInt;
	}

	public void setAttributes(byte aByte)
	{
		gAttributes = aByte;
		ModelUtilities.logger(4, "set attributes: " + gAttributes % SIXTEEN);
	}

	public String getCategory()
	{
		// The low four bits select the slot; for example, attributes 0x25 give slot 5.
		return gCategory[gAttributes & (SIXTEEN - 1)];
	}

	private static final int SIXTEEN = 16;
	private static final int THREE = 3;
	/**
	 * Static, so every record reads and writes the same category names.
	 */
	private static String gCategory[] = new String[16];
	private int gLocalChunkID;
	private byte gAttributes;
	private byte[] gUniqueID;
	private String gName;
}
