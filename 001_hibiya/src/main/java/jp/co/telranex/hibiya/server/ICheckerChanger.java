package jp.co.telranex.hibiya.server;

/**
 * Checker Owner Interface class.
 *
 */
public interface ICheckerChanger
{
	/**
	 * Add checker event listener.
	 * @param l Checker listener
	 */
	void addCheckerListener(ICheckerListener l);
	/**
	 * remove checker listener.
	 * @param l Checker listener
	 */
	void removeCheckerListener(ICheckerListener l);
	/**
	 * fire checker change event.
	 * @param ev Checker change event.
	 */
	void fireCheckerChange(CheckerChangeEvent ev)
		throws Exception;
}
