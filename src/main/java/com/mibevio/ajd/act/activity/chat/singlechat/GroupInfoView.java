/*
 * Callback contract through which group detail lookups deliver their results as a list.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

/**
 * 获取群资料及群成员信息的“View”
 */
public interface GroupInfoView {

    public void showGroupInfo(List<TIMGroupDetailInfo> list);
}
