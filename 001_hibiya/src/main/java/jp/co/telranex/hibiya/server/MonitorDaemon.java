package jp.co.telranex.hibiya.server;

import java.util.ResourceBundle;

import jp.co.telranex.hibiya.adapter.AdapterFactory;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.core.Interval;
import jp.co.telranex.util.daemon.core.TimerDaemon;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Monitor service class.
 *
 */
public class MonitorDaemon extends TimerDaemon implements ICheckerListener
{
	///Logger
	static final CmnLogger logger = CmnLogFactory.getLogger();
	///checking interval time.
	long interval;
	///resources
	ResourceBundle res;

	/**
	 * initialize this class
	 * @param config configuration information
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		///resources to use.
		res = ResourceBundle.getBundle("resource.server");

		///get Checker
		IChecker chk = (IChecker)getService();

		///set checkers to checker array.
		AdapterFactory.addChecker(chk);
		///set checking interval.
		chk.setInterval(getInterval().getMilliSec());
		///set listener.
		chk.addCheckerListener(this);

		///fire event. (init event.)
		String text = res.getString("checker.init");
		// The listener is added before this event is fired, so this daemon receives it. Old and
		// new are both INIT, so checkerChanged only sets the daemon name from it and returns.
		String msg = chk.getType() + " [" + chk.getName()+"] " + text;
		CheckerChangeEvent ev = new CheckerChangeEvent(chk, IChecker.Status.INIT, IChecker.Status.INIT, null, msg);
		chk.fireCheckerChange(ev);
	}

	/**
	 * start daemon.
	 */
	public void start()
	{
		///set monitor server is started. 
		AdapterFactory.setStarted(true);

		///call super class start.
		super.start();
	}

	/**
	 * checker status is changed.
	 * @param ev checker event.
	 */
	public void checkerChanged(CheckerChangeEvent ev)
	{
		///get checker
		IChecker chk = (IChecker)getService();

		///set this daemon name.
		setName(chk.getName());

		///if status is not changed, ignore this event. 
		if (ev.getNewStatus() == ev.getOldStatus())
			return;

		///status is changed to deleted status(DEL), stop this daemon.
		if (ev.getNewStatus() == IChecker.Status.DEL){
			///stop this service.
			terminate();
			///remove this daemon.
			DaemonManager.getInstance().removeDaemon(getName());
			return;
		}

		///checking interval is changed.
		try{
			// The timer picks up a new checker interval only when an event with a real status
			// change arrives. Same-status events return before this point.
			if (getInterval().getMilliSec() != chk.getInterval())
			{
				///set changed interval.
				setInterval(new Interval(chk.getInterval()));
				///start timer with new interval.
				startTimer();
			}
		}
		catch (Exception ex){
			// An interval error is only logged and is not rethrown to the checker.
			logger.error(this, "setInterval error", ex);
		}
	}
}
