/*
 * Runs a Spring Boot web application that keeps two users in memory and serves two endpoints, each
 * guarded by an @Secured role check that securedEnabled switches on. A caller first logs in to get
 * a token, then sends that token to reach /hello or /admin.
 */
package com.github.lanveria.jwt.security.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example host application: the library's auto-configuration secures it; it only supplies users
 * and two method-secured endpoints.
 */
@SpringBootApplication
@EnableGlobalMethodSecurity(securedEnabled = true)
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public UserDetailsService userDetailsService() {
        // The {noop} prefix tells Spring Security's delegating password encoder that the stored
        // password is plain text. roles("USER") stores the authority ROLE_USER, which is the name
        // @Secured checks. So bob passes both endpoints, while alice passes only /hello.
        return new InMemoryUserDetailsManager(
                User.withUsername("alice").password("{noop}alice-pass").roles("USER").build(),
                User.withUsername("bob").password("{noop}bob-pass").roles("USER", "ADMIN").build());
    }

    @Secured("ROLE_USER")
    @GetMapping("/hello")
    public String hello(@AuthenticationPrincipal String name) {
        return "Hello, " + name;
    }

    @Secured("ROLE_ADMIN")
    @GetMapping("/admin")
    public String admin(@AuthenticationPrincipal String name) {
        return "Admin: " + name;
    }
}
