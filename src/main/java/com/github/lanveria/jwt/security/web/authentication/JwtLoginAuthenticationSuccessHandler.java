/*
 * Turns a finished login into a compact signed JWT and returns it as a bearer credential. The key
 * comes in once through the constructor and is reused for every token. Nothing is written to the
 * response body.
 */
package com.github.lanveria.jwt.security.web.authentication;

import io.jsonwebtoken.Jwts;

import java.security.Key;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

/**
 * Successful login answers 200 with no body and a signed JWT in the Authorization header, its
 * subject the user's name and its "roles" claim the user's authorities.
 */
public class JwtLoginAuthenticationSuccessHandler implements AuthenticationSuccessHandler {
    private static Logger logger = LoggerFactory.getLogger(JwtLoginAuthenticationSuccessHandler.class);
    /**
     * jjwt's signWith(Key) works out the algorithm from this key's type and length.
     */
    private Key secretKey;

    public JwtLoginAuthenticationSuccessHandler(Key secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
                                        Authentication authentication) {
        // Authority strings are copied in the collection's own order and keep their prefix. For
        // bob this gives ["ROLE_USER", "ROLE_ADMIN"].
        List<String> roles = authentication.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority).collect(Collectors.toList());
        // Sets only the subject and the roles claim. No expiry or issue time goes into the token.
        String token = Jwts.builder()
                .setSubject(authentication.getName())
                .claim("roles", roles)
                .signWith(secretKey)
                .compact();
        if (logger.isDebugEnabled()) {
            logger.debug("Jwt login authentication succeeded, sending token in Authorization header");
        }
        // The status is left unchanged, so the reply is 200. Clients send this whole header value,
        // "Bearer " prefix included, back unchanged on later requests.
        response.setHeader("Authorization", "Bearer " + token);
    }
}
