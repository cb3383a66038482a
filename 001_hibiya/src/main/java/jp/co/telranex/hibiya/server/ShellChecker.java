package jp.co.telranex.hibiya.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/***********************************************************
 * ShellCommand Checker                                    *
 ***********************************************************/
public class ShellChecker extends AbstractChecker
{
	///Logger
	static final CmnLogger logger = CmnLogFactory.getLogger();
	//Command(Executable Name)
	String command;
	//Normal Exit Code
	int normalExit;
	//Directory
	String dir;
	//Environment variable
	HashMap<String, String> mapEnv;

	/**
	 * constructor
	 */
	public ShellChecker()
	{
		super();
		///initialize Environment variable
		mapEnv = new HashMap<String, String>();
		///set Checker Type
		setType("Shell");
	}

	/**
	 * initialize service
	 * @param config Configuration information
	 */
	public void init( IConfiguration config ) throws Exception
	{
		///Call the initialize method of parent class
		super.init(config);

		////get from Configuration
		///Command
		setCommand(config.get("Command", null));
		///Normal Exit Code
		setNormalExit(config.getInteger("NormalExit", 0));
		///Directory
		setDir(config.get(	"Dir", null ));
		///Environment variable
		Iterator<IConfiguration> itr = config.getChilds("Env");
		// Each Env child supplies name and value attributes. A repeated name keeps the last value,
		// since HashMap.put overwrites.
		while(itr.hasNext()){
			IConfiguration c = itr.next();
			String name = c.getAttributes().get("name");
			String value = c.getAttributes().get("value");
			mapEnv.put(name, value);
		}
	}

	/**
	 * Execute Command
	 *
	 */
	public void check()
	{
		// Results are cleared only after the command finishes. A throwing command leaves clearing
		// to the catch block.
		try{
			///measure response time
			CmnDate startTime = new CmnDate();

			//execute
			execChild();

			///obtain the finish time of response time
			CmnDate endTime = new CmnDate();

			///calls the clear of checker parameter of parent
			clearResult();
			///set response time
			setResponseTime(startTime, endTime);

			///set monitoring status is nomal status
			setCheckerStatus(Status.OK);
		}
		catch (Throwable ex)
		{
			///abnormal case
			synchronized (this){
				clearResult();
				setException(ex);
				///set monitoring status to error status
				setCheckerStatus(Status.NG);
			}
		}
	}

	/**
	 * start the command process and wait for it to finish.<br>
	 * The standard output and standard error output of the process
	 * are read and discarded by separate threads.
	 *
	 */
	protected void execChild()	throws Exception
	{
		///output log(if debug flag is true)
		if( isDebug() )
			logger.debug( this , "execute [" + command +"]");

		// Runtime.exec with a non-null array gives the child only these variables. With no Env
		// entries null is passed, so the child inherits this process's environment. exec also
		// splits command at whitespace with no shell quoting.
		String [] aEnv = new String[ mapEnv.size() ];
		int i = 0;
		Iterator<String> itr = mapEnv.keySet().iterator();
		while ( itr.hasNext() ){
			String key = itr.next();
			aEnv[i] = key + "=" + mapEnv.get(key);
			i++;
		}
		///execute the command(Specifies the execution directory and environment variables)
		Process proc = Runtime.getRuntime().exec(
								command,
								mapEnv.isEmpty() ? null : aEnv,
								dir != null ? new File(dir) : null);
		///drain input stream
		InputReader or = new InputReader( getName(), "S", proc.getInputStream() );
		// Both output streams are read on their own threads so the child cannot block on a full
		// pipe while waitFor below waits for it.
		Thread stdout = new Thread( or );
		stdout.start();
		///drain error stream
		InputReader er = new InputReader( getName(), "E", proc.getErrorStream() );
		Thread stderr = new Thread( er );
		stderr.start();

		///wait execution finish
		int nRet = proc.waitFor();
		proc.getOutputStream().close();
		// Only the exact normalExit code (0 by default) counts as success. Any other code, e.g. 1,
		// throws with the code in the message. The reader threads are not joined before this
		// point.
		if( nRet != normalExit )
			throw new Exception("exit code=" + nRet);

	}

	/**
	 * Reads a process stream to the end and discards its lines.
	 *
	 */
	private class InputReader implements Runnable
	{
		String name;
		String symbol;
		InputStream	is;
		InputReader( String name, String symbol, InputStream is )
		{ this.name=name;this.symbol=symbol;this.is=is; }
		public void run()
		{
			try{
				///create Reader
				BufferedReader rd = new BufferedReader(
										new InputStreamReader( is ));
				///read lines until end of stream
				String line = null;
				// Lines are read and discarded until end of stream, which comes when the child
				// closes that stream.
				do{
					line = rd.readLine();
				}while( line != null );
				rd.close();
			}catch(Exception ex){
				// A read failure is only logged and does not change the check result.
				logger.error( this, "stream read error" , ex);
			}
		}
	}

	/**
	 * set Command
	 * @param value command
	 */
	public void setCommand(String value)
	{
		command =value;
	}
	/**
	 * get Command
	 * @return command
	 */
	public String getCommand()			{	return command;			}

	/**
	 * set Normal Exit code
	 * @param value Normal Exit code
	 */
	public void setNormalExit(int value)
	{
		normalExit =value;
	}
	/**
	 * get Normal Exit code
	 * @return Normal Exit code
	 */
	public int getNormalExit()			{	return normalExit;			}

	/**
	 * set Directory
	 * @param value directory
	 */
	public void setDir(String value)
	{
		dir =value;
	}
	/**
	 * get Directory
	 * @return directory
	 */
	public String getDir()			{	return dir;			}


	/**
	 * set Environment variable Map
	 * @param value Environment variable Map
	 */
	public void setEnv(HashMap<String, String> value)
	{
		// The map is kept by reference, and getEnv returns that same map. Changes to it show in
		// later runs and saves.
		mapEnv =value;
	}
	/**
	 * get Environment variable Map
	 * @return Environment variable Map
	 */
	public HashMap<String, String> getEnv()			{	return mapEnv;			}

	/**
	 * save configration XML data to IConfigration object.
	 * @param config configuration object.
	 */
	public void saveConfig(IConfiguration config)
	{
		//// Don't forget to call parent save method.
		super.saveConfig(config);

		config.addChild("Command", command);
		config.addChild("NormalExit", String.valueOf(normalExit));
		// Dir is written only when set. A null dir runs the command in this process's working
		// directory.
		if( dir != null )
			config.addChild("Dir", dir);
		///Environment variable
		Iterator<String> itr = mapEnv.keySet().iterator();
		// HashMap order is unspecified, so saved Env entries may come out in a different order
		// than they were read.
		while ( itr.hasNext() ){
			String key = itr.next();
			IConfiguration c = config.addChild("Env");
			c.setAttribute("name",  key);
			c.setAttribute("value", mapEnv.get(key));
		}
	}

	/**
	 * get output information.
	 * @return information String.
	 */
	public String toString()
	{
		String ret = super.toString();

		ret +=	"[Command=" + command + ";NormalExit=" + normalExit +
				";Dir=" + dir +	";Env=";
		///Environment variable
		Iterator<String> itr = mapEnv.keySet().iterator();
		while ( itr.hasNext() ){
			String key = itr.next();
			// Each pair ends with a comma, e.g. "A=1,B=2,]".
			ret += key + "=" + mapEnv.get(key) + ",";
		}
		ret += "]";

		return ret;
	}
}
