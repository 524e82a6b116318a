package com.mibevio.ajd.act.event;

/**
 * The comment box has closed.
 */
public class CmtDisapperEvent {
}
