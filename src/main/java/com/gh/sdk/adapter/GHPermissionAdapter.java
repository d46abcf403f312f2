/*
 * Supplies a grid or list with one vertical cell per GHPermissionInfo, built in code rather than
 * from a layout. A cell created once is reused for later positions, and only its icon and text are
 * rebound. The binding relies on the child order set at creation: the ImageView at index 0 and the
 * TextView at index 1.
 */
package com.gh.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.sdk.dto.GHPermissionInfo;
import com.gh.sdk.view.GHFixHelper;

import java.util.List;

/**
 * One grid cell per permission group: its icon above its description. The list is the caller's
 * own, so changes to it show after notifyDataSetChanged().
 */
public class GHPermissionAdapter extends BaseAdapter {
    private Context context;
    private List<GHPermissionInfo> list;

    public GHPermissionAdapter(Context context, List<GHPermissionInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in for the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be one of this adapter's own cells. The cast and the child
        // indexes below depend on that.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // One value from GHFixHelper.getFixWidth(context, 120f) is used for both width and
            // height, so the icon area is square.
            int iconSize = (int) GHFixHelper.getFixWidth(context, 120f);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            cell.addView(text);
        }
        GHPermissionInfo info = list.get(position);
        ((ImageView) cell.getChildAt(0)).setImageDrawable(info.getIcon());
        ((TextView) cell.getChildAt(1)).setText(info.getDescription());
        return cell;
    }
}
