/*
 * Serves image requests over HttpCore. It checks the method, takes the target from the request,
 * and sets a 200 response whose PNG body is written by an ImageContentProducer built from that
 * target.
 */
package au.com.melrotro.model.http.server;

import au.com.melrotro.model.http.ImageServer;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Answers an /image request with the PNG flash card that ImageContentProducer draws for it
 */
public class HttpImageHandler implements HttpRequestHandler
{
	private static final String IMAGE_PNG = "image/png";

	public void handle(
			final HttpRequest request,
			final HttpResponse response,
			final HttpContext context)
					throws HttpException, IOException
	{
		// Runs first, so any exception it raises leaves the response with no status or entity.
		HttpFileHandler.possiblyRaiseMethodNotSupportedException(request);
		String target = HttpFileHandler.getTargetGetOrPost(request);
		// EntityTemplate asks its producer for the bytes only when the entity is written out, not
		// here.
		EntityTemplate body = new EntityTemplate(new ImageContentProducer(target));
		// The producer writes only bytes, so the content type and status must be set here.
		body.setContentType(IMAGE_PNG);
		response.setStatusCode(HttpStatus.SC_OK);
		response.setEntity(body);
		ImageServer.log("Serving image for " + target);
	}
}
