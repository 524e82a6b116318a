package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;

/**
 * 用户描述信息
 */
public interface ProfileSummary {
    /**
     * 获取用户头像路径
     *
     * @return 用户头像路径
     */
    String getAvatarUrl();

    /**
     * 获取头像Id
     *
     * @return 用户头像
     */
    int getAvatarRes();

    /**
     * 获取用户名
     *
     * @return 用户昵称
     */
    String getName();

    /**
     * 获取用户Id
     *
     * @return 用户Id
     */
    String getIdentify();

    /**
     * 获取描述信息
     *
     * @return 描述信息
     */
    String getDescription();

    /**
     * 会话列表中点击会话回调
     *
     * @param context 当前界面上下文
     */
    void onClick(Context context);
}
