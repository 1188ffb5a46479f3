/*
 * Base type for the checker's floating views; the show, hide and dismiss hooks do nothing unless a
 * subclass overrides them.
 */
package com.valretix.checker.view;

/**
 * A view the checker floats over the app. Subclasses add their view to the window manager on
 * the first onShow, change its visibility on later shows and hides, and remove it on onDismiss.
 */
public abstract class IFloatView {

    public abstract boolean isShowing();

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDismiss() {
    }
}
