package com.mibevio.ajd.act.event;

/**
 * The stored password was refused by the server; the session must end.
 */
public class UserPasswordErrorEvent {
}
