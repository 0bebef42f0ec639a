package com.garsanix.db;

public class SQLServer2005Dialect {

	public SQLServer2005Dialect() {
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
	    String sql = "select a.*,b.ProvinceID,b.CityID,c.Deptcode,c.deptname as deptCodeName, (select deptName from b_hosdept where hosdeptid = a.parentdeptid) parentDeptName,b.hosname, "+
		 " d.remark,d.innerremark,e.remark as hosremark,e.innerremark as hosinnerremark "+
		 " from b_hosdept a "+
		 "  left join B_Hospital b on (a.hospitalid = b.hospitalid) "+
		 " left join B_DeptContrast c on a.HosDeptID = c.HosDeptID  "+
		 " left join b_remark d on d.TypeId = 2 and a.hosdeptid = d.resid  "+
		 " left join b_remark e on e.TypeId = 1 and a.hospitalid = e.resid "+
		 " where a.state <> 0 @condition";
	     System.out.println(getCountSql(sql));  
	}

	/**
	 * @param querySQLString
	 * @param offset
	 * @param limit
	 * @return
	 */
	public static String getLimitString(String querySQLString,int offset,int limit){
		// The ORDER BY stays in the query and is also reused inside ROW_NUMBER() OVER.
		String orderby = getOrderByPart(querySQLString);
		String distinctStr = "";
		String loweredString = querySQLString.toLowerCase();
		if (loweredString.startsWith("select distinct")) {
			distinctStr = "DISTINCT ";
		}
		if (orderby == null || orderby.length() == 0) {
			// ROW_NUMBER() OVER needs an ORDER BY, so a fallback is supplied when the query has
			// none.
			orderby = "ORDER BY CURRENT_TIMESTAMP";
		}

		StringBuffer result = new StringBuffer();
		// Example: offset 10, limit 20 numbers the TOP 20 rows and keeps ROWID > 10, giving rows
		// 11 to 20. The derived table must carry an alias, here TEMP1. A DISTINCT query is numbered
		// from outside, as TEMP0, since ROW_NUMBER() is computed before DISTINCT.
		result
				.append("SELECT * FROM( SELECT TOP ").append(limit)
				.append(" ROW_NUMBER() OVER( ").append(orderby).append(") AS ROWID,")
				.append(distinctStr.length() == 0 ? getFieldsStr(querySQLString)
						: " TEMP0.* FROM (" + OracleDialect.getNotOrderby(querySQLString) + ") TEMP0").append(") AS TEMP1 ")
				.append(" WHERE ROWID")
				.append("> ").append(offset);

		return result.toString();
	}

	/**
	 * 获取排序部分
	 * @param sql
	 * @return
	 */
	public static String getOrderByPart(String sql) {
		String loweredString = sql.toLowerCase();
		int orderByIndex = loweredString.indexOf("order by");
		if (orderByIndex != -1) {
			return sql.substring(orderByIndex);
		} else {
			return "";
		}
	}

	/**
	 * @Title: getCountSql 
	 * @param querySelect
	 * @return String
	 */
	public static String getCountSql(String querySelect) {
		// SQL Server rejects an unaliased derived table, hence the "temp_" alias. Otherwise the
		// query up to its ORDER BY is counted as a subquery, as in the Oracle version.
		int lastIndexOfGroupBy = querySelect.toLowerCase().lastIndexOf(" group ");
		if( lastIndexOfGroupBy != -1){
			return  new StringBuilder("select count(1) from (").append(querySelect).append(") temp_").toString();
		}
		int lastIndexOfOrderBy = querySelect.toLowerCase().lastIndexOf("order by ");
		String selectFromTableAndWhere = null;
		if (lastIndexOfOrderBy != -1) {
			selectFromTableAndWhere = querySelect.substring(0, lastIndexOfOrderBy);
		} else {
			selectFromTableAndWhere = querySelect;
		}
		return new StringBuilder("select count(1) from (").append(selectFromTableAndWhere).append(") temp_").toString();
	}

	/**
	 * @Title: getFieldsStr 
	 * @param querySelect
	 * @return String
	 */
	public static String getFieldsStr(String querySelect) {
		// Returns everything after the first "select".
		int indexOfSelect = querySelect.toLowerCase().indexOf("select ");

		return querySelect.substring(indexOfSelect + "select".length());
	}
}
