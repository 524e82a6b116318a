// Backend replacement (the real server can't be had): one endpoint's handler.
package com.mibevio.ajd.server;

/**
 * Handles one path. The returned object is the reply's data (wrapped as success), or a
 * {@link Reply} made by {@link Call#ok(Object)} / {@link Call#fail(int, String)}.
 */
public interface Api {
    Object handle(Call c) throws Exception;
}
