package com.meltavex.auth.presentation.di;

/**
 * Static entry point of the sign-in module's injection: holds the host graph, builds the
 * AuthComponent from it once per graph, and tells the host when the user picked another server.
 */
public class AuthInjector {

    private static AuthInjectionContract sContract;
    private static AuthComponent sComponent;
    private static ServerConfigurationChangeListener sServerConfigurationChangeListener;

    public static void setContract(AuthInjectionContract contract) {
        sContract = contract;
        sComponent = null;
    }

    public static AuthComponent getComponent() {
        if (sComponent == null) {
            sComponent = sContract.plusAuthSubComponent(new AuthModule());
        }
        return sComponent;
    }

    public static void setServerConfigurationChangeListener(ServerConfigurationChangeListener listener) {
        sServerConfigurationChangeListener = listener;
    }

    public static void onServerConfigurationChanged() {
        if (sServerConfigurationChangeListener != null) {
            sServerConfigurationChangeListener.onServerConfigurationChanged();
        }
    }

    /**
     * Implemented by the host application's graph.
     */
    public interface AuthInjectionContract {

        AuthComponent plusAuthSubComponent(AuthModule module);
    }

    public interface ServerConfigurationChangeListener {

        void onServerConfigurationChanged();
    }
}
