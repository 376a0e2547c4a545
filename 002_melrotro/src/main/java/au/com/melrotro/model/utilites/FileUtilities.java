package au.com.melrotro.model.utilites;

import au.com.melrotro.model.standalone.ModelConstants;

import com.ice.tar.TarEntry;
import com.ice.tar.TarGzOutputStream;
import com.ice.tar.TarInputStream;
import com.ice.tar.TarOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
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
   
   /**
    * This is used to store the latest list of which directories were created during
    * an unarchive. The list can be used to perform maintenance on those directories.
    */
   private static List<String> gLatestDirectoriesCreated = null;
   
   /**
    * files and directories whose names contain this are skipped
    */
   private static final String CVS            = "CVS";
   private static final String DOT_LOCK   = ".LCK";
   
   private static final int MEDIA_MODE_BYTE_THRESHOLD = 1024 * 1024 * 5;
   
   private static final int MEDIA_MODE_BYTE_THREASHOLD_DEBUG = 50;


   /**
    * Private class to define the necessary variables to support the different types
    * of archive.
    */
   private static final class ArchiveType {
      public static final int ZIP = 1;
      public static final int TAR = 2;
      public static final int TAR_GZ = 3;

      // we'll assume that the global flag for what
      // directory separators are used is correct, and will tolerate
      // those from other platforms.
      public static final String FILE_SEPARATOR          = File.separator;
      public static final String FILE_SEPARATOR_WINDOWS  = "\\";
      public static final String FILE_SEPARATOR_UNIX     = "/";

      public static FilterInputStream getFilteredInputStream( int archiveType, String archiveFilePath ) throws IOException
      {
         BufferedInputStream bis = new BufferedInputStream(new FileInputStream(archiveFilePath), 65536);
         FilterInputStream fis = null;

         if (archiveType == ZIP) { fis = new ZipInputStream(bis); }
         if (archiveType == TAR) { fis = new TarInputStream(bis); }
         if (archiveType == TAR_GZ) { fis = new TarInputStream(new GZIPInputStream(bis)); }
         
         if (fis == null)
         {
            // hmmm, better make sure that bis is closed
            FileUtilities.closeNoExceptions(bis);
         }
         
         return fis;
      }


      @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
      public static Object getNextEntry( FilterInputStream fis, int archiveType ) throws IOException
      {
         Object archiveEntry = null;

         if (archiveType == ZIP)
         {
            archiveEntry = ((ZipInputStream) fis).getNextEntry();
         }
         else if ((archiveType == TAR) || (archiveType == TAR_GZ))
         {
            archiveEntry = ((TarInputStream) fis).getNextEntry();
         }
         else
         {
            throw new IOException("invalid archive type");
         }

         return archiveEntry;         
      }
      
      
      public static String getName( Object archiveEntry, int archiveType ) throws IOException
      {
         if (archiveType == ZIP)
         {
            return ((ZipEntry) archiveEntry).getName();
         }
         else if ((archiveType == TAR) || (archiveType == TAR_GZ))
         {
            return ((TarEntry) archiveEntry).getName();
         }
         else
         {
            throw new IOException("invalid archive type");
         }         
      }
      
      
      public static boolean isDirectory( Object archiveEntry, int archiveType ) throws IOException
      {
         if (archiveType == ZIP)
         {
            ZipEntry zipEntry = (ZipEntry) archiveEntry;
            return zipEntry.isDirectory() || endsWithSomePlatformFileSeparator(zipEntry.getName());
         }
         else if ((archiveType == TAR) || (archiveType == TAR_GZ))
         {
            return ((TarEntry) archiveEntry).isDirectory();
         }
         else
         {
            throw new IOException("invalid archive type");
         }                  
      }
      
      
      public static boolean endsWithSomePlatformFileSeparator(String string) {
         // tolerate separators from any platform
         return    string.endsWith(FILE_SEPARATOR)
                || string.endsWith(FILE_SEPARATOR_WINDOWS)
                || string.endsWith(FILE_SEPARATOR_UNIX);
      }


      public static String replacePlatformFileSeparators( String fileOrDirectoryName ) {
         // map windows and unix separators onto the local one
         String string = fileOrDirectoryName.replace( FILE_SEPARATOR_WINDOWS.charAt(0), FILE_SEPARATOR.charAt(0) );
         string = string.replace( FILE_SEPARATOR_UNIX.charAt(0), FILE_SEPARATOR.charAt(0) );
         
         return string;
      }


      @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
      public static void copyEntryContents( FilterInputStream fis, BufferedOutputStream bos, int archiveType ) throws IOException
      {
         if (archiveType == ZIP)
         {
            // tar can do this a lot more efficiently, but zip cannot
            int c;
            BufferedInputStream bis = new BufferedInputStream(fis, 65536);
            while ((c = bis.read()) != -1)
            {
               bos.write(c);
            }            
         }
         else if ((archiveType == TAR) || (archiveType == TAR_GZ))
         {
            ((TarInputStream) fis).copyEntryContents(bos);
         }
         else
         {
            throw new IOException("invalid archive type");
         }         
      }
      
      
      public static FilterOutputStream getFilteredOutputStream( int archiveType, String archiveFilePath ) throws IOException
      {
         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(  archiveFilePath ), 65536 );
         FilterOutputStream fos = null;
         
         if (archiveType == ZIP) { fos = new ZipOutputStream(bos); }
         if (archiveType == TAR) { fos = new TarOutputStream(bos); }
         if (archiveType == TAR_GZ) { fos = new TarGzOutputStream(bos); }

         if (fos == null)
         {
            FileUtilities.closeNoExceptions(bos);
         }
         
         return fos;
      }
      
      
      @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
      public static void putNextEntry( FilterOutputStream fos, File file, int archiveType, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode ) throws IOException
      {
         String filePathInArchive = file.getPath();
         
         if (file.isDirectory())
         {
            filePathInArchive += ModelConstants.FILE_SEPARATOR;
         }

         // before we do anything else,
         // convert to relative path
         if (forceRelative && file.isAbsolute())
         {
            filePathInArchive = getRelativeFromAbsolutePath(filePathInArchive, absoluteBasePath);
         }

         if (archiveType == ZIP)
         {
            ZipEntry zipEntry = new ZipEntry(filePathInArchive);
            zipEntry.setMethod(ZipEntry.DEFLATED);
            
            if (applyMediaMode(smartMediaMode, file))
            {
               // some redundancy here, but I wanted to group media mode's features together.
               zipEntry.setMethod(ZipEntry.STORED);
               zipEntry.setSize(file.length());
               zipEntry.setCompressedSize(file.length());
               zipEntry.setCrc(FileUtilities.getCRC(file));
            }
            
            ((ZipOutputStream) fos).putNextEntry(zipEntry);
         }
         else if (archiveType == TAR)
         {               
            TarEntry tarEntry = new TarEntry(file);
            tarEntry.setName(filePathInArchive);
            ((TarOutputStream) fos).putNextEntry(tarEntry);
         }
         else if (archiveType == TAR_GZ)
         {               
            TarEntry tarEntry = new TarEntry(file);
            tarEntry.setName(filePathInArchive);
            ((TarGzOutputStream) fos).putNextEntry(tarEntry);
         }
         else
         {
            throw new IOException("invalid archive type");
         }   
      }
      
      
      private static boolean applyMediaMode(boolean smartMediaMode, File file) 
      {
         boolean applyMediaMode = smartMediaMode && (file.isFile() & file.length() > MEDIA_MODE_BYTE_THRESHOLD);
         
         ModelUtilities.logger(3, "apply media mode for file: " + file + " is " + applyMediaMode);
         
         return applyMediaMode;
      }


      @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
      public static void closeEntry( FilterOutputStream fos, int archiveType ) throws IOException
      {
         if (archiveType == ZIP)
         {
            ((ZipOutputStream) fos).closeEntry();
         }
         else if (archiveType == TAR)
         {               
            ((TarOutputStream) fos).closeEntry();
         }
         else if (archiveType == TAR_GZ)
         {               
            ((TarGzOutputStream) fos).closeEntry();
         }
         else
         {
            throw new IOException("invalid archive type");
         }   
      }      
   }   
   
   
   /**
    * private constructor to prevent instantiation of the utility
    * class
    */
   private FileUtilities() { }


   /**
    * Close an input stream, throwing no exceptions.
    * @param in the stream to be closed, can be null
    * @return true if the stream was closed ok OR was null
    *         false if an exception occurred during the close
    */
   public static boolean closeNoExceptions(InputStream in)
   {
      boolean returnValue = false;
      try
      {
         if (in != null)
         {
            in.close();
         }
         returnValue = true;
      }
      catch (IOException e)
      {
         ModelUtilities.logger(0, e.toString());
      }
      return returnValue;
   }


   /**
    * Close an output stream, throwing no exceptions.
    * @param out the stream to be closed, can be null
    * @return true if the stream was closed ok OR was null
    *         false if an exception occurred during the close
    */
   public static boolean closeNoExceptions(OutputStream out)
   {
      boolean returnValue = false;
      try
      {
         if (out != null)
         {
            out.close();
         }
         returnValue = true;
      }
      catch (IOException e)
      {
         ModelUtilities.logger(0, e.toString());
      }
      return returnValue;
   }


   /**
    * Close a reader, throwing no exceptions.
    * @param reader the reader to be closed, can be null
    * @return true if the reader was closed ok OR was null
    *         false if an exception occurred during the close
    */
   public static boolean closeNoExceptions(Reader reader)
   {
      boolean returnValue = false;
      try
      {
         if (reader != null)
         {
            reader.close();
         }
         returnValue = true;
      }
      catch (IOException e)
      {
         ModelUtilities.logger(0, e.toString());
      }
      return returnValue;
   }


   /**
    * Close a writer, throwing no exceptions.
    * @param writer the writer to be closed, can be null
    * @return true if the writer was closed ok OR was null
    *         false if an exception occurred during the close
    */
   public static boolean closeNoExceptions(Writer writer)
   {
      boolean returnValue = false;
      try
      {
         if (writer != null)
         {
            writer.close();
         }
         returnValue = true;
      }
      catch (IOException e)
      {
         ModelUtilities.logger(0, e.toString());
      }
      return returnValue;
   }
   

   /**
    * Recursively delete files and directories with
    * reckless abandon. Use with extreme caution!
    * @param fileOrDirectoryPath the path to the file
    *  or directory that should be deleted.
    *  Handy for deleting entire directories.
    * @return true if the file was deleted OK
    */
   public static boolean recursivelyDelete(String fileOrDirectoryPath)
   {
      File fileOrDirectory = new File(fileOrDirectoryPath);
      boolean success = true;
      if (fileOrDirectory.isDirectory()) {
         String[] children = fileOrDirectory.list();
         for (int i = 0; i < children.length; i++) {
            success = recursivelyDelete(fileOrDirectoryPath + ModelConstants.FILE_SEPARATOR + children[i]);
            if (!success) {
               return false;
            }
         }
      }

      if (fileOrDirectory.exists()) 
      {
         // The directory is now empty so delete it
         return fileOrDirectory.delete();            
      }
      else 
      {
         return true;
      }
   }


   /**
    * Recursively copy directory contents. possibly excluding those files with
    * a particular extension.
    * @param sourceFileOrDirectoryPath
    * @param destinationFileOrDirectoryPath created if missing; its parent directory must exist
    * @param topLevelOnlyExtensionExcluded the extension to be excluded (RECURSIVE)
    * @return true if the copy succeeded
    */
   public static boolean recursivelyCopyDirectoryContentsExcluding(String sourceFileOrDirectoryPath,
                                                                  String destinationFileOrDirectoryPath,
                                                                  String topLevelOnlyExtensionExcluded) throws IOException
   {       
      boolean success = true;

      File sourceFileOrDirectory = new File(sourceFileOrDirectoryPath);
      File destinationFileOrDirectory = new File(destinationFileOrDirectoryPath);                    
      
      ModelUtilities.logger(3, "recursivelyCopy sourceFileOrDirectoryPath: " + sourceFileOrDirectoryPath);
      ModelUtilities.logger(3, "recursivelyCopy destinationFileOrDirectoryPath: " + destinationFileOrDirectoryPath);

      if (sourceFileOrDirectory.isDirectory()) 
      {
         if (!(destinationFileOrDirectory.exists()))
         {
            success = destinationFileOrDirectory.mkdir();
            if (!success)
            {
               return false;
            }            
         }
         String[] children = sourceFileOrDirectory.list();
         for (int i = 0; i < children.length; i++) {
            if (interestIn(children[i], topLevelOnlyExtensionExcluded)) 
            {
               recursivelyCopyDirectoryContentsExcluding(sourceFileOrDirectoryPath + ModelConstants.FILE_SEPARATOR + children[i], 
                                                         destinationFileOrDirectoryPath + ModelConstants.FILE_SEPARATOR + children[i],
                                                         topLevelOnlyExtensionExcluded);
            }
         }
      }
      else
      {
         success = copyFile(sourceFileOrDirectory, destinationFileOrDirectory);
         if (!success)
         {
            return false;
         }
      }

      return success;
   }      


   /**
    * Copy a file. destination directory must exist.
    * @param source the source file to be copied
    * @param destination the absolute path of the file that is to be created
    * @return true if the file was copied
    */
   public static boolean copyFile(String source, String destination) throws IOException
   {
      return copyFile(new File(source), new File(destination));
   }     


   /**
    * Copy a file. destination directory must exist.
    * @param source the source file to be copied
    * @param destination the absolute path of the file that is to be created
    * @return true if the file was copied
    */
   public static boolean copyFile(File source, File destination) throws IOException
   {       
      boolean returnValue = false;
      
      InputStream in = new FileInputStream(source);
      OutputStream out = new FileOutputStream(destination);
         
      // Transfer bytes from in to out
      byte[] buf = new byte[65536];
      int len;
      while ((len = in.read(buf)) > 0) 
      {
         out.write(buf, 0, len);
      }
      in.close();
      out.flush();
      out.close();
      returnValue = true;
      
      return returnValue;
   }
   
   
   /**
    * Get the CRC for the file specified.
    * @param file the file to get the CRC for 
    * @return the value of the CRC for the file (NOT INCLUDING THE FILE METADATA, only the actual bytes in the file).
    */
   public static long getCRC(File file) throws IOException
   {
      CheckedInputStream cis = new CheckedInputStream(new BufferedInputStream(new FileInputStream(file), 65536), new CRC32());
      long checkSum = ModelUtilities.getCRC(cis);
      ModelUtilities.logger(3, "CRC for " + file + " is " + checkSum);
      return checkSum;
   }


   /**
   * Open a zip file and extract the contents relative to the
   * unpack directory. This expects a relative path within
   * the zip file, that is, no leading "/" should be present.
   * ALL PRE-EXISTING FILE CONTENTS ARE COMPLETELY REPLACED
   * <p>
   * <b> BE VERY CAREFUL WITH THIS METHOD!
   * knowing which directory you're in is essential. </b>
   * </p>
   * @param zipFilePath the filepath to the zip file
   * @return <b>true</b> if there were no exceptions;
   *         <b>false</b> otherwise.
   */
   public static boolean unzipRelative(String zipFilePath, String unpackDirectory) {
      return unarchiveRelative(zipFilePath, unpackDirectory, ArchiveType.ZIP);
   }
   

   public static boolean untarRelative(String tarFilePath, String unpackDirectory) {
      return unarchiveRelative(tarFilePath, unpackDirectory, ArchiveType.TAR);
   }

    
   public static boolean untarGzRelative(String tarGzFilePath, String unpackDirectory) {
      return unarchiveRelative(tarGzFilePath, unpackDirectory, ArchiveType.TAR_GZ);
   }
    


   /**
    * Takes named archive and unpacks all directories and files
    * directly into the unpackDirectory specified.
    * 
    * @param archiveFilePath
    * @param unpackDirectory
    * @param archiveType
    * @return true if all was successful
    */
   private static boolean unarchiveRelative(String archiveFilePath, String unpackDirectory, int archiveType) {
      
      gLatestDirectoriesCreated = null;
      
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
         FileUtilities.closeNoExceptions(fis);
      }
      return success;
   }   
   
   
   /**
    * This method allows access to the latest list of directories created in an unarchive. 
    * If it is null then the latest unarchive failed or none has run yet.
    */
   public static List<String> getLatestDirectoriesCreated()
   {
      return gLatestDirectoriesCreated;
   }
   
   
   
   /**
    * Does the work for the unarchive.
    * @param fis
    * @param unpackDirectory
    * @param archiveType
    * @throws IOException
    * @return a list of the directories created in this latest archive.
    */
   private static List<String> unarchiveRelativeHelper(FilterInputStream fis, String unpackDirectory, int archiveType) throws IOException
   {
      List<String> directoriesCreated = new ArrayList<String>();
      BufferedOutputStream bos = null;
      Object archiveEntry = ArchiveType.getNextEntry(fis, archiveType);

      while (archiveEntry != null)
      {
         File unpackPath = new File(unpackDirectory + ModelConstants.FILE_SEPARATOR + ArchiveType.replacePlatformFileSeparators(ArchiveType.getName(archiveEntry, archiveType)));
         
         if (!isWithinUnpackDirectory(unpackPath, unpackDirectory))
         {
            throw new IOException("archive entry lies outside the unpack directory: " + ArchiveType.getName(archiveEntry, archiveType));
         }
         
         ModelUtilities.logger(0, "unarchiving " + unpackPath);
      
         if (ArchiveType.isDirectory(archiveEntry, archiveType))
         {
            boolean success;

            // replace any existing directory completely
            if (!recursivelyDelete(unpackPath.getAbsolutePath()))
            {
               throw new IOException("couldn't delete existing directory we need to unarchive into.");
            }

            success = unpackPath.mkdir();
            assert success;
            directoriesCreated.add(unpackPath.getPath() + ModelConstants.FILE_SEPARATOR);
         }
         else
         {
            unpackPath.getParentFile().mkdirs(); // the archive may not list parent directories as entries of their own
            bos = new BufferedOutputStream(new FileOutputStream(unpackPath), 65536);
             
            ArchiveType.copyEntryContents(fis, bos, archiveType);                
                                 
            FileUtilities.closeNoExceptions(bos);
         }

         // Get next entry
         archiveEntry = ArchiveType.getNextEntry(fis, archiveType);
      }
      
      return directoriesCreated;
   }


   /**
    * Checks that the path lies at or below the unpack directory.
    * @param unpackPath the path built for an archive entry
    * @param unpackDirectory the directory the archive is unpacked into
    * @return true if the path is inside the unpack directory
    * @throws IOException
    */
   private static boolean isWithinUnpackDirectory(File unpackPath, String unpackDirectory) throws IOException
   {
      String basePath = new File(unpackDirectory + ModelConstants.FILE_SEPARATOR).getCanonicalPath();
      String targetPath = unpackPath.getCanonicalPath();
      String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
   }


   /**
    * The method takes a directory (or file) path and saves the files in the directory
    * in a zip file.
    * @param directoryOrFilePath the filepath to the directory that contains the files
    *   or a particular file.
    * @param zipFilePath the absolute filepath to the zip file that will be saved.
    * @param forceRelative indicates that a relative path should be used. In this case absoluteBasePath should be specified.
    * @param absoluteBasePath specifies the base of the path that to be subtracted is specified.
    * @param smartMediaMode specifies that files larger than 5MB should be stored without compression.
    * @return <b>true</b> if there were no exceptions reported;
    *         <b>false</b> otherwise.
    */
   public static boolean relativeZip(String directoryOrFilePath, String zipFilePath, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode) {
      return relativeArchive(directoryOrFilePath, zipFilePath, ArchiveType.ZIP, forceRelative, absoluteBasePath, smartMediaMode);
   }



   /**
    * Saves the directory (or file) in a tar file.
    * @return true if there were no exceptions reported
    */
   public static boolean relativeTar(String directoryOrFilePath, String tarFilePath, boolean forceRelative, String absoluteBasePath) {
      return relativeArchive(directoryOrFilePath, tarFilePath, ArchiveType.TAR, forceRelative, absoluteBasePath, false);
   }


   /**
    * Saves the directory (or file) in a gzipped tar file.
    * @return true if there were no exceptions reported
    */
   public static boolean relativeTarGz(String directoryOrFilePath, String tarGzFilePath, boolean forceRelative, String absoluteBasePath) {
      return relativeArchive(directoryOrFilePath, tarGzFilePath, ArchiveType.TAR_GZ, forceRelative, absoluteBasePath, false);
   }


   /**
    * Method wraps the work for a relative archive.
    * @return true if there were no exceptions reported
    */
   private static boolean relativeArchive(String directoryOrFilePath, String archiveFilePath, int archiveType, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode) {
      boolean success = true;
      FilterOutputStream fos = null;
      try
      {
         fos = ArchiveType.getFilteredOutputStream(archiveType, archiveFilePath);
         relativeArchiveHelper(directoryOrFilePath, fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode);
      }
      catch (IOException e)
      {
         ModelUtilities.logger(0, e.toString());
         success = false;
      }
      finally
      {
         FileUtilities.closeNoExceptions(fos);
      }  
      return success;
   }


   /**
    * Adds a file, or a directory and everything below it, to the archive,
    * skipping directories whose path contains CVS.
    * @throws IOException
    */
   private static void relativeArchiveHelper(String directoryOrFilePath, FilterOutputStream fos, int archiveType, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode) throws IOException
   {
      File fileOrDirectory = new File(directoryOrFilePath);
      
      if (fileOrDirectory.isDirectory())
      {
         if (!ModelUtilities.contains(directoryOrFilePath.toUpperCase(), CVS))
         {
            // first add the directory itself;
            // the trailing separator marks it as a directory.
            relativeArchiveFileOrDirectoryHelper(fileOrDirectory.getPath() + ModelConstants.FILE_SEPARATOR, fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode);
            
            String[] dirList = fileOrDirectory.list();
            
            for (int i = 0; i < dirList.length; i++)
            {
               File subFileOrDirectory = new File(fileOrDirectory, dirList[i]);
               
               if (subFileOrDirectory.isDirectory())
               {
                  // recurse :)
                  relativeArchiveHelper(subFileOrDirectory.getPath(), fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode);
               }
               else
               {
                  relativeArchiveFileOrDirectoryHelper(subFileOrDirectory.getPath(), fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode);
               }
            }
         }
      }
      else
      {
         relativeArchiveFileOrDirectoryHelper(directoryOrFilePath, fos, archiveType, forceRelative, absoluteBasePath, smartMediaMode);
      }
   }




   /**
    * @param filePath a path to the file to add to the archive.
    * @param fos archive output stream to the file
    * @param archiveType the type of archive
    * @param forceRelative store the path relative to absoluteBasePath
    * @param absoluteBasePath the path to be removed from the absolute path of the file.
    * @param smartMediaMode store large files without compression
    * @throws IOException
    */
   private static void relativeArchiveFileOrDirectoryHelper(String filePath, FilterOutputStream fos, int archiveType, boolean forceRelative, String absoluteBasePath, boolean smartMediaMode) throws IOException
   {
      byte[] readBuffer = new byte[65536];
      int bytesIn;
      File fileOrDirectory = new File(filePath);
      BufferedInputStream bis = null;

      if (ModelUtilities.contains(filePath.toUpperCase(), DOT_LOCK))
      {
         // skip lock files
         ModelUtilities.logger(0, "excluding from archive " + filePath);
      }
      else
      {      
         try 
         {
            ArchiveType.putNextEntry(fos, fileOrDirectory, archiveType, forceRelative, absoluteBasePath, smartMediaMode);
            
            if (!fileOrDirectory.isDirectory())
            {
               bis = new BufferedInputStream(new FileInputStream(fileOrDirectory), 65536);
               
               // Transfer bytes from the file to the archive
               while ((bytesIn = bis.read(readBuffer)) != -1) 
               {
                  fos.write(readBuffer, 0, bytesIn);
               }
            }
            
            // Complete the entry
            ArchiveType.closeEntry(fos, archiveType);
         }
         catch (IOException e) 
         {
            ModelUtilities.logger(0, e.toString());
            throw e;
         }
         finally 
         {
            FileUtilities.closeNoExceptions(bis);
         }      
      }      
   }


   /**
    * Get the relative path given an absolute one.
    * @param absoluteFilePath a filepath in absolute format
    * @param absoluteBasePath this is an absolute base path which must be found in the absoluteFilePath.
    * @return a relative path
    */
   public static String getRelativeFromAbsolutePath(String absoluteFilePath, String absoluteBasePath)
   {
      // this is heavily dependant on the format of absolutePath
      return ModelUtilities.stringReplace(absoluteFilePath, absoluteBasePath, "");
   }


   /**
    * Recursively delete files and directories (with the exception of
    * a particular named file extension at the top level) with
    * reckless abandon. Use with extreme caution!
    * @param directoryPath the path to the directory in which files should be deleted
    * @param topLevelOnlyExtensionExcluded the extension to be avoided, note that
    *        no periods should be added, that is, just provide 2 for .2
    * @return true unless a deletion fails.
    */
   public static boolean recursivelyCleanDirectoryKeeping(String directoryPath,
                                                          String topLevelOnlyExtensionExcluded)
   {
      File directory = new File(directoryPath);
      boolean success = true;
      if (directory.isDirectory()) 
      {
         String[] children = directory.list();
         for (int i = 0; i < children.length; i++) 
         {
            if (interestIn(children[i], topLevelOnlyExtensionExcluded)) 
            {
               success = recursivelyDelete(directoryPath + ModelConstants.FILE_SEPARATOR + children[i]);
               if (!success)
               {
                  return false;
               }
            }
         }
      }
      return true;
   }


   /**
    * Do we have interest in the fileOrDirectoryName given the extension.
    * @param fileOrDirectoryName the name of the file or directory with no path
    *         prefix, may have a filename extension.
    * @param excludedExtension an extension that must not be matched
    * @return true if we are interested, false otherwise.
    */
   private static boolean interestIn(String fileOrDirectoryName, String excludedExtension)
   {
      return (
               (excludedExtension == null)
               ||
               !ModelUtilities.contains(fileOrDirectoryName.toUpperCase(), "." + excludedExtension.toUpperCase())
            )
            &&
            !ModelUtilities.contains(fileOrDirectoryName.toUpperCase(), CVS);
   }
    
   
   /**
    * A fairly self explanatory method count the number of lines until EOF.
    * @param filename
    * @return the number of lines, or 0 if the file can't be read
    */
   public static int numberOfLines(String filename) 
   {
      int lines = 0;
      BufferedReader bufferedReader;
      try 
      {
         bufferedReader = new BufferedReader(new FileReader(filename));
         String line = bufferedReader.readLine();
         while (line != null)
         {
            lines++;
            line = bufferedReader.readLine();
         }
         bufferedReader.close();
      }
      catch (IOException e) 
      {
         return 0;
      }
      return lines;
   }
   
   
   /**
    * Reads the whole file into a byte array.
    * @param file
    * @return the bytes read, an empty array if the file couldn't be read
    */
   public static byte[] getAllBytesFromFile(File file)
   {
      byte[] returnBytes  = new byte[0];
      BufferedInputStream bis = null;

      try
      {
         int available = 0;
         bis = new BufferedInputStream(new FileInputStream(file), 65536);
         available = bis.available();
         returnBytes = new byte[available];
         bis.read(returnBytes);
      }
      catch (Exception e)
      {
         ModelUtilities.logger(0, "couldn't get bytes from file: " + e.toString());          
      }

      FileUtilities.closeNoExceptions(bis);

      return returnBytes;
   }


   /**
    * Reads the stream to its end, and closes it.
    * @param inputStream
    * @return the bytes read
    * @throws IOException
    */
   public static byte[] getAllBytesFromStream(InputStream inputStream) throws IOException
   {
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      final byte[] buffer = new byte[8192];
      int read;
      while ((read = inputStream.read(buffer)) > 0)
      {
         bytes.write(buffer, 0, read);
      }
      inputStream.close();
      return bytes.toByteArray();
   }


   /**
    * Replaces the file with the given bytes.
    * @param file
    * @param bytes
    */
   public static void saveAllBytesToFile(File file, byte[] bytes)
   {
      BufferedOutputStream bos = null;
      
      try
      {
         boolean success = false;
         success = file.delete();
         ModelUtilities.logger(3, "saveAllBytesToFile, predelete " + file + " OK: " + success);
         bos = new BufferedOutputStream(new FileOutputStream(file), 65536);
         bos.write(bytes);
         bos.flush();
      }
      catch (Exception e)
      {
         ModelUtilities.logger(0, "couldn't write bytes to file: " + e.toString());          
         throw new RuntimeException(e);
      }
      finally
      {
         FileUtilities.closeNoExceptions(bos);
      }
   }

}
