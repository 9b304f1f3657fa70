package com.sollaza.framework.action;

/**
 * <strong>标题：错误页面处理类</strong><br>
 */
public class ErrorPageAction {
    
}
