/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Runs its service's start() once every interval, the first time at once.
 */
public class TimerDaemon implements IDaemon {

	static final CmnLogger logger = CmnLogFactory.getLogger();

	/** the name */
	String name;
	/** the service */
	IService service;
	/** the interval */
	Interval interval = new Interval(60 * 1000);
	/** the timer thread */
	ScheduledExecutorService timer;
	/** the scheduled runs */
	ScheduledFuture<?> future;

	/**
	 * Reads the interval attribute (ms) and makes the Service child: its class, then its name, then
	 * its init.
	 */
	@Override
	public void init(IConfiguration config) throws Exception {
		setInterval(new Interval(config.getAttributes().getInteger("interval", 60 * 1000)));
		IConfiguration c = config.getChild("Service");
		IService svc = (IService) ConfigUtility.createInstance(c);
		svc.setName(c.getAttributes().get("name", null));
		svc.init(c);
		setService(svc);
		setName(svc.getName());
	}

	@Override
	public synchronized void start() {
		if (timer == null) {
			timer = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "TimerDaemon-" + getName()));
		}
		schedule(0);
	}

	/**
	 * Runs again with the current interval; may be called from the service's own run.
	 */
	public synchronized void startTimer() {
		if (timer != null) {
			schedule(interval.getMilliSec());
		}
	}

	void schedule(long delay) {
		if (future != null) {
			future.cancel(false);
		}
		future = timer.scheduleWithFixedDelay(this::run, delay, interval.getMilliSec(), TimeUnit.MILLISECONDS);
	}

	void run() {
		try {
			service.start();
		} catch (Throwable t) {
			logger.error(this, "service error", t);
		}
	}

	@Override
	public synchronized void terminate() {
		if (timer != null) {
			timer.shutdown();
			timer = null;
			future = null;
		}
		if (service != null) {
			service.stop();
		}
	}

	@Override
	public synchronized boolean isRunning() {
		return timer != null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public IService getService() {
		return service;
	}

	@Override
	public void setService(IService service) {
		this.service = service;
	}

	@Override
	public Interval getInterval() {
		return interval;
	}

	@Override
	public void setInterval(Interval interval) {
		this.interval = interval;
	}
}
