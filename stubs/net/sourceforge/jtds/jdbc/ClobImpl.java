/*
 * Stand-in for jTDS's ClobImpl, the Clob type that its result sets give for text columns.
 */
package net.sourceforge.jtds.jdbc;

public abstract class ClobImpl implements java.sql.Clob {
}
