package com.mibevio.ajd.act.base;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.widget.ActionBarLayout;

/**
 * Old screen base: one RelativeLayout (mParent) with the action bar at its top; subclasses add
 * their views with a top margin of the bar's height (48dp). initData() runs inside onCreate,
 * before the subclass's own onCreate body.
 */
public class Act_Common_Relative extends ParentActivity {

    protected RelativeLayout mParent;
    protected int mScrnWidth;
    protected ActionBarLayout mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScrnWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.core_common_relative);
        mParent = (RelativeLayout) findViewById(R.id.core_content);
        mActionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        initData();
    }

    /**
     * Prepares the screen's data; subclasses override it. Their own views are not built yet.
     */
    protected void initData() {
    }

    public ActionBarLayout getActionBarM() {
        return mActionbar;
    }
}
