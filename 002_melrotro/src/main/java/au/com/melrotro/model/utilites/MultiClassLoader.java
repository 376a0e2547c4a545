package au.com.melrotro.model.utilites;

import java.util.HashMap;
import java.util.Map;

/**
 * A class loader whose subclasses say where the bytes of a class come from; the classes of the running program are
 * taken from the system class loader first
 */
public abstract class MultiClassLoader extends ClassLoader {

	private final Map<String, Class<?>> gClasses = new HashMap<String, Class<?>>();

	@Override
	public synchronized Class<?> loadClass(String className, boolean resolveIt) throws ClassNotFoundException {
		Class<?> result = gClasses.get(className);
		if (result == null) {
			final String dottedName = className.replace('/', '.');
			try {
				result = findSystemClass(dottedName);
			} catch (ClassNotFoundException e) {
				final byte[] classBytes = loadClassBytes(className);
				if (classBytes == null) {
					throw new ClassNotFoundException(dottedName);
				}
				result = defineClass(dottedName, classBytes, 0, classBytes.length);
			}
			gClasses.put(className, result);
		}
		if (resolveIt) {
			resolveClass(result);
		}
		return result;
	}

	/** the bytes of the class file, or null where there is none */
	protected abstract byte[] loadClassBytes(String className);

	/** a class name as the path of its class file, without the suffix */
	protected String formatClassName(String className) {
		return className.replace('.', '/');
	}
}
