/*
 * Opens a course's detail screen from its id, either directly through jump or through a click
 * listener that calls jump. The intent comes from CourseDetialActivity.createIntent and is started
 * with plain startActivity.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.mibevio.ajd.act.activity.tool.course.CourseDetialActivity;

public class ListenerFactory_Course {

    public static View.OnClickListener jumpListener(final Context ctx, final long courseId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(ctx,courseId);
            }
        };
    }

    public static void jump(Context ctx, long courseId) {
        Log.v("yuyuyu2","courseId=="+courseId);
        Intent it =CourseDetialActivity.createIntent(ctx, courseId);
        ctx.startActivity(it);
    }


}
