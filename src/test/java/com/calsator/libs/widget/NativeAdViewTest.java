/*
 * Robolectric tests for NativeAdView. Each test builds a FlashBean from a local HouseAdServer's
 * URLs and binds it into a view set as the host activity's content. The tests then check the
 * listener calls collected in heard, the inflated layout and texts, the tracking requests the
 * server records, and the activities or services started through shadows. A fresh server and
 * activity are made before every test, and the server is stopped after it.
 */
package com.calsator.libs.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsator.libs.R;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.config.ErrorCode;
import com.calsator.libs.open.QYNativeListener;
import com.calsator.libs.service.MediaService;
import com.calsator.libs.ui.activity.WebAdActivity;
import com.calsator.libs.video.OnVideoCallbackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.HouseAdServer;
import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest {
    private HouseAdServer server;
    private Activity host;
    private Application app;
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time; the first
     * test clears it itself because it binds once per template.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Records each callback as one entry; onRenderFail records "fail " plus its code, which
     * nullBeanFailsToRender compares.
     */
    private final QYNativeListener listener = new QYNativeListener() {
        public void onRenderSuccess(NativeAdView view) { heard.add("render"); }
        public void onRenderFail(int code, String message) { heard.add("fail " + code); }
        public void onAdReady() { heard.add("ready"); }
        public void onAdClick() { heard.add("click"); }
        public void onAdClose() { heard.add("close"); }
    };

    @Before
    public void setUp() throws Exception {
        server = HouseAdServer.start(new File("stubs/standin/server/house-ads.json"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Puts the template number into the title, label, click URL and track URLs, so every assertion
     * can tell which template produced a request.
     */
    private FlashBean bean(int template) {
        FlashBean bean = new FlashBean();
        bean.templateType = template;
        bean.title = "title " + template;
        bean.label = "label " + template;
        String media = server.getUrl() + "media/";
        bean.imageUrls = Arrays.asList(media + "1.png", media + "2.png", media + "3.png");
        // Template 8 is the video template in the first test's table, so only it gets a video URL.
        bean.videoUrl = template == 8 ? media + "video.mp4" : null;
        bean.videoCoverUrl = media + "cover.png";
        bean.clickUrl = server.getUrl() + "landing?t=" + template + "&dx=__DOWN_X__";
        // Each event gets a one-entry mutable list of track URLs holding __REPORT_TYPE__ and
        // __TS__ placeholders, which tracked requires replaced, the report type by 5.
        for (String event : new String[]{"exposure", "click", "close", "deeplink_handled", "deeplink_open"}) {
            bean.trackUrls.put(event, new ArrayList<>(Arrays.asList(
                    server.getUrl() + "track?ev=" + event + "&t=" + template + "&rt=__REPORT_TYPE__&ts=__TS__")));
        }
        return bean;
    }

    /**
     * The view is made the activity's content, with match-parent width and wrap-content height,
     * before bindAd, so binding happens on an attached view.
     */
    private NativeAdView bind(FlashBean bean) {
        NativeAdView view = new NativeAdView(host, null);
        host.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        view.bindAd(bean, listener);
        return view;
    }

    /**
     * Gives TestHost.settle a check that the server saw a request for this event and template with
     * report type 5; a request still holding "__" does not match.
     */
    private boolean tracked(String event, int template) {
        return TestHost.settle(() -> server.getTrackRequests().stream().anyMatch(
                r -> r.contains("ev=" + event + "&t=" + template + "&rt=5&ts=") && !r.contains("__")));
    }

    /**
     * Collects view ids depth first, parent before children, to compare a bound view's tree with a
     * freshly inflated template.
     */
    private static List<Integer> ids(View view, List<Integer> out) {
        out.add(view.getId());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void eachTemplateRendersReportsOpensOnClickAndClosesOnce() {
        int[][] templates = {{5, R.layout.qys_item_native_array_pic}, {7, R.layout.qys_item_native_small_pic},
                {8, R.layout.qys_item_native_video}, {1, R.layout.qys_item_native_big_pic}};
        for (int[] t : templates) {
            heard.clear();
            NativeAdView view = bind(bean(t[0]));
            // Binding alone must fire render, then ready, and nothing else.
            assertEquals("[render, ready]", heard.toString());
            // Inflating with attachToRoot puts the template's root under an id-less LinearLayout,
            // so the test expects NativeAdView to hold the same tree, ids and order under its own
            // id-less root.
            LinearLayout expected = new LinearLayout(host);
            LayoutInflater.from(host).inflate(t[1], expected, true);
            assertEquals("template " + t[0], ids(expected, new ArrayList<>()), ids(view, new ArrayList<>()));
            assertEquals("title " + t[0], ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("label " + t[0], ((TextView) view.findViewById(R.id.tv_label)).getText().toString());
            assertTrue(tracked("exposure", t[0]));

            view.findViewById(R.id.layout_main).performClick();
            assertTrue(tracked("click", t[0]));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(WebAdActivity.class.getName(), opened.getComponent().getClassName());
            // __DOWN_X__ must be replaced by -999 after performClick, with the template number
            // kept in the webUrl extra.
            assertEquals(server.getUrl() + "landing?t=" + t[0] + "&dx=-999", opened.getStringExtra("webUrl"));

            view.findViewById(R.id.iv_close).performClick();
            assertTrue(tracked("close", t[0]));
            // The full list pins the order and rules out any extra event from the click or the
            // close.
            assertEquals("[render, ready, click, close]", heard.toString());
        }
    }

    @Test
    public void clickOpensDeepLinkFirstElseClickUrlOrItsDownload() {
        FlashBean linked = bean(7);
        linked.deepLink = "qysdemo://open/1";
        // Registers a resolver entry for exactly the ACTION_VIEW intent of the deep link, so the
        // package manager reports an app that handles it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.target";
        info.activityInfo.name = "com.example.target.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(linked.deepLink)), info);
        bind(linked).findViewById(R.id.layout_main).performClick();
        assertTrue(tracked("deeplink_handled", 7));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(linked.deepLink), opened.getData());
        // Nothing follows the deep link, so the click URL is not opened as well.
        assertNull(shadowOf(app).getNextStartedActivity());

        FlashBean unhandled = bean(5);
        // No app is registered for this scheme, so the view must track deeplink_open and fall back
        // to WebAdActivity.
        unhandled.deepLink = "nobody://open";
        bind(unhandled).findViewById(R.id.layout_main).performClick();
        assertTrue(tracked("deeplink_open", 5));
        assertEquals(WebAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        FlashBean download = bean(1);
        download.isDownload = true;
        bind(download).findViewById(R.id.layout_main).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MediaService.class.getName(), service.getComponent().getClassName());
        assertEquals(download.clickUrl, service.getStringExtra("url"));
        // A download click starts only MediaService, with the click URL, and no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Reads the observer's private mOnScrollChangedListeners by reflection and calls size on it,
     * counting 0 when the field is null.
     */
    private static int scrollListeners(ViewTreeObserver observer) {
        Object listeners = ReflectionHelpers.getField(observer, "mOnScrollChangedListeners");
        return listeners == null ? 0 : (Integer) ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    @Test
    public void videoCountsDownAndKeepsOneScrollListenerUntilDetached() {
        NativeAdView view = bind(bean(8));
        // Taken while the view is attached, so this is the window's observer, which is read again
        // after the view leaves.
        ViewTreeObserver window = view.getViewTreeObserver();
        int listeners = scrollListeners(window);
        view.bindAd(bean(8), listener);
        // Binding the same view again must not add a second scroll listener.
        assertEquals(listeners, scrollListeners(window));
        // The player's callback field is read by reflection so progress can be driven without
        // playing any media.
        OnVideoCallbackListener player = ReflectionHelpers.getField(view.findViewById(R.id.video_view), "callback");
        player.onProgress(40, 6, 15);
        // The expected 9s matches 15 minus 6 from the progress call.
        assertEquals("9s", ((TextView) view.findViewById(R.id.tv_time)).getText().toString());
        host.setContentView(new View(host));
        // Replacing the content detaches the view, and exactly one listener, the one the view
        // added, must be gone.
        assertEquals(listeners - 1, scrollListeners(window));
    }

    @Test
    public void nullBeanFailsToRender() {
        // A null bean must report only a render failure with the no-advert-resource code, and no
        // ready event.
        bind(null);
        assertEquals("[fail " + ErrorCode.NO_ADVERT_RESOURCE.getCode() + "]", heard.toString());
    }
}
