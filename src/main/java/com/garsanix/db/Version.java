/*
 * Prints a fixed three-line core-db build banner to standard output.
 */
package com.garsanix.db;

public class Version {
	public static void print(){
		System.out.println("/**********core-db版本信息*************/");
		System.out.println("core-db-1.2-beta[Build 2013.11.19]");
		System.out.println("/****************************************/");
	}
}
