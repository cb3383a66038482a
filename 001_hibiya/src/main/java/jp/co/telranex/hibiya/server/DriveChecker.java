package jp.co.telranex.hibiya.server;

import java.text.DecimalFormat;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.device.DeviceManager;
import jp.co.telranex.util.device.DriveInfo;

/**
 * This storage checking class.
 *
 */
public class DriveChecker extends AbstractChecker
{
	private static final long serialVersionUID = 1L;
	///format
	DecimalFormat df = new DecimalFormat("#,###");
	/**
	 * "#.0#" gives one or two decimals and no forced integer digit, so 30 prints "30.0" and 0.5
	 * prints ".5". df groups thousands, so 1234567 prints "1,234,567".
	 */
	DecimalFormat df2 = new DecimalFormat("#.0#");
	///drive
	String drive;
	///minimum
	int minimum;

	/**
	 * constructor.
	 */
	public DriveChecker()
	{
		super();
		setType("Drive");
	}
	/**
	 * initialize this class
	 * @param config configuration information
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		drive = config.get("Drive");
		// Minimum is the lowest free percentage that still counts as OK in check.
		minimum = config.getInteger("Minimum");
	}

	/**
	 * check storage usage.
	 */
	public void check()
	{
		try{
			CmnDate startTime = new CmnDate();
			//////////////////
			///// Logic 
			//////////////////
			///get storage usage
			DriveInfo info = DeviceManager.getDriveInfo(drive);
			
			//////////////////
			///// Logic end
			//////////////////

			///// Normal end
			CmnDate endTime = new CmnDate();
			// Results are cleared only after the drive read succeeded. A failing read leaves
			// clearing to the catch block.
			clearResult();	///remove all results. 
			///calculate response time.
			setResponseTime(startTime, endTime);

			///set information to result. 
			putResult("Name", info.getName());
			putResult("Device", info.getDeviceName());
			putResult("Filesystem", info.getFileSystem());
			putResult("MaxSize", df.format(info.getMaxSize()));
			putResult("UsedSize", df.format(info.getUsedSize()));
			putResult("AvailSize", df.format(info.getAvailSize()));
			putResult("FreeSize", df.format(info.getFreeSize()));
			putResult("BlockSize", df.format(info.getBlockSize()));

			// Example: available 30 and used 70 give total 100 and rest 30.0.
			double total = info.getAvailSize() + info.getUsedSize();
			double rest = total == 0.0 ? 0.0 : info.getAvailSize()/total * 100.0;

			// With total 0 the rest is 0, reported as a fixed "0%".
			if (total == 0.0)
				putResult("rest", "0%");
			else
				putResult("rest", df2.format(rest) + "%");

			///If storage is nearly full, raise exception. 
			if (rest < minimum)
			{
				// A rest of 4.5 against a minimum of 5 sets NG with this message. A rest equal to
				// the minimum counts as OK.
				setException(new Exception("no more disk [" + drive + "] rest=" +df2.format(rest)));
				setCheckerStatus(Status.NG);
			}
			else
				setCheckerStatus(Status.OK);
		}
		catch (Throwable ex)
		{
			///exception occurs
			synchronized (this){
				// Clearing, the exception and NG are set together while holding this checker's
				// monitor.
				clearResult();		///remove all result data.
				setException(ex);	///set exception.
				setCheckerStatus(Status.NG);	///set NG status.
			}
		}
	}

	/**
	 * set drive.
	 * @param value drive to check
	 */
	public void setDrive(String value)
	{
		drive =value;
	}
	/**
	 * get drive.
	 * @return specified drive
	 */
	public String getDrive()				{	return drive;	}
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
	 * save configration XML data to IConfigration object.
	 * @param config configuration object.
	 */
	public void saveConfig(IConfiguration config)
	{
		//// Don't forget to call parent save method.
		super.saveConfig(config);

		config.addChild("Drive", drive);
		// Minimum is written as plain decimal text so that init can read it back with getInteger.
		config.addChild("Minimum", String.valueOf(minimum));
	}
	/**
	 * get output information.
	 * @return information String.
	 */
	public String toString()
	{
		String ret = super.toString();
		ret +=	"[drive=" + drive +
				";min=" + minimum + ";]";
		return ret;
	}
}
