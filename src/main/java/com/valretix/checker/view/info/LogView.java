/*
 * Builds a log panel with a wrapping grid of ad-type filter buttons, a clear button and a text
 * view that lists collected messages grouped by ad platform. putMessage stores each message in the
 * static mMessageGather, keyed by ad type and then platform, and redraws if that type is the
 * selected filter. onFilter changes the selected type and redraws. Because the store is static,
 * every LogView instance shares the same messages. updateUI reads only the entry for the chosen
 * type, so the ALL_AD_TYPE filter shows only what was stored under that value itself.
 */
package com.valretix.checker.view.info;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretix.checker.bean.LogBean;
import com.valretix.checker.logger.ILogStrategy;
import com.valretix.commom.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LogView {

    /**
     * Marks the all-types filter and is the starting value of curAdType.
     */
    public static int ALL_AD_TYPE = -10000;
    /**
     * Shared by all LogView instances; putMessage and the clear button change it while holding its
     * lock.
     */
    private static Map<Integer, Map<String, List<String>>> mMessageGather
            = new HashMap<>();//消息集合  key是adType ,value是 map(平台,消息列表)

    /**
     * Ad type for each filter button, in the same order as the labels in createFilterText.
     */
    private List<Integer> mTypeList;

    private LinearLayout layout;
    private ILogStrategy mLogStrategy;
    private List<TextView> mFilterTextViews = new ArrayList<>();

    private TextView tvInfo;
    private TextView tvClear;
    /**
     * Type whose messages tvInfo shows; updateUI returns without redrawing for any other type.
     */
    private int curAdType = ALL_AD_TYPE;
    /**
     * Platform name put in place of the given one for every message of type 1, so all such
     * messages land in one list.
     */
    private String VIDEO_MEDIA_ID = "激励视频媒体";

    public LogView(ILogStrategy strategy, Context context) {
        this.mLogStrategy = strategy;

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);


        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // This LayoutParams is shared by tvClear and tvInfo, giving both a 20 px top margin.
        clearParams.setMargins(0, 20, 0, 0);

        tvClear = new TextView(context);
        tvClear.setText("清空");
        tvClear.setClickable(true);
        tvClear.setEnabled(true);
        tvClear.setBackgroundColor(Color.WHITE);
        tvClear.setTextColor(Color.parseColor("#2095F2"));
        tvClear.setLayoutParams(clearParams);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored messages go with the shown text, so a redraw does not bring them back.
                synchronized (mMessageGather) {
                    for (Map<String, List<String>> logs : mMessageGather.values()) {
                        logs.clear();
                    }
                }
                mLogStrategy.clear();
                tvInfo.setText("");
            }
        });

        tvInfo = new TextView(context);
        tvInfo.setLayoutParams(clearParams);

        // Filter rows are added before tvClear and tvInfo, so they sit above them.
        createFilterText(layout, context);

        layout.addView(tvClear);
        layout.addView(tvInfo);

        // Replaces any map already stored under ALL_AD_TYPE, so constructing a LogView drops
        // messages stored there by earlier instances while other types keep theirs.
        mMessageGather.put(ALL_AD_TYPE, new HashMap<String, List<String>>());
    }

    public View getView() {
        return layout;
    }

    public LogView setTextColor(int color) {
        tvInfo.setTextColor(color);
        return this;
    }

    public LogView setTextSize(float textSize) {
        tvInfo.setTextSize(textSize);
        return this;
    }

    public void addLog(LogBean info) {
    }

    private void updateUI(int adType) {
        if (adType != curAdType) {
            return;
        }
        Map<String, List<String>> messageMap = mMessageGather.get(adType);
        // A type with no stored map yet shows empty text.
        if (messageMap == null) {
            tvInfo.setText("");
            return;
        }
        int start = 0;
        StringBuilder text = new StringBuilder("");

        // Each platform block is a newline, the platform name and a newline, then each message
        // prefixed by three spaces with nothing between messages.
        for (Map.Entry<String, List<String>> entry : messageMap.entrySet()) {
            text.append("\n");
            text.append(entry.getKey());
            text.append("\n");
            List<String> list = entry.getValue();
            for (String message : list) {
                text.append("   ");
                text.append(message);
            }
        }
        SpannableString spannableString = new SpannableString(text.toString());

        // This second pass depends on the map being unchanged since the first, so both walk
        // entries in the same order and the offsets match the built text.
        for (Map.Entry<String, List<String>> entry : messageMap.entrySet()) {
            // For platform "GDT" the header covers 1 + 3 + 1 = 5 characters from start, and a
            // following message "load" covers 3 + 4 = 7 characters after it.
            int length = "\n".length() + entry.getKey().length() + "\n".length();
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new BackgroundColorSpan(Color.BLACK), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            length += start;
            Iterator<String> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                String message = iterator.next();
                int size = "   ".length() + message.length();
                // A message containing both marker strings is coloured red, because the first test
                // wins; a message with neither keeps the default colour.
                if (message.contains("失败")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), length, length + size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (message.contains("缓存")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(34, 139, 34)), length, length + size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                length += size;
            }
            // The next block's header span begins right after this block's last message.
            start = length;
        }
        tvInfo.setText(spannableString);
    }

    private void createFilterText(LinearLayout layout, Context context) {
        // Types are paired by index with labels in nameList, so both lists must keep the same
        // length and order.
        mTypeList = Arrays.asList(ALL_AD_TYPE, 4, 1, 2, 7, 10, 11, 8);
        List<String> nameList = Arrays.asList("全部", "开屏", "视频", "插屏", "横幅", "自渲染", "模版", "信息流");
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int perTextViewWidth = 200;
        int perTextMarginRight = 0;
        int perTextViewHeight = 50;
        int perTextMarginLeft = 30;
        int perTextMarginTop = 5;
        // Each block is 200 + 30 + 0 = 230 px. On a 1080 px screen countPerRow is 4 and beginX is
        // (1080 - 920) / 2 - 15 = 65, so the eight filters fill two rows of four.
        int perBlockWidth = perTextViewWidth + perTextMarginLeft + perTextMarginRight;
        int countPerRow = screenWidth / perBlockWidth;
        int beginX = (screenWidth - (perBlockWidth * countPerRow)) / 2 - perTextMarginLeft / 2;

        LinearLayout linearLayout = null;
        int countCreatePerRow = 0;
        for (int i = 0; i < mTypeList.size(); i++) {
            // A new row starts each time the count reaches countPerRow. This needs a screen at
            // least 230 px wide; narrower, countPerRow is 0 and the modulo throws
            // ArithmeticException.
            if (countCreatePerRow % countPerRow == 0) {
                linearLayout = new LinearLayout(context);

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(beginX, 0, 0, 0);

                layout.addView(linearLayout, linearParams);
                countCreatePerRow = 0;
            }
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                    perTextViewWidth,
                    perTextViewHeight);
            tvParams.setMargins(perTextMarginLeft, perTextMarginTop, 0, 0);

            tv.setText(nameList.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundColor(Color.LTGRAY);
            linearLayout.addView(tv, tvParams);

            // The tag holds the boxed ad type, which onFilter casts back to int.
            tv.setTag(mTypeList.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilter((TextView) v);
                }
            });

            countCreatePerRow++;
            mFilterTextViews.add(tv);
        }
    }

    private void onFilter(TextView tv) {
        // Highlights the tapped filter and resets every other one to grey.
        for (TextView item : mFilterTextViews) {
            if (item == tv) {
                item.setBackgroundColor(Color.parseColor("#2095F2"));
                item.setTextColor(Color.WHITE);
            } else {
                item.setBackgroundColor(Color.LTGRAY);
                item.setTextColor(Color.BLACK);
            }
        }
        // curAdType is set before updateUI so the type check inside it passes.
        curAdType = (int) tv.getTag();
        updateUI((int) tv.getTag());
    }

    /**
     * 添加广告运行消息
     */
    public void putMessage(int adType, String adPlatform, String message) {
        // Type 1 messages use VIDEO_MEDIA_ID as their platform, whatever adPlatform was passed.
        if (adType == 1) {
            adPlatform = VIDEO_MEDIA_ID;
        }
        // A known type goes straight to adding under the lock; an unseen type takes the creation
        // path below.
        if (mMessageGather.containsKey(adType)) {
            synchronized (mMessageGather) {
                Map<String, List<String>> logs = mMessageGather.get(adType);
                mMessageGather.put(adType, logs);
                // A new platform gets a fresh list first; messages are appended in arrival order
                // and duplicates are kept.
                if (logs.containsKey(adPlatform)) {
                    List<String> messages = logs.get(adPlatform);
                    messages.add(message);
                } else {
                    logs.put(adPlatform, new ArrayList<String>());
                    List<String> messages = logs.get(adPlatform);
                    messages.add(message);
                }
            }
        } else {
            synchronized (mMessageGather) {
                // This is re-checked under the lock so that only one map is created for a type; a
                // thread that finds it created adds its message there.
                if (!mMessageGather.containsKey(adType)) {
                    Map<String, List<String>> logs = new HashMap<>();
                    mMessageGather.put(adType, logs);
                    logs.put(adPlatform, new ArrayList<String>());
                    List<String> messages = logs.get(adPlatform);
                    messages.add(message);
                } else {
                    // Java locks are reentrant, so this call adds the message under the held lock
                    // and redraws; the return skips a second updateUI.
                    putMessage(adType, adPlatform, message);
                    return;
                }
            }
        }
        // The redraw runs outside the lock and changes the display only when adType is the
        // selected filter.
        updateUI(adType);
    }

}
