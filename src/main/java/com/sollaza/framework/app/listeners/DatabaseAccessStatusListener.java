/*
 * Startup listener that registers every data source defined as a design object with the runtime
 * data source factory. On start it finds all design objects of the data source type, converts each
 * with convert, validates it and adds it to the factory. A source that fails is logged and
 * skipped, so the rest still register. Stop, suspend and resume do nothing.
 */
package com.sollaza.framework.app.listeners;

import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.commons.engine.design.entity.db.DataSource;
import com.sollaza.framework.app.IApplicationStatusListener;
import com.sollaza.framework.exception.FrameworkException;
import com.mixky.dbac.datasource.DataSourceFactory;
import com.mixky.dbac.exception.DbacException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据源注册启动状态监听
 *
 */
public class DatabaseAccessStatusListener implements IApplicationStatusListener {

    private Log logger = LogFactory.getLog(getClass());
    
    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#start()
     */
    @Override
    public void start() throws FrameworkException {
        String dsTypeName = DesignObjectFactory.instance().getTypeName(DataSource.class);
        List<DataSource> dslist = DesignObjectFactory.instance().findObjects(null, dsTypeName);
        
        if(dslist.size()>0){
            for(DataSource ds : dslist){
                try {
                    com.mixky.dbac.datasource.DataSource d = convert(ds);
                    DataSourceFactory.instance().addDataSource(d);
                } catch (DbacException e) {
                    logger.warn("注册数据源["+ds.getF_name()+"失败");
                    if(logger.isDebugEnabled()){
                        e.printStackTrace();
                    }
                }
            }
        }
        
    }

    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#stop()
     */
    @Override
    public void stop() throws FrameworkException {
        
    }

    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#suspend()
     */
    @Override
    public void suspend() throws FrameworkException {
        
    }

    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#resume()
     */
    @Override
    public void resume() throws FrameworkException {
        
    }
    
    /**
     * 将设计器对象的对象数据源，转换为引擎数据源
     * @param designDs
     * @return
     */
    private com.mixky.dbac.datasource.DataSource convert(DataSource designDs) throws DbacException{
        // Every converted source gets table-metadata caching and pre-execute checking switched on
        // and is never marked as the default; driver, URL, credentials and pool sizes are copied
        // field by field from the design object.
        com.mixky.dbac.datasource.DataSource ds = new com.mixky.dbac.datasource.DataSource();
        ds.setCacheTableMeta(true);
        ds.setCheckBeforeExecute(true);
        ds.setConnectionProvider(designDs.getF_dbcp_type());
        ds.setDbTypeStr(designDs.getF_dbtype());
        ds.setDefault(false);
        ds.setDriverClass(designDs.getF_driverclass());
        ds.setInitConns(designDs.getF_initconns());
        ds.setMaxConns(designDs.getF_maxconns());
        ds.setMinConns(designDs.getF_minconns());
        ds.setName(designDs.getF_name());
        ds.setStepConns(designDs.getF_stepconns());
        ds.setUrl(designDs.getF_url());
        ds.setUsername(designDs.getF_username());
        ds.setUserpass(designDs.getF_password());
        // validate runs before the object is returned, so an invalid definition throws
        // DbacException here and is never added to the factory.
        ds.validate();
        return ds;
    }

}
