// Stand-in for Capacitor, the host program.
package com.getcapacitor;

public class PluginHandle {
    private final Plugin instance;

    /**
     * Only holds the instance, while Capacitor's handle creates and loads the plugin.
     */
    PluginHandle(Plugin instance) {
        this.instance = instance;
    }

    public Plugin getInstance() {
        return instance;
    }
}
