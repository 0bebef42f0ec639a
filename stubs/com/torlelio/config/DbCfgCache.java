/*
 * Stand-in for the config-center client's DbCfgCache: the data sources that ConfigReader read,
 * by name.
 */
package com.torlelio.config;

import com.torlelio.configcenter.vo.ConnectionPoolProperty;

import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;

public class DbCfgCache {
	private static final DbCfgCache cache = new DbCfgCache();
	private final ConcurrentHashMap<String, ConnectionPoolProperty> properties =
			new ConcurrentHashMap<String, ConnectionPoolProperty>();

	public static DbCfgCache me() {
		return cache;
	}

	void put(ConnectionPoolProperty property) {
		properties.put(property.getName(), property);
	}

	/**
	 * A name that the config center does not list is an error.
	 */
	public ConnectionPoolProperty get(String name) throws SQLException {
		ConnectionPoolProperty property = properties.get(name);
		if (property == null)
			throw new SQLException("配置中心无此数据源: " + name);
		return property;
	}
}
