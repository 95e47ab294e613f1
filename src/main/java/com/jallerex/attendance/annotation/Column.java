package com.jallerex.attendance.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the SQLite column a bean field is filled from by BaseDao.rawListQuery. It is read by
 * reflection, so it is kept at run time. Only fields declared on the mapped class itself are
 * seen, and each needs a public setter named after the field that takes exactly its type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * The column name, matched case-sensitively against the cursor's column names.
     */
    String value();
}
