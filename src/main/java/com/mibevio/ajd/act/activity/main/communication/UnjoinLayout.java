/*
 * Shows a collapsible section listing courses whose group chat the user has not joined. The header
 * shows a count and an arrow; tapping it shows or hides the row container. The starting state is
 * read from shared preferences and defaults to expanded. The toggle here only changes visibility
 * and does not write the preference back.
 */
package com.mibevio.ajd.act.activity.main.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.util.SpUtil;

import java.util.List;

public class UnjoinLayout extends FrameLayout {

    private RelativeLayout topLayout;
    private TextView tvInfo;
    private ImageView ivArrow;
    private LinearLayout container;

    public UnjoinLayout(Context context) {
        super(context);
        init();
    }

    public UnjoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_communication_unjoin, this);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        container = (LinearLayout) findViewById(R.id.container);

        topLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next state comes from current visibility: a GONE container expands, anything
                // else collapses.
                toSpread(container.getVisibility()==GONE);
            }
        });

        boolean isSpread = SpUtil.loadBoolean(SpKey.COMMUNICATION_COURSE_UNJOIN_ZHANKAI, true);
        toSpread(isSpread);
    }

    /**
     * True makes the container visible and shows the close arrow; false hides it and shows the
     * open arrow.
     */
    private void toSpread(boolean b){
        if(b){
            container.setVisibility(VISIBLE);
            ivArrow.setImageResource(R.drawable.tiny_communication_unjoin_arrow_close);
        }else{
            container.setVisibility(GONE);
            ivArrow.setImageResource(R.drawable.tiny_communication_unjoin_arrow_open);
        }
    }

    public void updateUI(List<Course> courseList) {
        // The header count is the size of the full list, such as "( 3 )" for three courses.
        tvInfo.setText("未加入的群聊 ( "+courseList.size()+" )");
        // Rows are rebuilt from scratch on each call. The second argument to item.updateUI is
        // false only for the first row, index 0.
        container.removeAllViews();
            for (int i = 0; i < courseList.size(); i++) {
                Item_Unjoin item = new Item_Unjoin(getContext());
                item.updateUI(courseList.get(i),i!=0);
                container.addView(item);
            }
    }
}
