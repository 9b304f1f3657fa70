/*
 * Entry point for CAS single sign-on, fetched as the context bean named CasWebAppIntergration and
 * kept in a static field. It holds an ICasServiceIntergration that redirects to the CAS server,
 * reads ticket users, lists online users and checks a user's status, plus an ICertification used
 * on logout; both are set through setters. Most calls simply forward to these two collaborators.
 */
package com.sollaza.framework.certfication.cas;

import com.sollaza.commons.certification.ICertification;
import com.sollaza.commons.context.ContextHolder;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.framework.exception.FrameworkException;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cas服务器集成入口
 *
 */
public class CasWebAppIntergration {
    
    private static CasWebAppIntergration singleton = null;
    
    private ICasServiceIntergration casModeImp;
    
    private ICertification casCertfication;
    /**
     * 单类对象
     * @return
     */
    public static CasWebAppIntergration instance(){
        // The instance comes from the context container rather than the public constructor, so it
        // carries the injected collaborators; a null lookup result is returned as is and looked up
        // again on the next call.
        if(singleton==null){
            singleton = (CasWebAppIntergration)ContextHolder.instance().getBean("CasWebAppIntergration");
        }
        return singleton;
    }
    public CasWebAppIntergration() {
        super();
    }
    public void setCasModeImp(ICasServiceIntergration casModeImp) {
        this.casModeImp = casModeImp;
    }
    public void setCasCertfication(ICertification casCertfication) {
        this.casCertfication = casCertfication;
    }
    
    /**
     * 跳转经CAS服务器认证
     * @param request
     * @param response
     * @throws IOException
     */
    public void redirectToCasService(HttpServletRequest request, HttpServletResponse response) throws IOException{
        this.casModeImp.redirectToCasService(request, response);
    }
    
    /**
     * 获取令牌对应的登录用户信息
     * @return 返回当前登录用户对象信息
     */
    public User getUserInfo(String ticketId) throws FrameworkException{
        // getUserInfo, listOnlineUsers and isUserOnline throw FrameworkException when no
        // implementation is set, while redirectToCasService and getTicketId call it directly.
        if(this.casModeImp==null){
            throw new FrameworkException("未正确配置Cas集成实现");
        }
        return this.casModeImp.getUserInfo(ticketId);
    }
    
    /**
     * 获取在线的用户列表
     * @return {@link List}[{@link String}]用户Id
     * @throws FrameworkException
     */
    public List<String> listOnlineUsers() throws FrameworkException{
        if(this.casModeImp==null){
            throw new FrameworkException("未正确配置Cas集成实现");
        }
        return this.casModeImp.listOnlineUsers();
    }
    
    /**
     * 指定用户是否在线
     * @throws FrameworkException
     */
    public boolean isUserOnline(String loginName) throws FrameworkException{
        if(this.casModeImp==null){
            throw new FrameworkException("未正确配置Cas集成实现");
        }
        return this.casModeImp.isUserOnline(loginName);
    }
    
    public String getTicketId(HttpServletRequest request){
        return this.casModeImp.getTicketId(request);
    }
    
    /**
     * 登录事件
     * @param ticketId 令牌Id
     * @param loginName 登录名
     */
    public void onLogin(String ticketId,String loginName){
        
    }
    
    /**
     * 登出事件
     * @param ticketId 令牌Id
     */
    public void onLogout(String ticketId){
        // Logout goes to the certification object with the ticket id, not to the CAS service
        // implementation.
        this.casCertfication.logout(ticketId);
    }
    
}
