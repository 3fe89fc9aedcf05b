/*
 * Stand-in for the NiceSpinner library (com.github.arcadefire:nice-spinner, org.angmarch.views.NiceSpinner),
 * which no reachable package registry serves. It keeps the library's class name and the members the app calls:
 * attachDataSource(List) and setOnItemSelectedListener(AdapterView.OnItemSelectedListener). A TextView showing
 * the selected item; tapping it opens a list popup, and choosing a row shows that item and reports its index
 * in the attached list.
 */
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;

public class NiceSpinner extends TextView {

    List<?> dataSource;
    ListPopupWindow popupWindow;
    AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(String.valueOf(dataSource.get(position)));
                popupWindow.dismiss();
                if (onItemSelectedListener != null)
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.show();
            }
        });
    }

    public <T> void attachDataSource(List<T> list) {
        dataSource = list;
        // The popup lists every item, including the one shown; the library's popup leaves out the
        // selected item.
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, list));
        setText(list.isEmpty() ? "" : String.valueOf(list.get(0)));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
