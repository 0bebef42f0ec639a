/*
 * Stand-in for the jTDS SQL Server driver: jdbc:jtds:sqlserver://host:port;DatabaseName=NAME
 * opens the in-memory H2 database NAME in H2's MSSQLServer mode (see H2StandInDriver). The host
 * and port are not used.
 */
package net.sourceforge.jtds.jdbc;

import h2standin.H2StandInDriver;

import java.sql.DriverManager;
import java.sql.SQLException;

public class Driver extends H2StandInDriver {
	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Driver() {
		super("jdbc:jtds:sqlserver://", "MSSQLServer", "INT");
	}

	@Override
	protected String databaseName(String url) {
		int start = url.toLowerCase().indexOf(";databasename=") + ";databasename=".length();
		int end = url.indexOf(';', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}
}
