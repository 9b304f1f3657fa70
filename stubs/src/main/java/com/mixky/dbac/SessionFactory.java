// Stand-in for an outside library (com.mixky.dbac): the session bound to the current thread.
package com.mixky.dbac;

import com.mixky.dbac.datasource.DataSourceFactory;
import com.mixky.dbac.exception.DbacException;

public class SessionFactory {

	private static final ThreadLocal<Session> current = new ThreadLocal<Session>();

	/** The thread's session, opened on the default data source when the thread has none. */
	public static Session getCurrentSession() throws DbacException {
		Session s = current.get();
		if (s == null) {
			s = openSession(null);
			current.set(s);
		}
		return s;
	}

	/** Closes the thread's session (its transaction ends) and unbinds it. */
	public static void closeCurrentSession() {
		Session s = current.get();
		if (s != null && s.close())
			current.remove();
	}

	static void unbind(Session s) {
		if (current.get() == s)
			current.remove();
	}

	/** A session of its own, not bound to the thread, on the named (null: default) data source. */
	public static Session openSession(String dataSourceName) throws DbacException {
		return new Session(DataSourceFactory.instance().getDataSource(dataSourceName));
	}
}
