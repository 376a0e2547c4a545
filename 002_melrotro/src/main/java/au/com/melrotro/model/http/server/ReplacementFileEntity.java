/*
 * Serves a text file as an HTTP entity while substituting strings line by line, decoding and
 * re-encoding in one given charset. Because substitutions change the byte count, the entity
 * reports an unknown length and forces chunked transfer.
 */
package au.com.melrotro.model.http.server;

import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.http.entity.FileEntity;

public class ReplacementFileEntity extends FileEntity
{
    private final String gFileEncoding;
    private final Map<String, String> gStringReplacements;

    public ReplacementFileEntity(File file, String encoding, String mimeType, @Nullable Map<String, String> stringReplacements)
    {
	super(file, mimeType);
	gFileEncoding = encoding;
	gStringReplacements = stringReplacements;
    }

    @Override
    public long getContentLength()
    {
	return -1; // source stream length unknown, so tell recipient to
		   // "just keep reading until done"
    }

    @Override
    public boolean isChunked()
    {
	// enforce chuncking to allow the caller to run out of content safely
	return true;
    }

    /**
     * Each line is read without its terminator and written back with a single "\n", so CRLF files
     * come out with LF endings and the output always ends in a newline. Replacements apply in the
     * map's iteration order, each to the previous result: with a→b then b→c, the line "a" becomes
     * "c". A null map copies the text unchanged. An IOException while copying is logged, not
     * rethrown, so the body just ends early.
     */
    @Override
    public void writeTo(OutputStream outstream) throws IOException
    {
	if (outstream == null)
	{
	    throw new IllegalArgumentException("Output stream may not be null");
	}
	BufferedReader bufferedReader = null;
	OutputStreamWriter writer = null;
	try
	{
	    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), gFileEncoding), 0x10000);
	    writer = new OutputStreamWriter(outstream, gFileEncoding);

	    String string;
	    while ((string = bufferedReader.readLine()) != null)
	    {
		if (gStringReplacements != null)
		{
		    for (java.util.Map.Entry<String, String> entry : gStringReplacements.entrySet())
		    {
			string = string.replace(entry.getKey(), entry.getValue());
		    }
		}
		writer.write(string + "\n");
	    }
	} catch (IOException e)
	{
	    ModelUtilities.logger(0, e.toString());
	} finally
	{
	    if (bufferedReader != null)
	    {
		bufferedReader.close();
	    }
	    if (writer != null)
	    {
		writer.close();
	    }
	    FileUtilities.closeNoExceptions(bufferedReader);
	    FileUtilities.closeNoExceptions(writer);
	}
    }
}
