/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.script;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import jp.co.telranex.util.config.IConfiguration;

/**
 * Makes the parser for the {@code <Script type="JavaScript">} child of an element, through
 * javax.script (Nashorn).
 */
public class ScriptParserFactory {

	/**
	 * @param config the element holding the Script child (none gives a parser without script)
	 * @return the parser
	 * @throws Exception when no engine runs the script's type
	 */
	public static IScriptParser createParser(IConfiguration config) throws Exception {
		IConfiguration c = config.getChild("Script");
		String type = c == null ? "JavaScript" : c.getAttributes().get("type", "JavaScript");
		ScriptEngine engine = new ScriptEngineManager().getEngineByName(type);
		if (engine == null) {
			throw new Exception("no script engine for " + type);
		}
		return new Parser(engine, type, c == null ? null : c.get().trim());
	}

	/**
	 * A parser on one engine; each run starts from fresh globals.
	 */
	static class Parser implements IScriptParser {

		/** the engine */
		final ScriptEngine engine;

		/** the script's type, written back */
		final String type;

		/** the script */
		String script;

		/** the globals of the current run */
		Bindings bindings;

		Parser(ScriptEngine engine, String type, String script) {
			this.engine = engine;
			this.type = type;
			this.script = script;
			exit();
		}

		@Override
		public String getScript() {
			return script;
		}

		@Override
		public void setScript(String script) {
			this.script = script;
		}

		@Override
		public void setAttribute(String name, Object value) {
			bindings.put(name, value);
		}

		@Override
		public String execute() throws Exception {
			Object value;
			try {
				value = engine.eval(script, bindings);
			} catch (ScriptException ex) {
				// the engine's exception holds script objects that cannot be serialized: its text travels
				throw new ScriptException(ex.getMessage());
			}
			return value == null ? null : value.toString();
		}

		@Override
		public void exit() {
			bindings = engine.createBindings();
		}

		@Override
		public void saveConfig(IConfiguration config) {
			config.addChild("Script", script).setAttribute("type", type);
		}
	}
}
