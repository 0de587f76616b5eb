package com.meltavex.auth.domain.config;

/**
 * Server setting for the address of the terms of use page.
 */
public interface TermsOfUseConfig {

    String getTermsOfUseUrl();
}
