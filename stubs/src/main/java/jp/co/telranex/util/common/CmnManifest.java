/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.common;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The manifest of the jar (or class directory) a class was loaded from.
 */
public class CmnManifest {

	/** main attributes of the manifest */
	final Attributes attrs;

	/**
	 * @param c a class of the jar
	 * @throws Exception when the manifest cannot be read
	 */
	public CmnManifest(Class<?> c) throws Exception {
		URL loc = c.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader cl = new URLClassLoader(new URL[] { loc }, null)) {
			URL mf = cl.findResource("META-INF/MANIFEST.MF");
			if (mf == null) {
				throw new FileNotFoundException("no manifest in " + loc);
			}
			try (InputStream in = mf.openStream()) {
				attrs = new Manifest(in).getMainAttributes();
			}
		}
	}

	/** @return Implementation-Title */
	public String getTitle() {
		return attrs.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
	}

	/** @return Implementation-Version */
	public String getVersion() {
		return attrs.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
	}
}
