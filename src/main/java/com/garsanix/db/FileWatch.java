/*
 * Polls a directory for changed SQL configuration files and reloads them. The constructor takes
 * the directory from the class loader's resource root and falls back to a lib\classes folder when
 * that directory cannot be listed. run then loops forever, checking files that end in .sql.xml and
 * das-client.xml every delay milliseconds. lastModif keeps each file's last seen timestamp by
 * name: the first sighting only records it, and a later, newer timestamp triggers
 * DB.me().load(file).
 */
package com.garsanix.db;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class FileWatch
  implements Runnable
{
  private Map<String, Long> lastModif = new HashMap();

  /**
   * Poll interval in milliseconds, that is 10 seconds.
   */
  private long delay = 10000L;

  private boolean flag = true;

  private String path;

  private File[] loadSqlCfgFiles(String filter)
  {
    File directory = new File(this.path);

    return directory.listFiles(new FileTypeFilter(filter));
  }

  public FileWatch()
  {
    URL url = Thread.currentThread().getContextClassLoader().getResource("");
    if (url != null)
      this.path = url.getPath();
    else {
      this.path = getClass().getResource("").getPath();
    }

    try
    {
      // Decoding turns escapes such as %20 in the URL path back into the real characters; a plus
      // sign is kept as a plus, not read as a space.
      this.path = URLDecoder.decode(this.path.replace("+", "%2B"), "utf-8");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    File directory = new File(this.path);

    File[] files = directory.listFiles(new FileTypeFilter(".sql.xml"));

    // listFiles returns null only when the path cannot be listed as a directory, so an empty
    // result still keeps this path.
    if (files != null) return;

    // fall back to the lib\classes folder seven levels above the resource directory
    this.path = (directory.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getPath().replaceAll("file:", "") + "\\lib\\classes");
    System.out.println("file-watch:" + this.path);
  }

  private void deal(String filter)
  {
    File[] files = loadSqlCfgFiles(filter);

    if (files == null) return;

    for (File file : files) {
      if (file.exists()) {
        Long lst = this.lastModif.get(file.getName());

        if (lst == null) {
          this.lastModif.put(file.getName(), Long.valueOf(file.lastModified()));
        } else {
          // Equal or older timestamps are skipped; only a strictly newer one updates the record
          // and reloads the file.
          if (file.lastModified() <= lst.longValue()) continue;
          this.lastModif.put(file.getName(), Long.valueOf(file.lastModified()));
          System.out.println(file.getName() + "文件修改了");
          DB.me().load(file);
        }
      }
    }
  }

  public void run() {
    while (true)
      try
      {
        // flag is cleared while a pass runs.
        if (this.flag)
        {
          this.flag = false;
          deal(".sql.xml");
          deal("das-client.xml");
          this.flag = true;
        }
        Thread.sleep(this.delay);
      }
      catch (Exception e)
      {
        // Resetting the flag after a failure lets the next pass check the files again instead of
        // staying blocked.
        this.flag = true;
        e.printStackTrace();
        System.out.println(e.getMessage());
      }
  }
}
