/*
 * Loads named SQL statements from an XML config on the classpath and from any *.sql.xml files,
 * keeps one connection pool per database name, and runs queries, inserts, updates and stored
 * procedures against those pools. Instances come from me() or me(cfgName). The constructor fills
 * sqlMap first, then creates poolMap, and, when a das-url is configured, asks ConfigReader to load
 * database settings so getConnection can build pools on first use. Pools can also be added by hand
 * through addDataSource or addDataSourceOracle. Every read goes through queryExt, which either
 * pages JSON results with a dialect-specific limit and count query or hands start and pageSize to
 * the shared QueryRunner.
 */
package com.garsanix.db;

import com.common.json.JSONObject;
import com.garsanix.log.LogBody;
import com.garsanix.log.Logger;
import com.torlelio.config.ConfigReader;
import com.torlelio.config.DbCfgCache;
import com.torlelio.configcenter.vo.ConnectionPoolProperty;
import com.torlelio.das.dbutils.QueryRunner;
import com.torlelio.das.dbutils.handlers.ArrayHandler;
import com.torlelio.das.dbutils.handlers.ArrayListHandler;
import com.torlelio.das.dbutils.handlers.BeanHandler;
import com.torlelio.das.dbutils.handlers.BeanListHandler;
import com.torlelio.das.dbutils.handlers.JDataSetHandler;
import com.torlelio.das.dbutils.handlers.JsonHandler;
import com.torlelio.das.dbutils.handlers.ListHandler;
import com.torlelio.das.dbutils.handlers.MapHandler;
import com.torlelio.das.dbutils.handlers.MapListHandler;
import com.torlelio.das.dbutils.handlers.ScalarHandler;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.dbcp.BasicDataSource;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Each instance owns its own statement map and pool map, so two config files never share pools or
 * SQL names; the QueryRunner and result handlers, being static, are shared by all instances.
 */
public class DB {
	/**
	 * Default instance built from das-client.xml during class initialization and returned by me().
	 */
	private static DB instance = null;
	private final static String cfg = "das-client.xml";
	/**
	 * The two driver class names are compared case-insensitively elsewhere to choose the JDBC URL
	 * format, the validation query and the paging dialect; any driver other than the Oracle one is
	 * treated as SQL Server.
	 */
	private final static String SQLSERVER_DriverClass = "net.sourceforge.jtds.jdbc.Driver";
	private final static String ORACLE_DriverClass = "oracle.jdbc.driver.OracleDriver";
	private final static QueryRunner queryRunner;
	/**
	 * Keyed by config file name; holds the instances made by me(String), which are separate from
	 * the default instance even when the name is das-client.xml.
	 */
	private static final ConcurrentHashMap<String, DB> instanceMap;
	/**
	 * The handler fields are created once in the static block and reused by every query;
	 * jsonHandler2 differs from jsonHandler only by the extra true flag and is picked when
	 * queryForJson is called with useDefaultValue set.
	 */
	public static JDataSetHandler jDataSetHandler;
	public static JsonHandler jsonHandler;
	public static JsonHandler jsonHandler2;
	public static ScalarHandler scalarHandler;
	public static ListHandler<Object> listHandler;
	public static MapHandler mapHandler;
	public static MapListHandler mapListHandler;
	public static ArrayHandler arrayHandler;
	public static ArrayListHandler arrayListHandler;
	/**
	 * Statement name to SQL text, filled from the config file and the *.sql.xml files and read by
	 * getSql and createSql.
	 */
	private CaseInsensitiveHashMap sqlMap;
	/**
	 * Alias or database name to BasicDataSource; entries come from addDataSourceCore or are built
	 * on demand in getConnection.
	 */
	private CaseInsensitiveHashMap poolMap;
	/**
	 * Text of the das-url element; when null, getConnection can only use pools that were added by
	 * hand.
	 */
	private String das_url;

	static {
		Version.print();

		// The constructor does not touch instanceMap, so building the default instance before that
		// map exists works.
		instance = new DB(DB.cfg);

		instanceMap = new ConcurrentHashMap<String, DB>();
		// FileWatch runs on its own named thread, started as soon as class initialization reaches
		// this point.
		Thread t = new Thread(new FileWatch());
		t.setName("A-SqlConfigWatch-Thread");
		t.start();

		
		queryRunner = new QueryRunner();
		jDataSetHandler = new JDataSetHandler();
		jsonHandler = new JsonHandler(com.torlelio.das.dbutils.JsonConfig.defaultConfig);
		jsonHandler2 = new JsonHandler(com.torlelio.das.dbutils.JsonConfig.defaultConfig, true);
		
		scalarHandler = new ScalarHandler();
		listHandler = new ListHandler<Object>();
		mapHandler = new MapHandler();
		mapListHandler = new MapListHandler();
		arrayHandler = new ArrayHandler();
		arrayListHandler = new ArrayListHandler();
	}

	/**
	 * Parses one XML file with dom4j and returns null on any read or parse error, which makes load
	 * skip that file silently.
	 */
	private Document getDocument(File file) {
		try {
			SAXReader reader = new SAXReader();
			// Turning off external general and parameter entities stops the parser from pulling in
			// content the file refers to outside itself.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return reader.read(file);
		} catch (Exception e) {
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	public void load(File file) {
		Document moduleDoc = getDocument(file);
		if (moduleDoc == null) {
			return;
		}
		// Expects statements as Sql children of a Sqls element under the root; each child's text
		// becomes the SQL and its name attribute the key.
		List list = moduleDoc.getRootElement().element("Sqls").elements("Sql");
		if (list != null) {
			Element e = null;
			for (Object object : list) {
				e = (Element) object;
				// The empty default and trim mean a missing or blank name attribute reaches putSql
				// as "" and the statement is dropped.
				putSql(file.getName(), e.attributeValue("name", "").trim(),
						e.getTextTrim());
			}
			return;
		}
	}

	/**
	 * Stores one statement under its name; a null or empty name is ignored, so unnamed Sql
	 * elements never reach sqlMap.
	 */
	private void putSql(String fileName, String name, String value) {
		if ((name == null) || (name.equals(""))) {
			return;
		}

		this.sqlMap.put(name, value);
	}

	/**
	 * Finds the *.sql.xml files, first in the context class loader's root resource directory and
	 * otherwise in a lib\classes directory seven levels above this class's own directory, and
	 * loads each one.
	 */
	private void loadSqlCfgFiles() {
		URL url = Thread.currentThread().getContextClassLoader()
				.getResource("");
		if (url != null) {
			String path = url.getPath();
			try {
				// URLDecoder turns a plus into a space, so pluses are escaped first to keep them
				// literal: "/a+b/" becomes "/a%2Bb/" and decodes back to "/a+b/".
				path = java.net.URLDecoder.decode(path.replace("+", "%2B"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			File directory = new File(path);
			// listFiles returns null only when the path is not a readable directory, which
			// triggers the fallback below; a directory with no matching files gives an empty
			// array, loads nothing and does not fall back.
			File[] files = directory.listFiles(new FileTypeFilter(".sql.xml"));
			if (files != null) {
				filesLoad(files);
				return;
			}
		}

		// Fallback path, used when the class loader has no root resource or that resource is not a
		// listable directory.
		String tmp = getClass().getResource("").getPath();
		try {
			tmp = java.net.URLDecoder.decode(tmp.replace("+", "%2B"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		File directory = new File(tmp);
		// Climbs seven parent directories from this class's resource directory, strips any "file:"
		// text and appends a backslash-separated lib\classes; with fewer than seven ancestors a
		// getParentFile call returns null and this chain throws.
		tmp = directory.getParentFile().getParentFile().getParentFile()
				.getParentFile().getParentFile().getParentFile()
				.getParentFile().getPath().replaceAll("file:", "")
				+ "\\lib\\classes";
		directory = new File(tmp);
		File[] files = directory.listFiles(new FileTypeFilter(".sql.xml"));
		filesLoad(files);
	}

	/**
	 * Null means the directory could not be listed, so only a message is printed; otherwise the
	 * files are loaded in the order listFiles returned them, which File does not guarantee.
	 */
	private void filesLoad(File[] files) {
		if (files == null) {
			System.out.println("无*.sql.xml文件");
			return;
		}
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				load(files[i]);
			}
			return;
		}
	}

	/**
	 * Returns null when no statement with that name was loaded.
	 */
	public String getSql(String name) {
		return ((String) this.sqlMap.get(name));
	}

	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	private DB(String cfgName) {
		try {
			this.sqlMap = new CaseInsensitiveHashMap();
			// The resource is looked up through the class loader of Sql, not the thread context
			// loader used in loadSqlCfgFiles.
			InputStream inputStream = Sql.class.getClassLoader()
					.getResourceAsStream(cfgName);
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = reader.read(inputStream);

			// The das-url element is optional; elementTextTrim yields null when it is absent,
			// which leaves the remote database settings unused.
			this.das_url = doc.getRootElement().elementTextTrim("das-url");

			List list = doc.getRootElement().element("Sqls").elements("Sql");
			if (list != null) {
				Element e = null;
				for (Object object : list) {
					e = (Element) object;
					// Unlike load, no default is given for the name attribute, so a missing name
					// arrives as null and putSql skips it.
					putSql(cfgName, e.attributeValue("name"), e.getTextTrim());
				}
			}

			inputStream.close();

			// Statements from the config file go into sqlMap before those from the *.sql.xml
			// files.
			loadSqlCfgFiles();
			this.poolMap = new CaseInsensitiveHashMap();

			if (this.das_url != null) {
				// ConfigReader is asked to load database settings only when a das-url is set.
				ConfigReader.me(this.das_url).loadDbCfg();
			}
		} catch (Exception ex) {
			// Every exception is printed and swallowed, so the constructor always returns an
			// instance; fields not yet assigned when the failure happened stay null.
			ex.printStackTrace();
		}
	}

	public static DB me() {
		return instance;
	}

	/**
	 * Returns the cached instance for cfgName, creating it on first use.
	 */
	public static DB me(String cfgName) {
		DB db = instanceMap.get(cfgName);
		if (db != null) {
			return db;
		}
		// Two threads racing here may each build a DB, but putIfAbsent keeps only the first one
		// stored, and the get afterwards makes both callers return that same instance.
		instanceMap.putIfAbsent(cfgName, new DB(cfgName));
		return instanceMap.get(cfgName);
	}

	@SuppressWarnings("rawtypes")
	private PropertyDescriptor[] getPropertyDescriptor(Class cls)
			throws Exception {
		BeanInfo beaninfo = Introspector.getBeanInfo(cls);
		return beaninfo.getPropertyDescriptors();
	}

	/**
	 * 手动添加Sql数据源
	 *
	 * @param alias
	 *            数据源别名，唯一
	 * @param DatabaseName
	 *            数据库名
	 * @param ip
	 *            服务器IP
	 * @param port
	 *            端口
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void addDataSource(String alias, String DatabaseName, String ip,
			int port, String username, String password) {
		addDataSourceCore(alias, DatabaseName, ip, port, username, password, SQLSERVER_DriverClass);
	}

	/**
	 * 手动添加Oracle数据源
	 *
	 * @param alias
	 *            数据源别名，唯一
	 * @param DatabaseName
	 *            数据库名
	 * @param ip
	 *            服务器IP
	 * @param port
	 *            端口
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void addDataSourceOracle(String alias, String DatabaseName, String ip, int port, String username,
			String password) {
		addDataSourceCore(alias, DatabaseName, ip, port, username, password, ORACLE_DriverClass);
	}

	/**
	 * Builds a pooled data source for alias and stores it in poolMap, closing and replacing any
	 * pool already registered under that alias.
	 */
	private void addDataSourceCore(String alias, String DatabaseName,
			String ip, int port, String username, String password, String driverClassName) {
		// Removing the old pool before closing it means no caller can fetch it from poolMap while
		// it shuts down; a close failure is only printed, and the new pool is still created.
		BasicDataSource old = (BasicDataSource) this.poolMap.remove(alias);
		if (old != null) {
			try {
				old.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		BasicDataSource ds = new BasicDataSource();
		// Fixed pool settings: at most 150 active connections, 4 to 100 idle ones, an 8000 ms wait
		// for a free connection, and an eviction run every 2000 ms that drops connections idle for
		// 60000 ms.
		ds.setMaxActive(150);
		ds.setDriverClassName(driverClassName);
		if (driverClassName.equalsIgnoreCase(ORACLE_DriverClass))
		{
			// Oracle thin URL, for example host "db", port 1521 and database "X" give
			// "jdbc:oracle:thin:@db:1521:X".
			ds.setUrl("jdbc:oracle:thin:@"+ ip + ":" + port+ ":"+ DatabaseName);
			ds.setValidationQuery("select 1 from dual");
		}
		else
		{
			ds.setUrl("jdbc:jtds:sqlserver://" + ip + ":" + port + ";DatabaseName="+ DatabaseName);
			ds.setValidationQuery("select 1 ");
		}
		ds.setUsername(username);
		ds.setPassword(password);
		ds.setMinIdle(4);
		ds.setMaxIdle(100);
		ds.setMaxWait(8000L);
		ds.setTimeBetweenEvictionRunsMillis(2000L);
		ds.setMinEvictableIdleTimeMillis(60000L);
		this.poolMap.put(alias, ds);

		// The message holds host, port and database name only, not the username or password.
		System.out.println("手动添加了数据源:" + ip + ":" + port + "," + DatabaseName);
	}

	/*
	 * 创建 Select语句对象 @table 要查询的表
	 */
	public Sql createSelect(Object obj, TableEnum table) throws SQLException {
		return createSelect(obj, table, null, null, null);
	}

	/*
	 * 创建 Select语句对象 @table 要查询的表 @owner 表所有者
	 */
	public Sql createSelect(Object obj, TableEnum table, String owner)
			throws SQLException {
		return createSelect(obj, table, owner, null, null);
	}

	/*
	 * 创建 Select语句对象 @table 要查询的表 @owner 表所有者
	 */
	public Sql createSelect(Object obj, TableEnum table, String owner,
			String columns) throws SQLException {
		return createSelect(obj, table, owner, columns, null);
	}

	/*
	 * 创建 Select语句对象 @table 要查询的表
	 */
	public Sql createSelect(Object obj, TableEnum table, Order order)
			throws SQLException {
		return createSelect(obj, table, null, null, order);
	}

	/*
	 * 创建 Select语句对象 @table 要查询的表 @owner 表所有者
	 */
	public Sql createSelect(Object obj, TableEnum table, String owner,
			Order order) throws SQLException {
		return createSelect(obj, table, owner, null, order);
	}

	/*
	 * 创建 Select语句对象 @table 要查询的表 @columns 要选择的列名,多个列用","分隔 @order 排序对象
	 */
	public Sql createSelect(Object obj, TableEnum table, String owner,
			String columns, Order order) throws SQLException {
		// Turns every non-null, non-empty bean property of obj into an equality condition and lets
		// ExpGroup build the SELECT; a non-null owner prefixes the table name as owner.table.
		Sql sql = null;
		try {
			ExpGroup expGroup = asExpGroup(obj);
			sql = expGroup.applyToSelect((owner == null ? table.toString()
					: owner + "." + table.toString()), columns, order);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a reflection error, is printed and rethrown as an
			// SQLException carrying only the message.
			throw new SQLException(e.getMessage());
		}
		return sql;
	}

	/*
	 * 创建 Insert 语句对象 @table 要插入的表
	 */
	public Sql createInsertSql(Object obj, TableEnum table) throws SQLException {
		return createInsertSql(obj, table, null);
	}

	/*
	 * 创建 Insert 语句对象 @table 要插入的表 @owner 表所有者
	 */
	public Sql createInsertSql(Object obj, TableEnum table,
			String owner) throws SQLException {
		Sql sql = null;
		try {
			ExpGroup expGroup = asExpGroup(obj);
			sql = expGroup
					.applyToInsert((owner == null ? table
							.toString() : owner + "."
							+ table.toString()));
		} catch (Exception e) {
			// Unlike createSelect, the cause is not printed before being wrapped.
			throw new SQLException(e.getMessage());
		}
		return sql;
	}

	/*
	 * 创建 Update 语句对象 @table 要更新的表
	 */
	public Sql createUpdateSql(Object obj, TableEnum table, String whereString)
			throws SQLException {
		return createUpdateSql(obj, null, table, whereString);
	}

	/*
	 * 创建 Update 语句对象 @table 要更新的表 @owner 表所有者
	 */
	public Sql createUpdateSql(Object obj, String owner, TableEnum table,
			String whereString) throws SQLException {
		return createUpdateSql(obj, owner, table, whereString, true);
	}

	/*
	 * 创建 Update 语句对象 @table 要更新的表 @owner 表所有者 @ignoreEmpty 是否忽略空字符串属性
	 */
	public Sql createUpdateSql(Object obj, String owner, TableEnum table,
			String whereString, boolean ignoreEmpty) throws SQLException {
		Sql sql;
		try {
			// With ignoreEmpty false, empty-string properties are kept and become conditions or
			// assignments set to "".
			ExpGroup expGroup = asExpGroup(obj, ignoreEmpty);
			sql = expGroup.applyToSets(
					(owner == null ? table.toString() : owner + "."
							+ table.toString()), whereString);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
		return sql;
	}

	/**
	 * Defaults to dropping empty strings, which both createSelect and createInsertSql rely on.
	 */
	private ExpGroup asExpGroup(Object obj) throws Exception {
		return asExpGroup(obj, true);
	}

	/**
	 * Builds an AND-style group of property = value expressions from a bean, for example a bean
	 * with name "", age 3 and note null gives only age = 3 when ignoreEmpty is true, and name = ""
	 * plus age = 3 when it is false.
	 */
	private ExpGroup asExpGroup(Object obj, boolean ignoreEmpty)
			throws Exception {
		ExpGroup cnd = new ExpGroup();

		PropertyDescriptor[] p = getPropertyDescriptor(obj.getClass());

		for (PropertyDescriptor propertyDescriptor : p) {
			// Skips the getClass property that introspection always reports for Object.
			if (propertyDescriptor.getName().equals("class")) {
				continue;
			}
			Method m = propertyDescriptor.getReadMethod();
			Object value = m.invoke(obj);
			if (value != null) {
				// A value is kept when it is not a String, when empties are not being ignored, or
				// when the String is non-empty.
				if ((!(value instanceof String)) || (!ignoreEmpty)
						|| (!((String) value).equals(""))) {
					Exp exp = new Exp(propertyDescriptor.getName(),
							Operation.equal, value);

					cnd.put(exp);
				}
			}
		}
		return cnd;
	}

	/*
	 * 创建 指定语句索引的语句对象
	 */
	public Sql createSql(SqlNameEnum sqlName) {
		// The enum's toString is the lookup key; an unknown name passes null to the Sql
		// constructor.
		return new Sql((String) this.sqlMap.get(sqlName.toString()));
	}

	/**
	 * Variant that always opens, and later closes, its own connection.
	 */
	private <T> QueryResult<T> queryExt(DatabaseEnum dbName, Sql sql,
			com.torlelio.das.dbutils.ResultSetHandler<T> rsh, int start, int pageSize) {
		return queryExt(null, dbName, sql, rsh, start, pageSize);
	}

	/*
	 * 核心查询方法 @sql 要执行的sql 对象 @rsh 结果构建模式 @dbName 数据库配置名 @conn 外部连接，为空时自动创建并在完成后关闭
	 */
	private <T> QueryResult<T> queryExt(JdbcConnection conn, DatabaseEnum dbName,
			Sql sql, com.torlelio.das.dbutils.ResultSetHandler<T> rsh, int start, int pageSize) {
		// isCreate records whether this call opened the connection, so the finally block closes
		// only connections it owns and leaves a caller's connection open.
		boolean isCreate = true;
		if (conn != null)
		{
			isCreate = false;
		}
		try {

			String sqlString = null;
			String countSql = null;
			// Database-side paging with a separate count query happens only when the Sql asks for
			// limit SQL, a positive page size is given and the handler is a JsonHandler; every
			// other combination takes the plain path below.
			if ((sql.isUseLimitSql()) && (pageSize > 0)
					&& ((rsh instanceof JsonHandler))) {

				if (conn == null)
					conn = getConnection(dbName);

				// The dialect is chosen from the pool registered for dbName, so that pool must
				// already exist; getConnection above creates it when the call opened the
				// connection itself.
				BasicDataSource ds = (BasicDataSource) poolMap.get(dbName
						.toString());
				if (ds.getDriverClassName().equalsIgnoreCase(ORACLE_DriverClass))
				{
					// The dialect receives the start and end row, for example start 20 and
					// pageSize 10 pass bounds 20 and 30.
					sqlString = OracleDialect.getLimitString(
							sql.getSqlString(), start, start + pageSize);
					
					countSql = OracleDialect.getCountSql(sql.getSqlString());
				}
				else
				{
					sqlString = SQLServer2005Dialect.getLimitString(
							sql.getSqlString(), start, start + pageSize);
					countSql = SQLServer2005Dialect
							.getCountSql(sql.getSqlString());
				}

				// On the paging path the timer is started only for connections opened here, while
				// the plain path below starts it for every connection.
				if(isCreate == true)
				{
					conn.startTimer();
				}
				
				// The count runs first on the same connection with the same parameters; its
				// failure is returned as code -1 without running the page query.
				QueryResult<Object> countQR = queryRunner.queryCore(
						conn.getConn(), false, countSql, scalarHandler, -1, 0,
						0, sql.getParamValueList());
				if (countQR.getCode() != 1) {
					return new QueryResult<T>(-1, countQR.getMessage());
				}

				// A null count leaves -1; a BigDecimal, as returned for numeric columns by some
				// drivers, is narrowed with intValue, and any other value is cast to Integer.
				int count = -1;
				if (countQR.getResult() != null)
				{
					if ((countQR.getResult() instanceof BigDecimal))
					{
						count = ((BigDecimal) countQR.getResult()).intValue();
					}
					else
					{
						count = (Integer)countQR.getResult();
					}
				}

				// The limited SQL already restricts the rows, so start and pageSize are passed as
				// 0 and the total count travels with the result instead.
				return queryRunner.queryCore(conn.getConn(), false, sqlString,
						rsh, count, 0, 0, sql.getParamValueList());
			}
			
			// Plain path: the SQL is run unchanged and start and pageSize go to queryCore with a
			// total count of -1.
			sqlString = sql.getSqlString();

			if (conn == null)
				conn = getConnection(dbName);
			
			conn.startTimer();
			return queryRunner.queryCore(conn.getConn(), false, sqlString, rsh,
					-1, start, pageSize, sql.getParamValueList());

		} catch (Exception e) {
			// Any exception becomes a QueryResult with code -1 and the exception message; callers
			// treat every code other than 1 as failure.
			e.printStackTrace();
			return new QueryResult<T>(-1, e.getMessage());
		} finally {
			if (isCreate == true && conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public Object[] queryForObjectArray(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		// The wrapper methods below share one pattern: run queryExt with a fixed handler and turn
		// any code other than 1 into an SQLException carrying the result message.
		QueryResult<Object[]> qr = queryExt(dbName, sql, arrayHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public Object[] queryForObjectArray(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		// Overloads taking a JdbcConnection run on that connection and leave it open for the
		// caller to close.
		QueryResult<Object[]> qr = queryExt(conn, dbName, sql, arrayHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public List<Object[]> queryForList(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<List<Object[]>> qr = queryExt(dbName, sql, arrayListHandler,
				0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public List<Object[]> queryForList(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<List<Object[]>> qr = queryExt(conn, dbName, sql, arrayListHandler,
				0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public List<Object[]> queryForList(DatabaseEnum dbName, Sql sql, int start,
			int pageSize) throws SQLException {
		QueryResult<List<Object[]>> qr = queryExt(dbName, sql, arrayListHandler, start,
				pageSize);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public List<Object[]> queryForList(JdbcConnection conn, DatabaseEnum dbName, Sql sql, int start,
			int pageSize) throws SQLException {
		QueryResult<List<Object[]>> qr = queryExt(conn, dbName, sql, arrayListHandler, start,
				pageSize);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}
	
	/*
	 * 执行基础查询方法(包括执行 是否成功 等标志信息) @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public QueryResult<List<Object[]>> queryForListExt(DatabaseEnum dbName, Sql sql,
			int start, int pageSize) throws SQLException {
		// The Ext variants return the QueryResult as is, so a failure comes back as code -1
		// instead of an exception.
		return queryExt(dbName, sql, arrayListHandler, start, pageSize);
	}
	
	public QueryResult<List<Object[]>> queryForListExt(JdbcConnection conn, DatabaseEnum dbName, Sql sql,
			int start, int pageSize) throws SQLException {
		return queryExt(conn, dbName, sql, arrayListHandler, start, pageSize);
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public List<Object> queryForScalarList(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<List<Object>> qr = queryExt(dbName, sql, listHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public List<Object> queryForScalarList(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<List<Object>> qr = queryExt(conn, dbName, sql, listHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public List<Object> queryForScalarList(DatabaseEnum dbName, Sql sql,
			int start, int pageSize) throws SQLException {
		QueryResult<List<Object>> qr = queryExt(dbName, sql, listHandler, start,
				pageSize);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public List<Object> queryForScalarList(JdbcConnection conn, DatabaseEnum dbName, Sql sql,
			int start, int pageSize) throws SQLException {
		QueryResult<List<Object>> qr = queryExt(conn, dbName, sql, listHandler, start,
				pageSize);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法(包括执行 是否成功 等标志信息) @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public QueryResult<List<Object>> queryForScalarListExt(DatabaseEnum dbName,
			Sql sql, int start, int pageSize) throws SQLException {
		return queryExt(dbName, sql, listHandler, start, pageSize);
	}

	public QueryResult<List<Object>> queryForScalarListExt(JdbcConnection conn, DatabaseEnum dbName,
			Sql sql, int start, int pageSize) throws SQLException {
		return queryExt(conn, dbName, sql, listHandler, start, pageSize);
	}
	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public Map<String, Object> queryForMap(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<Map<String, Object>> qr = queryExt(dbName, sql, mapHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public Map<String, Object> queryForMap(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<Map<String, Object>> qr = queryExt(conn, dbName, sql, mapHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public JSONObject queryForJson(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<JSONObject> qr = queryExt(dbName, sql, jsonHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public JSONObject queryForJson(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<JSONObject> qr = queryExt(conn, dbName, sql, jsonHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public JSONObject queryForJson(DatabaseEnum dbName, Sql sql,
			com.torlelio.das.dbutils.JsonConfig cfg) throws SQLException {
		// A new JsonHandler is built for each call from the given config instead of the shared
		// default handler.
		QueryResult<JSONObject> qr = queryExt(dbName, sql,
				new JsonHandler(cfg), 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public JSONObject queryForJson(JdbcConnection conn, DatabaseEnum dbName, Sql sql, int start, int pageSize)
			throws SQLException {
		QueryResult<JSONObject> qr = queryExt(conn, dbName, sql, jsonHandler, start,
				pageSize);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public JSONObject queryForJson(DatabaseEnum dbName, Sql sql, int start,
			int pageSize) throws SQLException {
		QueryResult<JSONObject> qr = queryExt(dbName, sql, jsonHandler, start,
				pageSize);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public JSONObject queryForJson(DatabaseEnum dbName, Sql sql, int start,
			int pageSize, boolean useDefaultValue) throws SQLException {
		// useDefaultValue picks the shared handler built with the extra true flag.
		QueryResult<JSONObject> qr = queryExt(dbName, sql,
				useDefaultValue ? jsonHandler2 : jsonHandler, start, pageSize);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public JSONObject queryForJson(DatabaseEnum dbName, Sql sql, int start,
			int pageSize, com.torlelio.das.dbutils.JsonConfig cfg)
			throws SQLException {
		QueryResult<JSONObject> qr = queryExt(dbName, sql,
				new JsonHandler(cfg), start, pageSize);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @valueField 数据值字段 @displayField 显示字段
	 */
	public JSONObject queryForCombox(DatabaseEnum dbName, Sql sql,
			String valueField, String displayField) throws SQLException {
		// Wraps the two field names in a Combox and delegates, so the prepended first entry uses
		// those names as its keys.
		Combox combox = new Combox(valueField, displayField);
		return queryForCombox(dbName, sql, combox);
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @combox 下拉框对象
	 */
	public JSONObject queryForCombox(DatabaseEnum dbName, Sql sql, Combox combox)
			throws SQLException {
		// A null result from the query is returned as is, with no entry added.
		JSONObject json = queryForJson(dbName, sql);
		if (json == null)
			return json;
		if (combox != null) {
			try {
				JSONObject first = new JSONObject();
				first.put(combox.getValueField(), combox.getValue());
				first.put(combox.getDisplayField(), combox.getText());
				first.put("selected", Boolean.valueOf(combox.isSelected()));

				// Prepends a first option holding the combox value, text and selected flag at
				// index 0 of the "result" array; if the JSON has no such array the exception is
				// swallowed and the JSON is returned unchanged.
				json.getJSONArray("result").insert(0, first);
			} catch (Exception e) {
			}
		}
		return json;
	}

	public QueryResult<JSONObject> queryForJsonExt(DatabaseEnum dbName, Sql sql,
			int start, int pageSize) throws SQLException {
		return queryExt(dbName, sql, jsonHandler, start, pageSize);
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public List<Map<String, Object>> queryForMapList(DatabaseEnum dbName,
			Sql sql) throws SQLException {
		QueryResult<List<Map<String, Object>>> qr = queryExt(dbName, sql,
				mapListHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public List<Map<String, Object>> queryForMapList(JdbcConnection conn, DatabaseEnum dbName,
			Sql sql) throws SQLException {
		QueryResult<List<Map<String, Object>>> qr = queryExt(conn, dbName, sql,
				mapListHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}
	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public List<Map<String, Object>> queryForMapList(DatabaseEnum dbName,
			Sql sql, int start, int pageSize) throws SQLException {
		QueryResult<List<Map<String, Object>>> qr = queryExt(dbName, sql,
				mapListHandler, start, pageSize);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public QueryResult<List<Map<String,Object>>> queryForMapListExt(DatabaseEnum dbName, Sql sql,int start, int pageSize) throws SQLException 
	{
		return queryExt(dbName, sql,mapListHandler, start, pageSize);
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public <T> T queryForBean(DatabaseEnum dbName, Sql sql, Class<T> c)
			throws SQLException {
		// A BeanHandler is created per call for the requested class.
		QueryResult<T> qr = queryExt(dbName, sql, new BeanHandler<T>(c), 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public <T> T queryForBean(JdbcConnection conn, DatabaseEnum dbName, Sql sql, Class<T> c)
			throws SQLException {
		QueryResult<T> qr = queryExt(conn, dbName, sql, new BeanHandler<T>(c), 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}
	
	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public <T> List<T> queryForBeanList(DatabaseEnum dbName, Sql sql, Class<T> c)
			throws SQLException {
		QueryResult<List<T>> result = queryExt(dbName, sql,
				new BeanListHandler<T>(c), 0, 0);
		if (result.getCode() != 1)
			throw new SQLException(result.getMessage());
		return result.getResult();
	}

	public <T> List<T> queryForBeanList(JdbcConnection conn, DatabaseEnum dbName, Sql sql, Class<T> c)
			throws SQLException {
		QueryResult<List<T>> result = queryExt(conn, dbName, sql,
				new BeanListHandler<T>(c), 0, 0);
		if (result.getCode() != 1)
			throw new SQLException(result.getMessage());
		return result.getResult();
	}
	
	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public <T> List<T> queryForBeanList(DatabaseEnum dbName, Sql sql, Class<T> c,
			int start, int pageSize) throws SQLException {
		QueryResult<List<T>> result = queryExt(dbName, sql, new BeanListHandler<T>(c),
				start, pageSize);
		if (result.getCode() != 1)
			throw new SQLException(result.getMessage());
		return result.getResult();
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象 @start 查询开始的记录号 @pageSize 查询记录条数
	 */
	public <T> QueryResult<List<T>> queryForBeanListExt(DatabaseEnum dbName, Sql sql,
			Class<T> c, int start, int pageSize) throws SQLException {
		return queryExt(dbName, sql, new BeanListHandler<T>(c), start, pageSize);
	}

	/*
	 * 执行基础查询方法 @sql 要执行的sql 对象
	 */
	public JDataSet queryForJDataSet(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<JDataSet> qr = queryExt(dbName, sql, jDataSetHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/** 执行聚合查询方法 */
	public Object queryForObject(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		// Runs with the shared scalarHandler; the typed variants below cast its result, so a
		// column of another Java type throws ClassCastException.
		QueryResult<Object> qr = queryExt(dbName, sql, scalarHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	public Object queryForObject(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		QueryResult<Object> qr = queryExt(conn, dbName, sql, scalarHandler, 0, 0);
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}
	
	/** 执行聚合查询方法 */
	public Integer queryForInteger(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		// A direct cast, so the driver must return an Integer for the value.
		return (Integer) queryForObject(dbName, sql);
	}

	/** 执行聚合查询方法 */
	public Integer queryForInteger(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		return (Integer) queryForObject(conn, dbName, sql);
	}

	/** 执行聚合查询方法 */
	public Float queryForFloat(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		// Expects a BigDecimal from the driver; a null value gives null instead of 0.
		BigDecimal v = (BigDecimal) queryForObject(dbName, sql);
		if (v != null)
			return v.floatValue();
		return null;
	}

	/** 执行聚合查询方法 */
	public Float queryForFloat(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		BigDecimal v = (BigDecimal) queryForObject(conn, dbName, sql);
		if (v != null)
			return v.floatValue();
		return null;
	}

	/** 执行聚合查询方法 */
	public Double queryForDouble(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		BigDecimal v = (BigDecimal) queryForObject(dbName, sql);
		if (v != null)
			return v.doubleValue();
		return null;
	}

	/** 执行聚合查询方法 */
	public Double queryForDouble(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		BigDecimal v = (BigDecimal) queryForObject(conn, dbName, sql);
		if (v != null)
			return v.doubleValue();
		return null;
	}

	/** 执行聚合查询方法 */
	public Timestamp queryForTimestamp(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		return (Timestamp) queryForObject(dbName, sql);
	}

	/** 执行聚合查询方法 */
	public Timestamp queryForTimestamp(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		return (Timestamp) queryForObject(conn, dbName, sql);
	}
	
	/** 执行聚合查询方法 */
	public Date queryForDate(DatabaseEnum dbName, Sql sql) throws SQLException {
		// Converts the Timestamp to a java.sql.Date through its millisecond value, keeping the
		// time part inside the Date object.
		Timestamp v = (Timestamp) queryForObject(dbName, sql);
		if (v != null)
			return new Date(v.getTime());
		return null;
	}

	/** 执行聚合查询方法 */
	public Date queryForDate(JdbcConnection conn, DatabaseEnum dbName, Sql sql) throws SQLException {
		Timestamp v = (Timestamp) queryForObject(conn, dbName, sql);
		if (v != null)
			return new Date(v.getTime());
		return null;
	}

	/** 执行聚合查询方法 */
	public String queryForString(DatabaseEnum dbName, Sql sql)
			throws SQLException {
		return (String) queryForObject(dbName, sql);
	}

	/** 执行聚合查询方法 */
	public String queryForString(JdbcConnection conn, DatabaseEnum dbName, Sql sql)
			throws SQLException {
		return (String) queryForObject(conn, dbName, sql);
	}

	/**
	 * Generic entry point for a caller-supplied handler, unpaged.
	 */
	public <T> T query(DatabaseEnum dbName, Sql sql, com.torlelio.das.dbutils.ResultSetHandler<T> rsh)
			throws SQLException {
		return query(dbName, sql, rsh, 0, 0);
	}

	/* 执行基础查询方法 @sql 要执行的sql 对象 @rsh 结果结构模式 @dbName 数据库配置名 */
	public <T> T query(DatabaseEnum dbName, Sql sql, com.torlelio.das.dbutils.ResultSetHandler<T> rsh,
			int start, int pageSize) throws SQLException {
		QueryResult<T> qr = queryExt(dbName, sql, rsh, start, pageSize);
		// Guards against a null QueryResult before reading its code.
		if (qr == null)
			return null;
		if (qr.getCode() != 1)
			throw new SQLException(qr.getMessage());
		return qr.getResult();
	}

	/**
	 * Returns a connection from the pool registered for dbName, creating the pool from the cached
	 * remote settings on first use when das-url is configured.
	 */
	public JdbcConnection getConnection(DatabaseEnum dbName) throws SQLException {
		BasicDataSource ds = null;
		try {
			ds = (BasicDataSource) this.poolMap.get(dbName.toString());//每次取连接池对象
			// Only consulted when no pool exists yet and remote configuration is enabled; a pool
			// added by hand always takes precedence.
			if ((ds == null) && (this.das_url != null)) {
				ConnectionPoolProperty cp = DbCfgCache.me().get(dbName.toString());
				// ipUrl is expected as host:port, for example "db:1521" splits into "db" and
				// "1521"; a value without a colon leaves ipPort with one element.
				String[] ipPort = cp.getIpUrl().split(":");
				ds = new BasicDataSource();
				ds.setMaxActive(cp.getMaxConnet());
				ds.setDriverClassName(cp.getDriverName());
				if (cp.getDriverName().equalsIgnoreCase(ORACLE_DriverClass))
				{
					ds.setUrl("jdbc:oracle:thin:@"+ ipPort[0] + ":" + ipPort[1]+ ":"+ cp.getDataName());
				}
				else
				{
					ds.setUrl("jdbc:jtds:sqlserver://" + ipPort[0] + ":"+ ipPort[1] + ";DatabaseName="+ cp.getDataName()); 
				}
				ds.setUsername(cp.getUserName());
				ds.setPassword(cp.getPassword());
				ds.setValidationQuery(cp.getSqlTest());
				ds.setMinIdle(cp.getMinIdle());
				ds.setMaxIdle(100);
				// The configured maximum live time becomes the pool's wait timeout for a free
				// connection.
				ds.setMaxWait(cp.getMaxliveTime());
				ds.setTimeBetweenEvictionRunsMillis(2000L);
				ds.setMinEvictableIdleTimeMillis(60000L);
				// Of two threads building the same pool, both use the one stored first.
				BasicDataSource first = (BasicDataSource) this.poolMap.putIfAbsent(dbName.toString(), ds);
				if (first != null)
					ds = first;
			}
			// A missing pool with no remote config ends here, and the exception is logged by the
			// catch block below like any other connection failure.
			if (ds == null) {
				throw new SQLException("未找到数据库配置" + dbName.toString());
			}
			
			
			// Each call wraps a fresh pooled connection; closing the wrapper is the caller's job.
			return new JdbcConnection(ds.getConnection());
		}
		catch (SQLException ex) {
			// The full stack trace is logged under "DAC" before the same exception is rethrown;
			// only SQLException is handled here, so other runtime errors pass through unlogged.
			StringWriter sw = new StringWriter();
			PrintWriter w = new PrintWriter(sw);
			ex.printStackTrace(w);
			Logger.get().error("DAC",
					LogBody.me().set("msg", sw.toString()));
			throw ex;
		}
	}

	/*
	 * 更新记录 @sql 要执行的sql 对象 @dbName 数据库配置名
	 */
	public int update(DatabaseEnum dbName, Sql sql) throws SQLException {
		// Opens a connection, runs the update on it and closes the connection in finally, even
		// when the update throws.
		JdbcConnection jdbcConn = null;
		try {
			jdbcConn = getConnection(dbName);
			return update(jdbcConn, sql);
		}
		finally
		{
			if (jdbcConn != null)
				jdbcConn.close();
		}
	}

	public int update(JdbcConnection conn, Sql sql) throws SQLException {
		try {
			// Returns the affected row count from QueryRunner with the Sql's positional
			// parameters; errors are printed and rethrown unchanged.
			return queryRunner.update(conn.getConn(), sql.getSqlString(),
					sql.getParamValueList());
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/*
	 * 新增记录 @sql 要执行的sql 对象 @dbName 数据库配置名
	 */
	public int insert(DatabaseEnum dbName, Sql sql) throws SQLException {
		// Returns the first generated key as an int, or 0 when the driver reports none.
		JdbcConnection jdbcConn = null;
		try {
			jdbcConn = getConnection(dbName);
			return insert(jdbcConn, sql);
		}
		finally
		{
			if (jdbcConn != null)
				jdbcConn.close();
		}
	}

	/*
	 * 新增记录并获取生成键 @sql 要执行的sql 对象 @dbName 数据库配置名
	 */
	public long insertReturnGeneratedKey(DatabaseEnum dbName, Sql sql) throws SQLException {
		// Same flow as insert, but the generated key is read as a long.
		JdbcConnection jdbcConn = null;
		try {
			jdbcConn = getConnection(dbName);
			return insert2(jdbcConn, sql);
		}
		finally
		{
			if (jdbcConn != null)
				jdbcConn.close();
		}
	}

	public long insertReturnGeneratedKey(JdbcConnection conn, Sql sql) throws SQLException {
		return insert2(conn, sql);
	}
	/*
	 * 新增记录 @sql 要执行的sql 对象 @dbName 数据库配置名
	 */
	public String insertReturnPK(DatabaseEnum dbName, Sql sql) throws SQLException {
		JdbcConnection jdbcConn = null;
		try {
			jdbcConn = getConnection(dbName);
			Object value = insertReturnPK(jdbcConn, sql);
			// An Integer key, including the 0 returned when there is no key, is turned into text;
			// any other key is cast to String.
			if ((value instanceof Integer)) {
				return ((Integer) value).toString();
			}
			return (String) value;
		}
		finally
		{
			if (jdbcConn != null)
				jdbcConn.close();
		}
	}

	/**
	 * Calls a stored procedure: the Sql text is wrapped as "{call text }" and its parameters are
	 * bound in order.
	 */
	public void execProcedure(Sql sql, DatabaseEnum dbName) throws SQLException {
		JdbcConnection conn = null;
		CallableStatement proc = null;
		try {
			conn = getConnection(dbName);

			// Auto-commit is switched on before the call, so the procedure's changes are committed
			// when it ends.
			conn.setAutoCommit(true);

			proc = conn.getConn().prepareCall(
					"{call " + sql.getSqlString() + " }");
			if (sql.getParamValueList() != null) {
				for (int i = 0; i < sql.getParamValueList().length; i++) {
					proc.setObject(i + 1, sql.getParamValueList()[i]);
				}
			}
			// Every failure, checked or not, is wrapped in an SQLException; the statement is
			// closed before the connection, and close errors are only printed.
			proc.executeUpdate();
		} catch (Exception e) {
			throw new SQLException(e);
		} finally {
			try {
				if (proc != null)
					proc.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records the Sql on the connection, prepares it to return generated keys and binds parameters
	 * from index 1, for example a parameter array of two values fills placeholders 1 and 2.
	 */
	public int insert(JdbcConnection conn, Sql sql) throws SQLException {
		conn.addSql(sql);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.getConn().prepareStatement(sql.getSqlString(),
					Statement.RETURN_GENERATED_KEYS);
			if (sql.getParamValueList() != null) {
				for (int i = 0; i < sql.getParamValueList().length; i++) {
					stmt.setObject(i + 1, sql.getParamValueList()[i]);
				}
			}
			stmt.executeUpdate();
			rs = stmt.getGeneratedKeys();
			if ((rs != null) && (rs.next())) {
				// Only the first column of the first generated-key row is read, so a multi-row
				// insert returns just one key.
				return rs.getInt(1);
				
			}
			return 0;
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The result set is closed before its statement, whether the insert succeeded or
			// threw.
			if (rs != null) {
				rs.close();
			}
			if (stmt != null)
				stmt.close();
		}
	}
	
	/**
	 * Same steps as insert, but the key is read with getLong so values above the int range
	 * survive.
	 */
	public long insert2(JdbcConnection conn, Sql sql) throws SQLException {
		conn.addSql(sql);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.getConn().prepareStatement(sql.getSqlString(),
					Statement.RETURN_GENERATED_KEYS);
			if (sql.getParamValueList() != null) {
				for (int i = 0; i < sql.getParamValueList().length; i++) {
					stmt.setObject(i + 1, sql.getParamValueList()[i]);
				}
			}
			stmt.executeUpdate();
			rs = stmt.getGeneratedKeys();
			if ((rs != null) && (rs.next())) {
				return rs.getLong(1);
				
			}
			return 0L;
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Returns the first generated key in whatever Java type the driver reports, such as Integer,
	 * Long or BigDecimal.
	 */
	public Object insertReturnPK(JdbcConnection conn, Sql sql) throws SQLException {
		conn.addSql(sql);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.getConn().prepareStatement(sql.getSqlString(),
					Statement.RETURN_GENERATED_KEYS);
			if (sql.getParamValueList() != null) {
				for (int i = 0; i < sql.getParamValueList().length; i++) {
					stmt.setObject(i + 1, sql.getParamValueList()[i]);
				}
			}
			stmt.executeUpdate();
			rs = stmt.getGeneratedKeys();
			if ((rs != null) && (rs.next())) {
				return rs.getObject(1);
			}
			// With no generated key, the autoboxed Integer 0 is returned, which
			// insertReturnPK(DatabaseEnum, Sql) turns into "0".
			return 0;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null)
				stmt.close();
		}
	}
}
