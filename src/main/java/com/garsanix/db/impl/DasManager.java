/*
 * Declares DasManager as an empty public class with no members.
 */
package com.garsanix.db.impl;

public class DasManager {
}
