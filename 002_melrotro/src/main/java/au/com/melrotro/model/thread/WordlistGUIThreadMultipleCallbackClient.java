package au.com.melrotro.model.thread;

import au.com.melrotro.model.standalone.ModelConstants;

/**
 * Interface to allow other objects to attach to a wordlist thread.
 */
public interface WordlistGUIThreadMultipleCallbackClient {
    void returnFromWordlistThreadRegular(ModelConstants.LoadType aLoadType, boolean aSuccess);

    void returnFromWordlistThreadCallbackOne();

    void returnFromWordlistThreadCallbackTwo();

    void returnFromWordlistThreadCallbackThree();
}
