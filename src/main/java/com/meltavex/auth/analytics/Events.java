/*
 * Static factories for the registration-flow analytics events, all in the "registration flow"
 * category. Each call builds a fresh AnalyticsEvent with a fixed label, category and name. Button
 * presses use the name "press". The get-started and terms events use "tour". Login failures use
 * "failed" and carry a caller-supplied eventValue. LoginAnalytics passes the Google and Facebook
 * failure events to Analytics.trackEvent with the value 4. DomainEnum supplies the lowercase
 * server text that setupChangeNetworkOkEvent appends to its label.
 */
package com.meltavex.auth.analytics;

import com.meltavex.storage.analytics.model.AnalyticsEvent;

public class Events {

    public static AnalyticsEvent openPasswordScreenEvent() {
        return AnalyticsEvent.builder()
                .label("create password screen")
                .category("registration flow")
                .name("open")
                .build();
    }

    public static AnalyticsEvent setUpPasswordCompleteEvent() {
        return AnalyticsEvent.builder()
                .label("complete button clicked")
                .category("registration flow")
                .name("press")
                .build();
    }

    public static AnalyticsEvent setUpPasswordSkipEvent(){
        return AnalyticsEvent.builder()
                .label("skip button clicked")
                .category("registration flow")
                .name("press")
                .build();
    }

    public static AnalyticsEvent nextButtonClickedEvent() {
        return AnalyticsEvent.builder()
                .label("next button clicked")
                .category("registration flow")
                .name("press")
                .build();
    }

    public static AnalyticsEvent sendEmailEvent(){
        return AnalyticsEvent.builder()
                .label("send button clicked")
                .category("registration flow")
                .name("press")
                .build();
    }

    /**
     * Uses the name "tour" rather than "press", which groups it with termOfUserClickedEvent
     * instead of the button-press events.
     */
    public static AnalyticsEvent startButtonClickedEvent(){
        return AnalyticsEvent.builder()
                .label("get started clicked")
                .category("registration flow")
                .name("tour")
                .build();
    }

    public static AnalyticsEvent termOfUserClickedEvent(){
        return AnalyticsEvent.builder()
                .label("tou clicked")
                .category("registration flow")
                .name("tour")
                .build();
    }

    public static AnalyticsEvent googleButtonClickedEvent(){
        return AnalyticsEvent.builder()
                .label("google button clicked")
                .category("registration flow")
                .name("press")
                .build();
    }

    public static AnalyticsEvent facebookButtonClickedEvent(){
        return AnalyticsEvent.builder()
                .label("facebook button clicked")
                .category("registration flow")
                .name("press")
                .build();
    }

    public static AnalyticsEvent twitterButtonClickedEvent(){
        return AnalyticsEvent.builder()
                .label("twitter button clicked")
                .category("registration flow")
                .name("press")
                .build();
    }

    public static AnalyticsEvent setupChangeNetworkCancelEvent(){
        return AnalyticsEvent.builder()
                .label("change network cancel clicked")
                .category("registration flow")
                .name("press")
                .build();
    }

    /**
     * The label ends with the domain's lowercase value rather than the constant name. For example,
     * EU gives "change network ok clicked: eu". A null domain throws NullPointerException before
     * the builder runs.
     */
    public static AnalyticsEvent setupChangeNetworkOkEvent(DomainEnum domain){
        return AnalyticsEvent.builder()
                .label("change network ok clicked: " + domain.getValue())
                .category("registration flow")
                .name("press")
                .build();
    }

    /**
     * eventValue is passed through unchanged. Only the label tells the Google, Facebook and
     * Twitter failure events apart.
     */
    public static AnalyticsEvent googleLoginFailedEvent(int eventValue){
        return AnalyticsEvent.builder()
                .name("failed")
                .category("registration flow")
                .label("using google button")
                .eventValue(eventValue)
                .build();
    }

    public static AnalyticsEvent facebookLoginFailedEvent(int eventValue){
        return AnalyticsEvent.builder()
                .name("failed")
                .category("registration flow")
                .label("using facebook button")
                .eventValue(eventValue)
                .build();
    }

    public static AnalyticsEvent twitterLoginFailedEvent(int eventValue){
        return AnalyticsEvent.builder()
                .name("failed")
                .category("registration flow")
                .label("using twitter button")
                .eventValue(eventValue)
                .build();
    }

    /**
     * The servers the user can pick on the sign-in screen.
     */
    public enum DomainEnum {
        /**
         * The string passed here, not the constant name, is what getValue returns and what ends up
         * in event labels.
         */
        COM("com"),
        EU("eu");

        private final String mValue;

        DomainEnum(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
