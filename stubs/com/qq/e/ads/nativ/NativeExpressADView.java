package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * One express ad: a plain solid-colour FrameLayout sized from the ADSize, with a small close button (its
 * only child) in the top right corner. render() gives onRenderSuccess on the main looper; once rendered and
 * in a parent (or attached to a window) the view gives onADExposure, once. A click on the view gives
 * onADClicked; a click on the close button removes the view from its parent and gives onADClosed.
 */
public class NativeExpressADView extends FrameLayout {

    private static final int AUTO_HEIGHT_DP = 100;
    private static final int CLOSE_SIZE_DP = 20;

    private final String mPosId;
    private final int mIndex;
    private final NativeExpressAD.NativeExpressADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRendered;
    private boolean mExposed;

    NativeExpressADView(Context context, ADSize adSize, String posId, int index,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mPosId = posId;
        mIndex = index;
        mListener = listener;
        setBackgroundColor(Color.rgb(0x99, 0x66, 0x33));
        int width = adSize == null ? ViewGroup.LayoutParams.MATCH_PARENT : toPx(adSize.width());
        int height = adSize == null ? ViewGroup.LayoutParams.WRAP_CONTENT : toPx(adSize.height());
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMinimumHeight(dp(AUTO_HEIGHT_DP));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only reports onADClicked here; the GDT SDK also opens the ad's landing
                // page and reports it through onADOpenOverlay or onADLeftApplication, which this
                // stub never calls.
                mListener.onADClicked(NativeExpressADView.this);
            }
        });
        View close = new View(context);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(NativeExpressADView.this);
                }
                mListener.onADClosed(NativeExpressADView.this);
            }
        });
        addView(close, new LayoutParams(dp(CLOSE_SIZE_DP), dp(CLOSE_SIZE_DP), Gravity.TOP | Gravity.END));
    }

    public void render() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRendered = true;
                // Rendering never fails here, so onRenderFail is never given, unlike the GDT SDK,
                // where a render can fail.
                mListener.onRenderSuccess(NativeExpressADView.this);
                exposeIfShown();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    private void exposeIfShown() {
        if (mRendered && !mExposed && (getParent() != null || isAttachedToWindow())) {
            mExposed = true;
            mListener.onADExposure(this);
        }
    }

    /** dp to px; -1 and -2 stay as match parent and wrap content. */
    private int toPx(int size) {
        return size > 0 ? dp(size) : size;
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return "NativeExpressADView{" + mPosId + "#" + mIndex + "}";
    }
}
