/*
 * Stand-in for the Tencent IM SDK (can't be had): receives the messages that reach the
 * logged-in user, on the main thread. Returning true stops the listeners added after it.
 */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
