/*
 * Tests the auto-configuration in isolation with context runners, alongside Spring Boot's own
 * security and user-details auto-configuration. One test checks that its adapter bean appears only
 * when the application defines no adapter of its own. The other checks that an asymmetric
 * signature algorithm with no key configured stops the context from starting.
 */
package com.github.lanveria.jwt.security;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

class JwtWebSecurityConfigurationTests {

    /**
     * Each run builds a fresh context. The with... calls return new runners, so this field stays
     * the same between tests.
     */
    private final WebApplicationContextRunner runner = new WebApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(JwtWebSecurityConfiguration.class,
                    SecurityAutoConfiguration.class, UserDetailsServiceAutoConfiguration.class));

    @Configuration
    static class OwnSecurity {
        @Bean
        WebSecurityConfigurerAdapter ownAdapter() {
            // An empty subclass is enough, because the test only needs some
            // WebSecurityConfigurerAdapter bean to be present.
            return new WebSecurityConfigurerAdapter() {
            };
        }
    }

    @Test
    void backsOffForTheApplicationsOwnAdapter() {
        // With no adapter from the application, exactly one JwtConfigurerAdapter is registered.
        runner.run(context -> assertThat(context).hasSingleBean(JwtWebSecurityConfiguration.JwtConfigurerAdapter.class));
        // Once the application supplies its own adapter, the whole configuration class is left
        // out, not just its adapter.
        runner.withUserConfiguration(OwnSecurity.class)
                .run(context -> assertThat(context).doesNotHaveBean(JwtWebSecurityConfiguration.class));
    }

    @Test
    void signatureAlgorithmWithoutSecretKeyFailsTheStart() {
        // RS256 signs with an RSA private key. No key property is set here, and the test asserts
        // only that startup fails.
        runner.withPropertyValues("jwt.security.signature-algorithm=RS256")
                .run(context -> assertThat(context).hasFailed());
    }
}
