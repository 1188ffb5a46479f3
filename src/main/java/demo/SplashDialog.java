/*
 * Shows a black, full-screen dialog and schedules its own dismissal on the main looper two seconds
 * after showSplash is called.
 */
package demo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Full-screen splash shown while the engine starts. It dismisses itself after a short timeout.
 */
public class SplashDialog extends Dialog {

    // How long the splash covers the screen.
    private static final long SPLASH_TIME_MS = 2000;

    private final Activity mActivity;

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mActivity = activity;
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);
        // The back key cannot cancel the dialog; only the timed task or another dismiss call
        // closes it.
        setCancelable(false);
    }

    public void showSplash() {
        show();
        // The task is posted to the main looper, so dismiss runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have been closed meanwhile (e.g. "否" in the network dialog).
                if (isShowing() && !mActivity.isFinishing()) {
                    dismiss();
                }
            }
        }, SPLASH_TIME_MS);
    }
}
