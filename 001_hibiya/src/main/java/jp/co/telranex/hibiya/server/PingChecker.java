package jp.co.telranex.hibiya.server;

import java.net.InetAddress;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.net.Ping;

/**
 * Ping Checker.
 *
 */
public class PingChecker extends AbstractChecker
{
	///Logger
	static final CmnLogger logger = CmnLogFactory.getLogger();
	///Ping class.
	transient Ping ping;
	///Address
	String address;
	///retry count
	int retry;

	/**
	 * constructor.
	 */
	public PingChecker()
	{
		super();
		setType("Ping");
	}
	/**
	 * initialize this class
	 * @param config configuration information
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		setRetry(config.getInteger("Retry", 1));
		setAddress(config.get("Address", null));
	}

	/**
	 * check ping.
	 */
	public void check()
	{
		Throwable ex = null;
		///set start time.
		CmnDate startTime = new CmnDate();
		boolean bRet = false;
		// There is always at least one attempt, so a retry of 0 or less still pings once.
		int end = retry > 0 ? retry : 1;

		///ping check.
		for (int i=0;i<end;i++)
		{
			try{
				// Each attempt makes a fresh Ping. The loop stops at the first true result.
				ping = new Ping(InetAddress.getByName(address));
				bRet = ping.check();

				if (bRet)
					break;
			}
			catch (Throwable e)
			{
				///store ping error
				ex = e;
				// Only the last thrown error is kept. An attempt that returns false without
				// throwing does not clear it.
				logger.debug(this, "retry [" + address + "]");
			}
			finally{
				if (ping != null)
					ping.close();
			}
		}

		///set end time.
		CmnDate endTime = new CmnDate();
		// The response time covers all attempts, failed ones included.
		clearResult();	///remove all results. 
		///calculate response time.
		setResponseTime(startTime, endTime);

		if (bRet)
		{
			///Normal end
			setCheckerStatus(Status.OK);
		}
		else
		{
			///exception occurs
			setCheckerStatus(Status.NG);	///set NG status.
			///set exception.
			synchronized (this){
				// If every attempt returned false without throwing, the exception set here is
				// null.
				setException(ex);
			}
		}
	}

	/**
	 * set Address.
	 * @param value Address
	 */
	public void setAddress(String value)
	{
		address =value;
	}
	/**
	 * get Address
	 * @return Address
	 */
	public String getAddress()				{	return address;			}

	/**
	 * set retry count.
	 * @param value Retry count
	 */
	public void setRetry(int value)
	{
		retry = value;
	}
	/**
	 * get retry count.
	 * @return retry count
	 */
	public int getRetry()					{	return retry;			}

	/**
	 * save configration XML data to IConfigration object.
	 * @param config configuration object.
	 */
	public void saveConfig(IConfiguration config)
	{
		//// Don't forget to call parent save method.
		super.saveConfig(config);

		config.addChild("Address", address);
		// Retry is saved only when above 1. A missing entry reloads as 1, and 0 or 1 behave the
		// same in check.
		if (retry > 1)
			config.addChild("Retry", String.valueOf(retry));
	}
	/**
	 * get output information.
	 * @return information String.
	 */
	public String toString()
	{
		String ret = super.toString();
		ret += "[";
		ret += "Address=" + address + ";";
		if (retry > 1)
			ret += "Retry=" + retry;
		ret += "]";
		return ret;
	}
}
