package com.mibevio.ajd.act.base;

/**
 * Marker interface with no methods, so it places no requirements on implementers.
 */
public interface IPresenterBase {
}
