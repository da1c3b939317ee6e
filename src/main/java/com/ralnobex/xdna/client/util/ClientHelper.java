/*
 * Static access point for the client's server-bound resources: its factories read the server
 * address, port and connect mode from GlobalInfo and hand them to connection managers, remote
 * files and streams, and JDBC connections. It also keeps shared static state: the NetAnt picked up
 * by getConnectManager, one cached local database connection and one file chooser. Local
 * connections go through the synchronized getConnection(String), which reuses the cached
 * connection until it is closed. Remote database connections are built fresh from an xsql URL on
 * each call.
 */
package com.ralnobex.xdna.client.util;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.file.XFile;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.file.XFileOutputStream;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.status.NetAnt;
import com.ralnobex.xdna.net.status.NetstatusListener;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JFileChooser;

public class ClientHelper {

	/**
	 * Assigned only in getConnectManager, so the listener methods at the end of the class need
	 * that call to have run first.
	 */
	static NetAnt netant;
	
	/**
	 * Cached local connection, handed out by getConnection(null) and replaced only once it is null
	 * or closed.
	 */
	static Connection LocalConnection = null;

	static JFileChooser fileChooser = new JFileChooser();

	public static ConnectManager getConnectManager() {
        // NetAnt and the ConnectManager are looked up with the same address, mode-specific port
        // and mode, so both are bound to the same server endpoint.
        try {
    		netant = NetAnt.getNetAnt(GlobalInfo.getServAddress(),
    				GlobalInfo.getServPort(GlobalInfo.getConnectMode()),
						GlobalInfo.getConnectMode());
            return ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), 
            		GlobalInfo.getServPort(GlobalInfo.getConnectMode()),
					GlobalInfo.getConnectMode());
        } catch (NotImplementedException e) {
            // Callers get null rather than an exception when the factory has no implementation for
            // the configured mode, and must check for it.
            return null;
        }
    }

    public static void setSessionKey(ConnectManager cm) {
        // The "skey" value read from the manager is stored both in the factory, keyed by server
        // address, and on the manager itself.
        ConnectManagerFactory.setSessionKey(GlobalInfo.getServAddress(), cm.getData("skey"));
        cm.setSessionKey(cm.getData("skey"));
    }



	public static JFileChooser getFileChooser() {
		return fileChooser;
	}

	/**
	 * 
	 * @param path
	 *            本地文件路径
	 * @return
	 */
	public static XFile getXFile(String path) {
		// Uses the no-argument getServPort(), unlike getConnectManager, which asks for the port of
		// the current connect mode.
		return new XFile(path, GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
	}

	/**
	 * 
	 * @param path
	 *            本地文件路径
	 * @param serverPath
	 *            远程文件路径
	 * @return
	 */
	public static XFile getXFile(String path, String serverPath) {
		return new XFile(path, serverPath, GlobalInfo.getServAddress(), GlobalInfo.getServPort(),
					GlobalInfo.getConnectMode());
	}

	/**
	 * 
	 * @param path
	 *            本地文件路径
	 * @return
	 * @throws FileNotFoundException
	 */
	public static XFileInputStream getXFileInputStream(String path) throws FileNotFoundException {
		return new XFileInputStream(path, GlobalInfo.getServAddress(), GlobalInfo.getServPort(),
											GlobalInfo.getConnectMode());
	}

	/**
	 * 
	 * @param path
	 *            保存文件的路径
	 * @return
	 * @throws FileNotFoundException
	 */
	public static XFileOutputStream getXFileOutputStream(String path) throws FileNotFoundException {
		return new XFileOutputStream(path, GlobalInfo.getServAddress(), GlobalInfo.getServPort(),
						GlobalInfo.getConnectMode());
	}

	/**
	 * 获得本地数据库连接（缓存的连接）
	 * 
	 * @return
	 * @throws SQLException
	 */
	public static Connection getConnection() throws SQLException {
		return getConnection(null);
	}

	/**
	 * 获得本地数据库连接
	 * 
	 * @return
	 * @throws SQLException
	 */
	public static Connection createConnection() throws SQLException {
		// Each call opens a new connection that is not cached, so the caller holds the only
		// reference.
		Connection connection = null;
		try {
			Class.forName(GlobalInfo.getLocalDBDriver());
		} catch (ClassNotFoundException ex) {
			// A missing driver class is only printed; the DriverManager call below then fails if
			// no registered driver accepts the URL.
			System.out.println("" + GlobalInfo.getLocalDBDriver() + " driver not found.");
		}
		try {
			connection = DriverManager.getConnection(GlobalInfo.getLocalDBURL(),GlobalInfo.getLocalDBUser(),GlobalInfo.getLocalDBUserPassword());
		} catch (SQLException ex) {
			ex.printStackTrace();
			// On failure the shared cached connection from getConnection() is returned instead,
			// and its own SQLException propagates if that also fails.
			return getConnection();
		}
		return connection;
	}

	/**
	 * 未指定数据库时，返回本地数据库连接，否则返回远程数据库连接
	 * 
	 * @param database
	 * @return
	 * @throws SQLException
	 */
	public static synchronized Connection getConnection(String database) throws SQLException {
		Connection connection;
		if (database == null) { // 获得本地数据库连接
			// The method is synchronized so concurrent callers cannot both find the cache empty
			// and each open a local connection.
			if (LocalConnection != null && !LocalConnection.isClosed()) {
				return LocalConnection;
			}
			try {
				Class.forName(GlobalInfo.getLocalDBDriver());
			} catch (ClassNotFoundException ex) {
				System.out.println("" +  GlobalInfo.getLocalDBDriver() + " driver not found.");
			}
			try {
				LocalConnection = DriverManager
						.getConnection(GlobalInfo.getLocalDBURL(), GlobalInfo.getLocalDBUser(),
								GlobalInfo.getLocalDBUserPassword());
			} catch (SQLException ex) {
				throw ex;
			}
			return LocalConnection;
		} else { // 获得远程数据库连接
			try {
				Class.forName("com.ralnobex.xdna.xsql.Driver");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			try {
				connection = DriverManager.getConnection("jdbc:xsql://" + GlobalInfo.getServAddress() 
						+ ":" + GlobalInfo.getServPort() + ":" + GlobalInfo.getConnectMode() + "/" + database);
			} catch (SQLException ex) {
				throw ex;
			}
		}
		return connection;
	}
	
	public static void addNetstatusListenerToNetAnt(NetstatusListener nsl){
		netant.addNetstatusListener(nsl);
	}
	
	public static void removeNetstatusListenerFromNetAnt(){
		netant.removeNetstatusListener();
	}
}
