/*
 * Carries the server's verdict on a user; a reply without result leaves it false, which reads as
 * disabled.
 */
package com.zenvelix.magnetmaze.api;

/**
 * The server's answer to MagnetMazeApi.checkUser, read from JSON by Gson. result false means the
 * server has disabled the user, for reason.
 */
public class CheckUserResponse {
    public boolean result;
    public String reason;
}
