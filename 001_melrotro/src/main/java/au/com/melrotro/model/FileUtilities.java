package au.com.melrotro.model;

import au.com.melrotro.model.standalone.ModelConstants;

import com.ice.tar.TarEntry;
import com.ice.tar.TarGzOutputStream;
import com.ice.tar.TarInputStream;
import com.ice.tar.TarOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class FileUtilities
{

	private static List gLatestDirectoriesCreated = null; // keep them around so the outer layers don't have to ask too specifically.
	
	private static final String CVS="CVS";
	private static final String DOT_LOCK = ".LCK";
	
	private static final class ArchiveType
	{

		public static final String FILE_SEPARATOR = File.separator;
		public static final String FILE_SEPARATOR_WINDOWS = "\\";
		public static final String FILE_SEPARATOR_UNIX = "/";
		public static final int ZIP = 1;
		public static final int TAR = 2;
		public static final int TAR_GZ = 3;
	
		// for reading
		public static FilterInputStream getFilteredInputStream(int archiveType, String archiveFilePath) throws IOException
		{
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(archiveFilePath), 65536);
			Object archiveStream = null;
		
			if ( archiveType == ZIP )
				{ archiveStream = new ZipInputStream(bis); }
				
			if ( archiveType == TAR )
				{ archiveStream = new TarInputStream(bis); }
		
			if ( archiveType == TAR_GZ )
				{ archiveStream = new TarInputStream(new GZIPInputStream(bis)); }
			
			// a bit messy but it's in complement to the outputstream approach where it needs a buffer - yet it's a specialized type
			if ( archiveStream == null ) { FileUtilities.closeNoExceptions(bis); }
			return (FilterInputStream)archiveStream;
		}
	
	
		// for reading
		public static Object getNextEntry(FilterInputStream fis, int archiveType) throws IOException
		{
			Object archiveEntry = null;
	
			if ( archiveType == ZIP )
				{ archiveEntry = ((ZipInputStream)fis).getNextEntry(); }
				
			else if ( ( archiveType == TAR ) || ( archiveType == TAR_GZ ) )
				{ archiveEntry = ((TarInputStream)fis).getNextEntry(); }
	
			else { throw new IOException("invalid archive type"); }
			
			return archiveEntry;
		}
	
	
		// for reading
		public static String getName(Object archiveEntry, int archiveType) throws IOException
		{
			if ( archiveType == ZIP )
				{ return ((ZipEntry)archiveEntry).getName(); }
				
			else if ( ( archiveType == TAR ) || ( archiveType == TAR_GZ ) )
				{ return ((TarEntry)archiveEntry).getName(); }
	
			else { throw new IOException("invalid archive type"); }
		}
	
	
		// for reading
		public static boolean isDirectory(Object archiveEntry, int archiveType) throws IOException
		{
			if ( archiveType == ZIP )
				{ 
					ZipEntry zipEntry = (ZipEntry)archiveEntry; 
					return ( zipEntry.isDirectory() || endsWithSomePlatformFileSeparator(zipEntry.getName()) );  
				}
				
			else if ( ( archiveType == TAR ) || ( archiveType == TAR_GZ ) )
				{ return ((TarEntry)archiveEntry).isDirectory(); }
	
			else { throw new IOException("invalid archive type"); }
		}
	
	
		public static boolean endsWithSomePlatformFileSeparator(String str)
		{
			return str.endsWith(FILE_SEPARATOR) || str.endsWith(FILE_SEPARATOR_WINDOWS) || str.endsWith(FILE_SEPARATOR_UNIX);
		}
	
	
		public static String replacePlatformFileSeparators(String fileOrDirectoryName)
		{
			String result = fileOrDirectoryName.replace(FILE_SEPARATOR_WINDOWS.charAt(0), FILE_SEPARATOR.charAt(0));
			result = result.replace(FILE_SEPARATOR_UNIX.charAt(0), FILE_SEPARATOR.charAt(0));
			return result;
		}
	
	
		// for reading
		public static void copyEntryContents(FilterInputStream fis, BufferedOutputStream bos, int archiveType) throws IOException
		{
	
			if ( archiveType == ZIP )
			{
				// assume exception has thrown if not ready
				BufferedInputStream bis = new BufferedInputStream(fis, 65536);
				int value;
				while ( (value = bis.read()) != -1 ) { bos.write(value); }
			}
			
			else if ( ( archiveType == TAR ) || ( archiveType == TAR_GZ ) )
				{ ((TarInputStream)fis).copyEntryContents(bos); }
	
			else { throw new IOException("invalid archive type"); }
		}
	
	
		// for writing
		public static FilterOutputStream getFilteredOutputStream(int archiveType, String archiveFilePath) throws IOException
		{
	
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(archiveFilePath), 65536);
			Object archiveStream = null;
	
			if ( archiveType == ZIP )
				{ archiveStream = new ZipOutputStream(bos); }
	
			if ( archiveType == TAR )
				{ archiveStream = new TarOutputStream(bos); }
	
			if ( archiveType == TAR_GZ )
				{ archiveStream = new TarGzOutputStream(bos); }
	
			// a bit messy but it's in complement to the outputstream approach where it needs a buffer - yet it's a specialized type
			if ( archiveStream == null ) { closeNoExceptions(bos); }
			return (FilterOutputStream)archiveStream;
		}
	
	
		// for writing
		public static void putNextEntry(FilterOutputStream fos, File file, int archiveType, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode) throws IOException
		{
			String filePathInArchive = file.getPath();
			if ( file.isDirectory() ) { filePathInArchive = filePathInArchive+ModelConstants.FILE_SEPARATOR; }

			// if forceRelative is true then we need to strip off the absoluteBasePath and just use the remainder of the path 
			// otherwise the content should remain relative so do nothing different
			if ( forceRelative && file.isAbsolute() )
				{ filePathInArchive = FileUtilities.getRelativeFromAbsolutePath(filePathInArchive, absoluteBasePath); }
			
			if ( archiveType == ZIP )
			{
				ZipEntry zipEntry = new ZipEntry(filePathInArchive);
				zipEntry.setMethod(ZipOutputStream.DEFLATED);
				
				if ( applyMediaMode(smartMediaMode, file) )
				{
					zipEntry.setMethod(ZipOutputStream.STORED);
					zipEntry.setSize(file.length());
					zipEntry.setCompressedSize(file.length());
					zipEntry.setCrc(FileUtilities.getCRC(file));
				}
					
				((ZipOutputStream)fos).putNextEntry(zipEntry); 
			}

			// smart media mode only applies to ZIP
			else if ( archiveType == TAR )
			{
				TarEntry tarEntry = new TarEntry(file);
				tarEntry.setName(filePathInArchive);
				((TarOutputStream)fos).putNextEntry(tarEntry);
			}
			
			else if ( archiveType == TAR_GZ )
			{ 
				TarEntry tarEntry = new TarEntry(file);
				tarEntry.setName(filePathInArchive);
				((TarGzOutputStream)fos).putNextEntry(tarEntry);
			}
			
			else { throw new IOException("invalid archive type"); }
		}
		
		
		/*
		 * Determines if the file's contents would be better stored without compression. 
		 * Note: This is not sophisticated at all - it only looks at the size of regular files. 
		 * 
		 * @param smartMediaMode - whether media mode is enabled at all
		 * @param fileIn - the file being tested
		 * @return true if the file's contents should be stored without compression.
		 */
		private static boolean applyMediaMode(boolean smartMediaMode, File fileIn)
		{
			
			boolean applyMediaMode = false;
			
			if ( smartMediaMode )
			{
				boolean isLargeAudioFile = fileIn.isFile() & ( fileIn.length() > MEDIA_MODE_BYTE_THRESHOLD );
				applyMediaMode = isLargeAudioFile;
			}
			
			ModelUtilities.logger(3, "apply media mode for file: "+fileIn+" is "+applyMediaMode);
			return applyMediaMode;
		}



		// for writing
		public static void closeEntry(FilterOutputStream fos, int archiveType) throws IOException
		{
			if ( archiveType == ZIP )
				{ ((ZipOutputStream)fos).closeEntry(); }
				
			else if ( archiveType == TAR )
				{ ((TarOutputStream)fos).closeEntry(); }
			
			else if ( archiveType == TAR_GZ )
				{ ((TarGzOutputStream)fos).closeEntry(); }
				
			else { throw new IOException("invalid archive type"); }
		}
		
	} // End of class ArchiveType

    private static final int MEDIA_MODE_BYTE_THRESHOLD = 1024 * 1024 * 5;
    private static final int MEDIA_MODE_BYTE_THREASHOLD_DEBUG = 50;

	
// Private constructor so this class isn't instantiable
	private FileUtilities(){} // End of private constructor.


	/////  Handling InputStreams
    public static boolean closeNoExceptions(InputStream is)
    {
    	try
    	{
    		if ( is != null )
    			{ is.close(); }
    			
			return true;
    	}
    	catch (IOException e)
    	{
    		ModelUtilities.logger(1, e.toString());
    		return false;
    	}
    }	// closeNoExceptions

	/////  Handling OutputStreams
    public static boolean closeNoExceptions(OutputStream os)
    {
    	try
    	{
    		if ( os != null )
    			{ os.close(); }
    			
			return true;
    	}
    	catch (IOException e)
    	{
    		ModelUtilities.logger(1, e.toString());
    		return false;
    	}
    }	// closeNoExceptions

	/////  Handling BufferedReaders
    public static boolean closeNoExceptions(BufferedReader br)
    {
    	try
    	{
    		if ( br != null )
    			{ br.close(); }
    			
			return true;
    	}
    	catch (IOException e)
    	{
    		ModelUtilities.logger(1, e.toString());
    		return false;
    	}
    }	// closeNoExceptions


	public static boolean recursivelyDelete(String fileOrDirectoryPath)
	{
		File fileOrDirectory = new File(fileOrDirectoryPath);

		if ( fileOrDirectory.isDirectory() )
		{
			String[] children = fileOrDirectory.list();
			for (int i=0; i<children.length; i++)
			{
				boolean success = recursivelyDelete(fileOrDirectoryPath + ModelConstants.FILE_SEPARATOR + children[i]);
				if ( !success ) { return false; }
			} // end of looping through each file
		} // end of if the file is a directory

		// if the directory is now empty - it can be deleted
		if ( fileOrDirectory.exists() )
			{ return fileOrDirectory.delete(); }
		
		return true;
	} // End of method recursivelyDelete.
	


/*
 *  Copies a file or directory tree, skipping entries with the given extension and CVS entries.
 *
 */
	public static boolean recursivelyCopyDirectoryContentsExcluding(String sourceFileOrDirectoryPath, String destinationFileOrDirectoryPath, String extension) throws IOException
	{
		boolean success = true;
		File sourceFileOrDirectory = new File(sourceFileOrDirectoryPath);
		File destinationFileOrDirectory = new File(destinationFileOrDirectoryPath);

		ModelUtilities.logger(3, "recursivelyCopy sourceFileOrDirectoryPath: "+sourceFileOrDirectoryPath);
		ModelUtilities.logger(3, "recursivelyCopy destinationFileOrDirectoryPath: "+destinationFileOrDirectoryPath);


		if ( sourceFileOrDirectory.isDirectory() )
		{
			if ( !destinationFileOrDirectory.exists() )
			{
				// create folder in destination
				success = destinationFileOrDirectory.mkdir();
				if ( !success ) { return false; }
			}

			String[] children = sourceFileOrDirectory.list();
			for (int i=0; i<children.length; i++)
			{
				if ( interestIn(children[i],extension) )
					{ recursivelyCopyDirectoryContentsExcluding(sourceFileOrDirectoryPath + ModelConstants.FILE_SEPARATOR + children[i], destinationFileOrDirectoryPath + ModelConstants.FILE_SEPARATOR + children[i], extension); }
			} // end of looping through each file
		} // end of if the file is a directory

		else
		{
			success = copyFile(sourceFileOrDirectory, destinationFileOrDirectory);
			if ( !success ) { return false; }
		}
		
		return success;
	} // End of method recursivelyCopyDirectoryContentsExcluding.
	
	
    
    /* 
     * Errors are passed on to the caller as IOExceptions.
     */
	public static boolean copyFile(String source, String destination) throws IOException
	{
		return copyFile(new File(source), new File(destination));
	} // End of method copyFile

	
    /* 
     * Errors are passed on to the caller as IOExceptions.
     */
	public static boolean copyFile(File source, File destination) throws IOException
	{

		boolean returnValue = false;
		
		InputStream in = new FileInputStream(source);
		OutputStream out = new FileOutputStream(destination);

		byte[] buf = new byte[65536];
		int len;
		
		while ( (len = in.read(buf)) > 0 )
			{ out.write(buf, 0, len); }
			
		in.close();
		out.close();
		
		returnValue = true;
		
		return returnValue;
	} // End of method copyFile


	public static long getCRC(File file) throws IOException
	{
		CheckedInputStream cis = new CheckedInputStream(new BufferedInputStream(new FileInputStream(file), 65536), new CRC32());
		long checkSum = ModelUtilities.getCRC(cis);
		ModelUtilities.logger(3, "CRC for "+file+" is "+checkSum);
		return checkSum;    	
	} // End of method getCRC.
	
	
	// <recursively> This is what a windows user might do
	public static boolean unzipRelative(String archiveFilePath, String unpackDirectory)
	{
    	return unarchiveRelative(archiveFilePath, unpackDirectory, ArchiveType.ZIP);
    } // end of unzipRelative 


	public static boolean untarRelative(String archiveFilePath, String unpackDirectory)
	{
    	return unarchiveRelative(archiveFilePath, unpackDirectory, ArchiveType.TAR);
    } // end of untarRelative 


	public static boolean untarGzRelative(String archiveFilePath, String unpackDirectory)
	{
    	return unarchiveRelative(archiveFilePath, unpackDirectory, ArchiveType.TAR_GZ);
    } // end of untarGzRelative 


	private static boolean unarchiveRelative(String archiveFilePath, String unpackDirectory, int archiveType)
	{
		gLatestDirectoriesCreated = null; // keep these around so the outer layers don't have to ask too specifically.
		boolean success = true;
		FilterInputStream fis = null;
		
    	try
    	{
    		fis = ArchiveType.getFilteredInputStream(archiveType, archiveFilePath);
    		gLatestDirectoriesCreated = unarchiveRelativeHelper(fis, unpackDirectory, archiveType);
    	}
		catch (IOException e)
		{
			ModelUtilities.logger(0, e.toString());
			success = false;
		}    			
		finally
		{
			closeNoExceptions(fis);
		}
		
		return success;
    } // end of unarchiveRelative 
	

	public static List getLatestDirectoriesCreated()
	{
		return gLatestDirectoriesCreated;
	}


    private static List unarchiveRelativeHelper(FilterInputStream fis, String unpackDirectory, int archiveType) throws IOException
    {

		List directoriesCreated = new ArrayList();

        BufferedOutputStream bos = null;
		File unpackPath = null;
		String unpackBasePath = new File(unpackDirectory + ModelConstants.FILE_SEPARATOR).getCanonicalPath();
	    for ( Object archiveEntry = ArchiveType.getNextEntry(fis,archiveType); archiveEntry != null; archiveEntry = ArchiveType.getNextEntry(fis,archiveType) )
		{
			unpackPath = new File(unpackDirectory + ModelConstants.FILE_SEPARATOR + ArchiveType.replacePlatformFileSeparators(ArchiveType.getName(archiveEntry,archiveType)));
			if ( !isWithinDirectory(unpackPath, unpackBasePath) )
				{ throw new IOException("archive entry is outside the unpack directory: "+ArchiveType.getName(archiveEntry,archiveType)); }
			ModelUtilities.logger(0, "unarchiving "+unpackPath);

			if ( ArchiveType.isDirectory(archiveEntry,archiveType) )
			{
			
				// delete anything already in the way before unpacking the directory
				if ( !recursivelyDelete(unpackPath.getAbsolutePath()) )
					{ throw new IOException("couldn't delete existing directory we need to unarchive into."); }
			
				unpackPath.mkdir();
				directoriesCreated.add(unpackPath.getPath()+ModelConstants.FILE_SEPARATOR); // record the directory with a trailing separator
			}
			
			else	
			{
				unpackPath.getParentFile().mkdirs(); // the archive may not list parent directories as separate entries
				bos = new BufferedOutputStream(new FileOutputStream(unpackPath), 65536);
				ArchiveType.copyEntryContents(fis, bos, archiveType);
				closeNoExceptions(bos);
			}
		        
		} // end of looping through each entry

		return directoriesCreated;
    } // end of unarchiveRelativeHelper


    private static boolean isWithinDirectory(File file, String canonicalBasePath) throws IOException
    {
		String filePath = file.getCanonicalPath();
		if ( filePath.equals(canonicalBasePath) ) { return true; }
		String basePrefix = canonicalBasePath.endsWith(File.separator) ? canonicalBasePath : canonicalBasePath + File.separator;
		return filePath.startsWith(basePrefix);
    } // end of isWithinDirectory
    

    // <recursively> This is what a windows user might do
	public static boolean relativeZip(String directoryOrFilePath, String archiveFilePath, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode)
	{
    	return relativeArchive(directoryOrFilePath, archiveFilePath, ArchiveType.ZIP, forceRelative, absoluteBasePath, smartMediaMode);
	} // end of relativeZip 

	
	// <recursively> This is what a windows user might do
	public static boolean relativeTar(String directoryOrFilePath, String archiveFilePath, boolean forceRelative, String absoluteBasePath)
	{
    	return relativeArchive(directoryOrFilePath, archiveFilePath, ArchiveType.TAR, forceRelative, absoluteBasePath, false);
	} // end of relativeTar 


	// <recursively> This is what a windows user might do
	public static boolean relativeTarGz(String directoryOrFilePath, String archiveFilePath, boolean forceRelative, String absoluteBasePath)
	{
    	return relativeArchive(directoryOrFilePath, archiveFilePath, ArchiveType.TAR_GZ, forceRelative, absoluteBasePath, false);
	} // end of relativeTarGz 
	
	
	private static boolean relativeArchive(String root, String archiveFilePath, int archiveType, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode)
	{
		boolean success = true;
		FilterOutputStream fos = null;
		
    	try
    	{
    		fos = ArchiveType.getFilteredOutputStream(archiveType, archiveFilePath);
			relativeArchiveHelper(root, fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode);
    	}
    	catch (IOException e)
		{
			ModelUtilities.logger(0, e.toString());
			success = false;
		}
		finally
		{
			closeNoExceptions(fos);
		}

		return success;

	} // end of relativeArchive
	
	
	/*  archives an entire hierachical structure
	 *
	 *  root: you can pass a directory or a filename here. If forceRelative is set, 
	 *  absoluteBasePath is stripped so the archive only holds relative paths.
	 */
	private static void relativeArchiveHelper(String root, FilterOutputStream fos, int archiveType, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode) throws IOException
	{
		File rootFile = new File(root);
		if ( rootFile.isDirectory() ) // we need to be aware of directories so that we tar them correctly
		{
			// don't let CVS sneak in
			if ( !ModelUtilities.contains(root.toUpperCase(),CVS) )
			{
				// add the directory entry itself first
				relativeArchiveFileOrDirectoryHelper(rootFile.getPath()+ModelConstants.FILE_SEPARATOR, fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode);
					
				String dirList[] = rootFile.list();
					
				for (int i=0; i<dirList.length; i++)
				{
					File subFileOrDirectory = new File(rootFile, dirList[i]);
						
					if ( subFileOrDirectory.isDirectory() )
						{ relativeArchiveHelper(subFileOrDirectory.getPath(), fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode); }
						
					else // deal with the normal file
						{ relativeArchiveFileOrDirectoryHelper(subFileOrDirectory.getPath(), fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode); }
							
				} // end of looping through the content
				
			} // end of if not CVS contributions
			
		} // end of if the file is a directory
			
		else // deal with the normal file
			{ relativeArchiveFileOrDirectoryHelper(root, fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode); }
			
	} // end of relativeArchiveHelper
	
	
	private static void relativeArchiveFileOrDirectoryHelper(String filePath, FilterOutputStream fos, int archiveType, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode) throws IOException
	{

		byte[] readBuffer = new byte[65536];
		int bytesIn = 0;

        File fileOrDirectory = new File(filePath);
        BufferedInputStream bis = null;
        
		if ( ModelUtilities.contains(filePath.toUpperCase(),DOT_LOCK) )
		{
			ModelUtilities.logger(0, "excluding from archive "+filePath);
        }
		
		else
		{
			try
			{
				ArchiveType.putNextEntry(fos, fileOrDirectory, archiveType, forceRelative, absoluteBasePath, smartMediaMode);

				// do not process the contents of the entry - we've dealt with it in the caller method
				if ( !fileOrDirectory.isDirectory() )
				{
					bis = new BufferedInputStream(new FileInputStream(fileOrDirectory), 65536);
			
					while ((bytesIn = bis.read(readBuffer)) != -1)
						{ fos.write(readBuffer, 0, bytesIn); }

					bis.close();
				}
				
				ArchiveType.closeEntry(fos,archiveType);
			}				
			catch (IOException e)
			{
				ModelUtilities.logger(0, e.toString());
				closeNoExceptions(bis);
				throw(e);
			}		
		} // end of if we are to include this entry
		
	} // end of relativeArchiveFileOrDirectoryHelper
	
	/*
	* Strip off the base path from an absolute file path to get a relative path.
	*/
	public static String getRelativeFromAbsolutePath(String absoluteFilePath, String absoluteBasePath)
	{
		return ModelUtilities.stringReplace(absoluteFilePath, absoluteBasePath, "");
	} // end of getRelativeFromAbsolutePath	
	
	

	/*
	*
	* remove the contents of a directory, but keep entries with the given extension and CVS entries.
	*
	*/
	public static boolean recursivelyCleanDirectoryKeeping(String directoryPath, String extension)
	{
		boolean success = true;
		File directory = new File(directoryPath);

		if ( directory.isDirectory() )
		{
			String[] children = directory.list();
			for (int i=0; i<children.length; i++)
			{
				if ( interestIn(children[i],extension) )
				{
					success = recursivelyDelete(directoryPath + ModelConstants.FILE_SEPARATOR + children[i]);
					if ( !success ) { return false; }
				}				
			} // end of looping through each file
		} // end of if the file is a directory

		return success;
	} // End of method recursivelyCleanDirectoryKeeping.


	private static boolean interestIn(String fileOrDirectoryName, String extension)
	{
						
		// true unless the name contains the extension or CVS
		boolean interestIn = ( extension == null || !ModelUtilities.contains(fileOrDirectoryName.toUpperCase(),"."+extension.toUpperCase()) ) && 
		                     !ModelUtilities.contains(fileOrDirectoryName.toUpperCase(), CVS);

		return interestIn;
	}


	// check how many lines there are, don't particularly care what type of file.
	public static int numberOfLines(String filename)
	{
		int lines = 0;
		BufferedReader bufferedReader = null;
		
		try
		{
			bufferedReader = new BufferedReader(new FileReader(filename));
			String line = bufferedReader.readLine();

			while ( line != null )
			{
				lines++;
				line = bufferedReader.readLine();
			}
			
			bufferedReader.close();
			return lines;
		}
		
		catch (IOException e)
			{ return 0; }
	}


	// reads the whole file into memory
	public static byte[] getAllBytesFromFile(File file)
	{
		byte[] returnBytes = new byte[0];
		BufferedInputStream bis = null;
		
		try
		{
			bis = new BufferedInputStream(new FileInputStream(file), 65536);
			int available = bis.available();
			returnBytes = new byte[available];
			bis.read(returnBytes);
		}	
		catch (Exception e)
			{ ModelUtilities.logger(0, "couldn't get bytes from file: "+e.toString()); }

		closeNoExceptions(bis);
		return returnBytes;
	}


	public static void saveAllBytesToFile(File file, byte[] bytes)
	{
		BufferedOutputStream bos = null;
		
		try
		{
			file.delete(); // remove the file completely
			bos = new BufferedOutputStream(new FileOutputStream(file), 65536);
			bos.write(bytes);
			bos.flush();
		}	
		catch (Exception e)
			{ ModelUtilities.logger(0, "couldn't write bytes to file: "+e.toString()); throw new RuntimeException(e); }
		finally
			{ closeNoExceptions(bos); }
	} // end of saveAllBytesToFile




} // End of class FileUtilities
