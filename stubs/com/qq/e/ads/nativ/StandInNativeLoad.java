package com.qq.e.ads.nativ;

import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * The load of NativeExpressAD and NativeUnifiedAD: posted to the main looper, it answers onNoAD for an empty
 * posId, otherwise onADLoaded with one ad per requested ad (at least one).
 */
final class StandInNativeLoad {

    /** Error code of this stand-in. */
    static final int ERROR_NO_AD = 5004;

    interface NoAD {
        void onNoAD(AdError adError);
    }

    interface Loaded<A> {
        void onADLoaded(List<A> adList);
    }

    /** Makes the ad of one index. */
    interface AdFactory<A> {
        A make(int index);
    }

    private StandInNativeLoad() {
    }

    static <A> void post(Handler handler, final String posId, final int count, final AdFactory<A> factory,
                         final NoAD noAD, final Loaded<A> loaded) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    noAD.onNoAD(new AdError(ERROR_NO_AD, "no ad: empty posId"));
                    return;
                }
                List<A> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(count, 1); i++) {
                    ads.add(factory.make(i));
                }
                loaded.onADLoaded(ads);
            }
        });
    }
}
