/*
 * Checks a web resource by sending one HTTP request on a worker thread and recording the response
 * code, message and headers as results. init reads the target from configuration. check builds the
 * URL, starts CheckThread and waits at most the timeout for it, then reads the connection, success
 * flag and exception that the worker published through synchronized accessors. A Set-Cookie value
 * from one response is kept in the cookie field and sent with the next check. saveConfig and
 * toString write the same settings back out.
 */
package jp.co.telranex.hibiya.server;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * HTTPレスポンス ステータスコードをチェックするチェックタスク
 */
public class WebChecker extends AbstractChecker
{
	/**
	 * ロガー
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	private int nTimeout = 10;
	
	/**
	 * 対象ホスト
	 */
	String host;
	
	/**
	 * 対象ポート
	 */
	String port;

	/**
	 * ウェブリソースURL
	 */
	String url;
	
	/**
	 * リクエストメソッド
	 */
	String method;
	
	/**
	 * HTTPバージョン
	 */
	String HTTPVersion;
		
	/**
	 * ユーザー名
	 */
	String username;
	
	/**
	 * パスワード
	 */
	String password;
	
	/**
	 * Cookie
	 */
	String cookie;
	
	/**
	 * タイムアウト
	 */
	int timeout;
	
	public WebChecker()
	{
		// Marks this checker's type as "Web".
		setType("Web");
	}
	
	@Override
	public void init(IConfiguration config)	throws Exception
	{
		super.init(config);
		
		setHost(config.get("Host", null));
		setPort(config.get("Port", null));
		
		setURL(config.get("URL", null));
		setMethod(config.get("Method", null));
		
		setHTTPVersion(config.get("HTTPVersion", null));
		
		setUsername(config.get("Username", null));
		setPassword(config.get("Password", null));
		
		// Timeout is in milliseconds and defaults to 5000; cookie is not read from configuration,
		// so the first check sends no Cookie header.
		setTimeout(config.getInteger("Timeout", 5000));
	}

	@Override
	public void check()
	{
		try
		{
			// 対象URLの作成
			URL url;
			String host = getHost();
			
			if (getHost() == null || getHost().length() == 0)
			{
				url = new URL(getURL());
			}
			else
			{
				String surl = "http://" + host;
				if (port != null)
				{
					// A non-numeric or empty Port throws NumberFormatException here, which the
					// outer catch turns into an NG status.
					int nPort = Integer.valueOf(getPort());
					surl += ":" + nPort;
				}
				if (getURL() != null)
				{
					surl += getURL();
				}
				
				url = new URL(surl);
			}
			
			// 認証設定
			HttpAuthenticator http_auth = null;
			if (username != null && username.length() > 0)
			{
				// 認証処理の開始
				// Set on this check's connection only, so no other connection in the JVM is offered
				// these credentials.
				http_auth = new HttpAuthenticator(username, password, url);
			}
			
			// The cookie is handed over at start, so a cookie saved by this check only goes out
			// with the next one.
			CheckThread thr = new CheckThread(url, cookie, http_auth);
			CmnDate startTime = new CmnDate();
			
			// チェックスレッドの開始
			thr.start();
			
			// タイムアウト待ち
			try
			{
				// Waits at most getTimeout() milliseconds; an interrupt of this waiting thread is
				// ignored and the check goes on as after a timeout.
				thr.join(getTimeout());
			}
			catch (Exception ex)
			{
				
			}
			
			// The measured time spans the thread start to the end of the wait, so a timed-out
			// check records about the timeout value.
			CmnDate endTime = new CmnDate();
			// Previous results are dropped only after the wait, so they stay readable while the
			// request runs.
			clearResult();
			
			// 応答時間の計測
			setResponseTime(startTime, endTime);
			
			// タイムアウトならばチェックスレッドを停止
			if (thr.isAlive()) 
			{
				// Interrupting may not unblock a socket read, so the worker can keep running until
				// its own connect or read timeout ends it.
				thr.interrupt();
				Thread.yield();
			}
			
			// ステータス判定
			if (thr.isOk() == false)
			{
				// 例外が上がってない場合
				if (thr.getException() == null)
				{
					// Neither success nor an exception means the worker had not finished, so the
					// check fails as interrupted and the catch below sets NG.
					throw new InterruptedException("interrupted");
				}
				// A recorded exception does not end the check; the connection is still read below
				// if the worker kept it.
				setException(thr.getException());
			}
			
			// ResponseCodeの取得
			HttpURLConnection con = thr.getConnection();
			// Null when the worker failed while setting up the request; then no results are added.
			if (con != null)
			{
				// Any exception while reading the response here reaches the outer catch and sets
				// NG.
				int nRes = con.getResponseCode();
				
				// Set-Cookieを保存
				String sc = con.getHeaderField("Set-Cookie");
				if (sc != null)
				{
					// Kept across checks and sent as the Cookie header next time; getHeaderField
					// returns a single value, so only one of several Set-Cookie headers is kept.
					cookie = sc;
				}
				
				putResult("ResponseCode", String.valueOf(nRes));	// ステータスコード
				putResult("ResponseMessage", con.getResponseMessage());
				
				// 全てのヘッダの値をセット
				Map<String, List<String>> map = con.getHeaderFields();
				Iterator<String> itr = map.keySet().iterator();
				// Each header becomes a result under its own name, with one value per name.
				while(itr.hasNext())
				{
					String key = itr.next();
					
					// ステータス行のキー(null)は除外する
					if(key != null)
						putResult(key, con.getHeaderField(key));
				}
			}
			
			// Also reached when the worker recorded an exception, so OK here does not depend on
			// the response code.
			setCheckerStatus(IChecker.Status.OK);
		}
		catch (Throwable ex)
		{
			// Results put before the failure are cleared so an NG check carries only the
			// exception.
			synchronized (this)
			{
				clearResult();
				setException(ex);
				setCheckerStatus(IChecker.Status.NG);
			}
		}
	}
	
	/**
	 * WEBチェック用サブスレッド
	 */
	private class CheckThread
		extends Thread
	{
		/**
		 * Written by the worker and read by check() through the synchronized accessors; bOk turns
		 * true only after the response stream opened without error.
		 */
		URL url;
		Exception ex;
		HttpURLConnection con;
		boolean bOk = false;
		String cookie;
		Authenticator auth;
		
		/**
		 * コンストラクタ
		 * @param url 対象URL
		 * @param cookie クッキー
		 * @param auth 認証 (null: none)
		 */
		protected CheckThread(URL url, String cookie, Authenticator auth)
		{
			this.url = url;
			this.cookie = cookie;
			this.auth = auth;
		}
		
		/**
		 * Setup errors record the exception, clear the connection and return; errors while sending
		 * are recorded and the connection is disconnected in every outcome.
		 */
		public void run()
		{
			try
			{
				if (isDebug())
				{
					logger.debug(this, "check=" + url.toString());
				}
				
		        /* コネクションの作成 */
		        con = (HttpURLConnection)url.openConnection();
		        // Published before the rest of the setup so check() can find it while this thread
		        // is still connecting.
		        setConnection(con);
		        // Twice the wait of check(), so that the wait still decides a timeout and a server that
		        // accepts but does not answer ends this thread too.
		        con.setConnectTimeout(getTimeout() * 2);
		        con.setReadTimeout(getTimeout() * 2);
		        if (auth != null)
		        {
		        	con.setAuthenticator(auth);
		        }

		        con.setAllowUserInteraction(true);
		        
		        /* メソッドの指定 */
		        if (getMethod() != null && 
		        	getMethod().length() > 0)
		        {
		        	// A null or empty Method keeps the connection's default; a method name
		        	// HttpURLConnection rejects makes this throw, handled as a setup failure.
		        	con.setRequestMethod(getMethod());
		        }

		        /* Cookieの送信 */
		        if (cookie != null)
		        {
		        	con.setRequestProperty("Cookie", cookie);
		        }
			}
			catch (Exception ex)
			{
				setException(ex);
				// Clearing the connection tells check() that no request was sent, so it adds no
				// results.
				con = null;
				return;
			}
			
			try
			{
				try
				{
					con.connect();
					// Opening the input stream sends the request and reads the status; the body is
					// closed unread. An error status such as 404 makes it throw, leaving bOk false
					// with the exception recorded.
					InputStream is = con.getInputStream();
					is.close();
					setOk(true);
				}
				catch (Exception ex)
				{
					setException(ex);
				}
			}
			finally
			{
				try
				{
					// Disconnect errors are ignored so they cannot replace the recorded outcome.
					con.disconnect();
				}
				catch (Exception ex)
				{
					
				}
				
			}
		}
		
		/**
		 * Locked on the thread object because check() calls these from another thread.
		 */
		synchronized protected boolean isOk()
		{
			return bOk;
		}
		
		synchronized protected void setOk(boolean ok)
		{
			bOk = ok;
		}
		
		synchronized protected void setException(Exception exception)
		{
			ex = exception;
		}
		
		synchronized protected HttpURLConnection getConnection()
		{
			return con;
		}

		synchronized protected void setConnection(HttpURLConnection connection)
		{
			con = connection;
		}
		
		synchronized protected Exception getException()
		{
			return ex;
		}
	}
	
	/**
	 * 基本認証情報の設定のためのクラス
	 *
	 */
	class HttpAuthenticator extends Authenticator
	{
		private String username;
		private String password;
		private URL url;

		public HttpAuthenticator(String username, String password, URL url)
		{
			this.username = username;
			this.password = password;
			this.url = url;
		}

		protected PasswordAuthentication getPasswordAuthentication()
		{
			// Only the checked server is answered, not a proxy or a server a redirect leads to.
			if (getRequestorType() != RequestorType.SERVER
				|| !url.getAuthority().equalsIgnoreCase(getRequestingURL().getAuthority()))
			{
				return null;
			}
			return new PasswordAuthentication(username, password.toCharArray());
		}
	}

	/**
	 * 対象ホストを設定します。
	 * @param host ホスト
	 */
	public void setHost(String host)
	{
		this.host = host;
	}
	
	/**
	 * 対象ホストを取得します。
	 * @return ホスト
	 */
	public String getHost()
	{
		return this.host;
	}
	
	/**
	 * ポートを設定します。
	 * @param port ポート
	 */
	public void setPort(String port)
	{
		this.port = port;
	}

	/**
	 * ポートを取得します。
	 * @return ポート
	 */
	public String getPort()
	{
		return this.port;
	}

	/**
	 * URLを設定します。
	 * @param url URL
	 */
	public void setURL(String url)
	{
		this.url = url;
	}

	/**
	 * URLを取得します。
	 * @return URL
	 */
	public String getURL()
	{
		return this.url;
	}
	
	/**
	 * リクエストメソッドを設定します。
	 * @param method リクエストメソッド
	 */
	public void setMethod(String method)
	{
		this.method = method;
	}
	
	/**
	 * リクエストメソッドを取得します。
	 * @return リクエストメソッド
	 */
	public String getMethod()
	{
		return this.method;
	}

	/**
	 * HTTPバージョンを設定します。
	 * @param HTTPVersion HTTPバージョン
	 */
	public void setHTTPVersion(String HTTPVersion)
	{
		this.HTTPVersion = HTTPVersion;
	}
	
	/**
	 * HTTPバージョンを取得します。
	 * @return HTTPバージョン
	 */
	public String getHTTPVersion()
	{
		return this.HTTPVersion;
	}
	
	/**
	 * ユーザー名を設定します。
	 * @param username ユーザー名
	 */
	public void setUsername(String username)
	{
		this.username = username;
	}

	/**
	 * ユーザー名を取得します。
	 * @return ユーザー名
	 */
	public String getUsername()
	{
		return this.username;
	}
	/**
	 * パスワードを設定します。
	 * @param password パスワード
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * パスワードを取得します。
	 * @return パスワード
	 */
	public String getPassword()
	{
		return this.password;
	}
	
	/**
	 * タイムアウトを設定します。
	 * @param timeout タイムアウト時間(ms)
	 */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
	
	/**
	 * タイムアウトを取得します。
	 * @return タイムアウト時間(ms)
	 */
	public int getTimeout()
	{
		return this.timeout;
	}
	
	@Override
	public void saveConfig(IConfiguration config)
	{
		super.saveConfig(config);
		
		// With no Host only URL is written; with a Host, each part is written only when non-empty,
		// matching how check() builds the URL.
		if (host == null || host.length() == 0)
		{
			config.addChild("URL", this.url);
		}
		else
		{
			// Hostが有効
			config.addChild("Host", host);
			if (port != null && port.length() > 0)
			{
				config.addChild("Port", this.port);
			}
			if (url != null && url.length() > 0)
			{
				config.addChild("URL", this.url);
			}
			if (HTTPVersion != null && HTTPVersion.length() > 0)
			{
				config.addChild("HTTPVersion", this.HTTPVersion);
			}
		}
		if (this.method != null && this.method.length() > 0)
		{
			config.addChild("Method", this.method);
		}
		
		if (this.username != null && this.username.length() > 0) 
		{
			config.addChild("Username", this.username);
			// Password is written only together with a non-empty Username, the same condition
			// check() uses to add authentication.
			config.addChild("Password", this.password);
		}
		// Timeout is always written, in milliseconds; the cookie field is not written.
		config.addChild("Timeout", String.valueOf(this.timeout));
	}
	
	@Override
	public String toString()
	{
		String ret = super.toString();
		
		if (host == null || host.length() == 0)
		{
			ret += "[URL=" + url + "]";
		}
		else
		{
			// Hostが有効
			ret += "[Host=" + host + ";";
			if (port != null && port.length() > 0)
			{
				ret += "Port=" + port + ";";
			}
			if (url != null && url.length() > 0)
			{
				ret += "URL=" + url + ";";
			}
			if (HTTPVersion != null && HTTPVersion.length() > 0)
			{
				ret += "HTTPVersion=" + HTTPVersion + ";";
			}
		}
		
		// The username is shown but the password is replaced with *.
		if (username != null && username.length() > 0)
		{
			// マスク
			ret += "Username=" + username + ";Password=*;";
		}
		
		if (method != null)
		{
			ret += "Method=" + method + ";";
		}
		ret += "Timeout=" + timeout + ";]";
		
		return ret;
	}
}
