/*
 * Accepts a file only when its name ends in .txt in any letter case, logging each call through
 * ModelUtilities.logger and ignoring the directory.
 */
package au.com.melrotro.model.filenamefilter;

import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.File;
import java.io.FilenameFilter;

public class TextFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		ModelUtilities.logger(4, "TextFilenameFilter.accept()");
		return filename.toLowerCase().endsWith(".txt");
	}

}
