package com.mibevio.ajd.act.event;

/**
 * 更新通知
 */
public class ToolConfigUpdateEvent {
}
