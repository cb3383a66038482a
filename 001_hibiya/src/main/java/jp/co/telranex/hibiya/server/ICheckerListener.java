package jp.co.telranex.hibiya.server;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Checker Listener Interface class.
 *
 */
public interface ICheckerListener extends EventListener, Serializable
{
	/**
	 * checker status is changed.
	 * @param ev checker event.
	 */
	void checkerChanged(CheckerChangeEvent ev)
		throws Exception;
}
