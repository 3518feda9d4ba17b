package com.facebook;

import android.content.Intent;

/** Stand-in for the Facebook SDK's callback manager: it hands the login screen's result to the registered callback. */
public class CallbackManager {
    public interface ResultHandler {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private ResultHandler handler;

    public void registerHandler(ResultHandler handler) {
        this.handler = handler;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return handler != null && handler.onActivityResult(requestCode, resultCode, data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
