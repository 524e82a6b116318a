/*
 * Opens a user's home page: gotoHomePage starts PersonPageActivity with the id, and
 * gotoHomePageListener wraps that call for a view's clicks.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;

public class ListenerFactory_Person {

    //***********************************人作为对象
    /**跳转对方主页*/
    public static View.OnClickListener gotoHomePageListener(final Context ctx, final long personId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHomePage(ctx, personId);
            }
        };
    }

    public static void gotoHomePage(Context ctx, long personId) {
        Intent intent = new Intent(ctx, PersonPageActivity.class);
        // Stored as a long, so the receiving activity must read it with getLongExtra.
        intent.putExtra("personId", personId);
        ctx.startActivity(intent);
    }


    //**********************************************8

}
