package com.garsanix.db;

public class OracleDialect {

	public OracleDialect() {
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Demo that prints the count query built from a sample multi-join statement.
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
	 * 获取oracle下的  分页语句
	 * @param querySqlString 需要被处理的Sql语句字符串
	 * @param offset  偏移量
	 * @param limit  每页记录数
	 * @return
	 */
	public static String getLimitString(String querySqlString, int offset,
			int limit) {
		// The ORDER BY tail is read before getNotOrderby strips it, so it, or the fallback below,
		// can be appended again after the query.
		String orderby = getOrderByPart(querySqlString);
		querySqlString = getNotOrderby(querySqlString);

		// if no ORDER BY is specified use fake ORDER BY field
		if (orderby == null || orderby.length() == 0) {
			// Fallback so the generated statement always carries an ORDER BY.
			orderby = "ORDER BY CURRENT_TIMESTAMP";
		}

		StringBuffer result = new StringBuffer();
		// The whole query, its ORDER BY included, is the inner table TEMP_, so ROWNUM numbers the
		// rows after sorting, and DISTINCT, WHERE and the table aliases stay inside it.
		result.append("SELECT * FROM(  SELECT ROWNUM  R, TEMP_.* FROM (").append(
				querySqlString).append(" ").append(orderby).append(") TEMP_");
		result.append(" WHERE ROWNUM <= ").append(limit).append(" ) WHERE R > ");
		// Example: offset 10, limit 20 keeps ROWNUM <= 20, then R > 10, giving rows 11 to 20;
		// limit is the last row, not a page size.
		result.append(offset);
		result.append("  ORDER BY R");

		return result.toString();
	}
	/**
	 * 获取排序部分
	 * @param sql 被处理的SQL语句
	 * @return 返回排序部分
	 */
	public static String getOrderByPart(String sql) {
		// Matches the first "order by" regardless of case and returns everything from there to the
		// end.
		String loweredString = sql.toLowerCase();
		int orderByIndex = loweredString.indexOf("order by");
		if (orderByIndex != -1) {
			return sql.substring(orderByIndex);
		} else {
			return "";
		}
	}

	/**
	 * 去除排序部分
	 * 
	 * @Title: getNotOrderby
	 * @Description: 去除排序部分
	 * @param sql
	 * @return String
	 */
	public static String getNotOrderby(String sql) {
		String loweredString = sql.toLowerCase();
		int orderByIndex = loweredString.indexOf("order by");
		if (orderByIndex != -1) {
			return sql.substring(0, orderByIndex);
		} else {
			return sql;
		}
	}
	/**
	 * 处理count的SQL语句
	 * @param querySelect
	 * @return
	 */
	public static String getCountSql(String querySelect) {
		// Any " group " wraps the whole query in a counted subquery. Otherwise the query up to the
		// last "order by " is counted as a subquery, so subqueries and DISTINCT count right, e.g.
		// "select a from t where x=1 order by a" becomes "select count(1) from (select a from t
		// where x=1 ) temp_".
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
	 * 获取去除select前的字符串
	 * @param querySelect
	 * @return
	 */
	public static String getFieldsStr(String querySelect) {
		// Returns everything after the first "select", field list and rest of the query included.
		int indexOfSelect = querySelect.toLowerCase().indexOf("select ");

		return querySelect.substring(indexOfSelect + "select".length());
	}

}
