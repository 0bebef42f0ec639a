package com.garsanix.db;

/**
 * @ClassName: SqlNameEnum
 * @Description: 从 JDataSet 的getTableName()可以获得对应的表名; 该类作为表名，库名，视图名，的枚举的基类，任何数据库表，库，视图都可以在这里找到对应的
 *               Enum;
 */
public interface SqlNameEnum {

}
