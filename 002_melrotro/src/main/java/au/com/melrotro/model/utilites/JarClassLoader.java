/*
 * Loads classes whose bytes are read from one jar file through a JarResources built from the jar
 * name at construction. Class names pass through the inherited formatClassName both when loading
 * and when looking up bytes. loadAllClasses walks the jar's entries and loads each class file in
 * turn.
 */
package au.com.melrotro.model.utilites;

import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/*
Class JarClassLoader
  extends MultiClassLoader
loads classes from the entries of a jar file
*/

public class JarClassLoader extends MultiClassLoader
{
    private static final String      CLASS = ".class";
    private              JarResources gJarResources;
    
    public JarClassLoader(
        String jarName) 
    throws IOException
    {
        this.gJarResources = new JarResources(jarName);
    }
    
    @Override
    protected byte[] loadClassBytes(
        String className)
    {
        String formattedClassName = formatClassName(className);
        // The resource key is the formatted name with ".class" appended, and the result is
        // whatever JarResources holds under that key.
        return (this.gJarResources.getResource(formattedClassName+CLASS));
    }
        
    @Override
    public Class<?> loadClass(
        String className, 
        boolean resolveIt) 
    throws ClassNotFoundException
    {
        String formattedClassName = formatClassName(className);
        Class<?> result = super.loadClass(formattedClassName, resolveIt);
        return result;
    }
    
    // *********************************** load all classes in jar ***************************************
    
    public void loadAllClasses()
    throws IOException
    {
        Enumeration<JarEntry> enumeration = new JarFile(this.gJarResources.getJarFileName()).entries();
        while (enumeration.hasMoreElements()) {
            JarEntry jarEntry = enumeration.nextElement();
            String jarEntryName = jarEntry.getName();
            if (jarEntryName.endsWith(CLASS)) {
                // Strips the suffix but keeps the path form, so "a/b/C.class" becomes "a/b/C";
                // loadClass then formats that name.
                String classNameSansPrefix = jarEntryName.substring(0, jarEntryName.length()-CLASS.length());
                try {
                    Class<?> incomingClass = loadClass(classNameSansPrefix, true);
                    ModelUtilities.logger(0, "loaded from jar: " + incomingClass.getName());
                }
                catch (Throwable e) {
                    ModelUtilities.logger(0, "UNABLE TO LOAD from jar: " + classNameSansPrefix + " : " + e);
                }
            }
        }
    }
}
