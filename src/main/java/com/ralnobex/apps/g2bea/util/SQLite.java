/*
 * Wraps one process-wide JDBC connection, fetched lazily from ClientHelper by the first
 * getInstance call, and runs SQL through it. Callers pass raw SQL to executeQuery or
 * executeUpdate, or build a PreparedStatement with getPrepareStatement and hand it to
 * executeUpdate. The execute methods synchronize on the singleton and set the shared isLock flag
 * while a statement runs.
 */
package com.ralnobex.apps.g2bea.util;

import com.ralnobex.xdna.client.util.ClientHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLite {
    static Connection conn = null;
    static SQLite self = new SQLite();

    static boolean isLock = false;

    private SQLite() {
    }

    /**
     * If fetching the connection fails, the SQLException is wrapped in an IllegalStateException
     * and conn stays null, so the next call tries again.
     */
    public static SQLite getInstance() {
        if (conn == null) {
            try {
                conn = ClientHelper.getConnection();
            } catch (SQLException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
        return self;
    }

    public PreparedStatement getPrepareStatement(String sql) throws SQLException {
        return conn.prepareStatement(sql);
    }

    public synchronized ResultSet executeQuery(String sql) throws SQLException {
        ResultSet rst = null;
        try {
            if (isLock)
                wait();
            isLock = true;
            Statement stmt = conn.createStatement();
            // The statement closes itself once the returned ResultSet is closed, so the caller
            // must close that ResultSet.
            stmt.closeOnCompletion();
            rst = stmt.executeQuery(sql);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            isLock = false;
            notify();
        }
        return rst;
    }

    public synchronized int executeUpdate(String sql) throws SQLException {
        int rowNum = 0;
        try {
            if (isLock)
                wait();
            isLock = true;
            Statement stmt = conn.createStatement();
            try {
                rowNum = stmt.executeUpdate(sql);
            } finally {
                stmt.close();
            }
        } catch (InterruptedException interrupted) {
            interrupted.printStackTrace();
        } finally {
            isLock = false;
            notify();
        }
        return rowNum;
    }

    /**
     * The caller keeps ownership of pre; it is not closed here.
     */
    public synchronized int executeUpdate(PreparedStatement pre) throws SQLException {
        int rowNum = 0;
        try {
            if (isLock)
                wait();
            isLock = true;
            rowNum = pre.executeUpdate();
        } catch (InterruptedException interrupted) {
            interrupted.printStackTrace();
        } finally {
            isLock = false;
            notify();
        }
        return rowNum;
    }
}
