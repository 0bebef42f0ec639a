/*
 * Exposes the readable bean properties of a wrapped object as named SQL parameters, reading them
 * through one shared Commons BeanUtils property helper. getValue wraps any read failure in an
 * IllegalArgumentException carrying the original message, and SQL types come unchanged from the
 * parent class.
 */
package com.garsanix.db;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.PropertyUtilsBean;

public class BeanPropertySqlParameterSource extends AbstractSqlParameterSource {
	private static final PropertyUtilsBean pu = BeanUtilsBean.getInstance().getPropertyUtils();

	private String[] propertyNames;

	private Object object;

	public BeanPropertySqlParameterSource(Object object) {
		this.object = object;
	}

	public boolean hasValue(String paramName) {
		return pu.isReadable(object, paramName);
	}

	public Object getValue(String paramName) throws IllegalArgumentException {
		try {
			return pu.getProperty(object, paramName);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public String[] getReadablePropertyNames() {
		// The list of names is built on the first call and cached, so later calls return the same
		// array without reading the class descriptors again.
		if (this.propertyNames == null) {
			List names = new ArrayList();
			PropertyDescriptor[] props = pu.getPropertyDescriptors(this.object.getClass());
			for (PropertyDescriptor pd : props) {
				// Only names the helper reports as readable on this object are kept.
				if (pu.isReadable(this.object, pd.getName())) {
					names.add(pd.getName());
				}
			}
			this.propertyNames = (String[]) names.toArray(new String[names.size()]);
		}
		return this.propertyNames;
	}

	@Override
	public int getSqlType(String paramName) {
		return super.getSqlType(paramName);
	}
}
