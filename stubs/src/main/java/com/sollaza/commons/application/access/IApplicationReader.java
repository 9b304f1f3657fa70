// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.application.access;

import com.sollaza.commons.application.entity.Application;
import com.sollaza.commons.application.entity.ApplicationInstance;
import com.sollaza.commons.application.entity.Database;
import com.sollaza.commons.application.entity.Databasessync;
import com.sollaza.commons.application.entity.DatabasessyncTable;
import com.sollaza.commons.application.entity.Datasource;
import com.sollaza.commons.application.entity.Datasourcemapping;
import com.sollaza.commons.application.exception.ApplicationException;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IApplicationReader {

	List<Application> findApplication() throws ApplicationException;

	List<ApplicationInstance> findApplicationInstance(long applicationId) throws ApplicationException;

	List<Datasourcemapping> findDsmList(String key) throws ApplicationException;

	Application getApplicationById(long id) throws ApplicationException;

	Application getApplicationByKey(String key) throws ApplicationException;

	ApplicationInstance getApplicationInstance(String key) throws ApplicationException;

	ApplicationInstance getApplicationInstance(long id) throws ApplicationException;

	long getApplicationInstanceCount(long applicationId) throws ApplicationException;

	Database getDatabaseById(long id) throws ApplicationException;

	List<Database> getDatabaseList(String location) throws ApplicationException;

	Databasessync getDatabasessyncById(long dbsId) throws ApplicationException;

	DatabasessyncTable getDatabasetableByName(long syncId, String tablename) throws ApplicationException;

	Datasource getDatasourceById(long dsId) throws ApplicationException;

	Datasource getDatasourceByKey(String key) throws ApplicationException;

	List<Datasource> getDatasourceList(long id) throws ApplicationException;

	Datasourcemapping getDatasourcemapping(long dsId, long dbId) throws ApplicationException;

	Datasourcemapping getDatasourcemappingById(long dsmId) throws ApplicationException;

	List<DatabasessyncTable> loadDataSyncTable(long syncId) throws ApplicationException;
}
