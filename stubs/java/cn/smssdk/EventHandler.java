// Stand-in for SMSSDK's EventHandler (SDK not available): registered with SMSSDK.registerEventHandler, it
// hears how each SMS event ended, on the main thread.
package cn.smssdk;

public abstract class EventHandler {

	/**
	 * event: SMSSDK.EVENT_GET_VERIFICATION_CODE or EVENT_SUBMIT_VERIFICATION_CODE; result:
	 * SMSSDK.RESULT_COMPLETE or RESULT_ERROR; data: on completion a HashMap with "country" and
	 * "phone", on error the Throwable that tells why.
	 */
	public abstract void afterEvent(int event, int result, Object data);
}
