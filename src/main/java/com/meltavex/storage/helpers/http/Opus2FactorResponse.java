package com.meltavex.storage.helpers.http;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Reply to a two-factor session step: the HTTP code, the path of the next step (from the
 * redirect's Location) and, on the last step, the secure session cookie ("name=value") with its
 * max age in seconds.
 */
public class Opus2FactorResponse {
    public int responseCode;
    public String location;
    public String finalSession;
    public int sessionMaxAge;

    public Opus2FactorResponse(Response<ResponseBody> response) {
        responseCode = response.code();
        // Redirects are followed by the client, so the Location and cookies may sit on an
        // earlier response of the chain.
        for (okhttp3.Response raw = response.raw(); raw != null; raw = raw.priorResponse()) {
            if (location == null && raw.header("Location") != null) {
                location = toPath(raw.header("Location"));
            }
            if (finalSession == null) {
                readSessionCookie(raw.headers("Set-Cookie"));
            }
        }
        if (response.body() != null) {
            response.body().close();
        } else if (response.errorBody() != null) {
            response.errorBody().close();
        }
    }

    private void readSessionCookie(List<String> setCookies) {
        for (String header : setCookies) {
            try {
                for (HttpCookie cookie : HttpCookie.parse(header)) {
                    if (cookie.getName().toLowerCase().contains("session")) {
                        finalSession = cookie.getName() + "=" + cookie.getValue();
                        if (cookie.getMaxAge() > 0) {
                            sessionMaxAge = (int) cookie.getMaxAge();
                        }
                        return;
                    }
                }
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    private static String toPath(String location) {
        try {
            URI uri = URI.create(location);
            if (uri.isAbsolute()) {
                return uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            }
        } catch (IllegalArgumentException ignore) {
        }
        return location;
    }

    @Override
    public String toString() {
        return "Opus2FactorResponse{code=" + responseCode + ", location=" + location
                + ", finalSession=" + (finalSession != null) + ", maxAge=" + sessionMaxAge + "}";
    }
}
