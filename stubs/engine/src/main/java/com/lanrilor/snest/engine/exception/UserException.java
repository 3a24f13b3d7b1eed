// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.exception;

/** An error the user caused, with a message meant for the user. */
public class UserException extends SnestException {
    public UserException(String message) {
        super(message);
    }
}
