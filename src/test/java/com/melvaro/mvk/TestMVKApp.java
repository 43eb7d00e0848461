/*
 * Runs the normal application startup, then starts TransitServer with this application; if that
 * start fails, creating the application fails too.
 */
package com.melvaro.mvk;

import java.io.IOException;

import stubs.transit.TransitServer;

/**
 * The application under Robolectric (which picks "Test" + the manifest's application class): the
 * app itself, with the transit-server stand-in started once it is created, so that the request
 * classes, whichever test loads them first, read the stand-in's address.
 */
public class TestMVKApp extends MVKApp {
    @Override
    public void onCreate() {
        // The app's own setup runs first, so TransitServer.start receives an application that has
        // finished onCreate.
        super.onCreate();
        try {
            TransitServer.start(this);
        } catch (IOException e) {
            // onCreate cannot declare IOException, so a failed start is rethrown unchecked and
            // application creation fails.
            throw new IllegalStateException(e);
        }
    }
}
