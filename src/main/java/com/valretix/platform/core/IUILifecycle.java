/*
 * Declares the three hooks through which an adapter follows its host activity's destroy, pause and
 * resume.
 */
package com.valretix.platform.core;

/**
 * Host activity state handed to an adapter whose ads follow it.
 */
public interface IUILifecycle {

    void onDestroy();

    void onPause();

    void onResume();
}
