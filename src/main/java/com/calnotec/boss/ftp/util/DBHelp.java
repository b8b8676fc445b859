/*
 * Opens a MySQL JDBC connection and closes it through DbUtils; the URL comes from the db.url
 * system property or a built-in default, and the credentials are fixed.
 */
package com.calnotec.boss.ftp.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.dbutils.DbUtils;

public class DBHelp {
	
	public static Connection openConnection() throws Exception {
		DbUtils.loadDriver("com.mysql.jdbc.Driver");
		return DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://db.example:3306/app_db"), "app_user","DB_PASSWORD");
	}

	public static void closeConnection(Connection conn) throws SQLException {
		DbUtils.close(conn);		
	}
}
