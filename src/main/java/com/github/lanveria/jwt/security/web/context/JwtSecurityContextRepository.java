/*
 * Rebuilds the security context on each request from a signed JWT in the Authorization header
 * rather than from an HTTP session. loadContext verifies the token with the shared key and turns
 * its subject and roles claim into an authenticated token. A missing or invalid token gives an
 * empty, anonymous context. saveContext and containsContext keep no state, so nothing survives
 * between requests except what the client sends back.
 */
package com.github.lanveria.jwt.security.web.context;

import com.github.lanveria.jwt.security.authentication.JwtAuthenticationToken;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import java.security.Key;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpRequestResponseHolder;
import org.springframework.security.web.context.SecurityContextRepository;

public class JwtSecurityContextRepository implements SecurityContextRepository {
    private static Logger logger = LoggerFactory.getLogger(JwtSecurityContextRepository.class);
    private Key secretKey;

    public JwtSecurityContextRepository(Key secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public SecurityContext loadContext(HttpRequestResponseHolder requestResponseHolder) {
        // A new empty context on every call, returned as is whenever no authentication can be
        // built.
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        HttpServletRequest request = requestResponseHolder.getRequest();
        String authorization = request.getHeader("Authorization");
        if (authorization == null) {
            return context;
        } else {
            // Strips the scheme prefix, e.g. 'Bearer abc.def.ghi' becomes 'abc.def.ghi'; a header
            // without the prefix is parsed unchanged.
            String token = authorization.replace("Bearer ", "");
            Claims claims;
            try {
                // Any signature, expiry or format failure, or an empty token, gives an anonymous
                // context, so a bad token behaves like no token.
                claims = Jwts.parser().setSigningKey(secretKey).parseClaimsJws(token).getBody();
            } catch (JwtException | IllegalArgumentException e) {
                return context;
            }

            String username = claims.getSubject();
            Collection<?> roles = claims.get("roles", Collection.class);

            // Each element of the roles claim becomes an authority through its toString, e.g.
            // ["ADMIN", "USER"] gives two authorities.
            List<SimpleGrantedAuthority> authorities = roles.stream()
                    .map(role -> new SimpleGrantedAuthority(role.toString())).collect(Collectors.toList());
            Authentication auth = new JwtAuthenticationToken(username, authorities);
            context.setAuthentication(auth);
            return context;
        }
    }

    /**
     * Stores nothing, since the token itself carries the state; it only logs at debug level when
     * the response already has an Authorization header.
     */
    @Override
    public void saveContext(SecurityContext context, HttpServletRequest request, HttpServletResponse response) {
        if (logger.isDebugEnabled()) {
            String authorization = response.getHeader("Authorization");
            if (authorization != null) {
                logger.debug("SecurityContext '" + context +
                        "' stored to Response Header Authorization");
            }
        }
    }

    @Override
    public boolean containsContext(HttpServletRequest request) {
        // Always false, as there is no server-side store to look in.
        return false;
    }
}
