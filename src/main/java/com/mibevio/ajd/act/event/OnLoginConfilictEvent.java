package com.mibevio.ajd.act.event;

/**
 * 发生了登录冲突
 *
 */
public class OnLoginConfilictEvent {

}
