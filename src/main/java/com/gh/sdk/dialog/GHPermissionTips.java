/*
 * Shows a dialog that lists the permission groups the app will ask for, one icon and description
 * per group, laid out as a single horizontal row in a grid, with a button to go on. onCreate
 * builds the adapter over the shared listPermission list and fills the title and message. setText
 * then refills that same list and resizes the grid, so it must run after onCreate. Pressing the
 * button calls the registered onClickListener, then cancels the dialog.
 */
package com.gh.sdk.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.sdk.adapter.GHPermissionAdapter;
import com.gh.sdk.dto.GHPermissionInfo;
import com.gh.sdk.permission.GHPermissionsGroup;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.view.GHFixHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GHPermissionTips extends GHBaseDialog{
    private  GridView gh_gridview;
    private TextView gh_permission_title;
    private TextView gh_permission_msg;
    private Button gh_permission_next;
    private GHPermissionAdapter mGHPermissionAdapter;
    private onClickListener clickListener;
    private List<GHPermissionInfo> listPermission;

    /**
     * Holds one permission string per check type, rebuilt by each setText call before the visible
     * list is built from it.
     */
    private List<String> listRePermission = new ArrayList<>();;

    /**
     * Called when the user presses the button, just before the dialog is cancelled.
     */
    public interface onClickListener{
        void onNext();
    }

    public GHPermissionTips(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity,"gh_permission_tips"),null);
    }

    @Override
    public void onCreate() {

        gh_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listPermission = new ArrayList<>();
        mGHPermissionAdapter = new GHPermissionAdapter(activity, listPermission);
        gh_gridview.setAdapter(mGHPermissionAdapter);

        // If the label lookup throws (for example when labelRes is 0 and getString cannot find
        // it), gameName stays empty and the title shows only its prefix.
        String gameName = "";
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            int appNameResId = info.applicationInfo.labelRes;
            gameName = activity.getResources().getString(appNameResId);
        }catch (Exception e){
            e.printStackTrace();
        }

        gh_permission_title.setText(ResLoader.getString(activity,"gh_permission_tpis_title")+gameName);
        gh_permission_msg.setText(ResLoader.getString(activity,"gh_permission_tpis_msg1")+
                ResLoader.getString(activity,"app_name")+
                ResLoader.getString(activity,"gh_permission_tpis_msg2"));

        gh_permission_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) clickListener.onNext();
                cancel();
            }
        });

    }

    public GHPermissionTips setText(List<String> list) {
        // Both lists are cleared first, so each call replaces the shown permissions rather than
        // adding to them; a null or empty list leaves the grid empty.
        listPermission.clear();
        listRePermission.clear();

        if(list != null && list.size() > 0){

            // 去重
            Map<Integer,String> perMap = new HashMap<>();

            for (int i = 0; i < list.size(); i++) {
                String pStr = list.get(i);
                // Permissions that map to the same check type collapse to one entry, and the first
                // one seen for a type wins; -1 means the string is not in any known group and is
                // dropped.
                int key = GHPermissionsGroup.getCheckType(pStr);
                if(key != -1&& !perMap.containsKey(key)){
                    perMap.put(key,pStr);
                }
            }

            if(perMap.size()>0){
                // The result follows HashMap iteration order, not the order of the input list.
                for (Map.Entry<Integer, String> entry : perMap.entrySet()) {
                    listRePermission.add(entry.getValue());
                }
            }

        }


        for (String permission : listRePermission) {
            int type = GHPermissionsGroup.getCheckType(permission);
            if(type != -1){
                GHPermissionInfo info = new GHPermissionInfo();
                // Icon and text resources are looked up by name from the check type, so type 2
                // uses gh_permission_icon2 and gh_permission_text2.
                info.setIcon(ResLoader.getDrawable(activity,"gh_permission_icon" + type));
                info.setDescription(ResLoader.getString(activity,"gh_permission_text" + type));
                listPermission.add(info);
            }
        }

        int size = listPermission.size();
        int width1 = (int) GHFixHelper.getFixWidth(activity, 200f);
        int width2 = (int) GHFixHelper.getFixWidth(activity, 25f);
        int height = (int) GHFixHelper.getFixHeight(activity, 320f);

        int allwidth;
        // The grid is sized to fit every column plus the gaps between them, so it never wraps.
        // With size 3 and unscaled values, the width is 200 + (200 + 25) * 2 = 650, which is three
        // columns and two gaps.
        if(listPermission.size() <= 1){
            allwidth = width1;
        } else {
            allwidth = width1 + (width1 + width2)*(size-1);
        }

        LinearLayout.LayoutParams layoutParam=new LinearLayout.LayoutParams(allwidth, height);
        gh_gridview.setLayoutParams(layoutParam);
        gh_gridview.setColumnWidth(width1);

        gh_gridview.setHorizontalSpacing(width2);
        // With NO_STRETCH and the column count equal to the item count, every item keeps the fixed
        // column width in one row.
        gh_gridview.setStretchMode(GridView.NO_STRETCH);
        gh_gridview.setNumColumns(size);

        mGHPermissionAdapter.notifyDataSetChanged();

        return this;
    }

    public GHPermissionTips setOnClickListener(onClickListener listener){
        this.clickListener = listener;
        return this;
    }


}
