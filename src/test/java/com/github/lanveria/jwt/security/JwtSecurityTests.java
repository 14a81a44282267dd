/*
 * Runs end-to-end through MockMvc. Each test logs in with form parameters, reads the Authorization
 * header from the reply and replays it on the secured endpoints. The nested TestApplication
 * supplies only users and endpoints, so every rule exercised here comes from auto-configuration.
 * The tests check the status codes for a wrong password, for missing or malformed tokens and for a
 * valid token that lacks the needed role. The static login helper is shared with the properties
 * tests.
 */
package com.github.lanveria.jwt.security;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@SpringBootTest
@AutoConfigureMockMvc
class JwtSecurityTests {

    /** A host application: users and method-secured endpoints, no security configuration of its own. */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableGlobalMethodSecurity(securedEnabled = true)
    @RestController
    static class TestApplication {
        /**
         * These are the same two users as the example application. alice holds only ROLE_USER, and
         * bob holds ROLE_USER and ROLE_ADMIN.
         */
        @Bean
        UserDetailsService userDetailsService() {
            return new InMemoryUserDetailsManager(
                    User.withUsername("alice").password("{noop}alice-pass").roles("USER").build(),
                    User.withUsername("bob").password("{noop}bob-pass").roles("USER", "ADMIN").build());
        }

        @Secured("ROLE_USER")
        @GetMapping("/hello")
        String hello(@AuthenticationPrincipal String name) {
            return "Hello, " + name;
        }

        @Secured("ROLE_ADMIN")
        @GetMapping("/admin")
        String admin(@AuthenticationPrincipal String name) {
            return "Admin: " + name;
        }
    }

    @Autowired
    private MockMvc mvc;

    /**
     * It is static and takes the URL and field names as arguments, so the properties test can call
     * it with its own values. It asserts a 200 status and the Bearer prefix, then returns the full
     * header value ready to send back.
     */
    static String login(MockMvc mvc, String url, String usernameField, String username,
                        String passwordField, String password) throws Exception {
        String authorization = mvc.perform(post(url).param(usernameField, username).param(passwordField, password))
                .andExpect(status().isOk())
                .andReturn().getResponse().getHeader("Authorization");
        assertThat(authorization).startsWith("Bearer ");
        return authorization;
    }

    @Test
    void loginIssuesTokenThatRunsAsTheUserAndPassesItsRoleCheck() throws Exception {
        // bob holds ROLE_ADMIN. A 200 with "Admin: bob" shows that both the subject and the roles
        // claim survive the round trip.
        String token = login(mvc, "/login", "username", "bob", "password", "bob-pass");
        mvc.perform(get("/admin").header("Authorization", token))
                .andExpect(status().isOk()).andExpect(content().string("Admin: bob"));
    }

    @Test
    void wrongPasswordIsUnauthorized() throws Exception {
        // Bad credentials at login give 401. Rejected or missing tokens on the endpoints give 403
        // instead.
        mvc.perform(post("/login").param("username", "alice").param("password", "wrong"))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void missingOrGarbageTokenIsForbidden() throws Exception {
        // Three cases all end in 403: no header at all, a header whose token cannot be parsed, and
        // a "Bearer " prefix with an empty token.
        mvc.perform(get("/hello")).andExpect(status().isForbidden());
        mvc.perform(get("/hello").header("Authorization", "Bearer not.a.token"))
                .andExpect(status().isForbidden());
        mvc.perform(get("/hello").header("Authorization", "Bearer ")).andExpect(status().isForbidden());
    }

    @Test
    void validTokenWithoutTheRoleIsForbidden() throws Exception {
        // alice logs in successfully, but her token carries only ROLE_USER, so the
        // @Secured("ROLE_ADMIN") check rejects it.
        String token = login(mvc, "/login", "username", "alice", "password", "alice-pass");
        mvc.perform(get("/admin").header("Authorization", token)).andExpect(status().isForbidden());
    }
}
