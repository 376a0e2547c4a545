package au.com.melrotro.model.utilites;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The entries of a jar file, read into memory by name
 */
public class JarResources {

	private final String gJarFileName;
	private final Map<String, byte[]> gResources = new HashMap<String, byte[]>();

	public JarResources(String jarName) throws IOException {
		gJarFileName = jarName;
		final JarFile jarFile = new JarFile(jarName);
		try {
			final Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				final JarEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					gResources.put(entry.getName(), FileUtilities.getAllBytesFromStream(jarFile.getInputStream(entry)));
				}
			}
		} finally {
			jarFile.close();
		}
	}

	/** the entry's bytes, or null where the jar has no such entry */
	public byte[] getResource(String name) {
		return gResources.get(name);
	}

	public String getJarFileName() {
		return gJarFileName;
	}
}
