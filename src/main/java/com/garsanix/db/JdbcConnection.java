/*
 * Wraps a JDBC Connection with a process-wide id, a transaction timeout and a log of executed Sql
 * objects. Starting a transaction turns off auto-commit and registers this wrapper with a shared
 * daemon TimeoutThread under the current timeout. close unregisters it using the timeout field as
 * it stands at that moment. Commit and rollback go straight to the underlying connection, and the
 * combined helpers make sure close runs after a failed commit or rollback.
 */
package com.garsanix.db;

import com.garsanix.db.impl.TimeoutThread;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

public class JdbcConnection
{
  private static TimeoutThread timeoutGuard = null;
  private static final AtomicLong CONN_ID;
  private Connection _conn;
  private long connid;
  private int timeout;
  private DatabaseEnum dbName;
  private String dasUrl;
  /**
   * Public Vector of recorded Sql objects; getSqls joins them for output.
   */
  public Vector<Sql> sqlList;

  protected void addSql(Sql sql)
  {
    // Null statements are ignored.
    if (sql != null) this.sqlList.add(sql);
  }

  public Connection getConn()
  {
    return this._conn;
  }

  public DatabaseEnum getDbName() {
    return this.dbName;
  }

  public String getDasUrl() {
    return this.dasUrl;
  }

  public JdbcConnection(Connection _conn) {
    this._conn = _conn;

    // Default timeout passed to the timeout thread until beginTransaction(int) replaces it.
    this.timeout = 8000;
    this.sqlList = new Vector();

    this.connid = CONN_ID.incrementAndGet();
  }

  /**
   * This constructor leaves _conn null, so any call that uses the connection throws
   * NullPointerException until one is present.
   */
  public JdbcConnection()
  {
    this.timeout = 8000;
    this.sqlList = new Vector();

    this.connid = CONN_ID.incrementAndGet();
  }

  public long getConnid()
  {
    return this.connid;
  }

  public int getTimeout() {
    return this.timeout;
  }

  public void beginTransaction()
    throws SQLException
  {
    beginTransaction(this.timeout);
  }

  public void startTimer() {
    timeoutGuard.addTask(this, this.timeout);
  }

  public void beginTransaction(int timeout) throws SQLException {
    // The timeout is stored before the timer starts, because startTimer and close both read this
    // field.
    this.timeout = timeout;
    this._conn.setAutoCommit(false);
    startTimer();
  }

  public int getTransactionIsolation() throws SQLException
  {
    return this._conn.getTransactionIsolation();
  }

  public void setTransactionIsolation(int level) throws SQLException {
    this._conn.setTransactionIsolation(level);
  }

  /**
   * Only false has any effect, and it starts a transaction; true does not turn auto-commit back
   * on.
   */
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    if (!autoCommit) beginTransaction();
  }

  public void commitTransaction()
    throws SQLException
  {
    commit();
  }

  /**
   * With autoRollbackAndClose set, a failed commit is rolled back and rethrown, and the connection
   * is closed either way; without it this behaves like commit().
   */
  public void commitTransaction(boolean autoRollbackAndClose) throws SQLException
  {
    try {
      commit(); } catch (SQLException ex) {
      if (autoRollbackAndClose) rollback();
      throw ex;
    } finally {
      if (autoRollbackAndClose) close();
    }
  }

  /**
   * Any Exception from rollback is swallowed and the connection is closed; an Error closes the
   * connection and is then rethrown. Failures from close are only printed.
   */
  public void rollbackAndclose()
  {
    try {
      rollback();
    } catch (Exception e) {
      try {
        close();
        return;
      } catch (SQLException e1) {
        e1.printStackTrace();
        return;
      }
    } catch (Throwable e) {
      try {
        close();
      } catch (SQLException e1) {
        e1.printStackTrace();
      }
      throw e;
    }
    try {
      close();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Joins the string form of each recorded Sql, each followed by a |; for example, two entries
   * give "a|b|".
   */
  public String getSqls()
  {
    StringBuffer sb = new StringBuffer();

    if (this.sqlList != null) {
      for (int i = 0; i < this.sqlList.size(); i++) {
        sb.append(this.sqlList.get(i));
        sb.append("|");
      }
    }

    return sb.toString();
  }

  public void close()
    throws SQLException
  {
    this._conn.close();
    timeoutGuard.removeTask(this, this.timeout);
  }

  public void commit() throws SQLException {
    this._conn.commit();
  }

  public void rollback() throws SQLException {
    this._conn.rollback();
  }

  /**
   * Runs once when the class loads. Ids start from 1, so the first connection gets 2. The timeout
   * thread is a daemon, so it does not keep the JVM running.
   */
  static
  {
    CONN_ID = new AtomicLong(1L);
    timeoutGuard = new TimeoutThread();
    timeoutGuard.setDaemon(true);
    timeoutGuard.setName("A-ConnectionTimeOutCheck-thread");
    timeoutGuard.start();
  }
}
