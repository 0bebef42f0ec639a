/*
 * Holds a SQL string with its parameters: positional values, named values, or regex-keyed text
 * substitutions. getSqlString rebuilds the statement from originalSql through NamedParameterUtils
 * once a named setter has run, then applies every varMap substitution. getParamValueList builds
 * values from the name-value map when it is non-empty, else returns the positional list.
 */
package com.garsanix.db;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: Sql
 * @Description: 封装Sql和参数
 */
public class Sql implements Serializable {
	private static final long serialVersionUID = 1L;

	public static void main(String[] args) {
	}

	private String sqlString;
	
	private String originalSql;// 未经编译过的原始SQL字符串

	private boolean useLimitSql;

	public boolean isUseLimitSql() {
		return useLimitSql;
	}

	/**
	 * Only switches the flag on; nothing in this class turns it back off.
	 */
	public void setUseLimitSql() {
		this.useLimitSql = true;
	}

	public String getOriginalSql() {
		return originalSql;
	}

	/**
	 * sqlString and originalSql start equal; setSqlString later changes only sqlString, while
	 * named-parameter parsing always reads originalSql.
	 */
	public Sql(String potentialSql) {
		this.sqlString = potentialSql;
		this.originalSql = potentialSql;
		this.hasNamed = false;// 初始化未使用命名参数
		useLimitSql = false;
	}

	/** SQL语句的值，相当于占位符中的值，如？对应的内容,这个值是按照? 的顺序传递进来的，顺序很重要，造成影响 */
	private List<Object> paramValueList;

	/** 是否使用了命名参参数 */
	private boolean hasNamed;

	/** 使用命名参数的键值对，和valuelist </br> 互斥，只会有一个作为输入，sqlString有一个检查就可以了 */
	private ConcurrentHashMap<String, Object> valMap;

	/**
	 * 类似Freemaker的动态变量需要以key为正则表达式，这种动态变量，不会做其他处理，可以适配各种数据库
	 */
	private ConcurrentHashMap<String, String> varMap;

	public String getSqlString() {
		if(hasNamed){
			// Overwrites sqlString on each call, so with named parameters a value set through
			// setSqlString is replaced.
			sqlString = NamedParameterUtils.parseSqlStatementIntoString(originalSql);
		}
		if(varMap != null){
			Iterator<Map.Entry<String, String>> iterator = varMap.entrySet().iterator();
			Map.Entry<String, String> entry = null;
			while(iterator.hasNext()){
				entry = iterator.next();
				// replaceAll treats the key as a regex and the value as a replacement pattern,
				// where $ and backslash are special; the result is kept in sqlString.
				sqlString = sqlString.replaceAll(entry.getKey(), entry.getValue());
			}
		}
		
		return sqlString;
	}

	public Sql setSqlString(String sqlString) {
		this.sqlString = sqlString;
		return this;
	}

	public Sql addParamValue(Object po) {
		if (paramValueList == null)
			paramValueList = new Vector<Object>();
		paramValueList.add(po);
		return this;
	}

	public void setNamedParamValue(Object obj) {
		this.hasNamed = true;
		// Replaces any earlier positional values with the array built from originalSql and obj.
		paramValueList = new Vector<Object>();
		Object[] vals = NamedParameterUtils.buildValueArray(originalSql, obj);
		for (Object object : vals) {
			paramValueList.add(object);
		}
	}
	
	/**
	 * <p>方法名称 : addNameValuePair 方法功能 : 添加名字和对应参数值
	 * 输入参数 : @param name 命名参数的参数名 @param val 命名参数的参数值 </br> 设定所有命名参数的名称和对应参数值</p>
	 */
	public Sql addNameValuePair(String name, Object val) {
		this.hasNamed = true;
		if (valMap == null)
			valMap = new ConcurrentHashMap<String, Object>();
		valMap.put(name, val);
		return this;
	}

	/**
	 * <p>方法名称 : addVar 方法功能 : 类型Freemarker模板中的变量概念 方法说明 : 输入参数 : @param key </br>
	 * 适用范围：需要动态加载的表名称，字段名称，而无法通过命名参数和直接参数覆盖的情况，例如一个有规则累的表 Table1,Table2 ,Table3.....TableN
	 * 可以通过 addVar("TableN","Table1") 使用 where TableN.field = 'xxxx' select * from
	 * @param val
	 * @return Sql</p>
	 */
	public Sql addVar(String key, String val) {
		if (varMap == null)
			varMap = new ConcurrentHashMap<String, String>();
		varMap.put(key, val);
		return this;
	}

	public Object[] getParamValueList() {

		// A non-empty name-value map wins over the positional list, even one filled by
		// setNamedParamValue.
		if (valMap != null && valMap.size() > 0) {
			return NamedParameterUtils.buildValueArray(originalSql,valMap);  
		}else if(paramValueList == null){
			// Callers get an empty array, not null, when no values were added.
			return new Object[0];
		}
		
		return paramValueList.toArray();
	}

	public void setParamValueList(List<Object> paramValueList) {
		this.paramValueList = paramValueList;
	}

	public void setParamValueList(Object[] paramValueList) {
		if (paramValueList == null)
			return;
		// The array's elements are copied into a new Vector; a null array keeps the current list.
		this.paramValueList = new Vector<Object>();
		for (Object po : paramValueList) {
			this.paramValueList.add(po);
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getSqlString());
		sb.append("[");
		Object[] vals = getParamValueList();
		if (vals != null) {
			int i = 0;
			for (Object obj : vals) {
				sb.append(obj);
				i++;
				// Commas go only between values, e.g. values 1 and x print as [1,x].
				if (i < vals.length) {
					sb.append(",");
				}
			}
		}
		sb.append("]");
		return sb.toString();
	}

}
