/*
 * Narrows the inherited remote check to one named daemon. command() asks for getDaemonStatus with
 * that name and stores the reply, while timing and OK/NG handling come from DaemonManagerChecker.
 */
package jp.co.telranex.hibiya.server;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.config.UnspecifiedPropertyException;

/**
 * daemonの状態をDaemonManager経由で確認する.<br>
 * 
 */
public class DaemonChecker
  extends DaemonManagerChecker {

  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  /** 確認するデーモンの名前 */
  String daemon;

  /**
   * コンストラクタ.<br>
   */
  public DaemonChecker() {
    setType("Daemon");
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

    // The Daemon child is required; without it init throws before the name is set.
    IConfiguration c = config.getChild("Daemon");
    if (c == null) {
      throw new UnspecifiedPropertyException("Daemon");
    }
    this.daemon = c.get();
  }

  /**
   * DaemonManagerに状態取得コマンドを発行する.<br>
   * 
   * @exception Exception 例外
   */
  @Override
  protected void command()
    throws Exception {

    // The parameter types in cls pair by position with the values in prm for the remote call.
    Class<?>[] cls = { String.class };
    Object[] prm = { daemon };

    Object res = remote.execRemote("getDaemonStatus", cls, prm);
    // The inherited check() still sets OK whenever this returns, whatever status value comes back.
    putResult("DaemonStatus", res);
  }

  /**
   * 確認するデーモンの名前を設定する.<br>
   * 
   * @param daemon デーモンの名前
   */
  public void setDaemon(final String daemon) {
    this.daemon = daemon;
  }

  /**
   * 確認するデーモンの名前を取得する.<br>
   * 
   * @return デーモンの名前
   */
  public String getDaemon() {
    return daemon;
  }

  /**
   * コンフィギュレーションファイルを生成する.<br>
   * 
   * @param config コンフィギュレーションパラメータ
   */
  @Override
  public void saveConfig(final IConfiguration config) {
    super.saveConfig(config);

    config.addChild("Daemon", daemon);
  }

  /**
   * 情報を表示する.
   * 
   * @return String
   */
  @Override
  public String toString() {
    String ret = super.toString();

    ret = ret + "[" + daemon + "]";

    return ret;
  }
}
