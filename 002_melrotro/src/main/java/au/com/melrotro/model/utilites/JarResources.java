package au.com.melrotro.model.utilites;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
					gResources.put(entry.getName(), readAll(jarFile.getInputStream(entry)));
				}
			}
		} finally {
			jarFile.close();
		}
	}

	private static byte[] readAll(InputStream inputStream) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int read;
		while ((read = inputStream.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
		}
		inputStream.close();
		return bytes.toByteArray();
	}

	/** the entry's bytes, or null where the jar has no such entry */
	public byte[] getResource(String name) {
		return gResources.get(name);
	}

	public String getJarFileName() {
		return gJarFileName;
	}
}
