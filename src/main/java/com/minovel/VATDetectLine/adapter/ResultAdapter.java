/*
 * Backs a list of recognized invoice fields with one row per value, labeled by the string at the
 * same index in strField, so the list must hold at most 15 values. Row 2 is a date row that shows
 * its value in a TextView set by a time picker; every other row is an editable EditText. Each
 * change a row's watcher sees is stored in saveResultMap, so rows rebuilt by scrolling show the
 * edited value, and is mirrored into resultList, a copy of the input list that getResultList hands
 * back; the input list itself is not changed.
 */
package com.minovel.VATDetectLine.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.minovel.VATDetectLine.R;
import com.minovel.VATDetectLine.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResultAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    private final int TYPE_DATE = 0;
    private final int TYPE_TEXT = 1;
    /**
     * These hold the views of the row built most recently; each getView call reassigns them.
     */
    private TextView tvResult, tvResultDate;
    private EditText etResult;
    private View view;
    private ArrayList<String> resultList;
    /**
     * Index i is the label of row i.
     */
    String[] strField = new String[]{
            "*发票代码 ：",
            "*发票号码 ：",
            "*开票日期 ：",
            "购方识别号 ：",
            "销方识别号 ：",
            "价税合计 ：",
            "*金额合计 ：",
            "税额合计 ：",
            "*校验码 ：",
            "购方名称 ：",
            "销方名称 ：",
            "大写金额 ：",
            "打印发票代码 ：",
            "打印发票号码 ：",
            "发票联次 ："
    };
    /**
     * Edited values by row position; a row with no entry shows its value from the input list.
     */
    private Map<Integer, String> saveResultMap = new HashMap<Integer, String>();


    public ResultAdapter(Context context, ArrayList<String> list) {
        this.list = list;
        this.context = context;
        resultList = new ArrayList<String>();
        resultList.addAll(list);


    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the third row uses the date layout; every other position is a text row.
        if (position == 2) {
            return TYPE_DATE;
        } else return TYPE_TEXT;
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row is built
        // from list and saveResultMap alone.
        int type = getItemViewType(position);
        // Stores the row's value each time it changes: an edit, or a date the picker writes.
        TextWatcher saver = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveResultMap.put(position, s.toString());
                resultList.set(position, s.toString());
            }
        };
        switch (type) {
            case TYPE_DATE:
                view = View.inflate(context, R.layout.etop_item_result_two, null);
                tvResult = view.findViewById(R.id.tv_result);
                tvResultDate = view.findViewById(R.id.tv_result_date);
                tvResultDate.setText(list.get(position));
                tvResult.setText(strField[position]);
                tvResultDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeUtils.showTimePickerDialog(context, tvResultDate);
                        // This reads the text right after opening the picker, so it stores the
                        // value shown before the pick; the picked date is stored by saver when
                        // the picker writes it.
                        saveResultMap.put(position, tvResultDate.getText().toString());
                        resultList.set(position, tvResultDate.getText().toString());
                    }
                });
                // The initial text is set before the watcher is added, so only later changes are
                // stored.
                tvResultDate.addTextChangedListener(saver);
                break;
            case TYPE_TEXT:
                view = View.inflate(context, R.layout.etop_item_result, null);
                tvResult = view.findViewById(R.id.tv_result);
                etResult = view.findViewById(R.id.et_result);
                etResult.setText(list.get(position));
                tvResult.setText(strField[position]);
                etResult.addTextChangedListener(saver);
                break;
        }
        // Saved edits override the initial value; setText fires the watcher again, which rewrites
        // the same value.
        if (saveResultMap.get(position) != null) {
            if (type == TYPE_TEXT) {
                etResult.setText(saveResultMap.get(position));
            } else {
                tvResultDate.setText(saveResultMap.get(position));
            }

        }
        return view;
    }

    /**
     * Returns the live list, so the caller sees every edit made after this call as well.
     */
    public ArrayList<String> getResultList() {
        return resultList;
    }
}
