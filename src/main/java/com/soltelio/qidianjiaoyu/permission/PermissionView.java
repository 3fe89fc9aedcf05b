/*
 * Builds the content of a permission explanation popup from a PermissionBean. It inflates the
 * popup layout, sets the title, adds one inflated row per PermissionItem in list order, and wires
 * the next button to the callback. The caller must put the returned view into a window itself.
 */
package com.soltelio.qidianjiaoyu.permission;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;

public class PermissionView {

    /** The content of a popup that explains why the permissions are needed; 下一步 calls callback.clickNext(). */
    public static View popStorage(Activity activity, PermissionBean permissionBean, final PermissionCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because the popup that later hosts the view supplies it.
        View view = inflater.inflate(R.layout.pop_permission, null);
        TextView permission_title = view.findViewById(R.id.permission_title);
        LinearLayout permission_items = view.findViewById(R.id.permission_items);
        TextView permission_next = view.findViewById(R.id.permission_next);
        permission_title.setText(permissionBean.getTitle());
        // An empty list shows no rows, while a null list throws NullPointerException here.
        for (PermissionBean.PermissionItem item : permissionBean.getPermissionItems()) {
            // Passing the parent with attachToRoot false keeps the layout params from the row's
            // XML; the row is then attached explicitly by addView below.
            View itemview = inflater.inflate(R.layout.item_permission, permission_items, false);
            TextView item_permission_name = itemview.findViewById(R.id.item_permission_name);
            TextView item_permission_desc = itemview.findViewById(R.id.item_permission_desc);
            item_permission_name.setText(item.getName());
            item_permission_desc.setText(item.getDesc());
            permission_items.addView(itemview);
        }
        // Nothing here closes the popup, so every tap calls clickNext again until the caller
        // dismisses it.
        permission_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.clickNext();
            }
        });
        return view;
    }
}
