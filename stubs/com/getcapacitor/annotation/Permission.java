// Stand-in for Capacitor, the host program.
package com.getcapacitor.annotation;

public @interface Permission {
    String alias();

    String[] strings();
}
