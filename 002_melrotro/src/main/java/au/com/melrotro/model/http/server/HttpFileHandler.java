/*
 * Serves files from a fixed document root as an HTTP request handler. handle rejects any method
 * other than GET, HEAD or POST, then builds a decoded target from the URI (plus the decoded POST
 * body as a query string) and resolves it against the root. The response is 404 when the file is
 * missing and 403 when it is unreadable, is a directory or lies outside the root after
 * canonicalisation. Otherwise the response is 200. With an encoding configured, the body comes
 * from ImageServer.getReplacementFileEntity. Without one, the raw file is sent as text/javascript
 * for .js names and text/html for all other names.
 */
package au.com.melrotro.model.http.server;

import au.com.melrotro.model.http.ImageServer;
import au.com.melrotro.model.utilites.NetworkUtilities;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.util.Locale;

import javax.annotation.Nullable;

import org.apache.commons.codec.net.URLCodec;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

public class HttpFileHandler implements HttpRequestHandler  
{
	private static final String TEXT_JAVASCRIPT = "text/javascript"; 
	private static final String SUFFIX_JS = ".js";
	/**
	 * Upper bound, exclusive, on POST body size; a larger body is not added to the target.
	 */
	private static final int HUNDRED_K = 100*1024;  
	private static final String METHOD_POST = "POST";
	private static final String METHOD_HEAD = "HEAD";
	private static final String METHOD_GET = "GET";
	/**
	 * Java accepts "UTF8" as an alias of UTF-8 in both the decoders and the writers used here.
	 */
	public static final String WEB_UTF_8 = "UTF8"; 
	private static final String TEXT_HTML_CHARSET_UTF_8 = "text/html; charset=" + WEB_UTF_8;
	public static final String TEXT_HTML = "text/html"; 
	
	private final String gDocumentRoot;
	/**
	 * May be null; handle only tests whether it is null and passes WEB_UTF_8, not this value, to
	 * the replacement entity.
	 */
	private final String gFileEncoding;
	
	public HttpFileHandler(String documentRoot, @Nullable String fileEncoding) 
	{
		super();
		gDocumentRoot = documentRoot;
		gFileEncoding = fileEncoding;
	}
	
	public static void possiblyRaiseMethodNotSupportedException(HttpRequest incomingRequest) throws MethodNotSupportedException 
	{
		// Locale.ENGLISH keeps the upper-casing independent of the default locale, so a lower-case
		// method name still matches.
		String method = incomingRequest.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
		if (!method.equals(METHOD_GET) && !method.equals(METHOD_HEAD) && !method.equals(METHOD_POST))
		{
			throw new MethodNotSupportedException(method + " method not supported");
		}		
	}
	
	public static String getTargetGetOrPost(HttpRequest incomingRequest) 
	{
		String target = incomingRequest.getRequestLine().getUri();
		if (incomingRequest instanceof HttpEntityEnclosingRequest) 
		{
			HttpEntity entity = ((HttpEntityEnclosingRequest) incomingRequest).getEntity();
			try
			{
				byte[] entityContent = EntityUtils.toByteArray(entity);
				// Only bodies of 1 to 102399 bytes are appended. For example, URI "/page.html"
				// with body "a=1%202" becomes "/page.html?a=1 2". An empty or oversized body
				// leaves the URI as it was.
				if (entityContent.length < HUNDRED_K  && entityContent.length > 0)
				{
					// A fixed prefix is added before decoding and its length cut off afterwards,
					// so only the body's decoded text remains.
					String entityString = "http://host:1" + new String(entityContent, WEB_UTF_8);
					// URLCodec is careful and selective, so use simpler approach:
					entityString = URLDecoder.decode(entityString, WEB_UTF_8);
					entityString = entityString.substring("http://host:1".length());
					ImageServer.log("entityContent: " + entityString);
					target = target + "?" + entityString;
				}
				ImageServer.log("POST: Incoming entity content (bytes): " + entityContent.length);
			}
			catch (IOException e) 
			{
				// When the body cannot be read, the target stays the raw request URI.
				ImageServer.log("getTargetGetOrPost: " + e.toString());
			} 
		}
		else
		{
			ImageServer.log ("GET: " + target);
			try
			{
				// URLCodec decodes %XX escapes and turns '+' into a space. A malformed escape such
				// as "%zz" throws, and then the undecoded URI is returned.
				String entityLikeString = new URLCodec(WEB_UTF_8).decode("http://host:1" + target);
				entityLikeString = entityLikeString.substring("http://host:1".length());
				target = entityLikeString;
			}
			catch (Exception e)
			{
				ImageServer.log("getTargetGetOrPost: " + e.toString());
			}
		}
		ImageServer.log("getTargetGetOrPost target returned is: " + target);
		return target;
	}

	private boolean isInsideDocumentRoot(File file) throws IOException
	{
		// Both paths are canonicalised, so ".." segments and symbolic links are resolved before
		// comparing. Adding the separator stops a root "/srv/www" from matching "/srv/www2/x".
		String root = new File(gDocumentRoot).getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		return path.equals(root) || path.startsWith(prefix);
	}

	private static String escapeHtml(String text)
	{
		// Replaces the five HTML-special characters with entities so the requested path echoed in
		// the 404 page is shown as text.
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void handle(
			final HttpRequest request, 
			final HttpResponse response,
			final HttpContext context) 
					throws HttpException, IOException 
	{
		possiblyRaiseMethodNotSupportedException(request);
		String target = getTargetGetOrPost(request);
		// The target may still carry a "?" query at this point.
		final File file = new File(gDocumentRoot, NetworkUtilities.getURLStem(target));

		// Existence is tested before containment, so a missing path outside the root gets a 404
		// that echoes its path, not a 403.
		if (!file.exists()) 
		{
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			// The producer runs only when the entity is written out, at which point the escaped
			// path goes into the page.
			EntityTemplate body = new EntityTemplate(new ContentProducer() 
			{
				public void writeTo(final OutputStream outstream) throws IOException 
				{
					OutputStreamWriter writer = new OutputStreamWriter(outstream, WEB_UTF_8);
					writer.write("<html><body><h1>");
					writer.write("File ");
					writer.write(escapeHtml(file.getPath()));
					writer.write(" not found.");
					writer.write("</h1></body></html>");
					writer.flush();
				}
			});
			body.setContentType(TEXT_HTML_CHARSET_UTF_8);
			response.setEntity(body);
			ImageServer.log("File " + file.getPath() + " not found");
		} 
		else if (!file.canRead() || file.isDirectory() || !isInsideDocumentRoot(file)) 
		{
			// Each failing condition yields the same page, so the client cannot tell an unreadable
			// file, a directory and an out-of-root path apart.
			response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			EntityTemplate body = new EntityTemplate(new ContentProducer() 
			{
				public void writeTo(final OutputStream outstream) throws IOException 
				{
					OutputStreamWriter writer = new OutputStreamWriter(outstream, WEB_UTF_8);
					writer.write("<html><body><h1>");
					writer.write("Access denied");
					writer.write("</h1></body></html>");
					writer.flush();
				}
			});
			body.setContentType(TEXT_HTML_CHARSET_UTF_8);
			response.setEntity(body);
			ImageServer.log("Cannot read file " + file.getPath());
		} 
		else 
		{
			response.setStatusCode(HttpStatus.SC_OK);
			
			FileEntity body = null;
			if (gFileEncoding != null)
			{
			    // A non-null encoding sends every file through the replacement entity, .js files
			    // included, with the full target passed along.
			    body = ImageServer.getReplacementFileEntity(file, WEB_UTF_8, TEXT_HTML, target);
			}
			else if (file.getAbsolutePath().toLowerCase().endsWith(SUFFIX_JS))
			{
			    // The suffix is tested on the lower-cased absolute path, so ".JS" also counts as
			    // JavaScript.
			    body = new FileEntity(file, TEXT_JAVASCRIPT);
			}
			else
			{
			    body = new FileEntity(file, TEXT_HTML);
			}
			response.setEntity(body);
			ImageServer.log("Serving file " + file.getPath());
	    }
	}
}
