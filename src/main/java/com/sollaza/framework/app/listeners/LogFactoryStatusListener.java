/*
 * Lifecycle listener for the logging subsystem: start initializes the log configuration and then
 * the log factory, and stop uninitializes the configuration; suspend and resume do nothing.
 */
package com.sollaza.framework.app.listeners;

import com.sollaza.commons.log.LogFactory;
import com.sollaza.commons.log.config.Configuration;
import com.sollaza.framework.app.IApplicationStatusListener;
import com.sollaza.framework.exception.FrameworkException;

/**
 * 日志工厂启动状态监听
 *
 */
public class LogFactoryStatusListener implements IApplicationStatusListener {

    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#start()
     */
    @Override
    public void start() throws FrameworkException {
        // The configuration singleton is initialized before the log factory singleton, and stop
        // tears down only the configuration.
        Configuration.instance().initialize();
        LogFactory.instance().initialize();
    }

    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#stop()
     */
    @Override
    public void stop() throws FrameworkException {
        Configuration.instance().unInitialize();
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

}
