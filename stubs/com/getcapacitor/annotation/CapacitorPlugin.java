// Stand-in for Capacitor, the host program.
package com.getcapacitor.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface CapacitorPlugin {
    /**
     * Lacks Capacitor's empty defaults, so both elements must be given.
     */
    String name();

    Permission[] permissions();
}
