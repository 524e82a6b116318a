/*
 * Declares an empty class with no fields or methods.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

public class Act_InviteFrd {
}
