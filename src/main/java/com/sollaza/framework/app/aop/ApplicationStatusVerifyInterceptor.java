/*
 * Lets a guarded method call go through only while the application controller reports the Running
 * status. In any other status it throws an illegal-status FrameworkException and never calls the
 * target.
 */
package com.sollaza.framework.app.aop;

import com.sollaza.framework.app.ApplicationController;
import com.sollaza.framework.app.ApplicationStatus;
import com.sollaza.framework.exception.FrameworkException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 应用状态校验拦截器
 *
 */
public class ApplicationStatusVerifyInterceptor implements MethodInterceptor {

    /* (non-Javadoc)
     * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
     */
    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // The status is read again on every call, so a call fails whenever the current status is
        // anything other than Running, even if earlier calls succeeded.
        if(ApplicationController.instance().getAppStatus() == ApplicationStatus.Running){
            return invocation.proceed();
        }
        throw FrameworkException.forIllegalAppStatus("应用系统状态非法，期待ApplicationStatus.Running");
    }

}
