// Stand-in for an outside library (com.sollaza.commons.log): loggers writing one row a call to the table of
// their log type, on a session of their own (the statement is outside the caller's transaction).
package com.sollaza.commons.log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;

import com.mixky.dbac.Session;
import com.mixky.dbac.SessionFactory;
import com.sollaza.commons.log.config.Configuration;
import com.sollaza.commons.log.entity.LogConfigEntity;

public class LogFactory {

	private static final LogFactory singleton = new LogFactory();

	private volatile Set<String> disabled = Collections.emptySet();

	public static LogFactory instance() {
		return singleton;
	}

	/** Applies the held configurations: a type whose configuration has f_enabled false writes no rows. */
	public void initialize() {
		Set<String> off = new HashSet<String>();
		for (LogConfigEntity c : Configuration.instance().getConfigs())
			if (Boolean.FALSE.equals(c.getF_enabled()) && c.getF_key() != null)
				off.add(c.getF_key());
		disabled = off;
	}

	public ILog getLogger(LogTypes type, String name, Class<?> source) {
		return new Logger(type, name, source);
	}

	private class Logger implements ILog {
		private final LogTypes type;
		private final String name;
		private final Class<?> source;
		private final Log echo;

		Logger(LogTypes type, String name, Class<?> source) {
			this.type = type;
			this.name = name;
			this.source = source;
			this.echo = org.apache.commons.logging.LogFactory.getLog(source == null ? LogFactory.class : source);
		}

		@Override
		public void info(String operation, String object, String data, String message, ActivityResultTypes result, HttpServletRequest request) {
			if (echo.isDebugEnabled())
				echo.debug(operation + " " + object + " " + message);
			write("INFO", operation, object, data, message, result, request);
		}

		@Override
		public void warning(String operation, String object, String data, String message, ActivityResultTypes result, HttpServletRequest request) {
			echo.warn(operation + " " + object + " " + message);
			write("WARNING", operation, object, data, message, result, request);
		}

		@Override
		public void error(String operation, String object, String data, String message, HttpServletRequest request) {
			echo.error(operation + " " + object + " " + message);
			write("ERROR", operation, object, data, message, ActivityResultTypes.Failed, request);
		}

		/** A row that cannot be written (no data source yet, no table) is only reported to commons-logging. */
		private void write(String level, String operation, String object, String data, String message,
				ActivityResultTypes result, HttpServletRequest request) {
			if (disabled.contains(type.name()))
				return;
			try {
				Session s = SessionFactory.openSession(null);
				try {
					s.execute("INSERT INTO " + type.table + " (F_TYPE, F_NAME, F_CLASS, F_LEVEL, F_OPERATION, F_OBJECT, F_DATA,"
							+ " F_MESSAGE, F_RESULT, F_TIME, F_IP, F_USER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { type.name(), name, source == null ? null : source.getName(), level, operation, object, data,
									message, result == null ? null : result.name(), new java.util.Date(),
									request == null ? null : request.getRemoteAddr(), request == null ? null : request.getRemoteUser() });
				} finally {
					s.close();
				}
			} catch (Exception e) {
				echo.warn("日志写入失败: " + e.getMessage());
			}
		}
	}
}
