/*
 * Runs the embedded HTTP server's accept loop. The constructor binds the listening port, and run
 * accepts connections until interrupted, giving each a fresh processor and handler registry and
 * serving it on its own daemon WorkerThread. Image requests go to HttpImageHandler, and .html and
 * .js files under the server document root go to HttpFileHandler.
 */
package au.com.melrotro.model.http.server;

import au.com.melrotro.model.http.ImageServer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class RequestListenerThread extends Thread 
{ 
	private static final String HTTP_COMPONENTS_1_1 = "HttpComponents/1.1"; 
	private static final int SOCKET_BUFFER_SIZE_BYTE = 8 * 1024; 
	/**
	 * Socket read timeout in milliseconds (15 s), applied to every accepted connection through
	 * gParameters.
	 */
	private static final int TIMEOUT = 15000; 
	
	private final ServerSocket gServerSocket; 
	private final HttpParams gParameters; 

	/**
	 * Binding happens here, so a port already in use fails at construction with an IOException
	 * rather than in run. The shared parameters turn off the stale connection check, enable
	 * TCP_NODELAY and set the Server header value.
	 */
	public RequestListenerThread(int port) throws IOException 
	{
		gServerSocket = new ServerSocket(port); 
		gParameters = new BasicHttpParams(); 
		gParameters 
		.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT) 
		.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, SOCKET_BUFFER_SIZE_BYTE) 
		.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false) 
		.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true) 
		.setParameter(CoreProtocolPNames.ORIGIN_SERVER, HTTP_COMPONENTS_1_1); 
	} 

	@Override
	public void run() 
	{
		ImageServer.log("Image Server listening on port " + gServerSocket.getLocalPort() + "..."); 
		// The interrupt flag is only checked between connections, and accept blocks while waiting,
		// so an interrupt alone does not stop a thread waiting for a client. Any IOException from
		// accept or bind ends the loop, and the server stops listening.
		while (!Thread.interrupted()) 
		{
			try
			{
				Socket socket = gServerSocket.accept();
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				ImageServer.log("Incoming connection from " + socket.getInetAddress());
				conn.bind(socket, gParameters);
				BasicHttpProcessor httpProcessor = new BasicHttpProcessor();
				// Response interceptors run in the order added, so the gzip step sees each
				// response before the date, server, content and connection headers are set.
				httpProcessor.addInterceptor(new ResponseGzipCompress());
				httpProcessor.addInterceptor(new ResponseDate());
				httpProcessor.addInterceptor(new ResponseServer());
				httpProcessor.addInterceptor(new ResponseContent());
				httpProcessor.addInterceptor(new ResponseConnControl());			
				UriHttpRequestHandlerMapper registry = new UriHttpRequestHandlerMapper();
				String documentRoot = ImageServer.SERVER_DOCROOT_DIRECTORY;
				registry.register("/image*", new HttpImageHandler());
				registry.register("*.html", new HttpFileHandler(documentRoot, HttpFileHandler.WEB_UTF_8));
				registry.register("*.js", new HttpFileHandler(documentRoot, null));
				HttpService httpService = new HttpService(httpProcessor, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory(), registry);
				httpService.setParams(gParameters);
				Thread t = new WorkerThread(httpService, conn);
				// Daemon workers do not keep the JVM running once the non-daemon threads have
				// ended.
				t.setDaemon(true);
				t.start();
			}
			catch (InterruptedIOException ex) 
			{
				break;
			} 
			catch (IOException e)
			{
				ImageServer.log("I/O error initialising connection thread: " + e.getMessage()); 
				break; 
			} 
		} 
	} 

}
