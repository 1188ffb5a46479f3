/*
 * Covers the floating checker that SDK init adds when the config asks for checking: a button
 * window that opens and hides an info window, follows drags, and filters a call log. setUp clears
 * the process-wide checker fields and then calls init, so each test starts with exactly one
 * window, the button. The tests read the info window's TextViews by position. The first holds the
 * app facts, the second to last holds the call log and the last holds the package check result.
 */
package com.valretix.checker;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valretix.MGAdConfig;
import com.valretix.ads.checker.CheckPlugin;
import com.valretix.ValreTixAdSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckerWindowTest {

    private Application app;

    /** The checker is one per process: forget the one an earlier test's Application made. */
    private static void forget(Class<?> owner, Object target, String field) throws Exception {
        // A static field is set with a null target. CheckPlugin's field belongs to the singleton,
        // so the caller passes CheckPlugin.get().
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, null);
    }

    @Before
    public void setUp() throws Exception {
        // The fields must be cleared before init, because init creates the button and would
        // otherwise reuse views from an earlier Application.
        forget(CheckPlugin.class, CheckPlugin.get(), "mPlug");
        forget(CheckerWindow.class, null, "sFloatButton");
        forget(CheckerWindow.class, null, "sInfoWindow");
        app = RuntimeEnvironment.getApplication();
        // check() turns the checker on. After this call the window manager holds only the floating
        // button, which the tests treat as window 0.
        ValreTixAdSDK.init(app, new MGAdConfig.Builder().setAppKey("YOUR_VALRETIX_APP_KEY").check().build());
    }

    private List<View> windows() {
        // Robolectric's shadow keeps every view added through the window manager in the order they
        // were added, so the index tells the button from the info window.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Depth-first walk that collects TextViews in child order. A TextView is taken whole without
     * descending, and clickable labels such as the filter buttons land in the list too.
     */
    private static void texts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Matches the exact full text. If no view matches, it fails the test with an AssertionError
     * that names the text.
     */
    private static TextView find(List<TextView> views, String text) {
        for (TextView tv : views) {
            if (tv.getText().toString().equals(text)) {
                return tv;
            }
        }
        throw new AssertionError("no view " + text);
    }

    @Test
    public void buttonTogglesTheWindowWithFactsLogAndPackageCheck() {
        assertEquals(1, windows().size());
        // The first click adds the info window as the second window.
        ImageView button = (ImageView) windows().get(0);
        button.performClick();
        assertEquals(2, windows().size());
        ScrollView window = (ScrollView) windows().get(1);
        assertEquals(View.VISIBLE, window.getVisibility());
        List<TextView> views = new ArrayList<>();
        texts(window, views);
        // Relies on layout order: first TextView is the facts block, last is the package check
        // result.
        final TextView info = views.get(0);
        final TextView check = views.get(views.size() - 1);
        assertEquals("包名：com.smallgame.dbxb.ld\nSDK版本：5.9.0.0\n应用名：LD\n环境：正式环境\n渠道：valretix_demo",
                info.getText().toString());

        // The check result is filled in after the window opens, so settle polls for its heading
        // before the body is read.
        assertTrue(TestHost.settle(() -> check.getText().toString().contains("通过验证的广告商")));
        String result = check.getText().toString();
        assertFalse(result, result.contains("未通过"));
        assertTrue(result, result.contains("Video : GDT , QYS"));
        assertTrue(result, result.contains("Banner : Toutiao"));

        // A second click on the same button hides the window, leaving it GONE.
        button.performClick();
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void buttonFollowsTheFingerWhenDragged() {
        // The last window is the button, since setUp leaves it as the only one.
        ImageView button = (ImageView) windows().get(windows().size() - 1);
        WindowManager.LayoutParams before = (WindowManager.LayoutParams) button.getLayoutParams();
        int x = before.x;
        int y = before.y;
        // A drag of +30 horizontally and +60 vertically moves the layout params by -30 and -60, so
        // x and y change opposite to the finger's motion.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 530, 560, 0));
        WindowManager.LayoutParams after = (WindowManager.LayoutParams) button.getLayoutParams();
        assertEquals(x - 30, after.x);
        assertEquals(y - 60, after.y);
    }

    @Test
    public void callLogIsFilteredByAdType() {
        // Two messages with different type codes are posted before the window opens. The log shows
        // them once the window is opened.
        CheckPlugin.get().postPlatformMessage(2, "sdk_ks", "插屏加载失败 sdk");
        CheckPlugin.get().postPlatformMessage(7, "sdk_tt", "横幅展示 sdk");
        ((ImageView) windows().get(0)).performClick();
        List<TextView> views = new ArrayList<>();
        texts(windows().get(1), views);
        TextView log = views.get(views.size() - 2);

        // Clicking a filter label re-renders the log with only entries of that type. Each entry
        // prints the source id, a newline and then the indented message.
        find(views, "插屏").performClick();
        String text = log.getText().toString();
        assertTrue(text, text.contains("sdk_ks\n   插屏加载失败 sdk"));
        assertFalse(text, text.contains("横幅展示 sdk"));

        // The all-types label brings both entries back.
        find(views, "全部").performClick();
        text = log.getText().toString();
        assertTrue(text, text.contains("插屏加载失败 sdk") && text.contains("横幅展示 sdk"));
    }
}
