/*
 * Implements both the certification interface and the CAS service interface. Local session
 * tracking goes to the user status registry: login records a ticket and login name, logout removes
 * by ticket, and getUser reads from the request. Remote queries call the CAS web service at
 * casServiceUrl, expect a JSON string with a success flag and a data member, and turn failures
 * into FrameworkException. The login redirect sends the browser to casLoginUrl with the current
 * request URL encoded as the ru parameter.
 */
package com.sollaza.framework.certfication.cas.imp;

import com.sollaza.commons.certification.ICertification;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.organization.exception.OrganizationException;
import com.sollaza.framework.certfication.cas.ICasServiceIntergration;
import com.sollaza.framework.certfication.registry.UserStatusRegistry;
import com.sollaza.framework.exception.FrameworkException;
import com.sollaza.util.ws.WebServiceInvoke;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;
import com.mixky.toolkit.ListTool;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CasUserCertificationImp implements ICertification, ICasServiceIntergration {

    /**
     * casLoginUrl is the base of the browser redirect and casServiceUrl the endpoint of every web
     * service call; both come only from the setters.
     */
    private String casLoginUrl;
    private String casServiceUrl;
    
    public CasUserCertificationImp() {
        super();
    }

    public void setCasLoginUrl(String casLoginUrl) {
        this.casLoginUrl = casLoginUrl;
    }

    public void setCasServiceUrl(String casServiceUrl) {
        this.casServiceUrl = casServiceUrl;
    }

    public User getUser(HttpServletRequest request) {
        try {
            // An OrganizationException from the registry is printed and turned into a null return,
            // so callers see no user rather than an error.
            return UserStatusRegistry.instance().getUser(request);
        } catch (OrganizationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void login(String ticketId, String loginName, HttpServletRequest request, HttpServletResponse response) {
        UserStatusRegistry.instance().addUser(ticketId, loginName, request, response);
    }

    @Override
    public void logout(String ticketId) {
        UserStatusRegistry.instance().removeUser(ticketId);
    }

    @Override
    public void redirectToCasService(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String rurl = constructLoginUrl(casLoginUrl,request);
        response.sendRedirect(rurl);
    }

    @Override
    public User getUserInfo(String ticketId) throws FrameworkException{
        // A reply whose success flag is false (the ticket is unknown or ended) gives null, so the
        // filter sends the user to sign in again. Every other failure, a non-string reply, a
        // missing success flag, missing data or the call itself failing, is wrapped in a
        // FrameworkException, as in the two other service calls.
        try {
            WebServiceInvoke wsi = new WebServiceInvoke(this.casServiceUrl, "http://ws.server.cas.sollaza.com");
            Object obj = wsi.invoke("getUserInfo", new Object[]{ticketId}, new Class[]{String.class});
            String jsonString = null;
            if(obj instanceof String){
                jsonString = String.valueOf(obj);
            }else{
                throw new IllegalArgumentException("返回数据格式无法识别");
            }
            JsonObject result = JsonObjectTool.string2JsonObject(jsonString);
            if(!result.has("success")){
                throw new IllegalArgumentException("返回数据未包含可识别的成功标志");
            }
            if(!result.get("success").getAsBoolean()){
                return null;
            }
            if(!result.has("data")){
                throw new IllegalArgumentException("返回数据未包含用户信息");
            }
            // The data member must be a JSON object; it is mapped onto User by JsonObjectTool, and
            // a non-object value makes Gson throw, which is wrapped like the other failures.
            return (User)JsonObjectTool.jsonObject2Object(result.get("data").getAsJsonObject(), User.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw FrameworkException.forWsInvokeException(e.getMessage(), e);
        }
    }

    @Override
    public List<String> listOnlineUsers()
            throws FrameworkException {
        try {
            WebServiceInvoke wsi = new WebServiceInvoke(this.casServiceUrl, "http://ws.server.cas.sollaza.com");
            // getOnlineUserList is called with no arguments; unlike getUserInfo, a false success
            // flag throws with the reply's message instead of returning null.
            Object obj = wsi.invoke("getOnlineUserList", new Object[]{}, new Class[]{String.class});
            String jsonString = null;
            if(obj instanceof String){
                jsonString = String.valueOf(obj);
            }else{
                throw new IllegalArgumentException("返回数据格式无法识别");
            }
            JsonObject result = JsonObjectTool.string2JsonObject(jsonString);
            if(!result.has("success")){
                throw new IllegalArgumentException("返回数据未包含可识别的成功标志");
            }
            if(!result.get("success").getAsBoolean()){
                String msg = result.get("message").getAsString();
                throw new IllegalArgumentException("令牌用户信息查询失败,"+msg);
            }
            if(!result.has("data")){
                throw new IllegalArgumentException("返回数据未包含用户信息");
            }
            List<String> userIds = ListTool.newArrayList();
            JsonArray data = result.get("data").getAsJsonArray();
            // Each element of the data array must be a string and is added in order as a user id;
            // an empty array gives an empty list, not null.
            for(JsonElement e : data){
                userIds.add(e.getAsString());
            }
            return userIds;
        } catch (Exception e) {
            throw FrameworkException.forWsInvokeException(e.getMessage(), e);
        }
    }


    @Override
    public boolean isUserOnline(String loginName)throws FrameworkException {
        try{
            WebServiceInvoke wsi = new WebServiceInvoke(this.casServiceUrl, "http://ws.server.cas.sollaza.com");
            Object obj = wsi.invoke("getUserStatus", new Object[]{loginName}, new Class[]{String.class});
            String jsonString = null;
            if(obj instanceof String){
                jsonString = String.valueOf(obj);
            }else{
                throw new IllegalArgumentException("返回数据格式无法识别");
            }
            JsonObject result = JsonObjectTool.string2JsonObject(jsonString);
            if(!result.has("success")){
                throw new IllegalArgumentException("返回数据未包含可识别的成功标志");
            }
            if(!result.get("success").getAsBoolean()){
                String msg = result.get("message").getAsString();
                throw new IllegalArgumentException("令牌用户信息查询失败,"+msg);
            }
            if(!result.has("data")){
                throw new IllegalArgumentException("返回数据未包含用户信息");
            }
            // The data member is read as a boolean, so a reply of {"success":true,"data":true}
            // returns true.
            return result.get("data").getAsBoolean();
        } catch (Exception e) {
            throw FrameworkException.forWsInvokeException(e.getMessage(), e);
        }
    }
    

    @Override
    public String getTicketId(HttpServletRequest request) {
        // A ticket parameter on the request wins; when it is absent or empty, the ticket recorded
        // in the user status registry for this request is used instead.
        String ticketId = request.getParameter("ticket");
        if(ticketId==null||"".equals(ticketId)){
            ticketId = UserStatusRegistry.instance().getTicketId(request);
        }
        return ticketId;
    }
    
    
    

    /**
     * 构造登录url
     */
    private String constructLoginUrl(String url,HttpServletRequest request) {
        // The source parameter is always left empty and only the redirect URL is encoded; for a
        // request with parameter x=1, ru holds the encoded request URL followed by ?x=1&.
        String result = url + "?source=" + "&ru="+URLEncoder.encode(constructRedirectUrl(request));
        return result;
    }
    
    
    @SuppressWarnings("unchecked")
    private static String constructRedirectUrl(HttpServletRequest request) { 
        StringBuffer buffer = new StringBuffer();
        buffer.append(request.getRequestURL());
        Map<String,String[]> paramsMap = request.getParameterMap();
        // A request with no parameters gets no question mark, so ru is just the request URL.
        if(paramsMap.size()>0){
            buffer.append("?");
            Iterator<String> keys = paramsMap.keySet().iterator();
            while(keys.hasNext()){
                String key = keys.next();
                // Values come from getParameter, so only the first value of a multi-valued
                // parameter is kept, and keys and values are appended unencoded; the whole URL is
                // encoded once by constructLoginUrl.
                String value = request.getParameter(key);
                buffer.append(key);
                buffer.append("=");
                buffer.append(value);
                // Parameters are separated by "&", which is also left after the last one. For
                // example, a=1 and b=2 give "?a=1&b=2&".
                buffer.append("&");
            }
        }
        return buffer.toString();
    }

}
