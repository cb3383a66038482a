/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files with one of the given extensions (any case).
 */
public class ExtFileFilter extends FileFilter {

	/** the description */
	final String description;
	/** the extensions, without the dot */
	final String[] exts;

	/**
	 * @param description the description
	 * @param exts the extensions, without the dot, e.g. {"xml"}
	 */
	public ExtFileFilter(String description, String[] exts) {
		this.description = description;
		this.exts = exts;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (String ext : exts) {
			if (name.endsWith("." + ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
