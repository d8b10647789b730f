/*
 * Reports the user's data, logs and exceptions to the game's server and checks the user's standing
 * there. Every call goes through post, which builds the URL from the action, writes the body as
 * UTF-8 and returns the reply text; the one Gson instance serializes bodies and parses the check
 * reply.
 */
package com.zenvelix.magnetmaze.api;

import com.google.gson.Gson;
import com.zenvelix.magnetmaze.StreamUtils;
import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.logging.CriticalException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Client of the game's server at Settings.serverAddress: each call POSTs JSON to
 * /users/{reference}/{action}. Failures are thrown unchecked, because ServerUpdateService calls it
 * from methods that declare none and catches every exception around the whole update.
 */
public class MagnetMazeApi {
    private final Gson gson = new Gson();

    /**
     * Asks whether the server still accepts the user; a false result comes with its reason.
     */
    public CheckUserResponse checkUser(UUID reference, String androidId, String appUuid) {
        Map<String, String> request = new HashMap<>();
        request.put("androidId", androidId);
        request.put("appUuid", appUuid);
        // The body is a JSON object with androidId and appUuid; the reply text is parsed straight
        // into CheckUserResponse.
        return gson.fromJson(post(reference, "check", gson.toJson(request)), CheckUserResponse.class);
    }

    /**
     * Sends the stored user state JSON as it is.
     */
    public void sendUserData(UUID reference, String json) {
        post(reference, "data", json);
    }

    /**
     * Sends the log text as one JSON string.
     */
    public void sendLog(UUID reference, String logcat) {
        // Gson turns the text into a quoted, escaped JSON string literal, so line breaks and
        // quotes in the log survive.
        post(reference, "logs", gson.toJson(logcat));
    }

    public void sendCriticalException(UUID reference, CriticalException exception) {
        post(reference, "exceptions", gson.toJson(exception));
    }

    /**
     * Returns the answer's body; any status other than 200 is a failure.
     */
    private String post(UUID reference, String action, String body) {
        try {
            // The UUID prints in its standard hyphenated form, giving for example
            // {serverAddress}/users/{reference}/logs.
            URL url = new URL(Settings.serverAddress + "/users/" + reference + "/" + action);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestMethod("POST");
                // Needed before getOutputStream, which carries the request body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closed here, so the body is complete before getResponseCode reads the answer.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // Thrown inside the inner try, so the connection is still disconnected and the
                    // outer catch wraps it like any other I/O failure.
                    throw new IOException("Server answered " + status + " to " + url);
                }
                return StreamUtils.readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException ex) {
            // The message names the action, such as check or data, to tell the calls apart.
            throw new RuntimeException("Server call failed: " + action, ex);
        }
    }
}
