package jp.co.telranex.hibiya.server;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.threshold.IThreshold;
import jp.co.telranex.util.common.NoSuchCodeException;
import jp.co.telranex.util.daemon.IService;

/**
 * this class is service checking interface.<br>
 * 
 *
 */
public interface IChecker extends IService, ICheckerListener, ICheckerChanger, Serializable
{

	/**
	 * enumration of checker status.
	 *
	 */
	enum Status
	{
		/**
		 * The constant names double as text codes. parse matches them exactly, so renaming a
		 * constant changes which text is accepted. DEL is the status on which MonitorDaemon stops
		 * and removes its daemon.
		 */
		ADD,
		/**
		 * MonitorDaemon fires its init event with INIT as both old and new status.
		 */
		INIT,
		OK,
		WARN,
		NG,
		DEL,
		UNKNOWN;

		/**
		 * parse String and get Checker Status.
		 * @param code status name
		 * @return Status
		 * @throws NoSuchCodeException if there is undefined status name.
		 */
		public static Status parse(String code)
			throws NoSuchCodeException
		{
			// Compares against each constant's name with case included, so "ok" or null matches
			// nothing and falls through to the throw.
			for (Status stat: Status.values()){
				if (stat.toString().equals(code))
					return stat;
			}
			// Unknown text fails with the text in brackets, e.g. "unknown status [ok]".
			throw new NoSuchCodeException("unknown status [" + code + "]");
		}
	}

	/**
	 * checking procedure.<br>
	 * Please call check methods and store result values through task percess.
	 * synchronized protect result values. 
	 */
	void check();

	/**
	 * IChecker status.
	 * @param stat checker status
	 */
	void setCheckerStatus(Status stat);
	/**
	 * get IChecker status.
	 * @return checker status.
	 */
	Status getCheckerStatus();
	/**
	 * clear IChecker status.
	 */
	void clearCheckerStatus();
	/**
	 * set IChecker type. (WebC, SSH, Storage etc. )
	 * @param type IChecker type name
	 */
	void setType(String type);
	/**
	 * get IChecker type.
	 * @return Checker type
	 */
	String getType();
	/**
	 * get Result data.<br>
	 * Result values depend upon IChecker type.<br>
	 * if IChecker status is not OK, the result is null. <br>
	 * Please use 'exception'. 
	 * synchroized protect result map.<br>
	 * @return result data map. data includes 'code' & 'time'. 
	 */
	Map<Object, Object> getResults();
	/**
	 * get result of specified key code.
	 * @param key data key code.
	 * @return result data .
	 */
	Object getResult(Object key);
	/**
	 * put result data with key code.
	 * @param key result key code
	 * @param value result data
	 */
	void putResult(Object key, Object value);
	/**
	 * get response tyme.
	 * @return response time millisecond
	 */
	long getResponseTime();
	/**
	 * set Exception.
	 * @param ex Exception
	 */
	void setException(Throwable ex);
	/**
	 * get Exception.
	 * @return Exception object.
	 */
	Throwable getException();
	/**
	 * set checking interval.
	 * @param time interval time millisecond.
	 */
	void setInterval(long time);
	/**
	 * get interval time.
	 * @return interval time millisecond.
	 */
	long getInterval();

	/**
	 * clear all actions.
	 */
	void clearAction();
	/**
	 * add action.
	 * @param action action run when status is '#onError'. check IAction#onError.
	 */
	void addAction(IAction action);
	/**
	 * get actions.
	 * @return action list run when status is '#onError'. check IAction#onError.
	 */
	List<IAction> getActionList();

	/**
	 * set threshold object.
	 * @param threshold threshold configuration class.
	 */
	void setThreshold(IThreshold threshold);
	/**
	 * get threshold object.
	 * @return threshold configuration class.
	 */
	IThreshold getThreshold();

	/**
	 * set save history flag.<br>
	 * If true, checker save checker change event in the memory for Viewer.
	 * @param save whether history flag is set
	 */
	void setSaveHistory(boolean save);
	/**
	 * get history flag .<br>
	 * @return if true, save history flag is set. or not.
	 */
	boolean isSaveHistory();

	/**
	 * set debug flag .<br>
	 * @param debug debug flag
	 */
	void setDebug(boolean debug);
	/**
	 * debug flag was set.
	 * @return if true, debug flag is set. or not.
	 */
	boolean isDebug();

	/**
	 * get history.
	 * @return List of CheckerChangeEvent. If there are no history, list size is 0;
	 */
	List<CheckerChangeEvent> listHistory();

	/**
	 * get HashCode.
	 */
	int getHashCode();
}
