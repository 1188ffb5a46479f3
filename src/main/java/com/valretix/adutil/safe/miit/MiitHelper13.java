/*
 * Connects the device-identifier SDK to the base helper. init loads the library and starts the SDK
 * with this object as its listener, and the SDK later calls OnSupport with a supplier. OnSupport
 * copies the supplier's OAID, VAID and AAID into an APPIDS and passes it to _listener. In this
 * class, _listener is reached only from OnSupport; getDeviceIds requests nothing from the SDK.
 */
package com.valretix.adutil.safe.miit;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.valretix.adutil.safe.base.APPIDS;
import com.valretix.adutil.safe.base.BaseMiiHelper;
import com.valretix.commom.utils.LogUtil;

public class MiitHelper13 extends BaseMiiHelper implements IIdentifierListener {


    @Override
    public void init(Context ctx) throws Exception {
        // InitEntry is called on the same Context before InitSdk starts the SDK.
        JLibrary.InitEntry(ctx);
        //调用getDeviceIds方法后的处理逻辑放在OnSupport回调里处理。
        MdidSdkHelper.InitSdk(ctx, true, this);
    }

    @Override
    public void getDeviceIds(Context ctx) {
        long beginTime = System.currentTimeMillis();
        // DirectCall returns 0 here, so the logged value is always 0 and no identifiers are
        // requested.
        int code = DirectCall(ctx);
        long endTime = System.currentTimeMillis();
        long calcTime = endTime - beginTime;
        LogUtil.d(getClass().getSimpleName(),"return value: " + code);
        return;
    }

    private int DirectCall(Context ctx) {
        return 0;
    }

    private int CallFromReflect(Context ctx) {

        // Starts the SDK the same way init does and returns the code InitSdk gives.
        return MdidSdkHelper.InitSdk(ctx, true, this);
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier ends the callback here, so the listener gets no APPIDS for that attempt.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        idBuilder.append("OAID: ").append(oaid).append("\n");
        idBuilder.append("VAID: ").append(vaid).append("\n");
        idBuilder.append("AAID: ").append(aaid).append("\n");
        String idstext = idBuilder.toString();
        // Without a registered _listener the identifiers are read and dropped. The APPIDS carries
        // the three IDs but not isSupport, so the listener gets them whatever that flag says.
        if (_listener != null) {
            APPIDS appIds = new APPIDS();
            appIds.setAAID(aaid);
            appIds.setOAID(oaid);
            appIds.setVAID(vaid);
            _listener.onCatch(appIds);
        }
    }
}
