/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.mibevio.ajd.act.event;

public class ChatNightInfoGetEvent {
}
