<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- The page of the user admin (/page?url=/framework/page/${user.f_name}): writes the title and tags of its model. --%>
${title}|${tag[0]},${tag[1]}
