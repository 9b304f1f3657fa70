<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.sollaza.framework.app.ApplicationController, org.apache.commons.lang.StringEscapeUtils"%>
<% Object message = request.getAttribute("message"); %>
<html>
<head><title>应用状态</title></head>
<body>
<p>状态：<span id="status"><%= ApplicationController.instance().getAppStatus() %></span></p>
<p>信息：<span id="message"><%= message == null ? "" : StringEscapeUtils.escapeHtml(message.toString()) %></span></p>
<p><a href="?action=start">start</a> <a href="?action=stop">stop</a> <a href="?action=suspend">suspend</a> <a href="?action=resume">resume</a></p>
</body>
</html>
