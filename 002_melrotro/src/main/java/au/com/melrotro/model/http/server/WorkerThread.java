/*
 * Serves every HTTP request on one client connection on its own thread. It hands the connection to
 * the shared HttpService repeatedly until the thread is interrupted or the connection closes. A
 * client close, an I/O error or a protocol violation is logged and ends the loop. In every case
 * the connection is shut down on exit.
 */
package au.com.melrotro.model.http.server;

import au.com.melrotro.model.http.ImageServer;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

class WorkerThread extends Thread 
{
    private final HttpService gHttpService;
    private final HttpServerConnection gConnection;

    public WorkerThread(
            final HttpService httpService, 
            final HttpServerConnection connection) 
    {
        super();
        gHttpService = httpService;
        gConnection = connection;
    }

    @Override
    public void run() 
    {
    	ImageServer.log("New connection thread...");
        // One context is created per connection and reused for all requests on it, so attributes
        // set while handling one request remain visible to later ones.
        HttpContext context = new BasicHttpContext(null);
        
        try 
        {
            // Each call handles one full request and response, so a keep-alive connection is
            // served repeatedly until the client closes it or the thread is interrupted.
            while (!Thread.interrupted() && gConnection.isOpen()) 
            {
                gHttpService.handleRequest(gConnection, context);
		    }
        }
        catch (ConnectionClosedException e)
        {
        	ImageServer.log("Client closed connection.");
        } 
        catch (IOException e) 
        {
        	ImageServer.log("Worker Thread I/O error: " + e.getMessage());
        	e.printStackTrace();
        } 
        catch (HttpException e)
        {
        	ImageServer.log("Unrecoverable HTTP protocol violation: " + e.getMessage());
        } 
        finally
        {
            try 
            {
                // Running in finally means the socket is released on a normal exit and after every
                // caught exception. Errors during shutdown are discarded because the thread is
                // ending anyway.
                gConnection.shutdown();
            } 
            catch (IOException ignore) 
            {}
        }
    }
    
}
