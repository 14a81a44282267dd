/*
 * Starts the test host application with the login URL and both form field names overridden by
 * properties. It checks that a login using those values yields a token that /hello accepts.
 */
package com.github.lanveria.jwt.security;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Reuses the nested host application from JwtSecurityTests. Only the three login settings change,
 * and the signature algorithm keeps its default.
 */
@SpringBootTest(classes = JwtSecurityTests.TestApplication.class, properties = {
        "jwt.security.login-processing-url=/api/signin",
        "jwt.security.username-parameter=user",
        "jwt.security.password-parameter=secret"})
@AutoConfigureMockMvc
class JwtSecurityPropertiesTests {

    @Autowired
    private MockMvc mvc;

    @Test
    void loginWorksAtTheConfiguredUrlWithTheConfiguredFields() throws Exception {
        // The URL and both field names must equal the property values above. Here "secret" is the
        // password field's name, not a password.
        String token = JwtSecurityTests.login(mvc, "/api/signin", "user", "alice", "secret", "alice-pass");
        mvc.perform(get("/hello").header("Authorization", token)).andExpect(content().string("Hello, alice"));
    }
}
