package au.com.melrotro.model.filenamefilter;

import au.com.melrotro.model.ModelUtilities;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This FilenameFilter is used in the application
 * to filter the user's choice of file in the File Open 
 * dialog box.
 */
public class PalmFilenameFilter implements FilenameFilter
{

	/*
	 * (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(final File aDirectory, final String aFilename)
	{
		ModelUtilities.logger(4, "PalmFilenameFilter.accept()");
	    return aFilename.toLowerCase().endsWith(".pdb"); 
	}

}
