/*
 * Builds modal boxes in code: one progress box and several choice boxes made by show. Each choice
 * box is a vertical layout with an optional message above an equal-width row of clickable text
 * buttons. Each kind is held in its own static field, which dismissDialog and closeDialog use.
 * Button clicks go to the caller's listener, which tells buttons apart by id and must call
 * closeDialog itself; only the note box closes itself.
 */
package com.cyvonia.image.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.image.imagelibrary.R;
import com.cyvonia.image.inter.ExplainResult;

/**
 * 进度框，以及影像页面的各个选择框。选择框的按钮带 R.id，点击交给调用方的 OnClickListener，
 * 由调用方 closeDialog。
 */
public class DialogUtil {
    /**
     * Tracked progress box; null after dismissDialog.
     */
    private static ProgressDialog progressDialog;
    /**
     * The last choice box made by show; a new show replaces this reference without dismissing the
     * box it held.
     */
    private static Dialog dialog;

    public static void progressDialog(Context context, String message) {
        // An earlier progress box is dismissed first, so only one is tracked at a time.
        dismissDialog();
        progressDialog = ProgressDialog.show(context, "", message);
    }

    public static void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void exitDialog(Context context, View.OnClickListener listener) {
        show(context, "确定退出影像采集？", listener, R.id.exit_confirm, "确定");
    }

    public static void deleteDialog(Context context, View.OnClickListener listener, int count) {
        // The count only appears in the message; both buttons go to the same listener.
        show(context, "确定删除选中的" + count + "张影像？", listener,
                R.id.delete_cancel, "取消", R.id.delete_confirm, "删除");
    }

    /**
     * 选择单张采集或连续采集
     */
    public static void acquisitionType(Context context, View.OnClickListener listener) {
        show(context, "请选择采集方式", listener,
                R.id.single_acquisition, "单张采集", R.id.continuous_acquisition, "连续采集");
    }

    public static void chosePhotoDialog(Context context, View.OnClickListener listener) {
        // A null message leaves out the text line, so only the two buttons appear.
        show(context, null, listener, R.id.abroad_takephoto, "拍照", R.id.abroad_choose_cancel, "取消");
    }

    /**
     * 选择识别票据的类型：火车票或发票
     */
    public static void recognitionTypeDialog(Context context, View.OnClickListener listener) {
        show(context, "请选择识别类型", listener, R.id.dialog_ticket_tv, "火车票", R.id.dialog_bill_tv, "发票");
    }

    /**
     * 编辑备注，确定后交给 result
     */
    public static void explainDialog(Context context, final ExplainResult result, final int position, String text) {
        final EditText editText = new EditText(context);
        editText.setHint("请输入备注说明");
        editText.setText(text);
        // Here show gets its own listener: the one button passes the edited text and the caller's
        // position to result, then closes the box.
        LinearLayout layout = show(context, "备注说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.explainMessage(editText.getText().toString(), position);
                closeDialog();
            }
        }, R.id.explain_confirm, "确定");
        // The message is child 0 and the button row child 1, so inserting at index 1 puts the
        // field between them.
        layout.addView(editText, 1);
    }

    /**
     * 一个选择框：可选的提示文字，下面是一排按钮（id、文字成对给出）
     */
    private static LinearLayout show(Context context, String message, View.OnClickListener listener, Object... buttons) {
        // 16 dp in pixels, used for the outer margin, the gap under the message and each button's
        // padding.
        int padding = DimenUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(0, 0, 0, padding);
            layout.addView(text);
        }
        LinearLayout row = new LinearLayout(context);
        // buttons holds id/text pairs: even indexes must be Integer ids and odd ones String
        // labels; an odd count or a wrong type throws here.
        for (int i = 0; i < buttons.length; i += 2) {
            TextView button = new TextView(context);
            button.setId((Integer) buttons[i]);
            button.setText((String) buttons[i + 1]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setTextColor(context.getResources().getColor(R.color.button_text));
            button.setOnClickListener(listener);
            // Width 0 with weight 1 gives each button an equal share of the row, e.g. half each
            // for two buttons.
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        layout.addView(row);
        // Stored in the static field before showing, so closeDialog can reach it from a click
        // listener.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        // Returned so callers can add views, as explainDialog does.
        return layout;
    }
}
