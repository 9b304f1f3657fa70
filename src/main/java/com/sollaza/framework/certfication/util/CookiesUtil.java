/*
 * Static helpers to write, read and delete cookies; each one does nothing, or returns null, when
 * it is given a null request or response.
 */
package com.sollaza.framework.certfication.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Description： Cookie读写工具类<br>
 * class：CookiesUtil<br>
 */
public class CookiesUtil {

	/**
	 * 设置Cookie，设置完成后自动加入到response当中
	 * 
	 * @param name
	 * @param value
	 * @param response
	 */
	public static void writeCookieValue(String name, String value,
			HttpServletResponse response) {
		if (response != null) {
			// Only the name and value are set, so path, lifetime and security flags are left at
			// the container's defaults.
			Cookie cookie = new Cookie(name, value);
			response.addCookie(cookie);
		}
	}

	/**
	 * 读取Cookie，注意，如果有多个同名的 Cookie ，只返回第一个，需要更多的控制请添加实现。
	 * 
	 * @param name
	 * @param request
	 * @return
	 */
	public static String readCookie(String name, HttpServletRequest request) {
		if (request != null) {
			// getCookies returns null when the request carries no cookies, and that case is
			// treated as no match.
			Cookie[] cookies = request.getCookies();
			Cookie cookie = null;
			String sname = null;
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					cookie = cookies[i];
					sname = cookie.getName();
					// Names are compared exactly, including case.
					if (sname.equals(name)) {
						String value = cookie.getValue();
						return value;
					}
				}
				return null;
			}
		}
		return null;
	}


	/**
	 * clearCookie:清除指定的Cookie. <br>
	 *
	 * @param domain
	 * @param name
	 * @param response
	 */
    public static void clearCookie(String domain, String name, HttpServletResponse response) {
        if (response != null) {
            Cookie cookie = new Cookie(name, "");
            if (domain != null) {
                cookie.setDomain(domain);
            }
            // A Max-Age of 0 tells the browser to drop the cookie at once; the domain is set only
            // when one is given.
            cookie.setMaxAge(0);
            response.addCookie(cookie);
        }
    }

}
