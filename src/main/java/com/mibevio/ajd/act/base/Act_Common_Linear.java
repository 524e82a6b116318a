package com.mibevio.ajd.act.base;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.widget.ActionBarLayout;

/**
 * Old screen base: an action bar over a vertical content area (mParent) that subclasses fill.
 * initData() runs inside onCreate, before the subclass's own onCreate body.
 */
public class Act_Common_Linear extends ParentActivity {

    protected LinearLayout mParent;
    protected int mScrnWidth;
    protected ActionBarLayout mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScrnWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.core_common_linear);
        mActionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        mParent = (LinearLayout) findViewById(R.id.core_content);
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
