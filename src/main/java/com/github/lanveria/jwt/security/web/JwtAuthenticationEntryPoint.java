/*
 * Answers requests that need authentication but have none, including those whose token did not
 * verify, with 403 Forbidden instead of a login redirect or challenge.
 */
package com.github.lanveria.jwt.security.web;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

public class JwtAuthenticationEntryPoint implements AuthenticationEntryPoint {
    private static Logger logger = LoggerFactory.getLogger(JwtAuthenticationEntryPoint.class);

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
                         AuthenticationException authException) throws IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("Jwt authorization failed, sending 403 Forbidden error");
        }
        // sendError lets the servlet container render the error body; the reason phrase is the
        // standard Forbidden text.
        response.sendError(HttpStatus.FORBIDDEN.value(), HttpStatus.FORBIDDEN.getReasonPhrase());
    }
}
