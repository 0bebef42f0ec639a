/*
 * Stand-in for the config-center client's ConfigReader. Instead of asking the config-center
 * server, it reads the document at das-url (a file: or http: URL):
 *
 *   <DataSources>
 *     <DataSource name="main" ipUrl="localhost:1433" dataName="demo" userName="sa" password=""
 *         driverName="net.sourceforge.jtds.jdbc.Driver" sqlTest="select 1" maxConnet="20"
 *         minIdle="2" maxliveTime="8000"/>
 *   </DataSources>
 *
 * and fills DbCfgCache with one ConnectionPoolProperty per DataSource, each attribute setting the
 * property of its name.
 */
package com.torlelio.config;

import com.torlelio.configcenter.vo.ConnectionPoolProperty;

import java.net.URL;

import org.apache.commons.beanutils.BeanUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ConfigReader {
	private final String dasUrl;

	private ConfigReader(String dasUrl) {
		this.dasUrl = dasUrl;
	}

	public static ConfigReader me(String dasUrl) {
		return new ConfigReader(dasUrl);
	}

	public void loadDbCfg() throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = reader.read(new URL(dasUrl));
		for (Element e : doc.getRootElement().elements("DataSource")) {
			ConnectionPoolProperty property = new ConnectionPoolProperty();
			for (Attribute a : e.attributes()) {
				BeanUtils.setProperty(property, a.getName(), a.getValue());
			}
			DbCfgCache.me().put(property);
		}
	}
}
