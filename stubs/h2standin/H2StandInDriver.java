/*
 * Shared part of the stand-ins for the SQL Server (jTDS) and Oracle JDBC drivers. There is no
 * database server here, so each stand-in opens the in-memory H2 database named in its URL, in
 * H2's mode for that server, kept for the life of the JVM. H2 answers count(...) as BIGINT, where
 * SQL Server answers int and Oracle NUMBER; the SQL that the connection prepares has each
 * count(...) cast to the server's type, so callers get the value type that the server gives.
 */
package h2standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class H2StandInDriver implements Driver {
	private final String urlPrefix;
	private final String h2Mode;
	private final String countType;

	protected H2StandInDriver(String urlPrefix, String h2Mode, String countType) {
		this.urlPrefix = urlPrefix;
		this.h2Mode = h2Mode;
		this.countType = countType;
	}

	/** The database name in a URL that this driver accepts. */
	protected abstract String databaseName(String url);

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(urlPrefix);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		final Connection conn = new org.h2.Driver().connect("jdbc:h2:mem:" + h2Mode + "_"
				+ databaseName(url) + ";MODE=" + h2Mode + ";DB_CLOSE_DELAY=-1", info);
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class<?>[] { Connection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().startsWith("prepare"))
							args[0] = castCounts((String) args[0]);
						try {
							return m.invoke(conn, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	/**
	 * Wraps each count(...) outside quotes, and not followed by OVER, in CAST(... AS countType).
	 */
	private String castCounts(String sql) {
		StringBuilder out = new StringBuilder();
		String lower = sql.toLowerCase();
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				int end = endOfQuote(sql, i);
				out.append(sql, i, end);
				i = end;
				continue;
			}
			if (lower.startsWith("count", i) && (i == 0 || !Character.isJavaIdentifierPart(lower.charAt(i - 1)))) {
				int open = i + 5;
				while (open < sql.length() && Character.isWhitespace(sql.charAt(open)))
					open++;
				int close = open < sql.length() && sql.charAt(open) == '(' ? closingParen(sql, open) : -1;
				if (close > 0 && !lower.substring(close + 1).trim().startsWith("over")) {
					out.append("CAST(").append(sql, i, open + 1)
							.append(castCounts(sql.substring(open + 1, close)))
							.append(") AS ").append(countType).append(")");
					i = close + 1;
					continue;
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	private static int closingParen(String sql, int open) {
		int depth = 0;
		for (int i = open; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				i = endOfQuote(sql, i) - 1;
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				return i;
			}
		}
		return -1;
	}

	/** The index after the quote that closes the one at start. */
	private static int endOfQuote(String sql, int start) {
		int end = sql.indexOf(sql.charAt(start), start + 1);
		return end < 0 ? sql.length() : end + 1;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
