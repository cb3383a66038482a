/*
 * Base for a periodic check. init reads the debug and history flags and builds each Action and
 * Threshold child by reflection. Each start() call runs the subclass check(), which fills the
 * shared result map and sets the status. start() may then raise that status through the threshold,
 * compare it with the previous run's status to pick a resource-bundle message, store the new
 * previous status and fire a CheckerChangeEvent. checkerChanged logs the event, keeps history on
 * real changes, runs each valid action whose filter matches, and then informs every registered
 * listener; init is expected before the first start(), and check() must set the status on each
 * run.
 */
package jp.co.telranex.hibiya.server;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.filter.IFilter;
import jp.co.telranex.hibiya.threshold.IThreshold;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Checkerの基本クラス.<br>
 * 
 */
public abstract class AbstractChecker
  extends AbstractService implements IChecker {

  /** log */
  static final CmnLogger logger = CmnLogFactory.getLogger();

  /** checker status(警告,復旧状態での命令を使い分けるため.) */
  IChecker.Status checkerStatus = IChecker.Status.INIT;

  /** 種別 */
  String type;

  /** 実行間隔 */
  long interval;

  /** 検査結果 */
  Map<Object, Object> mapRes =
      Collections.synchronizedMap(new LinkedHashMap<Object, Object>());

  /** 異常時アクションのリスト */
  Vector<IAction> vecAct = new Vector<IAction>();

  /** 閾値 */
  IThreshold threshold;

  /** ステータス通知先 */
  transient Vector<ICheckerListener> vecStat =
      new Vector<ICheckerListener>();

  /** デバグフラグ */
  boolean debug;

  /** 履歴フラグ */
  boolean saveHistory;

  /** 履歴 */
  List<CheckerChangeEvent> history = new Vector<CheckerChangeEvent>();

  /** resource */
  transient ResourceBundle res = ResourceBundle.getBundle("resource.server");

  /** ハッシュ値 */
  int hash = hashCode();

  /**
   * コンストラクタ.
   */
  public AbstractChecker() {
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

    // Both flags have defaults when absent: debug is off and history is on. saveConfig writes
    // "history" only when it is false, so saving and reloading keeps this default.
    this.debug = config.getAttributes().getBoolean("debug", false);
    this.saveHistory = config.getAttributes().getBoolean("history", true);

    Iterator<IConfiguration> itr;

    // Actions are appended in config order, which is also the order checkerChanged runs them in.
    itr = config.getChilds("Action");
    while (itr.hasNext()) {
      IConfiguration c = itr.next();

      IAction act = createAction(c);
      addAction(act);
    }

    // Only one threshold is kept: each Threshold child replaces the one before it, so with two
    // children the last one wins.
    itr = config.getChilds("Threshold");
    while (itr.hasNext()) {
      IConfiguration c = itr.next();

      IThreshold thr = createThreshold(c);
      setThreshold(thr);
    }
  }

  /**
   * 監視を開始する.<br>
   */
  @Override
  public void start() {

    try {
      // check() must leave the result map, exception and status for this run before anything below
      // reads them.
      check();

      String msg = null;

      // Captured before any change, so the event carries the old status even though the field is
      // overwritten further down.
      Status nPrev = getPrevStatus();
      // A status that is still INIT after check() skips the threshold and always yields the init
      // message.
      if (getCheckerStatus() == IChecker.Status.INIT) {

        String text = res.getString("checker.init");
        msg = getType() + " [" + getName() + "] " + text;

      } else {

        String thrMsg = null;

        // 閾値チェック
        if (getThreshold() != null) {
          Status thrstat = getThreshold().getCheckerStatus(this);
          // Enum compareTo follows declaration order in Status, so the threshold can only move the
          // status to a later-declared value, never back to an earlier one. Its message is kept
          // only when it did move it.
          if (thrstat.compareTo(getCheckerStatus()) > 0) {
            setCheckerStatus(thrstat);
            thrMsg = getThreshold().getMessage();
          }
        }

        // A message is built only on a change or when the previous run was INIT. For example, OK
        // then OK leaves msg null, while INIT then OK gives the recover text.
        if ((nPrev != getCheckerStatus()) || (nPrev == IChecker.Status.INIT)) {
          if (getCheckerStatus() == IChecker.Status.OK) {
            String text = res.getString("checker.recover");
            msg = getType() + " [" + getName() + "] " + text;
            if (thrMsg != null) {
              msg = msg + " (" + thrMsg + ") ";
            }

          } else if (getCheckerStatus() == IChecker.Status.WARN) {

            String text = res.getString("checker.warn");
            msg = getType() + " [" + getName() + "] " + text;
            if (thrMsg != null) {
              msg = msg + " (" + thrMsg + ") ";
            }
            // The exception text comes from the "Exception" entry that check() put in the result
            // map during this run.
            if (getException() != null) {
              msg = msg + "(" + getException() + ")";
            }

          } else {

            String text = res.getString("checker.error");
            msg = getType() + " [" + getName() + "] " + text;
            if (thrMsg != null) {
              msg = msg + " (" + thrMsg + ") ";
            }
            if (getException() != null) {
              msg = msg + "(" + getException() + ")";
            }

          }
        }
      }

      // Set before firing, so a listener calling getPrevStatus already sees the new status. The
      // event itself carries the older value captured in the local nPrev above.
      setPrevStatus(getCheckerStatus());

      // An event is fired on every run; unchanged runs carry the fixed text "not changed." instead
      // of a bundle message.
      if (msg == null) {
        msg = "not changed.";
      }
      if (msg != null) {
        fireCheckerChange(this, nPrev, getCheckerStatus(), getException(), msg);
      }

    } catch (Exception e) {
      // A failure in check(), a bundle lookup or a runtime exception from an action ends the run
      // with status NG. If the failure happened while firing, the previous status has already been
      // updated.
      logger.error(this, "monitor error", e);
      setCheckerStatus(IChecker.Status.NG);
    }

  }

  /**
   * 検査結果ステータスを指定する.<br>
   * 
   * @param status 検査結果ステータス
   */
  @Override
  public void setCheckerStatus(final Status status) {
    this.checkerStatus = status;
  }

  /**
   * 検査結果ステータスを取得する.<br>
   * 
   * @return 検査結果ステータス
   */
  @Override
  public Status getCheckerStatus() {
    return this.checkerStatus;
  }

  /**
   * 検査結果ステータスをクリアする.<br>
   */
  @Override
  public void clearCheckerStatus() {
    // Resetting both makes the next start() behave like a first run, so it reports a message even
    // if the status matches the earlier one.
    setCheckerStatus(IChecker.Status.INIT);
    setPrevStatus(IChecker.Status.INIT);
  }

  /**
   * Status from the last completed start(); the next start() compares it with the new status to
   * decide whether a message is built.
   */
  Status nPrev = IChecker.Status.INIT;

  /**
   * 前回ステータスを設定する.<br>
   * 
   * @param status 前回ステータス
   */
  protected void setPrevStatus(final Status status) {
    nPrev = status;
  }

  /**
   * 前回ステータスを取得する.<br>
   * 
   * @return 前回ステータス
   */
  protected Status getPrevStatus() {
    return nPrev;
  }

  /**
   * 監視を停止する.<br>
   */
  @Override
  public void stop() {
    try {
      String txt = res.getString("checker.stop");
      String s = getType() + " [" + getName() + "] " + txt;

    } catch (Exception ex) {
      logger.error(this, "stop error", ex);
    }
    logger.info(this, "stopped.");
  }

  /**
   * アクション設定からアクションを生成する.<br>
   * アクション設定に記述されたクラスのインスタンスを生成し、init(config)を呼ぶ.<br>
   * 
   * @param config 設定
   * @return アクション
   * @throws Exception 例外
   */
  public IAction createAction(final IConfiguration config)
    throws Exception {
    IAction act = (IAction) ConfigUtility.createInstance(config);
    act.init(config);

    return act;
  }

  /**
   * 閾値設定から閾値を生成する.<br>
   * 
   * @param config 閾値設定
   * @return threshold 閾値
   * @throws Exception 例外
   */
  public IThreshold createThreshold(final IConfiguration config)
    throws Exception {
    IThreshold thr = (IThreshold) ConfigUtility.createInstance(config);
    thr.init(config);

    return thr;
  }

  /**
   * 種別を設定する.<br>
   * 
   * @param type 種別
   */
  @Override
  public void setType(final String type) {
    this.type = type;
  }

  /**
   * 種別を取得する.<br>
   * 
   * @return 種別
   */
  @Override
  public String getType() {
    return this.type;
  }

  /**
   * エラーを設定する.<br>
   * 
   * @param exception エラー
   */
  @Override
  public void setException(final Throwable exception) {
    // The exception lives in the result map, so clearResult affects it. Passing null stores a null
    // value under "Exception".
    putResult("Exception", exception);
  }

  /**
   * エラーを取得する.<br>
   * 
   * @return エラー
   */
  @Override
  public Throwable getException() {
    return (Throwable) mapRes.get("Exception");
  }

  /**
   * 応答時間を設定する.<br>
   * 
   * @param start 開始時刻
   * @param end 終了時刻
   */
  public void setResponseTime(final CmnDate start, final CmnDate end) {
    // The response time is the difference of the two getTime() values. For example, 1000 and 1250
    // give 250, which is stored as the string "250".
    setResponseTime(end.getTime().getTime() - start.getTime().getTime());
  }

  /**
   * 応答時間を設定する.<br>
   * 
   * @param responseTime 応答時間
   */
  public void setResponseTime(final long responseTime) {
    // Stored as text in the shared map; getResponseTime parses it back and returns 0 when the key
    // is absent.
    mapRes.put("ResponseTime", String.valueOf(responseTime));
  }

  /**
   * 応答時間を取得する.<br>
   * 
   * @return responseTime 応答時間
   */
  @Override
  public synchronized long getResponseTime() {
    String resp = (String) mapRes.get("ResponseTime");
    if (resp == null) {
      return 0;
    } else {
      return Long.valueOf(resp);
    }
  }

  /**
   * 結果を取得する.<br>
   * 
   * @param key キー
   * @return 結果
   */
  @Override
  public synchronized Object getResult(final Object key) {
    return mapRes.get(key);
  }

  /**
   * 結果を設定する.<br>
   * 
   * @param value 結果
   * @param key キー
   */
  @Override
  public void putResult(final Object key, final Object value) {
    // The key is cast to String, so a non-String key fails with ClassCastException even though the
    // signature accepts Object.
    mapRes.put((String) key, value);
  }

  /**
   * 結果を取得する.<br>
   * 
   * @return 結果
   */
  @Override
  public synchronized Map<Object, Object> getResults() {
    // The live synchronized map is returned, not a copy. Callers iterating it must hold its lock,
    // as Collections.synchronizedMap requires.
    return this.mapRes;
  }

  /**
   * 結果をクリアする.<br>
   */
  public void clearResult() {
    // After clearing, the "Exception" key is put back with a null value, so getException returns
    // null and the key stays in the map.
    mapRes.clear();
    setException(null);
  }

  /**
   * 実行間隔 (ミリ秒) を設定する.<br>
   * 
   * @param interval 実行間隔 (ミリ秒)
   */
  @Override
  public void setInterval(final long interval) {
    this.interval = interval;
  }

  /**
   * 実行間隔 (ミリ秒) を取得する.<br>
   * 
   * @return interval 実行間隔 (ミリ秒)
   */
  @Override
  public long getInterval() {
    return this.interval;
  }

  /**
   * ステータス変化通知先を設定する.<br>
   * 
   * @param l リスナー
   */
  @Override
  public void addCheckerListener(final ICheckerListener l) {
    // vecStat is transient, so after deserialization it is null and add and remove are skipped
    // rather than failing.
    if (vecStat != null) {
      this.vecStat.add(l);
    }
  }

  /**
   * ステータス変化通知先を取り消す.<br>
   * 
   * @param l リスナー
   */
  @Override
  public void removeCheckerListener(final ICheckerListener l) {
    if (vecStat != null) {
      this.vecStat.remove(l);
    }
  }

  /**
   * メッセージを送信する.<br>
   * 
   * @param source イベントソース
   * @param nOldStat 以前
   * @param nNewStat 現在
   * @param exc 例外
   * @param msg メッセージ
   * @exception Exception 例外
   */
  public void fireCheckerChange(final Object source,
      final Status nOldStat,
      final Status nNewStat,
      final Throwable exc,
      final String msg)
    throws Exception {

    CheckerChangeEvent ev = new CheckerChangeEvent(source, nOldStat, nNewStat, exc, msg);
    fireCheckerChange(ev);
  }

  /**
   * メッセージを送信する.<br>
   * 
   * @param ev イベント
   * @exception Exception 例外
   */
  @Override
  public void fireCheckerChange(final CheckerChangeEvent ev)
    throws Exception {
    checkerChanged(ev);
  }

  /**
   * メッセージを受信する.<br>
   * 
   * @param ev イベント
   */
  @Override
  public void checkerChanged(final CheckerChangeEvent ev) {

    String msg = "checker changed. " + ev.getMessage();
    // When the status did not change, the bare event message is used without the "checker
    // changed." prefix.
    if (ev.getOldStatus() == ev.getNewStatus()) {
      msg = ev.getMessage();
    }
    if (ev.getException() != null) {
      msg = msg + "[" + ev.getException() + "]";
    }

    if (isDebug()) {
      logger.debug(this, msg);
    }

    // 履歴
    if ((ev.getNewStatus() != ev.getOldStatus()) && isSaveHistory()) {
      history.add(ev);
    }

    // アクションの実行
    Iterator<IAction> itr = vecAct.iterator();
    while (itr.hasNext()) {

      IAction act = itr.next();

      // 有効でない
      if (!act.isValid()) {
        continue;
      }

      IFilter flt = act.getFilter();

      // 通知しない
      if ((flt != null) && (!flt.match(ev))) {
        continue;
      }

      // アクション実行
      act.action(ev);
    }

    // ステータス変化通知
    for (int i = 0; i < vecStat.size(); i++) {
      ICheckerListener l = vecStat.get(i);
      try {
        l.checkerChanged(ev);
      } catch (Exception ex) {
        logger.error(this, "error", ex);
      }
    }

  }

  /**
   * 異常時アクションをクリアする.<br>
   */
  @Override
  public void clearAction() {
    vecAct.clear();
  }

  /**
   * 異常時アクションを追加する.<br>
   * 
   * @param action 異常時アクション
   */
  @Override
  public void addAction(final IAction action) {
    vecAct.add(action);
  }

  /**
   * 異常時アクションのリストを取得する.<br>
   * 
   * @return 異常時アクションのリスト
   */
  @Override
  public List<IAction> getActionList() {
    return vecAct;
  }

  /**
   * 閾値を設定する.<br>
   * 
   * @param threshold 閾値
   */
  @Override
  public void setThreshold(final IThreshold threshold) {
    this.threshold = threshold;
  }

  /**
   * 閾値を取得する.<br>
   * 
   * @return 閾値
   */
  @Override
  public IThreshold getThreshold() {
    return this.threshold;
  }

  /**
   * 履歴フラグを設定する.<br>
   * 
   * @param isSave 履歴をとる場合true
   */
  @Override
  public void setSaveHistory(final boolean isSave) {
    this.saveHistory = isSave;
  }

  /**
   * 履歴フラグを取得する.<br>
   * 
   * @return 履歴をとる場合true
   */
  @Override
  public boolean isSaveHistory() {
    return this.saveHistory;
  }

  /**
   * デバグを設定する.<br>
   * 
   * @param debug debug
   */
  @Override
  public void setDebug(final boolean debug) {
    this.debug = debug;
  }

  /**
   * デバグを取得する.<br>
   * 
   * @return debug
   */
  @Override
  public boolean isDebug() {
    return this.debug;
  }

  /**
   * 履歴を取得する.<br>
   * 
   * @return 履歴
   */
  @Override
  public List<CheckerChangeEvent> listHistory() {
    return history;
  }

  /**
   * ハッシュ値を返す.<br>
   * 
   * @return ハッシュ値
   */
  @Override
  public int getHashCode() {
    return hash;
  }

  /**
   * コンフィギュレーションファイルを生成する.<br>
   * 
   * @param config コンフィギュレーションパラメータ
   */
  @Override
  public void saveConfig(final IConfiguration config) {
    // Writes the same child names that init reads (Action and Threshold), so a saved config
    // reloads into an equivalent set of actions and threshold.
    super.saveConfig(config);

    if (!isSaveHistory()) {
      config.setAttribute("history", "false");
    }

    // action
    for (int i = 0; i < vecAct.size(); i++) {
      IAction act = vecAct.get(i);
      IConfiguration c = config.addChild("Action");
      act.saveConfig(c);
    }

    // threshold
    if (threshold != null) {
      IConfiguration c = config.addChild("Threshold");
      threshold.saveConfig(c);
    }
  }

  /**
   * この監視タスクの情報を表示する.<br>
   * 
   * @return 監視タスクの情報
   */
  @Override
  public String toString() {

    // Appends the interval in milliseconds to the inherited text, for example ":int=60000".
    String ret = super.toString();
    ret += ":int=" + interval;

    return ret;
  }

}
