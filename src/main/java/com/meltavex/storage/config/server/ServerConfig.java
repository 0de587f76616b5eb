/*
 * Gathers into one type everything a server needs. It inherits the social, terms-of-use, customer
 * type, Dropbox, Drive and Tack settings, and adds names, two feature flags, and the login,
 * sign-up, base and purchase addresses.
 */
package com.meltavex.storage.config.server;

import com.meltavex.auth.domain.config.SocialConfig;
import com.meltavex.auth.domain.config.TermsOfUseConfig;
import com.meltavex.tack.lib.TackConfig;

public interface ServerConfig extends SocialConfig, TermsOfUseConfig, CustomerFlavourTypeConfig,
        DropboxConfig, GoogleDriveConfig, TackConfig {

    String getName();

    String getDisplayName();

    boolean isGoogleAnalyticsEnabled();

    boolean isHelpMenuEnabled();

    String getApiUrlLogin();

    String getApiUrlSignUp();

    String getBaseUrl();

    String getPurchasePlanUrl();

    String getPurchaseStorageUrl();
}
