package jp.co.telranex.hibiya.server;

import jp.co.telranex.util.config.IConfiguration;

/**
 * This Dummy checking class.
 *
 */
public class DummyChecker extends WebChecker
{
	private static final long serialVersionUID = 1L;
	private Status nStat = Status.INIT;

	/**
	 * constructor.
	 */
	public DummyChecker()
	{
		super();
		setType("Dummy");
	}
	/**
	 * initialize this class
	 * @param config configuration information
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
	}

	/**
	 * check Dummy.
	 */
	public void check()
	{
		// Each call advances one step, so three calls return to INIT.
		switch (nStat)
		{
		case INIT:
			nStat = Status.OK;
			break;
		case OK:
			nStat = Status.NG;
			break;
		case NG:
			nStat = Status.INIT;
			break;
		default:
			break;
		}
		setCheckerStatus(nStat);
	}

	/**
	 * Stored results are ignored: key "Name" yields "[result(Name)]".
	 */
	public Object getResult(Object name)
	{
		return "[result(" + name + ")]";
	}
}
