package com.capacitorjs.plugins.anypush;

public final class R {

    private R() {
        // Private constructor to prevent R from being instantiated.
    }
}
