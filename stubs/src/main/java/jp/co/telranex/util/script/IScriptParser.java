/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.script;

import jp.co.telranex.util.config.IConfigSavable;

/**
 * Runs a script with Java objects bound as its globals; saveConfig writes the script back.
 */
public interface IScriptParser extends IConfigSavable {

	/** @return the script, or null when there is none */
	String getScript();

	/** @param script the script to run from now on */
	void setScript(String script);

	/**
	 * Binds an object as a global of the next run.
	 * @param name the global's name
	 * @param value the object
	 */
	void setAttribute(String name, Object value);

	/**
	 * Runs the script.
	 * @return the script's value as text, or null when it has none
	 * @throws Exception when the script fails
	 */
	String execute() throws Exception;

	/** Forgets the run's globals; the parser is ready for the next run. */
	void exit();
}
