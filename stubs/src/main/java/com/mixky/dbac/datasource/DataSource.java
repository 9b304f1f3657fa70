// Stand-in for an outside library (com.mixky.dbac): a JDBC data source with a small pool of idle connections.
package com.mixky.dbac.datasource;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Scanner;

import com.mixky.dbac.exception.DbacException;

public class DataSource {

	private String name;
	private String driverClass;
	private String url;
	private String username;
	private String userpass;
	private String dbTypeStr;
	private String connectionProvider;
	private int initConns;
	private int minConns;
	private int maxConns = 10;
	private int stepConns;
	private boolean isDefault;
	private boolean cacheTableMeta;
	private boolean checkBeforeExecute;
	private String initScript;
	private boolean scriptDone;
	private final Deque<Connection> idle = new ArrayDeque<Connection>();

	/**
	 * Refuses a data source that cannot be used: no url, a driver class that does not load, or a
	 * url on which no connection opens.
	 */
	public void validate() throws DbacException {
		if (url == null || url.trim().length() == 0)
			throw new DbacException("数据源[" + name + "]没有设置url");
		if (maxConns > 0 && minConns > maxConns)
			throw new DbacException("数据源[" + name + "]的最小连接数大于最大连接数");
		release(getConnection());
	}

	/** An idle connection (checked first when checkBeforeExecute is on) or a new one. */
	public Connection getConnection() throws DbacException {
		Connection c;
		synchronized (idle) {
			c = idle.poll();
		}
		try {
			if (c != null && (!checkBeforeExecute || c.isValid(2)))
				return c;
			if (driverClass != null && driverClass.trim().length() > 0)
				Class.forName(driverClass.trim());
			c = DriverManager.getConnection(url, username, userpass == null ? "" : userpass);
			runInitScript(c);
			return c;
		} catch (ClassNotFoundException e) {
			throw new DbacException("数据源[" + name + "]的驱动[" + driverClass + "]无法加载", e);
		} catch (SQLException e) {
			throw new DbacException("数据源[" + name + "]无法连接: " + e.getMessage(), e);
		}
	}

	/** Gives a connection back: kept idle up to maxConns, closed beyond. */
	public void release(Connection c) {
		if (c == null)
			return;
		try {
			if (c.isClosed())
				return;
			if (!c.getAutoCommit())
				c.setAutoCommit(true);
			synchronized (idle) {
				if (idle.size() < maxConns) {
					idle.push(c);
					return;
				}
			}
			c.close();
		} catch (SQLException e) {
			try {
				c.close();
			} catch (SQLException ignore) {
			}
		}
	}

	/** Runs the script (a classpath resource, statements ending with ';') once, on the first connection. */
	private synchronized void runInitScript(Connection c) throws SQLException, DbacException {
		if (initScript == null || scriptDone)
			return;
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(initScript);
		if (in == null)
			in = DataSource.class.getClassLoader().getResourceAsStream(initScript);
		if (in == null)
			throw new DbacException("数据源[" + name + "]的初始脚本[" + initScript + "]不存在");
		Scanner sc = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter(";\\s*(\\r?\\n|$)");
		try (Statement st = c.createStatement()) {
			while (sc.hasNext()) {
				String sql = sc.next().replaceAll("(?m)^\\s*--.*$", "").trim();
				if (sql.length() > 0)
					st.execute(sql);
			}
		} finally {
			sc.close();
		}
		scriptDone = true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}

	public void setDbTypeStr(String dbTypeStr) {
		this.dbTypeStr = dbTypeStr;
	}

	public void setConnectionProvider(String connectionProvider) {
		this.connectionProvider = connectionProvider;
	}

	public void setInitConns(int initConns) {
		this.initConns = initConns;
	}

	public void setMinConns(int minConns) {
		this.minConns = minConns;
	}

	public void setMaxConns(int maxConns) {
		this.maxConns = maxConns;
	}

	public void setStepConns(int stepConns) {
		this.stepConns = stepConns;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setCacheTableMeta(boolean cacheTableMeta) {
		this.cacheTableMeta = cacheTableMeta;
	}

	public void setCheckBeforeExecute(boolean checkBeforeExecute) {
		this.checkBeforeExecute = checkBeforeExecute;
	}

	/** Classpath resource of a SQL script run on the first connection (tables made IF NOT EXISTS). */
	public void setInitScript(String initScript) {
		this.initScript = initScript;
	}
}
