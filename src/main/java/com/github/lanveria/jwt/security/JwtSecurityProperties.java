/*
 * Holds the library's settings, bound by Spring Boot from properties such as
 * jwt.security.login-processing-url through the setters below. Fields left unset keep the initial
 * values given here.
 */
package com.github.lanveria.jwt.security;

import io.jsonwebtoken.SignatureAlgorithm;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings under "jwt.security"; the defaults match the login configurer's own.
 */
@ConfigurationProperties(prefix = "jwt.security")
public class JwtSecurityProperties {
    /**
     * The path that accepts the login POST. Tests override it to /api/signin.
     */
    private String loginProcessingUrl = "/login";
    /**
     * Form field names read for the credentials. Both must match what the client posts, or the
     * login cannot find the user name and password.
     */
    private String usernameParameter = "username";
    private String passwordParameter = "password";
    /**
     * HS256 is an HMAC algorithm that signs with one shared key. A test expects that choosing
     * RS256 with no key configured makes startup fail.
     */
    private SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;

    public String getLoginProcessingUrl() {
        return loginProcessingUrl;
    }

    public void setLoginProcessingUrl(String loginProcessingUrl) {
        this.loginProcessingUrl = loginProcessingUrl;
    }

    public String getUsernameParameter() {
        return usernameParameter;
    }

    public void setUsernameParameter(String usernameParameter) {
        this.usernameParameter = usernameParameter;
    }

    public String getPasswordParameter() {
        return passwordParameter;
    }

    public void setPasswordParameter(String passwordParameter) {
        this.passwordParameter = passwordParameter;
    }

    public SignatureAlgorithm getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(SignatureAlgorithm signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }
}
