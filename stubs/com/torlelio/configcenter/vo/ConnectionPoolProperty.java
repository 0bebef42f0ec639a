/*
 * Stand-in for the config-center client's ConnectionPoolProperty: one data source as the
 * das-url document lists it.
 */
package com.torlelio.configcenter.vo;

public class ConnectionPoolProperty {
	private String name;
	/** host:port */
	private String ipUrl;
	private int maxConnet;
	private String driverName;
	private String dataName;
	private String userName;
	private String password;
	private String sqlTest;
	private int minIdle;
	/** milliseconds */
	private long maxliveTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpUrl() {
		return ipUrl;
	}

	public void setIpUrl(String ipUrl) {
		this.ipUrl = ipUrl;
	}

	public int getMaxConnet() {
		return maxConnet;
	}

	public void setMaxConnet(int maxConnet) {
		this.maxConnet = maxConnet;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSqlTest() {
		return sqlTest;
	}

	public void setSqlTest(String sqlTest) {
		this.sqlTest = sqlTest;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public void setMinIdle(int minIdle) {
		this.minIdle = minIdle;
	}

	public long getMaxliveTime() {
		return maxliveTime;
	}

	public void setMaxliveTime(long maxliveTime) {
		this.maxliveTime = maxliveTime;
	}
}
