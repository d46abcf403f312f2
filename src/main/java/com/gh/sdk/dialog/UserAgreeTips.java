/*
 * Shows a consent dialog that lists the permissions the app uses as a single horizontal row of
 * icon cards, followed by a combined description text and two agreement checkboxes. onCreate
 * creates the shared listPermission list and its adapter and sets the title. setText then fills
 * that list, sizes the grid, builds the description and styles the checkboxes, so it must run
 * after onCreate. The next button only calls onClickListener and closes the dialog once both
 * checkboxes are ticked; otherwise it shows a toast naming the unchecked one.
 */
package com.gh.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.sdk.GHLib;
import com.gh.sdk.adapter.GHPermissionAdapter;
import com.gh.sdk.dto.GHPermissionInfo;
import com.gh.sdk.permission.GHPermissionsGroup;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.view.GHFixHelper;

import java.util.ArrayList;
import java.util.List;

public class UserAgreeTips extends GHBaseDialog{
    private  GridView gh_gridview;
    private TextView gh_permission_title;
    private TextView gh_permission_msg;
    private Button gh_permission_next;
    private GHPermissionAdapter mGHPermissionAdapter;
    private TextView gh_agree_desc;

    private onClickListener clickListener;

    /**
     * Backs the grid adapter and is cleared and refilled by each setText call.
     */
    private List<GHPermissionInfo> listPermission;

    private TextView gh_check_clause_btn;
    /**
     * Both boxes must be checked before the next button proceeds; the first one is checked first.
     */
    private CheckBox gh_check_clause;
    private CheckBox gh_check_clause2;

    public interface onClickListener{
        void onNext();
    }

    public UserAgreeTips(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity,  ResLoader.getLayout(activity, "gh_agree_tips"), null);
    }

    @Override
    public void onCreate() {

        gh_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listPermission = new ArrayList<>();
        mGHPermissionAdapter = new GHPermissionAdapter(activity, listPermission);
        gh_gridview.setAdapter(mGHPermissionAdapter);


        // Falls back to an empty name if the app label resource cannot be read.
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

                // The checks run in order, so when neither box is ticked only the first toast
                // appears.
                if(!gh_check_clause.isChecked()){
                    GHToast.showFastToast(activity, "gh_login_agree_clause_msg");
                } else if(!gh_check_clause2.isChecked()){
                    GHToast.showFastToast(activity, "gh_user_agree_c_msg");
                } else {
                    if(clickListener != null) clickListener.onNext();
                    cancel();
                }
            }
        });

    }

    /**
     * The list must be non-null. Entries are not deduplicated, so two permissions with the same
     * check type produce two cards.
     */
    public UserAgreeTips setText(List<String> list) {
        listPermission.clear();

        for (String permission : list) {


            int type = GHPermissionsGroup.getCheckType(permission);
            if(type != -1){
                GHPermissionInfo info = new GHPermissionInfo();
                info.setIcon(ResLoader.getDrawable(activity,"gh_permission_icon" + type));
                info.setDescription(ResLoader.getString(activity,"gh_permission_text" + type));

                // getIdentifier returns 0 when no gh_user_desc resource exists for this type, so
                // the extra description stays unset (null) and is skipped when the text is built
                // below.
                int resId = activity.getResources().getIdentifier("gh_user_desc" + type, "string", activity.getPackageName());
                if(resId != 0){
                    info.setUserAgreeDesc(ResLoader.getString(activity,"gh_user_desc" + type));
                }

                listPermission.add(info);
            }


        }

        int size = listPermission.size();
        int width1 = (int) GHFixHelper.getFixWidth(activity, 250f);
        int width2 = (int) GHFixHelper.getFixWidth(activity, 25f);
        int height = (int) GHFixHelper.getFixHeight(activity, 250f);

        // The grid width covers every column plus the gaps between them. With two items and
        // unscaled values, it is 250 + (250 + 25) * 1 = 525.
        int allwidth;
        if(listPermission.size() <= 1){
            allwidth = width1;
        } else {
            allwidth = width1 + (width1 + width2)*(size-1);
        }

        LinearLayout.LayoutParams layoutParam=new LinearLayout.LayoutParams(allwidth, height);
        gh_gridview.setLayoutParams(layoutParam);
        gh_gridview.setColumnWidth(width1);

        gh_gridview.setHorizontalSpacing(width2);
        gh_gridview.setStretchMode(GridView.NO_STRETCH);
        gh_gridview.setNumColumns(size);

        mGHPermissionAdapter.notifyDataSetChanged();


        // Starts from the general intro text, then appends each permission's extra description
        // after a blank line. With two such descriptions A and B, the result is intro, blank line,
        // A, blank line, B.
        String desAgreeTitle = ResLoader.getString(activity,"gh_ad_desc");

        for (GHPermissionInfo info : listPermission) {
            if(info.getUserAgreeDesc() != null){
                desAgreeTitle+="\n\n"+info.getUserAgreeDesc();
            }
        }

        gh_agree_desc.setText(desAgreeTitle);

        // Setting the flags replaces the paint's existing flags with only the underline, and
        // anti-aliasing is then switched back on.
        gh_check_clause_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        gh_check_clause_btn.getPaint().setAntiAlias(true);
        gh_check_clause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = GHLib.getInstance().getLanguage(activity);
                // The terms link is chosen by the current language from GHLib and opened with
                // whatever app handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse(GHUtil.getServiceterms(language));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });

        // The checked drawable is added before the unchecked one. StateListDrawable uses the first
        // state that matches, and -state_checked matches only when the box is not checked. The
        // drawables are rebuilt on each setText call.
        StateListDrawable btn_bg=new StateListDrawable();
        btn_bg.addState(new int[]{android.R.attr.state_checked},ResLoader.getDrawable(activity, "gh_checkbox_on", 60, 60));
        btn_bg.addState(new int[]{-android.R.attr.state_checked},ResLoader.getDrawable(activity, "gh_checkbox_off", 60, 60));
        gh_check_clause.setBackgroundDrawable(btn_bg);

        // The second box gets its own StateListDrawable instance instead of sharing the first
        // box's one.
        StateListDrawable btn_bg2=new StateListDrawable();
        btn_bg2.addState(new int[]{android.R.attr.state_checked},ResLoader.getDrawable(activity, "gh_checkbox_on", 60, 60));
        btn_bg2.addState(new int[]{-android.R.attr.state_checked},ResLoader.getDrawable(activity, "gh_checkbox_off", 60, 60));
        gh_check_clause2.setBackgroundDrawable(btn_bg2);


        return this;
    }

    public UserAgreeTips setOnClickListener(onClickListener listener){
        this.clickListener = listener;
        return this;
    }


}
