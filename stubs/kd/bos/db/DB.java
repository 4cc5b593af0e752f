// Stand-in for the host platform.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DB {
    private static final String DEFAULT_URL = "jdbc:h2:mem:sys;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:ais.sql'";

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, new Object[0], handler);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        // Ignores the route: each call connects to setting db.url, by default in-memory H2.
        try (Connection conn = DriverManager.getConnection(System.getProperty("db.url", DEFAULT_URL));
             PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
