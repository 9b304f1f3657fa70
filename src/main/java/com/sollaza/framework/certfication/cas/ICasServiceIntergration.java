package com.sollaza.framework.certfication.cas;

import com.sollaza.commons.organization.entity.User;
import com.sollaza.framework.exception.FrameworkException;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 单点登录系统集系统接口
 *
 */
public interface ICasServiceIntergration {
    
    /**
     * 跳转到中央认证系统
     * @param request http请求接口
     * @param response http响应接口
     * @throws IOException io异常
     */
    public void redirectToCasService(HttpServletRequest request, HttpServletResponse response) throws IOException;
    
    /**
     * 获取令牌对应的登录用户信息
     * @param ticketId 令牌Id
     * @return 返回当前登录用户对象信息
     */
    public User getUserInfo(String ticketId)throws FrameworkException;
    
    /**
     * 获取在线的用户列表
     * @return {@link List}[{@link String}]用户Id
     * @throws FrameworkException
     */
    public List<String> listOnlineUsers()throws FrameworkException;
    /**
     * 指定用户是否在线
     * @param loginName 登录名
     * @return
     * @throws FrameworkException
     */
    public boolean isUserOnline(String loginName)throws FrameworkException;
    
    /**
     * 从请求中获取令牌Id
     * @return String
     */
    public String getTicketId(HttpServletRequest request);
    
}
