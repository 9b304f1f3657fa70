// Stand-in for an outside library (com.mixky.dbac): the registry of data sources and of the access listeners.
package com.mixky.dbac.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mixky.dbac.exception.DbacException;
import com.mixky.dbac.listener.IDbAccessOpertationListener;

public class DataSourceFactory {

	private static final DataSourceFactory singleton = new DataSourceFactory();

	private final Map<String, DataSource> dataSources = new ConcurrentHashMap<String, DataSource>();
	private volatile DataSource defaultDataSource;
	private volatile List<IDbAccessOpertationListener> listeners = new ArrayList<IDbAccessOpertationListener>();

	public static DataSourceFactory instance() {
		return singleton;
	}

	/** Registers a source under its name (a later one replaces an earlier one of that name). */
	public void addDataSource(DataSource ds) throws DbacException {
		if (ds == null || ds.getName() == null || ds.getName().length() == 0)
			throw new DbacException("数据源没有名称");
		dataSources.put(ds.getName(), ds);
		if (ds.isDefault())
			defaultDataSource = ds;
	}

	/** The source of that name; null or "" gives the default one. */
	public DataSource getDataSource(String name) throws DbacException {
		DataSource ds = name == null || name.length() == 0 ? defaultDataSource : dataSources.get(name);
		if (ds == null)
			throw new DbacException("数据源[" + (name == null ? "default" : name) + "]不存在");
		return ds;
	}

	/** The source used when none is named (settings jdbc.*); it is registered under its name too. */
	public void setDefaultDataSource(DataSource ds) {
		ds.setDefault(true);
		if (ds.getName() != null)
			dataSources.put(ds.getName(), ds);
		defaultDataSource = ds;
	}

	public List<IDbAccessOpertationListener> getListeners() {
		return listeners;
	}

	public void setListeners(List<IDbAccessOpertationListener> listeners) {
		this.listeners = listeners == null ? new ArrayList<IDbAccessOpertationListener>() : new ArrayList<IDbAccessOpertationListener>(listeners);
	}
}
