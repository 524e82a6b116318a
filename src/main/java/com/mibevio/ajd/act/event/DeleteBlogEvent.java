package com.mibevio.ajd.act.event;

/**
 * 删除了一条博文
 *
 */
public class DeleteBlogEvent {
}
