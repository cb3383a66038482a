package jp.co.telranex.hibiya.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;

/**
 * Network Checker. (TCP socket)
 *
 */
public class NetChecker extends AbstractChecker
{
	///serialVersionUID
	private static final long serialVersionUID = 1L;
	///Address
	String address;
	///Port No
	int port;
	///Connection Type (TCP or UDP)
	String connectionType;
	
	/**
	 * TimeOut (seconds)
	 */
	private int nTimeout = 10;

	/**
	 * constructor.
	 */
	public NetChecker()
	{
		super();
		setType("Socket");
	}
	/**
	 * initialize this class
	 * @param config configuration information
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		setAddress(config.get("Address", null));
		// Port has no default. A missing entry gives null, and Integer.valueOf then throws
		// NumberFormatException, failing init.
		setPort(Integer.valueOf(config.get("Port", null)));
		setConnectionType(config.get("ConnectionType", null));
		// ConnectionType defaults to "TCP". check opens a TCP Socket whatever the value is.
		if (getConnectionType() == null)
			setConnectionType("TCP");
	}

	/**
	 * TCPConnection and SendData.
	 */
	public void check()
	{
		Socket sock = null;
		try{
			CmnDate startTime = new CmnDate();
			//////////////////
			///// Logic 
			//////////////////
			sock = new Socket(getAddress(), getPort());
			// 10 seconds becomes 10000 ms. This bounds reads only; the connect in the Socket
			// constructor is not limited by it.
			sock.setSoTimeout(nTimeout * 1000);

			InputStream is = sock.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			OutputStream os = sock.getOutputStream();
			PrintWriter pw = new PrintWriter(os);
			//Send Command
			pw.println("");
			pw.flush();
			// An empty line is sent, and the peer must answer with at least one byte. End of
			// stream (-1) counts as failure, and the byte's value is not checked.
			if (is.read() < 0)
				throw new Exception("read error");
			
			os.close();
			is.close();
			sock.close();

			//////////////////
			///// Logic end
			//////////////////

			///// Normal end
			CmnDate endTime = new CmnDate();
			// The response time spans the connect, the send and the first reply byte.
			clearResult();	///remove all results. 
			///calculate response time.
			setResponseTime(startTime, endTime);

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
		finally
		{
			///a failed check closes its socket too.
			try{
				if (sock != null)
					sock.close();
			}catch (Exception ex){ }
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
	 * set Port.
	 * @param value Port
	 */
	public void setPort(int value)
	{
		port =value;
	}
	/**
	 * get Port
	 * @return Port
	 */
	public int getPort()			{	return port;			}

	/**
	 * set Connection Type.
	 * @param value Type
	 */
	public void setConnectionType(String value)
	{
		connectionType =value;
	}
	/**
	 * get Connection Type
	 * @return Type
	 */
	public String getConnectionType()			{	return connectionType;			}

	/**
	 * save configration XML data to IConfigration object.
	 * @param config configuration object.
	 */
	public void saveConfig(IConfiguration config)
	{
		//// Don't forget to call parent save method.
		super.saveConfig(config);

		config.addChild("Address", address);
		// Port is saved as decimal text so that Integer.valueOf can read it back.
		config.addChild("Port", String.valueOf(port));
		config.addChild("ConnectionType", connectionType);
	}
	/**
	 * get output information.
	 * @return information String.
	 */
	public String toString()
	{
		String ret = super.toString();
		ret +=	"[Address=" + address + ";Port=" + port + ";ConnectionType=" + connectionType + ";]";
		return ret;
	}
}
