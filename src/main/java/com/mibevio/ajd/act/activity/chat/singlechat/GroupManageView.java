package com.mibevio.ajd.act.activity.chat.singlechat;

/**
 * 管理员群管理中的view
 */
public interface GroupManageView {
}
