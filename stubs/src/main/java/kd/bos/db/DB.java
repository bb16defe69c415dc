/*
 * Stand-in for the platform: runs SQL over JDBC on the H2 database named by the system property
 * db.url (every route leads there). On first use it creates the tables of all declared entities
 * and the id sequence. Inside a transaction of the current thread the call uses its connection,
 * otherwise an autocommit connection of its own. JDBC errors become KDException(BosErrorCode.sQL).
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.MemoryDataSet;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.tx.TX;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class DB {
    /** The URL whose tables exist. */
    private static volatile String readyUrl;

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, null, handler);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return run(c -> {
            try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        });
    }

    public static boolean execute(DBRoute route, String sql) {
        return execute(route, sql, null);
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        return run(c -> {
            try (PreparedStatement ps = prepare(c, sql, params)) {
                return ps.execute();
            }
        });
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        return run(c -> {
            try (PreparedStatement ps = prepare(c, sql, null)) {
                for (Object[] row : params) {
                    bind(ps, row);
                    ps.addBatch();
                }
                return ps.executeBatch();
            }
        });
    }

    /** All rows in memory; column names are the lower-cased labels. */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return query(route, sql, params, rs -> {
            ResultSetMetaData md = rs.getMetaData();
            List<String> names = new ArrayList<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                names.add(md.getColumnLabel(i).toLowerCase());
            }
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[names.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return new MemoryDataSet(names, rows);
        });
    }

    /** Fresh ids from the one sequence of the database, whatever the table. */
    public static long[] genLongIds(String tableName, int count) {
        List<Long> ids = query(DBRoute.of("fi"), "SELECT NEXT VALUE FOR seq_ict_id FROM SYSTEM_RANGE(1, ?)",
                new Object[]{count}, rs -> {
                    List<Long> list = new ArrayList<>();
                    while (rs.next()) {
                        list.add(rs.getLong(1));
                    }
                    return list;
                });
        return ids.stream().mapToLong(Long::longValue).toArray();
    }

    public static long genLongId(String tableName) {
        return genLongIds(tableName, 1)[0];
    }

    /** A new autocommit connection to the database, whose tables exist. */
    public static Connection openConnection() {
        try {
            if (!url().equals(readyUrl)) {
                createTables();
            }
            return DriverManager.getConnection(url());
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }

    private static String url() {
        return System.getProperty("db.url", "jdbc:h2:mem:ict;DB_CLOSE_DELAY=-1");
    }

    private static synchronized void createTables() throws Exception {
        String url = url();
        if (url.equals(readyUrl)) {
            return;
        }
        try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
            st.execute("CREATE SEQUENCE IF NOT EXISTS seq_ict_id START WITH 1000000");
            for (MainEntityType type : EntityMetadataCache.all().values()) {
                st.execute(ddl(type, null));
                for (DynamicObjectType entry : type.getEntries().values()) {
                    st.execute(ddl(entry, "fid BIGINT DEFAULT 0"));
                }
            }
        }
        readyUrl = url;
    }

    private static String ddl(DynamicObjectType type, String headerLink) {
        Map<String, String> cols = new LinkedHashMap<>();
        for (DynamicProperty p : type.getProperties().values()) {
            cols.putIfAbsent(p.getColumn().toLowerCase(), p.getColumn() + " " + p.getSqlType()
                    + (p.getName().equals("id") ? " PRIMARY KEY" : ""));
        }
        if (headerLink != null) {
            cols.putIfAbsent("fid", headerLink);
        }
        return "CREATE TABLE IF NOT EXISTS " + type.getAlias() + " (" + String.join(", ", cols.values()) + ")";
    }

    private interface Work<T> {
        T run(Connection c) throws Exception;
    }

    private static <T> T run(Work<T> work) {
        try {
            Connection tx = TX.connection();
            if (tx != null) {
                return work.run(tx);
            }
            try (Connection c = openConnection()) {
                return work.run(c);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws Exception {
        String text = sql.trim();
        if (text.endsWith(";")) {
            text = text.substring(0, text.length() - 1);
        }
        PreparedStatement ps = c.prepareStatement(text);
        if (params != null) {
            bind(ps, params);
        }
        return ps;
    }

    /** Booleans are stored as '1'/'0', dates as timestamps. */
    private static void bind(PreparedStatement ps, Object[] params) throws Exception {
        for (int i = 0; i < params.length; i++) {
            Object v = params[i];
            if (v instanceof Boolean) {
                v = (Boolean) v ? "1" : "0";
            } else if (v instanceof Date && !(v instanceof Timestamp)) {
                v = new Timestamp(((Date) v).getTime());
            }
            ps.setObject(i + 1, v);
        }
    }
}
