/*
 * Lifecycle listener that initializes the shared design object factory on start and uninitializes
 * it on stop; suspend and resume do nothing. A DesignObjectException from either step is rethrown
 * as an engine-start FrameworkException that carries the original message and cause.
 */
package com.sollaza.framework.app.listeners;

import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.commons.design.exception.DesignObjectException;
import com.sollaza.framework.app.IApplicationStatusListener;
import com.sollaza.framework.exception.FrameworkException;

/**
 * 引擎设计对象工厂启动状态监听
 *
 */
public class DesignObjectFactoryStatusListener implements IApplicationStatusListener {

    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#start()
     */
    @Override
    public void start() throws FrameworkException {
        try {
            // The wrapped exception propagates to the caller of start, unlike the data source
            // listener, which logs failures and carries on.
            DesignObjectFactory.instance().initialize();
        } catch (DesignObjectException e) {
            throw FrameworkException.forEngineStartFailed("设计对象工厂启动失败,"+e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#stop()
     */
    @Override
    public void stop() throws FrameworkException {
        try {
            DesignObjectFactory.instance().unInitialize();
        } catch (DesignObjectException e) {
            throw FrameworkException.forEngineStartFailed("设计对象工厂启动失败,"+e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#suspend()
     */
    @Override
    public void suspend() {
    }

    /* (non-Javadoc)
     * @see com.sollaza.framework.app.IApplicationStatus#resume()
     */
    @Override
    public void resume() {
    }

}
