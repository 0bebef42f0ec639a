package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * ResultSetHandler implementation that converts a <code>ResultSet</code> into
 * a <code>List of</code> objects.  
 * You can use this class directly for simple transformations of rows 
 * to objects or subclass it for more specialized processing.
 */
public class ListHandler<T>  extends AbstractListHandler<T>  {
    
    /**
     * The RowProcessor implementation to use when converting rows
     * into matching Objects.
     */
    private final RowProcessor convert;
    
    /**
     * Creates a new instance of ListHandler.  The
     * standard <code>ResultSet</code> to Object conversion
     * process will be used with <code>List</code>s.
     */
    public ListHandler() {
        // Uses the BasicRowProcessor instance shared with ArrayHandler.
        this(ArrayHandler.ROW_PROCESSOR);
    }

    /**
     * Creates a new instance of ListHandler using the
     * the given <code>RowProcessor</code>.
     * 
     * @param convert <code>RowProcessor</code> implementation to use
     * when converting rows into <code>T</code> objects.
     */
    public ListHandler(RowProcessor convert) {
        super();
        this.convert = convert;
    }
    
    /**
     * Returns the value of the first column of the current row
     * in the <code>ResultSet</code> as a <code>T</code>.
     * @see com.torlelio.das.dbutils.handlers.AbstractListHandler#handleRow(java.sql.ResultSet)
     */
    @SuppressWarnings("unchecked")
	@Override
    protected T handleRow(ResultSet rs) throws SQLException {
        // Takes only the first column, as the row processor converts it. The unchecked cast means
        // a wrong T fails with ClassCastException where the element is used.
        return (T) this.convert.toArray(rs)[0];
    }
    @Override
	public QueryResult<List<T>> handle(ResultSet rs, int start, int pageSize, int totalCount)
			throws SQLException {
		// This variant always returns null.
		return null;
	}
}
