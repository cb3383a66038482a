/*
 * Checks a remote manager by sending a command through an IRemoteClient and timing it. A call that
 * returns sets OK and stores the reply; any Throwable clears the results and sets NG. command() is
 * the step that subclasses replace to send a different request while keeping the timing and status
 * handling.
 */
package jp.co.telranex.hibiya.server;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.IRemoteClient;
import jp.co.telranex.util.daemon.remote.RemoteFactory;
import jp.co.telranex.util.daemon.remote.socket.SocketClient;

/**
 * DaemonManagerの状態をリモートから確認する.<br>
 * 
 */
public class DaemonManagerChecker
  extends AbstractChecker {

  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  /** リモートクライアント (a checker made without a config gets a socket client to localhost) */
  IRemoteClient remote = new SocketClient();

  /**
   * コンストラクタ.<br>
   */
  public DaemonManagerChecker() {
    setType("DaemonManager");
  }

  /**
   * 設定ファイルを元に初期化する.<br>
   * 
   * @param config 設定ファイル
   * @throws Exception 例外
   */
  @Override
  public void init(final IConfiguration config)
    throws Exception {
    super.init(config);

    // A Remote child is preferred. Otherwise the Registry child is used and marked as RMI before
    // the factory builds the client.
    IConfiguration c = config.getChild("Remote");
    if (c == null) {
      c = config.getChild("Registry");
      c.setAttribute("type", "RMI");
    }
    remote = RemoteFactory.createClient(c);
  }

  /**
   * DaemonManagerの状態を取得する.<br>
   */
  @Override
  public void check() {
    try {
      // Cleared before command() runs, so the reply that command() stores survives into this run's
      // results.
      clearResult();
      CmnDate startTime = new CmnDate();

      command();

      CmnDate endTime = new CmnDate();

      setResponseTime(startTime, endTime);

      // OK depends only on the call returning; the reply value is not inspected.
      setCheckerStatus(IChecker.Status.OK);

    } catch (Throwable ex) {
      synchronized (this) {
        clearResult();

        setException(ex);
        setCheckerStatus(IChecker.Status.NG);
      }
    }
  }

  /**
   * DaemonManagerに状態取得コマンドを発行する.<br>
   * 
   * @exception Exception 例外
   */
  protected void command()
    throws Exception {
    Object res = remote.execRemote("status");
    putResult("Status", res);
  }

  /**
   * リモートクライアントを設定する.<br>
   * 
   * @param remote リモートクライアント
   */
  public void setRemoteClient(final IRemoteClient remote) {
    this.remote = remote;
  }

  /**
   * リモートクライアントを取得する.<br>
   * 
   * @return リモートクライアント
   */
  public IRemoteClient getRemoteClient() {
    return remote;
  }

  /**
   * コンフィギュレーションファイルを生成する.<br>
   * 
   * @param config コンフィギュレーションパラメータ
   */
  @Override
  public void saveConfig(final IConfiguration config) {
    super.saveConfig(config);

    // Always saved as Remote, so a config that used Registry reloads through the Remote branch.
    IConfiguration c = config.addChild("Remote");
    remote.saveConfig(c);
  }

  /**
   * 情報を表示する.
   * 
   * @return String
   */
  @Override
  public String toString() {
    String ret = super.toString();

    if (remote != null) {
      ret += "[" + remote.toString() + "]";
    }

    return ret;
  }
}
