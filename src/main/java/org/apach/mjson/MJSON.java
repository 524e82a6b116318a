package org.apach.mjson;

/**
 * Lets the M* getters pass org.json's checked JSONException on without declaring it.
 */
final class MJSON {

	private MJSON() {
	}

	static RuntimeException unchecked(Throwable t) {
		MJSON.<RuntimeException>throwAs(t);
		return null; // not reached
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void throwAs(Throwable t) throws T {
		throw (T) t;
	}
}
