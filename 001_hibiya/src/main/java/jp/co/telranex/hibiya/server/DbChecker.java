package jp.co.telranex.hibiya.server;

import java.sql.DatabaseMetaData;
import java.sql.Driver;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.JarClassLoader;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbInfo;
import jp.co.telranex.util.db.DbTable;

/**
 * DBへ接続できるか確認する.<br>
 * 
 */
public class DbChecker
  extends AbstractChecker {

  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  /** jar */
  String jar;

  /** driver */
  String driver;

  /** url */
  String url;

  /** user */
  String user;

  /** password */
  String password;

  /** table */
  String table;

  /** sql */
  String sql;

  /** 実行するSQL */
  String execsql;

  /**
   * コンストラクタ.<br>
   */
  public DbChecker() {
    setType("DB");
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

    // All settings are optional here and read as null when absent; Table is applied before SQL, so
    // a non-empty SQL replaces the count query.
    setJar(config.get("Jar", null));
    setDriver(config.get("Driver", null));
    setURL(config.get("URL", null));
    setUser(config.get("User", null));
    setPassword(config.get("Password", null));
    setTable(config.get("Table", null));
    setSql(config.get("SQL", null));
  }

  /**
   * DBの状態を取得する.<br>
   */
  @Override
  public void check() {
    DbAccess db = null;
    try {
      CmnDate startTime = new CmnDate();

      // The response time covers connecting, the query and the rollback.
      db = connect();

      DbTable tbl = execSql(db);

      db.rollback();

      CmnDate endTime = new CmnDate();

      clearResult();
      setResponseTime(startTime, endTime);

      // tableが指定されている場合はcountを返す
      if ((getSql() == null) || (getSql().length() == 0)) {
        putResult("Count", tbl.getObject(0));
      } else {
        for (int i = 0; i < tbl.getColumnCount(); i++) {
          putResult(tbl.getColumn(i).getName(), tbl.getObject(i));
        }
      }

      // Metadata is stored after the query columns, so a query column named e.g. "Driver" or
      // "Database" is overwritten.
      getInformation(db);

      setCheckerStatus(IChecker.Status.OK);
    } catch (Throwable ex) {
      synchronized (this) {
        clearResult();

        // The driver's exception class is not on a remote monitor's class path, so its text
        // travels in a plain Exception.
        setException(new Exception(ex.toString()));
        setCheckerStatus(IChecker.Status.NG);
      }
    } finally {
      // Disconnect failures are ignored so they never change the status set above.
      try {
        db.disconnect();
      } catch (Exception ign) {}
    }
  }

  /**
   * The class loader is rebuilt only when the Jar path changes or there is none (a restored
   * checker), so repeated checks reuse the loaded driver classes.
   */
  String prevJar = null;

  transient JarClassLoader loader;

  /**
   * DBへ接続する.<br>
   * 
   * @return DBアクセス
   * @exception Exception 例外
   */
  protected DbAccess connect()
    throws Exception {

    DbInfo info = new DbInfo(getDriver(), getURL(), getUser(), getPassword(), null);
    DbAccess db = new DbAccess(info);

    String jar = getJar();
    if ((jar != null) && (jar.length() > 0)) {

      if (!jar.equals(prevJar) || (loader == null)) {
        loader = new JarClassLoader(jar, this.getClass().getClassLoader());
        prevJar = jar;
      }

      // With a jar, the Driver class is loaded from it, instantiated and handed to connect;
      // without one, plain connect() is used.
      Class<?> cl = loader.loadClass(getDriver());
      Driver drv = (Driver) cl.newInstance();

      db.connect(drv);

    } else {
      db.connect();
    }

    return db;
  }

  /**
   * SQLを実行し結果を取得する.<br>
   * 
   * @param db DBアクセス
   * @return 実行結果
   * @exception Exception 例外
   */
  protected DbTable execSql(final DbAccess db)
    throws Exception {

    db.executeQuery(execsql);

    DbTable tbl = new DbTable();

    // Fetches until fetch returns false, collecting the result into tbl.
    while (db.fetch(tbl)) {}

    db.cancel();

    return tbl;
  }

  /**
   * DBの情報を取得する.<br>
   * 
   * @param db DBアクセス
   * @throws Exception 例外
   */
  private void getInformation(final DbAccess db)
    throws Exception {

    DatabaseMetaData meta = db.getConnection().getMetaData();

    // Each metadata item is read on its own; one that throws leaves its entry null while the
    // others are still filled.
    String value = null;
    try {
      value = meta.getDatabaseProductName();
    } catch (Throwable ign) {}
    putResult("Database", value);

    value = null;
    try {
      // e.g. major 12 and minor 3 give "12.3".
      value = meta.getDatabaseMajorVersion() + "." + meta.getDatabaseMinorVersion();
    } catch (Throwable ign) {}
    putResult("DatabaseVersion", value);

    value = null;
    try {
      value = meta.getDriverName();
    } catch (Throwable ign) {}
    putResult("Driver", value);

    value = null;
    try {
      value = meta.getDriverMajorVersion() + "." + meta.getDriverMinorVersion();
    } catch (Throwable ign) {}
    putResult("DriverVersion", value);

    value = null;
    try {
      // The JDBC version is joined with a space, e.g. "4 2", unlike the dotted versions above.
      value = meta.getJDBCMajorVersion() + " " + meta.getJDBCMinorVersion();
    } catch (Throwable ign) {}
    putResult("JDBCVersion", value);
  }

  /**
   * Jarを設定する.<br>
   * 
   * @param jar Jar
   */
  public void setJar(final String jar) {
    this.jar = jar;
  }

  /**
   * Jarを取得する.<br>
   * 
   * @return Jar
   */
  public String getJar() {
    return jar;
  }

  /**
   * ドライバを設定する.<br>
   * 
   * @param driver ドライバ
   */
  public void setDriver(final String driver) {
    this.driver = driver;
  }

  /**
   * ドライバを取得する.<br>
   * 
   * @return ドライバ
   */
  public String getDriver() {
    return driver;
  }

  /**
   * URLを設定する.<br>
   * 
   * @param url URL
   */
  public void setURL(final String url) {
    this.url = url;
  }

  /**
   * URLを取得する.<br>
   * 
   * @return URL
   */
  public String getURL() {
    return url;
  }

  /**
   * ユーザIDを設定する.<br>
   * 
   * @param user ユーザID
   */
  public void setUser(final String user) {
    this.user = user;
  }

  /**
   * ユーザIDを取得する.<br>
   * 
   * @return ユーザID
   */
  public String getUser() {
    return user;
  }

  /**
   * パスワードを設定する.<br>
   * 
   * @param password パスワード
   */
  public void setPassword(final String password) {
    this.password = password;
  }

  /**
   * パスワードを取得する.<br>
   * 
   * @return パスワード
   */
  public String getPassword() {
    return password;
  }

  /**
   * 検査対象テーブルを設定する.<br>
   * 
   * @param table 検査対象テーブル
   */
  public void setTable(final String table) {
    this.table = table;
    if ((table != null) && (table.length() > 0)) {
      // e.g. Table "emp" gives "select count(*) from emp"; the name is concatenated unchanged.
      this.execsql = "select count(*) from " + table;
    }
  }

  /**
   * 検査対象テーブルを取得する.<br>
   * 
   * @return 検査対象テーブル
   */
  public String getTable() {
    return table;
  }

  /**
   * 検査対象SQLを設定する.<br>
   * 
   * @param sql SQL
   */
  public void setSql(final String sql) {
    this.sql = sql;
    if ((sql != null) && (sql.length() > 0)) {
      // execsql comes from whichever of setTable and setSql last received a non-empty value; null
      // or empty values leave it unchanged.
      this.execsql = sql;
    }
  }

  /**
   * 検査対象SQLを取得する.<br>
   * 
   * @return SQL
   */
  public String getSql() {
    return sql;
  }

  /**
   * コンフィギュレーションファイルを生成する.<br>
   * 
   * @param config コンフィギュレーションパラメータ
   */
  @Override
  public void saveConfig(final IConfiguration config) {
    super.saveConfig(config);

    // Driver and URL are always written, even when null; the other entries only when set.
    if (jar != null) {
      config.addChild("Jar", jar);
    }
    config.addChild("Driver", driver);
    config.addChild("URL", url);
    if (user != null) {
      config.addChild("User", user);
    }
    if (password != null) {
      config.addChild("Password", password);
    }
    if (table != null) {
      config.addChild("Table", table);
    }
    if (sql != null) {
      config.addChild("SQL", sql);
    }
  }

  /**
   * 情報を表示する.
   * 
   * @return String
   */
  @Override
  public String toString() {
    String ret = super.toString();

    // The password is always shown as "*".
    ret += "[Jar=" + jar + ";Driver=" + driver + ";URL=" + url + ";User=" + user + ";Password=*;Table=" + table + ";Sql=" + sql + ";]";

    return ret;
  }
}
