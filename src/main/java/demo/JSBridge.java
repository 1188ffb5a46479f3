/*
 * Keeps the running MainActivity in one static field for global access.
 */
package demo;

/**
 * The bridge the game script reaches the app through. MainActivity sets the running activity here
 * in onCreate.
 */
public class JSBridge {

    public static MainActivity mMainActivity;
}
