package jp.co.telranex.hibiya.server;

import java.util.Date;
import java.util.EventObject;

import jp.co.telranex.hibiya.connector.IConnector;

/**
 * 検査結果情報.<br>
 * 
 */
public class CheckerChangeEvent
  extends EventObject {

  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  /** 検査タスク */
  private Object source;

  /** 前回ステータス */
  private IChecker.Status nOldStatus = IChecker.Status.INIT;

  /** 今回ステータス */
  private IChecker.Status nNewStatus = IChecker.Status.INIT;

  /** 例外 */
  private Throwable exc;

  /** メッセージ */
  private String message;

  /** connector */
  private IConnector connector;

  /** 時刻 */
  private Date when;

  /**
   * コンストラクタ.<br>
   * 
   * @param source ソース
   * @param nOldStatus 以前の状態
   * @param nNewStatus 現在の状態
   * @param exc 例外
   * @param message メッセージ
   */
  public CheckerChangeEvent(final Object source,
      final IChecker.Status nOldStatus,
      final IChecker.Status nNewStatus,
      final Throwable exc,
      final String message) {
    // The four-argument constructor has already set the time; it is set again here, after the
    // message.
    this(source, nOldStatus, nNewStatus, exc);

    this.message = message;
    when = new Date();
  }

  /**
   * コンストラクタ.<br>
   * 
   * @param source ソース
   * @param nOldStatus 以前の状態
   * @param nNewStatus 現在の状態
   * @param exc 例外
   */
  public CheckerChangeEvent(final Object source,
      final IChecker.Status nOldStatus,
      final IChecker.Status nNewStatus,
      final Throwable exc) {
    super(source);
    // Kept alongside EventObject's own source; EventObject's constructor rejects a null source
    // with IllegalArgumentException.
    this.source = source;

    this.nOldStatus = nOldStatus;
    this.nNewStatus = nNewStatus;
    this.exc = exc;
    // Time the event object is created.
    when = new Date();
  }

  /** {@inheritDoc} */
  @Override
  public Object getSource() {
    if (source == null) {
      return super.getSource();
    }

    return source;
  }

  /**
   * 以前のステータスを取得する.<br>
   * 
   * @return status ステータス
   */
  public IChecker.Status getOldStatus() {
    return nOldStatus;
  }

  /**
   * 今回のステータスを取得する.<br>
   * 
   * @return status ステータス
   */
  public IChecker.Status getNewStatus() {
    return nNewStatus;
  }

  /**
   * 例外情報を取得する.<br>
   * 
   * @return exception 例外
   */
  public Throwable getException() {
    return exc;
  }

  /**
   * メッセージを取得する.<br>
   * 
   * @return message メッセージ
   */
  public String getMessage() {
    return message;
  }

  /**
   * 時刻を取得する.<br>
   * 
   * @return Date 時刻
   */
  public Date getWhen() {
    return when;
  }

  /**
   * connectorを設定する.<br>
   * 
   * @param connector 通知用
   */
  public void setConnector(final IConnector connector) {
    // No constructor sets the connector; toString lists it only once it is set.
    this.connector = connector;
  }

  /**
   * connectorを取得する.<br>
   * 
   * @return connector 通知用
   */
  public IConnector getConnector() {
    return connector;
  }

  /**
   * 結果を表示する.<br>
   * 
   * @return 結果
   */
  @Override
  public String toString() {
    String ret = getClass().getName();

    ret += " source=[" + getSource() + "]";
    // Old and new status are equal for "not changed." events.
    ret += " stat=" + nOldStatus + "->" + nNewStatus;
    if (exc != null) {
      ret += " exc=" + exc;
    }
    if (connector != null) {
      ret += " con=" + connector;
    }
    return ret;
  }

}
