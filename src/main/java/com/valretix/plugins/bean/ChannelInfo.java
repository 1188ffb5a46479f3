/*
 * Pairs a channel key with a fully qualified adapter class name. Both fields are set once in the
 * constructor and there are no setters, so an entry never changes.
 */
package com.valretix.plugins.bean;

/**
 * One factory entry: a channel key and the adapter class that serves it.
 */
public class ChannelInfo {
    private final String key;
    private final String qualifiedClassName;

    public ChannelInfo(String key, String qualifiedClassName) {
        this.key = key;
        this.qualifiedClassName = qualifiedClassName;
    }

    public String getKey() {
        return key;
    }

    public String getQualifiedClassName() {
        return qualifiedClassName;
    }
}
