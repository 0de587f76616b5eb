package com.meltavex.api.data.misc;

/**
 * Gives the base URL of the captcha service (the captcha image is under it).
 */
public interface CaptchaServiceUrlResolver {

    String getCaptchaUrl();
}
