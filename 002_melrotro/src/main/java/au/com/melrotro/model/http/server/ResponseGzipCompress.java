/*
 * Adds gzip compression to HTTP responses for HTML and JavaScript resources when the client says
 * it accepts gzip. The HTTP service calls process after building each response. It reads the
 * request from the context, decides from the URL path whether to compress, and then scans the
 * Accept-Encoding header for a gzip entry. On a match it sets Content-Encoding and wraps the
 * response entity, and in every other case it leaves the response untouched.
 */
package au.com.melrotro.model.http.server;

import au.com.melrotro.model.http.ImageServer;
import au.com.melrotro.model.utilites.NetworkUtilities;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.protocol.HttpContext;

public class ResponseGzipCompress implements HttpResponseInterceptor 
{
	private static final String CONTENT_ENCODING = "Content-Encoding";
	public static final String GZIP_CODEC = "gzip";
	private static final String ACCEPT_ENCODING = "Accept-Encoding";
	

	private static boolean shouldEncode(HttpRequest request)
	{
		boolean returnValue = false;
		// The request line holds only a path such as "/index.html?x=1", so a dummy scheme and host
		// are prefixed to give NetworkUtilities.getURLStem a full URL to parse.
		String uri = "http://somehost" + request.getRequestLine().getUri();

		String urlStem = NetworkUtilities.getURLStem(uri);
		
		// Only stems ending in ".html" or ".js" qualify, so "/app.js" is compressed and
		// "/logo.png" is not.
		returnValue = urlStem.endsWith(".html") || urlStem.endsWith(".js");
		
		if (returnValue)
		{
			ImageServer.log("using compression for " + uri);
		}
		return returnValue;
	}
	
	@Override
	public void process(HttpResponse response, HttpContext context) throws HttpException, IOException
	{
		if (context == null) 
		{
			throw new IllegalArgumentException("HTTP context may not be null");
		}
		
		// HttpCore's HttpService stores the current request in the context under "http.request"
		// before response interceptors run.
		HttpRequest request = (HttpRequest) 
				context.getAttribute("http.request");
		
		if (shouldEncode(request)) 
		{
			Header acceptEncodingHeader = request.getFirstHeader(ACCEPT_ENCODING);
			
			if (acceptEncodingHeader != null) 
			{
				HeaderElement[] codecs = acceptEncodingHeader.getElements();
				for (int i = 0; i < codecs.length; i++) 
				{
					// The match ignores case, so "Accept-Encoding: deflate, GZIP" matches on its
					// second element.
					if (codecs[i].getName().equalsIgnoreCase(GZIP_CODEC)) 
					{
						response.setHeader(CONTENT_ENCODING, GZIP_CODEC);
						response.setEntity(new GzipCompressingEntity(response.getEntity()));
						// Returning at the first match sets the header and wraps the entity only
						// once.
						return;
					}
				}
			}
		}
		
	}

}
