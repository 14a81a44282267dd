/*
 * Sets up Spring Security's username/password filter for a login endpoint. It accepts only POST to
 * the processing URL and reads the configured form parameters. On success, it hands off to a
 * handler built from the given key.
 */
package com.github.lanveria.jwt.security.config.annotation.web.configures;

import com.github.lanveria.jwt.security.web.authentication.JwtLoginAuthenticationSuccessHandler;

import java.security.Key;

import org.springframework.security.config.annotation.web.HttpSecurityBuilder;
import org.springframework.security.config.annotation.web.configurers.AbstractAuthenticationFilterConfigurer;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

public final class JwtLoginConfigurer<H extends HttpSecurityBuilder<H>> extends
        AbstractAuthenticationFilterConfigurer<H, JwtLoginConfigurer<H>, UsernamePasswordAuthenticationFilter> {

    public JwtLoginConfigurer() {
        super(new UsernamePasswordAuthenticationFilter(), null);
        // These defaults apply until the setters below are called with other names.
        this.usernameParameter("username");
        this.passwordParameter("password");
    }

    public JwtLoginConfigurer<H> usernameParameter(String usernameParameter) {
        getAuthenticationFilter().setUsernameParameter(usernameParameter);
        return this;
    }

    public JwtLoginConfigurer<H> passwordParameter(String passwordParameter) {
        getAuthenticationFilter().setPasswordParameter(passwordParameter);
        return this;
    }

    /**
     * Each call replaces the success handler with a new one built from this key.
     */
    public JwtLoginConfigurer<H> secretKey(Key secretKey) {
        this.successHandler(new JwtLoginAuthenticationSuccessHandler(secretKey));
        return this;
    }

    @Override
    public void init(H http) throws Exception {
        super.init(http);
    }

    @Override
    public RequestMatcher createLoginProcessingUrlMatcher(String loginProcessingUrl) {
        // Only POST requests to the URL trigger login; a GET to the same path is passed on as an
        // ordinary request.
        return new AntPathRequestMatcher(loginProcessingUrl, "POST");
    }
}
