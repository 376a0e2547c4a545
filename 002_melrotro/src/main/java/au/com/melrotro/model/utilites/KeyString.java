package au.com.melrotro.model.utilites;

/**  
 * To wrap a String that points into a Map.
 * The added value of this is that the class name of the object wrapping the string is
 * displayed as a kind of qualifier. 
 **/

public final class KeyString
{

    private final String sKeyString;          // field name avoids confusion with methods using key (Map.Entry) 

    public KeyString(
        String aString) 
    {
        this.sKeyString = aString;
    }

    private KeyString(                           // default constructor not allowed
        ) 
    {
        this.sKeyString = null;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + ": " + this.getString();
    }

    public String getString() {
        return this.sKeyString;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("Eq")
    @Override
    public boolean equals(              // use keyEquals instead!!!!
        Object object
        )
    {
        throw new RuntimeException("use keyEquals() not equals()");
    }

    public boolean keyEquals(
        KeyString keyString)
    {
        return this.sKeyString.equals(keyString.getString());
    }

    public boolean keyEqualsIgnoreCase(
        KeyString keyString)
    {
        return this.sKeyString.equalsIgnoreCase(keyString.getString());
    }

    @Override
    public int hashCode(){
        return this.sKeyString.hashCode();
    }

}
