// Stand-in for Anko commons' AnkoLogger (Anko is not served): the log tag its users read.
package org.jetbrains.anko;

public interface AnkoLogger {
    default String getLoggerTag() {
        String tag = getClass().getSimpleName();
        return tag.length() <= 23 ? tag : tag.substring(0, 23);
    }
}
