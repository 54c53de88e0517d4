// Stand-in for ActiveAndroid's From clause, as ActiveAndroid is not served on Maven Central; part
// of a small working replacement over SQLite (see Select.java): orderBy(order) and toSql().
package com.activeandroid.query;

public final class From {

    private final String selectFrom;
    private String orderBy;

    From(String selectFrom) {
        this.selectFrom = selectFrom;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public String toSql() {
        return orderBy == null ? selectFrom : selectFrom + " ORDER BY " + orderBy;
    }
}
