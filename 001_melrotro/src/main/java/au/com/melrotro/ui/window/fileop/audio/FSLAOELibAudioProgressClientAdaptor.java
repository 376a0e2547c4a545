/*
 * Bridges the audio library's progress callbacks to a modal progress client: each percentage is
 * truncated to an int, stored with setPercent and forwarded, and finish ends the client's thread.
 */
package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.model.thread.ModalProgressThreadClient;

import ch.belsalor.AudioProgressClient;

public class FSLAOELibAudioProgressClientAdaptor extends AudioProgressClient
{
	private ModalProgressThreadClient gFSmodalProgressThreadClient;
	
	public FSLAOELibAudioProgressClientAdaptor (ModalProgressThreadClient fSmodalProgressThreadClient)
	{
		gFSmodalProgressThreadClient = fSmodalProgressThreadClient;
	}
	
	public void monitorProgress (double percent)
	{
		setPercent ((int) percent);
		gFSmodalProgressThreadClient.monitorProgress (getPercent());
	}
	
	public void finish ()
	{
		gFSmodalProgressThreadClient.finishThread ();
	}
}
