/*
 * Builds, in code, a two-button dialog shown before a reward video is closed early. create lays
 * out the message and buttons and wires them so that every way of backing out reaches
 * Callback.onCancel and the close button reaches Callback.onConfirm. The callback may be null, in
 * which case the buttons only close the dialog.
 */
package com.calsator.libs.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsator.libs.utils.ScreenUtil2;
import com.calsator.libs.utils.StringUtil;

/**
 * 关闭确认: asks before an early close; cancel (or back) and confirm go to the callback.
 */
public class CloseConfirmDialog extends Dialog {

    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    /**
     * Private so that dialogs come only from create, which sets up the content and the listeners.
     */
    private CloseConfirmDialog(Context context) {
        super(context);
    }

    public static CloseConfirmDialog create(Context context, String closeDesc, final Callback callback) {
        final CloseConfirmDialog dialog = new CloseConfirmDialog(context);
        int pad = ScreenUtil2.dp2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(context);
        // An empty closeDesc falls back to the built-in message.
        message.setText(StringUtil.isEmpty(closeDesc) ? "观看完整视频才能获得奖励，确定关闭吗？" : closeDesc);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        // Gravity.END puts the buttons at the end of their row.
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("继续观看");
        Button confirm = new Button(context);
        confirm.setText("关闭");
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        dialog.setContentView(root);
        // Taps outside do nothing, which leaves the two buttons and the back key.
        dialog.setCanceledOnTouchOutside(false);

        // The back key and the first button both go through cancel(), so this listener is the
        // single place where onCancel is raised.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so that the cancel listener above runs.
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not trigger the cancel listener, so confirming never also calls
                // onCancel.
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        return dialog;
    }
}
