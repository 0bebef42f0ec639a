/*
 * Holds column expressions in a map keyed by the lower-cased expression name, and renders them as
 * SQL with ? placeholders. make joins the entries with and or with commas. applyToSelect,
 * applyToSets and applyToInsert wrap that text into full select, update and insert statements.
 * Each builder takes its parameter values from a walk over the same HashMap as the text, so
 * placeholders and values come out in the same order.
 */
package com.garsanix.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpGroup
  implements Map<String, Exp>
{
  /**
   * Keys are always stored lower-cased; lookups lower-case the key as well, so a key that is not a
   * String throws ClassCastException.
   */
  private Map<String, Exp> map = new HashMap();

  public void clear()
  {
    this.map.clear();
  }

  public boolean containsKey(Object key) {
    return this.map.containsKey(((String)key).toLowerCase());
  }

  public boolean containsValue(Object value) {
    return this.map.containsValue(value);
  }

  public Set<Map.Entry<String, Exp>> entrySet() {
    return this.map.entrySet();
  }

  public Exp get(Object key) {
    return this.map.get(((String)key).toLowerCase());
  }

  public boolean isEmpty() {
    return this.map.isEmpty();
  }

  public Set<String> keySet() {
    return this.map.keySet();
  }

  public void add(String name, Object value) {
    put(new Exp(name, value));
  }

  public Exp put(Exp exp) {
    return this.map.put(exp.getName().toLowerCase(), exp);
  }

  /**
   * The given key is ignored; the entry is stored under the Exp's own lower-cased name.
   */
  public Exp put(String key, Exp exp)
  {
    return put(exp);
  }

  /**
   * The keys of m are ignored for the same reason; each value goes in under its own name.
   */
  public void putAll(Map<? extends String, ? extends Exp> m) {
    for (Exp exp : m.values()) put(exp);
  }

  public Exp remove(Object key) {
    return this.map.remove(((String)key).toLowerCase());
  }

  public int size() {
    return this.map.size();
  }

  public Collection<Exp> values() {
    return this.map.values();
  }

  public String make(Sign sign)
  {
    StringBuffer sb = new StringBuffer();
    if (this.map.size() == 0) return sb.toString();
    String splitStr = null;

    // Sign has only And and Comma, so splitStr is always set before it is used.
    switch (sign)
    {
    case And:
      splitStr = " and ";

      break;
    case Comma:
      splitStr = " , ";
    }

    Iterator<Map.Entry<String, Exp>> iter = this.map.entrySet().iterator();

    while (iter.hasNext())
    {
      Map.Entry<String, Exp> entry = iter.next();

      if (sb.length() > 0)
      {
        sb.append(splitStr);
      }

      // For example, a key id whose op prints as = gives "(id = ? )" with And and "id = ? " with
      // Comma.
      if (sign.equals(Sign.And))
      {
        sb.append("(");
      }

      sb.append(entry.getKey()).append(" ").append(entry.getValue().getOp().toString()).append(" ? ");

      if (sign.equals(Sign.And))
      {
        sb.append(")");
      }
    }

    return sb.toString();
  }

  public List<Object> getExpressionValues()
  {
    List list = new ArrayList();

    if (this.map.size() == 0) return list;

    Iterator<Map.Entry<String, Exp>> iterator = this.map.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry<String, Exp> entry = iterator.next();

      list.add(entry.getValue().getExpressionValue());
    }

    return list;
  }

  public Sql applyToSelect(String table)
  {
    return applyToSelect(table, null, null);
  }

  public Sql applyToSelect(String table, String columns) {
    return applyToSelect(table, columns, null);
  }

  public Sql applyToSelect(String table, String columns, Order order)
  {
    StringBuffer sqlString = new StringBuffer();

    sqlString.append("select ");

    if (columns != null)
    {
      sqlString.append(columns);
    }
    else
    {
      sqlString.append(" * ");
    }

    // The constant 1=1 condition lets the and-joined expressions follow with a leading and.
    sqlString.append(" from ").append(table).append(" where ( 1=1 ) ");

    if (this.map.size() > 0) {
      sqlString.append(" and ").append(make(Sign.And));
    }

    if (order != null) {
      sqlString.append(" Order by ").append(order.toString());
    }

    Sql sql = new Sql(sqlString.toString());

    // getExpressionValues walks the same map as make, so the values match the placeholders in
    // order.
    sql.setParamValueList(getExpressionValues());

    return sql;
  }

  public Sql applyToSets(String table, String whereString)
  {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("update ").append(table).append(" set  ");

    if (this.map.size() > 0) {
      sqlString.append(make(Sign.Comma));
    }

    // With no where clause the update uses 1=2, which matches no rows.
    if (whereString == null)
      sqlString.append(" where 1=2");
    else {
      sqlString.append(" where ").append(whereString);
    }

    Sql sql = new Sql(sqlString.toString());

    sql.setParamValueList(getExpressionValues());

    return sql;
  }

  public Sql applyToInsert(String table) throws Exception
  {
    StringBuffer sb = new StringBuffer();
    sb.append("insert into ").append(table);
    sb.append(" ( ");
    List values = new ArrayList();
    StringBuffer sign = new StringBuffer();
    // Counts the columns added; it places the separators and detects an empty group.
    int loop = 0;

    Iterator<Map.Entry<String, Exp>> iter = this.map.entrySet().iterator();
    while (iter.hasNext())
    {
      Map.Entry<String, Exp> entry = iter.next();

      if (loop > 0)
      {
        sb.append(",");
        sign.append(",");
      }

      sign.append("?");

      sb.append(entry.getKey());

      values.add(entry.getValue().getExpressionValue());

      loop++;
    }

    // An empty group is rejected with a checked Exception before any Sql is built; for example,
    // keys a and b give "insert into t ( a,b ) values (?,?)".
    if (loop == 0) {
      throw new Exception("未定义需要insert的字段");
    }

    sb.append(" ) ");

    sb.append("values (").append(sign.toString()).append(")");

    Sql sql = new Sql(sb.toString());

    sql.setParamValueList(values);

    return sql;
  }

  /**
   * Chooses how make joins its terms: And for where conditions, Comma for update assignments.
   */
  public static enum Sign
  {
    And, Comma;
  }
}
