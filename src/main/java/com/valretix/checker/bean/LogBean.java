package com.valretix.checker.bean;

/**
 * One log entry for LogView.addLog.
 */
public class LogBean {
}
