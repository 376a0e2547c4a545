package au.com.melrotro.model.menustate;

public interface MenuStateChangeInterface
{
    /**
     Start processing. This should track what the menu was before so that
     the <CODE>previous()</CODE> method is meaningful.
     */
	public void process();

    /**
     Return to the previous state. If no previous state was recorded, the
     blank menu is set.
     */
	public void previous();

    /**
     A new wordlist has been created.
     */
	public void createdNewWordlist();

    /**
     A wordlist has been saved.
     */
	public void savedWordlist();

    /**
     A wordlist has been loaded.
     */
	public void loadedWordlist();

    /**
     A wordlist has been modified.
     */
	public void modifiedWordlist();
}
