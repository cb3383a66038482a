package jp.co.telranex.hibiya.server;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.config.UnspecifiedPropertyException;

/**
 * Service Checker. this service checker asks a remote host for the service status.
 *
 */
public class ServiceChecker extends DaemonManagerChecker
{
	private static final long serialVersionUID = 1L;
	///Service
	String service;

	/**
	 * constructor.
	 */
	public ServiceChecker()
	{
		super();
		setType("Service");
	}

	/**
	 * initialize this class
	 * @param config configuration information
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);

		///get configration.
		IConfiguration c = config.getChild("Service");
		// The Service element is required. Without it init fails with UnspecifiedPropertyException
		// naming it.
		if (c == null)
			throw new UnspecifiedPropertyException("Service");
		service = c.get();
	}

	/**
	 * remote command procedure.<br>
	 * gets the service status and stores it as result.<br>
	 */
	protected void command()
		throws Exception
	{
		///parameter classes
		Class<?> [] cls = new Class<?>[]{ String.class };
		///parameters
		Object [] prm = new Object[]{ service };
		///remote execution
		Object res = remote.execRemote("getServiceStatus", cls, prm);
		///send data to viewer as result
		putResult("ServiceStatus", res);
	}

	/**
	 * set Service
	 * @param value service name
	 */
	public void setService(String value)
	{
		service =value;
	}
	/**
	 * get Service
	 * @return service name
	 */
	public String getService()			{	return service;			}

	/**
	 * save configration XML data to IConfigration object.
	 * @param config configuration object.
	 */
	public void saveConfig(IConfiguration config)
	{
		//// Don't forget to call parent save method.
		super.saveConfig(config);

		// The name is written as a Service child so that init's getChild finds it on reload.
		config.addChild("Service", service);
	}

	/**
	 * get output information.
	 * @return information String.
	 */
	public String toString()
	{
		String ret = super.toString();
		// Appends the service name in brackets, e.g. "[name]".
		ret +=	"[" + service + "]";
		return ret;
	}
}
