package jp.co.telranex.hibiya.server;

import java.nio.file.Paths;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;

/**
 * This Process checking class.
 *
 */
public class ProcessChecker extends AbstractChecker
{
	private static final long serialVersionUID = 1L;
	///PID
	int pid;
	///GID
	int gid;
	///Executable Name
	String exeName;

	/**
	 * constructor.
	 */
	public ProcessChecker()
	{
		super();
		setType("Process");
	}
	/**
	 * initialize this class
	 * @param config configuration information
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		// Pid and Gid default to -1, and ExeName to null, when absent.
		setPid(config.getInteger("Pid", -1));
		setGid(config.getInteger("Gid", -1));
		setExeName(config.get("ExeName", null));
	}

	/**
	 * check Process.
	 */
	public void check()
	{
		try{
			CmnDate startTime = new CmnDate();
			///a Pid (>= 0) must be alive, an ExeName must be the file name of a running executable.
			String missing = null;
			if (pid >= 0 && !ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false))
				missing = "pid=" + pid;
			else if (exeName != null && ProcessHandle.allProcesses().noneMatch(p -> p.info().command()
					.map(cmd -> exeName.equals(String.valueOf(Paths.get(cmd).getFileName()))).orElse(false)))
				missing = "exe=" + exeName;
			CmnDate endTime = new CmnDate();

			clearResult();	///remove all results. 
			///calculate response time.
			setResponseTime(startTime, endTime);

			if (missing != null)
			{
				setException(new Exception("no process [" + missing + "]"));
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
	 * set PID
	 * @param value PID.
	 */
	public void setPid(int value)
	{
		pid =value;
	}
	/**
	 * get PID
	 * @return PID.
	 */
	public int getPid()			{	return pid;			}

	/**
	 * set GID
	 * @param value GID.
	 */
	public void setGid(int value)
	{
		gid =value;
	}
	/**
	 * get GID
	 * @return GID.
	 */
	public int getGid()			{	return gid;			}

	/**
	 * set Executable Name
	 * @param value Executable Name.
	 */
	public void setExeName(String value)
	{
		exeName =value;
	}
	/**
	 * get Executable Name
	 * @return Executable Name.
	 */
	public String getExeName()			{	return exeName;			}


	/**
	 * save configration XML data to IConfigration object.
	 * @param config configuration object.
	 */
	public void saveConfig(IConfiguration config)
	{
		//// Don't forget to call parent save method.
		super.saveConfig(config);

		config.addChild("Pid", String.valueOf(pid));
		config.addChild("Gid", String.valueOf(gid));
		if (exeName != null)
			config.addChild("ExeName", exeName);
	}
	/**
	 * get output information.
	 * @return information String.
	 */
	public String toString()
	{
		String ret = super.toString();
		// There are no separators between fields, so the defaults print as
		// "[PID=-1GID=-1EXE=null]".
		ret +=	"[PID=" + pid + "GID=" + gid + "EXE=" + exeName + "]";
		return ret;
	}
}
