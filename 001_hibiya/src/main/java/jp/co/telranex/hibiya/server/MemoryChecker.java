package jp.co.telranex.hibiya.server;

import java.text.DecimalFormat;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.device.DeviceManager;
import jp.co.telranex.util.device.MemoryUsage;

/**
 * This memory checking class.
 *
 */
public class MemoryChecker extends AbstractChecker
{
	private static final long serialVersionUID = 1L;
	///format
	DecimalFormat df = new DecimalFormat("#,###");
	/**
	 * "#.0#" gives one or two decimals, so 37.5 prints "37.5" and 0.5 prints ".5".
	 */
	DecimalFormat df2 = new DecimalFormat("#.0#");
	///drive
	String drive;
	///minimum
	int minimum;
	///include cache
	boolean includeCache;

	/**
	 * constructor.
	 */
	public MemoryChecker()
	{
		super();
		setType("Memory");
	}
	/**
	 * initialize this class
	 * @param config configuration information
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		minimum = config.getInteger("Minimum");
		includeCache = false;
		// Only the exact text "true" turns cache counting on. "TRUE", "yes" or a missing entry
		// leave it off.
		String ic = config.get("IncludeCache", "");
		if (ic.equals("true"))
			includeCache = true;
	}

	/**
	 * check memory usage.
	 */
	public void check()
	{
		try{
			CmnDate startTime = new CmnDate();
			//////////////////
			///// Logic 
			//////////////////
			///get memory usage
			MemoryUsage info = DeviceManager.getMemoryUsage();
			
			//////////////////
			///// Logic end
			//////////////////

			///// Normal end
			CmnDate endTime = new CmnDate();
			clearResult();	///remove all results. 
			///calculate response time.
			setResponseTime(startTime, endTime);

			///set information to result. 
			putResult("Max",	df.format(info.getMaxSize()));
			putResult("Used",	df.format(info.getUsedSize()));
			putResult("Free",	df.format(info.getFreeSize()));
			putResult("Cache",	df.format(info.getCacheSize()));
			putResult("MaxSwap",	df.format(info.getMaxSwapSize()));
			putResult("UsedSwap",	df.format(info.getUsedSwapSize()));
			putResult("FreeSwap",	df.format(info.getFreeSwapSize()));

			// free is a long but total is a double, so the division below is floating point.
			// Example: free 2000 and cache 1000 with cache included, and max 8000, give
			// 3000/8000*100 = 37.5.
			long free = info.getFreeSize();
			if (includeCache)
				free += info.getCacheSize();
			double total = info.getMaxSize();
			double rest = free/total * 100.0;

			// A max of 0 makes rest NaN or infinity, so "0%" is reported instead.
			if (total == 0.0)
				putResult("rest", "0%");
			else
				putResult("rest", df2.format(rest) + "%");

			///If free memory is nearly exhausted, raise exception. 
			if (rest < minimum)
			{
				// A rest below the minimum, e.g. 3.2 against 5, sets NG. A rest equal to the
				// minimum counts as OK.
				setException(new Exception("no more memory rest=" +df2.format(rest)));
				setCheckerStatus(Status.NG);
			}
			else
				setCheckerStatus(Status.OK);
		}
		catch (Throwable ex)
		{
			///exception occurs
			synchronized (this){
				clearResult();		///remove all result data.
				setException(ex);	///set exception.
				setCheckerStatus(Status.NG);	///set NG status.
			}
		}
	}

	/**
	 * set minimum rest percentage.
	 * @param value minimum rest percentage
	 */
	public void setMinimum(int value)
	{
		minimum =value;
	}
	/**
	 * get minimum rest percentage
	 * @return minimum rest percentage.
	 */
	public int getMinimum()			{	return minimum;			}

	/**
	 * set include cache.
	 * @param b include cache
	 */
	public void setIncludeCache(boolean b)
	{
		includeCache = b;
	}
	/**
	 * get include cache
	 * @return include cache
	 */
	public boolean getIncludeCache()			{	return includeCache;	}

	/**
	 * save configration XML data to IConfigration object.
	 * @param config configuration object.
	 */
	public void saveConfig(IConfiguration config)
	{
		//// Don't forget to call parent save method.
		super.saveConfig(config);

		config.addChild("Minimum", String.valueOf(minimum));
		// IncludeCache is written only when on. init treats a missing entry as false, so a saved
		// config reloads the same.
		if (includeCache)
			config.addChild("IncludeCache", "true");
	}
	/**
	 * get output information.
	 * @return information String.
	 */
	public String toString()
	{
		String ret = super.toString();
		ret +=	"[min="		+ minimum +
				";cache="	+ includeCache + ";]";
		return ret;
	}
}
