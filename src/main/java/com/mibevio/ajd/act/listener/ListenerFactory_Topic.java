/*
 * Opens a topic's detail screen through TopicDetailActivity.createIntent and
 * DoUtil.startActivityNiuB, with a click-listener wrapper around the same call.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.mibevio.ajd.act.activity.ugc.topicdetial.TopicDetailActivity;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.util.DoUtil;

public class ListenerFactory_Topic {


    //话题操作

    /**跳转话题*/
    public static View.OnClickListener jumpTopicOneLitener(final Context ctx, final Topic topic){

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTopicOne(ctx,topic);
            }
        };
    }
    public static void jumpTopicOne(Context ctx,Topic topic){
        // A null topic is ignored without any message to the user.
        if(topic!=null){
            Log.v("qazwsx","jumpTopicOne");
            Intent it=TopicDetailActivity.createIntent(ctx,topic);
            DoUtil.startActivityNiuB(ctx,it);
        }
    }

}
