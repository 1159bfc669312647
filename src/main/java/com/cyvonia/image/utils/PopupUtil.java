/*
 * Shows a note as a small popup below an anchor view; tapping the note closes the popup and
 * reports the item's position to the caller.
 */
package com.cyvonia.image.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.image.imagelibrary.R;
import com.cyvonia.image.inter.ExplainClickResult;

public class PopupUtil {
    /**
     * 在 anchor 下方显示备注，点击备注交给 result 处理
     */
    public static void showTips(Context context, View anchor, String text, final int position,
                                final ExplainClickResult result) {
        TextView tips = new TextView(context);
        int padding = DimenUtil.dip2px(context, 8);
        tips.setPadding(padding, padding, padding, padding);
        tips.setText(text);
        tips.setTextColor(context.getResources().getColor(R.color.tips_text));
        // The last argument makes the popup focusable, so it takes input while open.
        final PopupWindow popup = new PopupWindow(tips, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable is set together with outside-touchable, so a touch outside the
        // popup dismisses it.
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.tips_background)));
        popup.setOutsideTouchable(true);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the handler can open another box without this
                // popup left on top.
                popup.dismiss();
                result.explainClick(position);
            }
        });
        popup.showAsDropDown(anchor);
    }
}
