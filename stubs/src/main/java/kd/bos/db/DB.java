// Stand-in for the host platform's DB: raw SQL on an embedded in-memory H2 database per route, with the
// host's catalog views KSQL_USERTABLES / KSQL_INDEXES and its "IF NOT EXISTS (query) statement" form.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DB {
    private static final Pattern IF_NOT_EXISTS = Pattern.compile("(?is)\\s*IF\\s+NOT\\s+EXISTS\\s*\\((.*?)\\)\\s*(.*)");

    private static Connection connect(DBRoute route) throws SQLException {
        Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + route.getRouteKey() + ";DB_CLOSE_DELAY=-1");
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE VIEW IF NOT EXISTS KSQL_USERTABLES AS SELECT TABLE_NAME KSQL_TABNAME FROM INFORMATION_SCHEMA.TABLES"
                    + " WHERE TABLE_SCHEMA = 'PUBLIC'");
            statement.execute("CREATE VIEW IF NOT EXISTS KSQL_INDEXES AS SELECT INDEX_NAME KSQL_INDNAME, TABLE_NAME KSQL_TABNAME"
                    + " FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA = 'PUBLIC'");
        }
        return connection;
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        // Each call opens its own H2 connection in auto-commit mode, so a statement here commits
        // at once and does not join a TX.required() scope, as the host platform's DB calls do.
        try (Connection connection = connect(route)) {
            Matcher guarded = IF_NOT_EXISTS.matcher(sql);
            if (guarded.matches()) {
                try (PreparedStatement check = prepare(connection, guarded.group(1), params); ResultSet found = check.executeQuery()) {
                    if (found.next()) {
                        return true;
                    }
                }
                sql = guarded.group(2);
            }
            try (PreparedStatement statement = prepare(connection, sql, params)) {
                statement.execute();
                return true;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection connection = connect(route); PreparedStatement statement = prepare(connection, sql, params);
             ResultSet resultSet = statement.executeQuery()) {
            return handler.handle(resultSet);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
