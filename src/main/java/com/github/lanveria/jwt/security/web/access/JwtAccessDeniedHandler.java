/*
 * Answers requests whose authenticated user lacks the needed authority with 403 Forbidden, the
 * same status the entry point uses for unauthenticated requests, so the status alone does not tell
 * the two cases apart.
 */
package com.github.lanveria.jwt.security.web.access;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;

public class JwtAccessDeniedHandler implements AccessDeniedHandler {
    private static Logger logger = LoggerFactory.getLogger(JwtAccessDeniedHandler.class);

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response,
                       AccessDeniedException accessDeniedException) throws IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("Jwt authorization failed, sending 403 Forbidden error");
        }
        // sendError commits the response, so nothing more can be written after this.
        response.sendError(HttpStatus.FORBIDDEN.value(), HttpStatus.FORBIDDEN.getReasonPhrase());
    }
}
