/*
 * Setup form for a WebChecker, adding host, port, method, URL, HTTP version, credentials and
 * timeout to the inherited common fields. setChecker copies the checker's values in. checkSetup
 * requires a timeout and either a host or a URL. setupChecker writes every field back, converting
 * the port from the field's Integer to the checker's text. The WebChecker made in the constructor
 * is the object the inherited Test button works on.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.WebChecker;
import jp.co.telranex.util.window.ValuePanel;

public class WebPanel extends AbstractPanel {
	private static final long serialVersionUID = 1L;

	ValuePanel VAL_SRV = new ValuePanel(ValuePanel.ReturnType.STRING, "Host:");
	ValuePanel VAL_PORT = new ValuePanel(ValuePanel.ReturnType.INT, "Port:");
	ValuePanel VAL_METHOD = new ValuePanel(ValuePanel.ReturnType.STRING, "Method:");
	ValuePanel VAL_URL = new ValuePanel(ValuePanel.ReturnType.STRING, "URL:");
	ValuePanel VAL_VER = new ValuePanel(ValuePanel.ReturnType.STRING, "HTTPVersion:");
	ValuePanel VAL_USR = new ValuePanel(ValuePanel.ReturnType.STRING, "Username:");
	/**
	 * Password-type field, but it still returns a String and is copied into and out of the checker
	 * like the other fields.
	 */
	ValuePanel VAL_PWD = new ValuePanel(ValuePanel.ReturnType.STRING, ValuePanel.Type.PASSWORD, "Password:");
	ValuePanel VAL_TOUT = new ValuePanel(ValuePanel.ReturnType.INT, "Timeout:");

	public WebPanel() {
		testChecker = new WebChecker();
		createControls();
	}

	void createControls() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(VAL_NAME);
		pnl.add(VAL_SRV);
		pnl.add(VAL_PORT);
		pnl.add(VAL_METHOD);
		pnl.add(VAL_URL);
		pnl.add(VAL_VER);
		pnl.add(VAL_USR);
		pnl.add(VAL_PWD);
		pnl.add(VAL_TOUT);
		pnl.add(VAL_INT);
		pnl.add(PNL_HIST);

		add(pnl);
		add(BTN_TEST);
	}

	public void setChecker(IChecker chk) {
		super.setChecker(chk);
		WebChecker mon = (WebChecker)chk;

		VAL_SRV.setValue(mon.getHost());
		// Passed without String.valueOf, unlike the timeout; setupChecker stores the port back as
		// text, e.g. Integer 8080 as "8080".
		VAL_PORT.setValue(mon.getPort());
		VAL_METHOD.setValue(mon.getMethod());
		VAL_URL.setValue(mon.getURL());
		VAL_VER.setValue(mon.getHTTPVersion());
		VAL_USR.setValue(mon.getUsername());
		VAL_PWD.setValue(mon.getPassword());
		VAL_TOUT.setValue(String.valueOf(mon.getTimeout()));
	}

	public void checkSetup() throws Exception {
		super.checkSetup();

		// A blank timeout is refused and focus is moved to that field before the error is raised;
		// the host/URL failure below leaves focus where it is.
		if(VAL_TOUT.getValue() == null) {
			VAL_TOUT.requestFocus();
			String msg = res.getString("checker.web.err1.message");
			throw new Exception(msg);
		}
		String host = (String)VAL_SRV.getValue();
		// Either a host or a URL is enough: a blank host passes when the URL is filled, and only
		// both being blank fails.
		if(host == null || host.length() == 0) {
			host = (String)VAL_URL.getValue();
			if(host == null || host.length() == 0) {
				String msg = res.getString("checker.web.err2.message");
				throw new Exception(msg);
			}
		}
	}

	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		WebChecker mon = (WebChecker)chk;

		mon.setHost((String)VAL_SRV.getValue());
		Integer port = (Integer)VAL_PORT.getValue();
		// A blank port is stored as null rather than being converted with toString.
		if(port == null) {
			mon.setPort(null);
		} else {
			mon.setPort(port.toString());
		}
		mon.setMethod((String)VAL_METHOD.getValue());
		mon.setURL((String)VAL_URL.getValue());
		mon.setHTTPVersion((String)VAL_VER.getValue());
		mon.setUsername((String)VAL_USR.getValue());
		mon.setPassword((String)VAL_PWD.getValue());
		// Once checkSetup has passed, the timeout field is not blank, so this cast sees a number.
		mon.setTimeout((Integer)VAL_TOUT.getValue());
	}

	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		VAL_SRV.setEnabled(bEn);
		VAL_PORT.setEnabled(bEn);
		VAL_METHOD.setEnabled(bEn);
		VAL_URL.setEnabled(bEn);
		VAL_VER.setEnabled(bEn);
		VAL_USR.setEnabled(bEn);
		VAL_PWD.setEnabled(bEn);
		VAL_TOUT.setEnabled(bEn);
	}

	public Class<? extends IChecker> getCheckerClass() {
		return WebChecker.class;
	}

	/**
	 * Columns for web checkers, backed by one static array shared by every WebPanel; only Password
	 * is built with the extra true argument.
	 */
	static Column[] col = new Column[] {
		new Column("Status"),
		new Column("Name"),
		new Column("Host"),
		new Column("Port"),
		new Column("Method"),
		new Column("URL"),
		new Column("HTTPVersion"),
		new Column("Username"),
		new Column("Password", true),
		new Column("Interval"),
		new Column("Exception")
	};
	static List<Column> colList = Arrays.asList(col);

	public List<Column> getAllColumn() {
		return colList;
	}
}
