/* Stand-in for the platform: accumulates SQL text. */
package kd.bos.db;

public class SqlBuilder {
    private final StringBuilder sql = new StringBuilder();

    public SqlBuilder append(String text) {
        sql.append(text);
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    @Override
    public String toString() {
        return getSql();
    }
}
