/*
 * Replaces Spring Boot's default servlet web security with a stateless JWT setup when no other web
 * security configuration bean is present. The nested adapter makes one signing key at startup. It
 * gives that same key to the login configurer, whose success handler receives it, and to the
 * security context repository, which verifies tokens on later requests. Sessions, CSRF, logout and
 * the request cache are switched off, so authentication between requests comes only from the
 * Authorization header, and failures end in plain error responses.
 */
package com.github.lanveria.jwt.security;

import com.github.lanveria.jwt.security.config.annotation.web.configures.JwtLoginConfigurer;
import com.github.lanveria.jwt.security.web.JwtAuthenticationEntryPoint;
import com.github.lanveria.jwt.security.web.access.JwtAccessDeniedHandler;
import com.github.lanveria.jwt.security.web.authentication.JwtLoginAuthenticationFailureHandler;
import com.github.lanveria.jwt.security.web.context.JwtSecurityContextRepository;

import io.jsonwebtoken.security.Keys;

import java.security.Key;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.boot.autoconfigure.security.servlet.SpringBootWebSecurityConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.context.SecurityContextRepository;

/**
 * Applies only when Spring Security is on the classpath, the app is a servlet web application, and
 * neither listed bean type is defined, so an application's own adapter takes precedence.
 */
@ConditionalOnClass(WebSecurityConfigurerAdapter.class)
@ConditionalOnMissingBean({
        WebSecurityConfigurerAdapter.class, SpringBootWebSecurityConfiguration.class})
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@Configuration
public class JwtWebSecurityConfiguration {

    // The same order as Boot's default web security, which this configuration replaces.
    @EnableConfigurationProperties(JwtSecurityProperties.class)
    @Order(SecurityProperties.BASIC_AUTH_ORDER)
    @Configuration
    static class JwtConfigurerAdapter extends WebSecurityConfigurerAdapter {

        private UserDetailsService userDetailsService;
        private JwtSecurityProperties jwtSecurityProperties;
        /**
         * Used for both signing and verification; both sides must hold this same instance, or
         * issued tokens would not verify.
         */
        private Key secretKey;

        public JwtConfigurerAdapter(JwtSecurityProperties jwtSecurityProperties) {
            this.jwtSecurityProperties = jwtSecurityProperties;
            // A fresh random key is made each time this adapter is built, so tokens issued before
            // a restart, or by another instance, fail verification and the request is treated as
            // anonymous.
            this.secretKey = Keys.secretKeyFor(jwtSecurityProperties.getSignatureAlgorithm());
        }

        /**
         * Called by Spring Security while building the filter chain, after setter injection has
         * run, so userDetailsService is set by the time it is used here.
         */
        @Override
        protected void configure(HttpSecurity http) throws Exception {
            // Disable
            this.disable(http);

            // Load & Store SecurityContext by JWT
            http.securityContext().securityContextRepository(securityContextRepository());

            // Jwt login configure
            http.apply(jwtLoginConfigurer());

            // User service
            http.userDetailsService(userDetailsService);

            // Exception handling
            http.exceptionHandling()
                    .authenticationEntryPoint(new JwtAuthenticationEntryPoint())
                    .accessDeniedHandler(new JwtAccessDeniedHandler());
        }

        @Autowired
        public void setUserDetailsService(UserDetailsService userDetailsService) {
            this.userDetailsService = userDetailsService;
        }

        /**
         * With session management off, the context is never kept in the HTTP session, so the JWT
         * repository alone restores authentication between requests.
         */
        private void disable(HttpSecurity http) throws Exception {
            http.headers().disable()
                    .csrf().disable()
                    .logout().disable()
                    .requestCache().disable()
                    .servletApi().disable()
                    .sessionManagement().disable();
        }

        private SecurityContextRepository securityContextRepository() {
            return new JwtSecurityContextRepository(secretKey);
        }

        /**
         * The login URL and parameter names come from JwtSecurityProperties, and the shared key
         * goes into the login success handler.
         */
        private JwtLoginConfigurer<HttpSecurity> jwtLoginConfigurer() {
            return new JwtLoginConfigurer<HttpSecurity>()
                    .loginProcessingUrl(jwtSecurityProperties.getLoginProcessingUrl())
                    .usernameParameter(jwtSecurityProperties.getUsernameParameter())
                    .passwordParameter(jwtSecurityProperties.getPasswordParameter())
                    .secretKey(secretKey)
                    .failureHandler(new JwtLoginAuthenticationFailureHandler());
        }
    }
}
