package com.sollaza.commons.dbac;

import java.util.Collections;

import com.mixky.dbac.datasource.DataSource;
import com.mixky.dbac.datasource.DataSourceFactory;
import com.mixky.dbac.listener.IDbAccessOpertationListener;
import com.sollaza.commons.dbac.listener.DatabaseAccessListener;

/** Points the default data source at a fresh H2 in-memory database, set up as spring/data.xml does. */
public class TestDatabase {

	public static void use(String name) {
		DataSource ds = new DataSource();
		ds.setName("default");
		ds.setDriverClass("org.h2.Driver");
		ds.setUrl("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		ds.setUsername("sa");
		ds.setInitScript("sql/asc-tables.sql");
		DataSourceFactory.instance().setDefaultDataSource(ds);
		DataSourceFactory.instance().setListeners(Collections.<IDbAccessOpertationListener>singletonList(new DatabaseAccessListener()));
	}
}
