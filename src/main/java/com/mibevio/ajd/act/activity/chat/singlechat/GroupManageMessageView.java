package com.mibevio.ajd.act.activity.chat.singlechat;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

/**
 * 获取存储的群申请等消息的view
 */
public interface GroupManageMessageView {

    //获取所有申请列表
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> timGroupPendencyItems);

    //最新一条申请的消息
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem pendencyItem, long unRead);
}
