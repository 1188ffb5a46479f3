/*
 * Shows a draggable, half-transparent floating button in its own overlay window that toggles a
 * second floating view, the info window. onShow adds the button to the WindowManager the first
 * time, with isRemove tracking whether it is attached. onHide makes the button invisible and hides
 * the info window too, and onDismiss removes the button and dismisses the info window. In onTouch,
 * moves shift the window offsets through updateXY, and a release near the press point counts as a
 * click that shows or hides the info window.
 */
package com.valretix.checker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valretix.commom.utils.ScreenUtil;

public class FloatButtonView extends IFloatView implements View.OnTouchListener, View.OnClickListener {

    private static final String TEXT_ICON = "验";

    private ImageView mImgButton;

    /*打包信息view*/
    private IFloatView mInfoWindow;

    private WindowManager mWindowManager;

    /**
     * Window parameters for the button, reused by addView and by every updateViewLayout call; x
     * and y hold the offsets set while dragging.
     */
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * True while the button is not attached to the WindowManager; it starts true because the
     * constructor does not add it.
     */
    private boolean isRemove = true;

    /**
     * Raw screen position at the previous touch event, used to compute each move step.
     */
    private float lastX;
    private float lastY;
    /**
     * Raw position at ACTION_DOWN, compared at ACTION_UP to tell a click from a drag.
     */
    private float downX;
    private float downY;
    /**
     * Current window offsets from the right and bottom edges, kept by updateXY.
     */
    private int mx;
    private int my;

    @SuppressLint("ClickableViewAccessibility")
    public FloatButtonView(Context context, IFloatView infoWindow) {
        this.mInfoWindow = infoWindow;
        //获取WindowManager
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mLayoutParams = new WindowManager.LayoutParams();

        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The second height assignment wins, so the window is a fifth of the screen height tall
        // while its width wraps the icon.
        mLayoutParams.height = ScreenUtil.getScreenHeight(context) / 5;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Bottom-end gravity makes the window x and y count from the right and bottom edges, which
        // is why onTouch subtracts each move.
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        //FLAG_NOT_FOCUSABLE  不能获得按键输入焦点
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // From Android 8.0 apps cannot use TYPE_TOAST for overlays and must use
        // TYPE_APPLICATION_OVERLAY, which needs the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//android8.0开始
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        WindowManager.LayoutParams buttonLayoutParams = new WindowManager.LayoutParams();
        buttonLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        buttonLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        mImgButton = new ImageView(context);
        mImgButton.setLayoutParams(buttonLayoutParams);
        mImgButton.setAlpha(0.5f);
        mImgButton.setImageBitmap(getIcon());
        mImgButton.setOnClickListener(this);
        mImgButton.setClickable(true);
        // onTouch consumes every event, so onClick is reached only through the performClick it
        // makes on ACTION_UP.
        mImgButton.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        Log.d("ValretixAds", "float button on clicked: " + mInfoWindow.isShowing());
        // Toggles the info window; after showing it, the button is brought forward.
        if (mInfoWindow.isShowing()) {
            mInfoWindow.onHide();
        } else {
            mInfoWindow.onShow();
            mImgButton.bringToFront();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float currentX = 0;
        float currentY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getRawX();
                lastY = downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                currentY = event.getRawY();
                float moveX = currentX - lastX;
                float moveY = (currentY - lastY);
                // With BOTTOM | END gravity, x and y are the offsets from the right and bottom
                // edges, so a drag right or down lowers them: mx 100 and a 30 px move right give x 70.
                int x = (int) (mx - moveX);
                int y = (int) (my - moveY);
                updateXY(x, y);
                // The last position moves with each event so the next step measures only new
                // distance: raw x 500, 510, 520 gives steps of 10 and 10, not 10 and 20.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A touch that ends within the touch slop of where it began is a click; a drag
                // does not toggle the info window. Returning true keeps the ImageView from
                // handling the click itself.
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downX) <= slop && Math.abs(event.getRawY() - downY) <= slop) {
                    view.performClick();
                }
                break;
        }
        return true;
    }


    // 更新浮动窗口位置参数
    private void updateXY(int x, int y) {
        // Before onShow attaches the view, or after onDismiss removes it, updateViewLayout would
        // throw, so moves are ignored and mx, my stay unchanged.
        if (isRemove) {
            return;
        }
        mx = x;
        my = y;
        mLayoutParams.x = mx;
        mLayoutParams.y = my;
        mWindowManager.updateViewLayout(mImgButton, mLayoutParams);
    }

    @Override
    public boolean isShowing() {
        // Checks only the view's visibility, not whether it is attached to the window manager.
        return mImgButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onShow() {
        super.onShow();
        // The view is added only while detached, so repeated onShow calls just make it visible
        // instead of adding it twice, which WindowManager rejects.
        if (isRemove) {
            mWindowManager.addView(mImgButton, mLayoutParams);
            isRemove = false;
        }
        mImgButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        super.onHide();
        // INVISIBLE keeps the view attached and its window in place, so a later onShow only
        // changes visibility.
        mImgButton.setVisibility(View.INVISIBLE);
        mInfoWindow.onHide();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        mInfoWindow.onDismiss();
        // The guard makes removeView run once; a second dismiss, or a dismiss before any show,
        // skips it.
        if (!isRemove) {
            isRemove = true;
            mWindowManager.removeView(mImgButton);
        }
    }

    /**
     * 生成悬浮按钮图标
     * 一个黑色的圆形背景和一个白色字体的文本
     *
     * @return 按钮图标
     */
    private Bitmap getIcon() {
        // Builds a 72 by 72 bitmap holding a circle of radius 36 that fills it, with the single
        // icon character drawn over the centre.
        Paint textPaint = new Paint();//创建一个画笔
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(36);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        //绘制图标
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        Rect rect = new Rect();
        textPaint.getTextBounds(TEXT_ICON, 0, 1, rect);
        float textWidth = textPaint.measureText(TEXT_ICON);
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        float bottom = fontMetrics.bottom;
        //背景画笔
        Paint bgPaint = new Paint();
        bgPaint.setAlpha(50);//透明度
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.BLACK);

        int size = 72;
        int radius = size / 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(radius, radius, radius, bgPaint);//绘制背景
        // x = radius minus half the text width centres the glyph horizontally, so a 36 px wide
        // glyph starts at x 18; the baseline drops half the text height below the centre, less the
        // font's bottom.
        canvas.drawText(TEXT_ICON, radius - textWidth / 2, radius + textHeight / 2 - bottom, textPaint);
        return bitmap;
    }
}
