package au.com.melrotro.model.filenamefilter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This FilenameFilter is used in the application
 * to filter the user's choice of file in the File Open 
 * dialog box.
 */
public class ApplicationFilenameFilter implements FilenameFilter
{
	/**
	 * Flag indicating that the filter should allow the use
	 * of the legacy file type (".fsf").
	 */
	private boolean gIncludeLegacy = false;
	/**
	 * Flag indicating that the filter should allow the use
	 * of the database file type (".fsd").
	 */
	private boolean gIncludeDatabase = false;
	/**
	 * Inaccessible no-argument constructor.
	 */
	private ApplicationFilenameFilter()
	{
	}

	/**
	 * Constructs an ApplicationFilenameFilter.
	 * @param includeLegacy		indicates that the application should include
	 * the legacy file type in the file filter.
	 * @param includeDatabase	indicates that the application should include
	 * the database file type in the file filter.
	 */
	public ApplicationFilenameFilter(final boolean includeLegacy, final boolean includeDatabase)
	{
		super();
		gIncludeLegacy = includeLegacy;
		gIncludeDatabase = includeDatabase;
	}
	/*
	 * (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public final boolean accept(final File aDirectory, final String aFilename)
	{
		boolean accept = false;
		
		if(gIncludeDatabase == true && accept == false)
		{
		    accept = aFilename.toLowerCase().endsWith(".fsd");
		}
		if(gIncludeLegacy == true && accept == false)
		{
		    accept = aFilename.toLowerCase().endsWith(".fsf");
		}
		return accept;
	}

}
