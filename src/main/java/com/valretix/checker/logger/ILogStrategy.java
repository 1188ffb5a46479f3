package com.valretix.checker.logger;

/**
 * Keeps the log a LogView shows beside its ad call messages.
 */
public interface ILogStrategy {

    /**
     * Called by LogView's clear button.
     */
    void clear();
}
