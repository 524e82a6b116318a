package com.mibevio.ajd.act.event;

/**
 * 稍候发博 任务列表更新消息
 */
public class PostLaterUpdateEvent {

}
