/*
 * Pins the SQL rewriting that the library rests on, checked against plain strings and H2. Named
 * parameters become JDBC placeholders, with their values bound in order. ExpGroup builds select,
 * update and insert text. The SQL Server and Oracle dialects build count and paging SQL. JDataSet
 * looks up columns whatever their case. Each test stands alone, and only the last one opens a
 * database, an in-memory H2 one.
 */
package com.garsanix.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torlelio.das.dbutils.handlers.JDataSetHandler;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The rules that the jobs rest on: named parameters, SQL from expressions, dialects, JDataSet. */
public class RulesTest {
	/**
	 * Three named parameters lie outside quotes (:id, :name_2 and :id again); ':id' and ":name"
	 * sit inside quotes and must stay literal.
	 */
	private static final String NAMED = "select * from t where a = :id and b = ':id' and c = \":name\" or d = :name_2 or e = :id";

	/**
	 * Gives through getters the same values as the map (id 7, name_2 "x"), so the bean path must
	 * build the same array.
	 */
	public static class Bean {
		public int getId() {
			return 7;
		}

		public String getName_2() {
			return "x";
		}
	}

	@Test
	public void namedParametersOutsideQuotesBecomePlaceholdersInOrder() {
		assertEquals("select * from t where a = ? and b = ':id' and c = \":name\" or d = ? or e = ?",
				NamedParameterUtils.parseSqlStatementIntoString(NAMED));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("id", 7);
		values.put("name_2", "x");
		// There is one value per placeholder, in order of appearance, so the repeated :id gives 7
		// twice: 7, "x", 7.
		Object[] expected = { 7, "x", 7 };
		assertArrayEquals(expected, NamedParameterUtils.buildValueArray(NAMED, values));
		assertArrayEquals(expected, NamedParameterUtils.buildValueArray(NAMED, new Bean()));
	}

	@Test(expected = IllegalArgumentException.class)
	public void namedParameterWithoutValueFails() {
		// An empty map leaves :id without a value, and that must throw instead of binding null.
		NamedParameterUtils.buildValueArray(NAMED, new HashMap<String, Object>());
	}

	@Test
	public void expGroupBuildsSelectUpdateAndInsert() throws Exception {
		ExpGroup group = new ExpGroup();
		// The key is given as Id, yet it shows up as id in every expected SQL string.
		group.add("Id", 2);
		Sql select = group.applyToSelect("t", "name", Order.desc("id"));
		assertEquals("select name from t where ( 1=1 )  and (id = ? ) Order by id desc", select.getSqlString());
		assertArrayEquals(new Object[] { 2 }, select.getParamValueList());
		// With no where clause the update gets where 1=2 and so matches no row; a clause that is
		// given is used as it stands.
		assertEquals("update t set  id = ?  where 1=2", group.applyToSets("t", null).getSqlString());
		assertEquals("update t set  id = ?  where x = 1", group.applyToSets("t", "x = 1").getSqlString());
		assertEquals("insert into t ( id ) values (?)", group.applyToInsert("t").getSqlString());
		ExpGroup copy = new ExpGroup();
		// It is put as Name and found as NAME, so ExpGroup keys ignore case, putAll included.
		copy.putAll(java.util.Collections.singletonMap("Name", new Exp("Name", "x")));
		assertEquals("x", copy.get("NAME").getExpressionValue());
	}

	@Test(expected = Exception.class)
	public void insertWithoutColumnsFails() throws Exception {
		new ExpGroup().applyToInsert("t");
	}

	@Test
	public void dialectsBuildCountAndLimitSql() {
		String query = "select id, name from t where a = 1 order by id";
		// The count SQL drops the trailing order by and wraps the rest in a subquery; a group by
		// query is wrapped whole.
		assertEquals("select count(1) from (select id, name from t where a = 1 ) temp_", OracleDialect.getCountSql(query));
		assertEquals("select count(1) from (select id, name from t where a = 1 ) temp_", SQLServer2005Dialect.getCountSql(query));
		assertEquals("select count(1) from (select a from t group by a) temp_",
				SQLServer2005Dialect.getCountSql("select a from t group by a"));
		// Given 20 and 30, both dialects keep rows 21 to 30, so the second number is the last row,
		// not a page size.
		assertEquals("SELECT * FROM( SELECT TOP 30 ROW_NUMBER() OVER( order by id) AS ROWID, id, name from t"
				+ " where a = 1 order by id) AS TEMP1  WHERE ROWID> 20", SQLServer2005Dialect.getLimitString(query, 20, 30));
		assertEquals("SELECT * FROM(  SELECT ROWNUM  R, TEMP_.* FROM (select id, name from t where a = 1  order by id) TEMP_"
				+ " WHERE ROWNUM <= 30 ) WHERE R > 20  ORDER BY R", OracleDialect.getLimitString(query, 20, 30));
		// A query with no order by gets ORDER BY CURRENT_TIMESTAMP inside the Oracle wrapper.
		assertEquals("SELECT * FROM(  SELECT ROWNUM  R, TEMP_.* FROM (select id from t ORDER BY CURRENT_TIMESTAMP) TEMP_"
				+ " WHERE ROWNUM <= 10 ) WHERE R > 0  ORDER BY R", OracleDialect.getLimitString("select id from t", 0, 10));
	}

	@Test
	public void jDataSetFindsColumnsByNameWhateverTheirCase() throws SQLException {
		JDataSet ds = new JDataSetHandler().handle(DriverManager.getConnection("jdbc:h2:mem:rules")
				.createStatement().executeQuery("select 1 as ID, 'a' as NAME union all select 2, 'b'"));
		// Row index 1 is the second row; the column name is trimmed and matched without regard to
		// case, and a missing column gives null, not an exception.
		assertEquals("b", ds.getCell(1, " name "));
		assertArrayEquals(new Object[] { 1, 2 }, ds.getColumn("Id"));
		assertNull(ds.getCell(0, "missing"));
		assertNull(ds.getColumn("missing"));
	}
}
