/*
 * Samples the CPU through DeviceManager, times that call, and records the usage times, processor
 * details and three load averages in the result map. The status is NG when any load average is
 * above maxLoad or the sample fails, and OK otherwise. AbstractChecker.start() then turns that
 * status into events and actions.
 */
package jp.co.telranex.hibiya.server;

import java.text.DecimalFormat;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.device.CPUStatus;
import jp.co.telranex.util.device.DeviceManager;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * CPUの状態を取得する.<br>
 * 
 */
public class CPUChecker
  extends AbstractChecker {

  /** log */
  static final CmnLogger logger = CmnLogFactory.getLogger();

  /** ログ用 */
  DecimalFormat df = new DecimalFormat("#,###");
  /**
   * df groups whole numbers, so 12345 becomes "12,345". df2 keeps one or two decimals, so 1.5
   * gives "1.5" and 1.234 gives "1.23".
   */
  DecimalFormat df2 = new DecimalFormat("0.0#");

  /** 許可する最大負荷 */
  int maxLoad;

  /**
   * コンストラクタ.
   */
  public CPUChecker() {
    setType("CPU");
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

    this.maxLoad = config.getInteger("MaxLoad");
  }

  /**
   * CPUの状態を取得する.<br>
   */
  @Override
  public void check() {
    try {
      CmnDate startTime = new CmnDate();

      CPUStatus info = DeviceManager.getCPUStatus(1);

      CmnDate endTime = new CmnDate();

      // Cleared after the timed call and before the new values go in, so results from the previous
      // run never mix with these.
      clearResult();
      setResponseTime(startTime, endTime);

      putResult("UserTime", df.format(info.getUserTime()));
      putResult("SystemTime", df.format(info.getSystemTime()));
      putResult("IdleTime", df.format(info.getIdleTime()));
      putResult("CPUName", info.getName());
      putResult("Vendor", info.getVendor());
      putResult("Speed", info.getSpeed());
      putResult("Kernel", info.getKernel());

      putResult("Load Average 1min", df2.format(info.getAvg1min()));
      putResult("Load Average 5min", df2.format(info.getAvg5min()));
      putResult("Load Average 15min", df2.format(info.getAvg15min()));

      if (isDebug()) {
        logger.debug(this, "loadavg  1min=" + info.getAvg1min() + " 5min=" + info.getAvg5min() + " 15min=" + info.getAvg15min());
      }

      // Any one average strictly above the limit gives NG. With maxLoad 4, averages of 3.9, 4.0
      // and 4.2 fail on the 15-minute value, while 4.0 on its own would pass.
      if ((info.getAvg1min() > maxLoad)
          || (info.getAvg5min() > maxLoad)
          || (info.getAvg15min() > maxLoad)) {

        setException(new Exception("overload load="
            + df2.format(info.getAvg1min()) + "," + df2.format(info.getAvg5min()) + "," + df2.format(info.getAvg15min())));

        setCheckerStatus(IChecker.Status.NG);
      } else {

        setCheckerStatus(IChecker.Status.OK);
      }
    } catch (Throwable ex) {
      // On failure, all partial results are dropped and only the exception and the NG status
      // remain.
      synchronized (this) {
        clearResult();

        setException(ex);
        setCheckerStatus(IChecker.Status.NG);
      }
    }
  }

  /**
   * 許可する最大負荷 を設定する.<br>
   * 
   * @param maxLoad 許可する最大負荷
   */
  public void setMaxLoad(final int maxLoad) {
    this.maxLoad = maxLoad;
  }

  /**
   * 許可する最大負荷 を取得する.<br>
   * 
   * @return 許可する最大負荷
   */
  public int getMaxLoad() {
    return this.maxLoad;
  }

  /**
   * コンフィギュレーションファイルを生成する.<br>
   * 
   * @param config コンフィギュレーションパラメータ
   */
  @Override
  public void saveConfig(final IConfiguration config) {
    super.saveConfig(config);

    // Written under the same MaxLoad name that init reads, so the limit survives a save and
    // reload.
    config.addChild("MaxLoad", String.valueOf(maxLoad));
  }

  /**
   * 情報を表示する.
   * 
   * @return String
   */
  @Override
  public String toString() {
    String ret = super.toString();

    ret += "[max=" + maxLoad + ";]";

    return ret;
  }
}
