/*
 * Filename filter that accepts only names ending with the given suffix; an empty suffix accepts
 * every name.
 */
package com.garsanix.db;

import java.io.File;
import java.io.FilenameFilter;

public class FileTypeFilter
  implements FilenameFilter
{
  private String endsWith = "";

  public FileTypeFilter(String endsWith)
  {
    this.endsWith = endsWith;
  }

  public boolean accept(File dir, String name) {
    if (name.endsWith(this.endsWith)) return true;
    return false;
  }
}
