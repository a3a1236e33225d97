// Stand-in for Capacitor, the host program.
package com.getcapacitor;

/**
 * Lacks Capacitor's runtime retention and returnType element.
 */
public @interface PluginMethod {}
