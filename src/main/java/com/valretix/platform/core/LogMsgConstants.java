/*
 * Builds shared log text; getParameterEmptyLogger quotes the given parameter name inside a fixed
 * sentence.
 */
package com.valretix.platform.core;

/**
 * Log texts shared by the adapters.
 */
public class LogMsgConstants {

    public static String getParameterEmptyLogger(String paramName) {
        return "The parameter '" + paramName + "' is empty, please check the platform config.";
    }
}
