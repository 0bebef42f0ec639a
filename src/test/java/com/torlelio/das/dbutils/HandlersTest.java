/*
 * Runs the result-set handlers and QueryRunner against an in-memory H2 database, where
 * system_range yields as many rows as asked. Every test builds fresh result sets through rows, all
 * on the one connection opened before the tests. Paging is checked through the start, size, row
 * count and page count that each QueryResult carries. QueryRunner.queryCore is checked through the
 * JSON page it returns for a given total, start and size.
 */
package com.torlelio.das.dbutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.common.json.JSONObject;
import com.garsanix.db.JDataSet;
import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.handlers.ArrayListHandler;
import com.torlelio.das.dbutils.handlers.JDataSetHandler;
import com.torlelio.das.dbutils.handlers.JsonHandler;
import com.torlelio.das.dbutils.handlers.ListHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Paging in the handlers, and QueryRunner's choice of handle method. */
public class HandlersTest {
	/**
	 * Gives column x with the values 1 up to the bound count; H2 returns them as BIGINT, hence the
	 * 21L checked below.
	 */
	private static final String ROWS = "select x from system_range(1, ?)";
	/**
	 * Opened once in open and shared by every test.
	 */
	private static Connection conn;
	private final JsonHandler json = new JsonHandler(JsonConfig.defaultConfig);

	@BeforeClass
	public static void open() throws SQLException {
		conn = DriverManager.getConnection("jdbc:h2:mem:handlers");
	}

	private ResultSet rows(int count) throws SQLException {
		// Scroll-insensitive rather than forward-only, so that a handler can move to the page
		// start and reach the last row to count them.
		PreparedStatement stmt = conn.prepareStatement(ROWS, ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		stmt.setInt(1, count);
		return stmt.executeQuery();
	}

	@Test
	public void pageStartsAtTheOffsetAndCarriesItsFigures() throws SQLException {
		// For 25 rows, start 20 and size 10, rows 21 to 25 come back (five of them), and the page
		// count is 25/10 rounded up, which is 3.
		QueryResult<List<Object[]>> qr = new ArrayListHandler().handle(rows(25), 20, 10);
		assertEquals(5, qr.getResult().size());
		assertEquals(21L, qr.getResult().get(0)[0]);
		assertEquals(20, qr.getStart());
		assertEquals(10, qr.getPageSize());
		assertEquals(25, qr.getRowCount());
		assertEquals(3, qr.getPageCount());
		// 20 rows fill exactly two pages of 10, so no extra page is counted, and all three
		// handlers agree.
		assertEquals(2, new ArrayListHandler().handle(rows(20), 0, 10).getPageCount());
		assertEquals(2, json.handle(rows(20), 0, 10).getPageCount());
		assertEquals(2, new JDataSetHandler().handle(rows(20), 0, 10).getPageCount());
		// A start past the last of 5 rows gives an empty page, not an error.
		assertEquals(0, new ArrayListHandler().handle(rows(5), 10, 2).getResult().size());
	}

	@Test
	public void pageSizeIsCappedAtAThousandRows() throws SQLException {
		// Asking for 5000 of 1200 rows yields only 1000, in both the list and the JSON form.
		assertEquals(1000, new ArrayListHandler().handle(rows(1200), 0, 5000).getResult().size());
		assertEquals(1000, json.handle(rows(1200), 0, 5000).getResult().getJSONArray("result").length());
	}

	@Test
	public void emptyResultGivesAnEmptyPage() throws SQLException {
		QueryResult<List<Object[]>> list = new ArrayListHandler().handle(rows(0), 0, 10);
		assertEquals(0, list.getResult().size());
		assertEquals(0, list.getRowCount());
		JSONObject page = json.handle(rows(0), 0, 10).getResult();
		assertEquals(0, page.getJSONArray("result").length());
		assertEquals(0, page.getInt("totalProperty"));
		QueryResult<JDataSet> ds = new JDataSetHandler().handle(rows(0), 0, 10);
		// Unlike the other two handlers, JDataSetHandler reports an empty result as code 1 with no
		// result at all.
		assertEquals(1, ds.getCode());
		assertNull(ds.getResult());
	}

	@Test
	public void queryCoreHandsTotalPageOrWholeResultToTheMatchingHandle() throws SQLException {
		QueryRunner runner = new QueryRunner();
		Object[] three = { 3 };
		// With a total of 99 supplied, all three rows come back despite size 2, and totalProperty
		// is the given 99; a known total means the SQL is taken as already limited.
		JSONObject limited = runner.queryCore(conn, false, ROWS, json, 99, 0, 2, three).getResult();
		assertEquals(3, limited.getJSONArray("result").length());
		assertEquals(99, limited.getInt("totalProperty"));
		// With a total of -1 the runner counts the rows itself: start 1 and size 1 give the second
		// row (x = 2) and a total of 3.
		JSONObject paged = runner.queryCore(conn, false, ROWS, json, -1, 1, 1, three).getResult();
		assertEquals(2, paged.getJSONArray("result").getJSONObject(0).getInt("x"));
		assertEquals(3, paged.getInt("totalProperty"));
		// Start 0 with size 0 means the whole result, and then no totalProperty is written.
		JSONObject whole = runner.queryCore(conn, false, ROWS, json, -1, 0, 0, three).getResult();
		assertEquals(3, whole.getJSONArray("result").length());
		assertFalse(whole.has("totalProperty"));
		assertEquals(3, runner.queryCore(conn, false, ROWS, new JsonHandler(), -1, 0, 0, three).getResult().getJSONArray("result").length());
		// The row processor handed to ListHandler decides each list entry; this one turns row x
		// into "row x", so the second row reads "row 2".
		ListHandler<Object> labels = new ListHandler<Object>(new BasicRowProcessor() {
			@Override
			public Object[] toArray(ResultSet rs) throws SQLException {
				return new Object[] { "row " + rs.getObject(1) };
			}
		});
		assertEquals("row 2", labels.handle(rows(3)).get(1));
	}
}
