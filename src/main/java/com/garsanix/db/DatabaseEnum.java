/*
 * Empty marker type that JdbcConnection uses for its database name.
 */
package com.garsanix.db;

public abstract interface DatabaseEnum
{}
