/*
 * Stand-in for the Oracle thin driver: jdbc:oracle:thin:@host:port:NAME opens the in-memory H2
 * database NAME in H2's Oracle mode (see H2StandInDriver). The host and port are not used.
 */
package oracle.jdbc.driver;

import h2standin.H2StandInDriver;

import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleDriver extends H2StandInDriver {
	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public OracleDriver() {
		super("jdbc:oracle:thin:@", "Oracle", "NUMBER");
	}

	@Override
	protected String databaseName(String url) {
		return url.substring(url.lastIndexOf(':') + 1);
	}
}
