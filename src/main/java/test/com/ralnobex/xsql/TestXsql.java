/*
 * Logs in to a service through a connect manager. On a success reply it stores the returned
 * session key for the host, opens a JDBC connection through the xsql driver on the same host, port
 * and service, and runs one query. It then sends a logout carrying the key. Any exception is
 * caught at the end and printed, which skips the remaining steps, logout included.
 */
package test.com.ralnobex.xsql;

import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class TestXsql {

	public TestXsql() {
		String host = "127.0.0.1";
		int port = 80;
		String serv = "HTTP";
		
		try {
			ConnectManager cm = ConnectManagerFactory.getConnectManager(host, port, serv);
				
			cm.setType("System");
			cm.setCommand("Login");
			cm.setData("id", "admin");
			cm.setData("passwd", "YOUR_PASSWORD");
			cm.setData("MAC", "");
			cm.setData("domain", "vendor.example");
			cm.setData("appliance", "XDNA.default");
			
			cm.sendMsg();
			cm.getMsg();
			
			if (cm.getCommand().equals("success")) {
				String skey = cm.getData("skey");
				System.out.println("SessionKey:" + skey);
				// The key is registered for the host before getConnection runs against that same
				// host.
				ConnectManagerFactory.setSessionKey(host, skey);

				String url = "jdbc:xsql://" + host + ":" + port + ":" + serv + "/XDNA";
	        	try{
	        		// A missing driver class only prints a message, and execution still continues
	        		// to getConnection.
	        		Class.forName("com.ralnobex.xdna.xsql.Driver");
	        	}catch(ClassNotFoundException cnfe){
	        		System.out.println("xsql driver not found.");
	        	}

	    		Connection conn = null;
	    		conn = DriverManager.getConnection(url);
				func_3_1(conn);
				
				// The logout uses a fresh manager built with 2 in place of the service string, and
				// carries the key explicitly.
				ConnectManager cm3 = ConnectManagerFactory.getConnectManager(host,port,2);
				cm3.setType("System");
				cm3.setCommand("Logout");
				cm3.setSessionKey(skey);
				cm3.sendMsg();
				cm3.getMsg();
				
				System.out.println("Done");

			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
	}

	// Runs a single query and prints the first column of each returned row
	private void func_3_1(Connection conn) throws SQLException{
		
		String query = "SELECT name FROM sql_example WHERE id = 1";
		
		System.out.println("3.1 execute =====================");		
		
		Statement st = conn.createStatement();
		
		// execute returns true only when the statement yields a ResultSet, so an update count
		// prints nothing.
		if(st.execute(query)){
			ResultSet rs = st.getResultSet();
			while(rs.next()){
				System.out.print("returned :");
				System.out.println(rs.getString(1));
			}
			rs.close();
		}
		st.close();
		
	}
	
	public static void main(String[] args) {
	}

}
