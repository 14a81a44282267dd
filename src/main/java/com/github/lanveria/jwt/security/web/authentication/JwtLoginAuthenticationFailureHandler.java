/*
 * Ends a failed login attempt with 401 Unauthorized instead of redirecting to a failure page,
 * whatever the cause of the AuthenticationException.
 */
package com.github.lanveria.jwt.security.web.authentication;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

public class JwtLoginAuthenticationFailureHandler implements AuthenticationFailureHandler {
    private static Logger logger = LoggerFactory.getLogger(JwtLoginAuthenticationFailureHandler.class);

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
                                        AuthenticationException exception) throws IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("Jwt login authentication failed, sending 401 Unauthorized error");
        }
        // Only the status and reason phrase go to the client; the exception's message is not put
        // in the response here.
        response.sendError(HttpStatus.UNAUTHORIZED.value(), HttpStatus.UNAUTHORIZED.getReasonPhrase());
    }
}
