package com.mibevio.ajd.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.mibevio.ajd.F;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.util.ThreadUtil;

import org.apach.mjson.MJSONObject;
import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Talks to the backend with plain form posts (UTF-8) to base URL + path; uploads go as
 * multipart/form-data with the file under "file".
 *
 * The base URL is the system property "ajd.baseUrl" when set, else the address chosen in
 * MineFrament's switch dialog (SharedPreferences "ajd", int "index": 0 or 1).
 *
 * Failures on this side give code -1 (offline: no connection could be made and the device has no
 * network) or -2 (host error: anything else that kept a readable reply from arriving).
 */
public class Network {

	private static final String TAG = "Network";

	/** The addresses MineFrament.showChangeAddDialog offers, by stored index. */
	private static final String[] BASE_URLS = new String[]{"http://203.0.113.10:8080/dos/", "http://api.example/dos/"};

	private static final String OFFLINE_TIP = "您可能处于离线，请连接网络";
	private static final String HOST_ERROR_TIP = "网络状况不好，请重试";
	private static final int CODE_OFFLINE_ERROR = -1;
	private static final int CODE_HOSTERROR_ERROR = -2;

	/** callSevice tries this often while no connection can be made at all. */
	private static final int SERVICE_CONNECT_TRIES = 3;

	/** The app's version code (from the package), 0 when it cannot be read. */
	public static final int VERSIONCODE = loadVersionCode();

	/** Sends request and waits for the reply; call it off the main thread. Never throws. */
	public static Response post(Request request) {
		try {
			String body = HttpUtil.postForm(url(request.getPath()), HttpUtil.formEncode(formOf(request)));
			return Response.parse(body);
		} catch (Exception e) {
			Log.w(TAG, "post " + request + " failed: " + e);
			return failureResponse(e);
		}
	}

	/** Sends request on a worker thread and hands the reply to callback on handler's thread. */
	public static void post(final Request request, final Handler handler, final Callback callback) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				deliver(post(request), handler, callback);
			}
		});
	}

	/** Uploads the request's file (multipart, field "file") with its fields and waits for the reply. */
	public static Response uploadFile(Request request) {
		try {
			String body = HttpUtil.postMultipart(url(request.getPath()), formOf(request), "file", request.getFilePath());
			return Response.parse(body);
		} catch (Exception e) {
			Log.w(TAG, "upload " + request + " failed: " + e);
			return failureResponse(e);
		}
	}

	/** uploadFile(request) on a worker thread, the reply handed to callback on handler's thread. */
	public static void uploadFile(final Request request, final Handler handler, final Callback callback) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				deliver(uploadFile(request), handler, callback);
			}
		});
	}

	/**
	 * Old service call: posts query ("a=b&c=d", sent as it is) to base + type + "/" + path and returns
	 * the reply {"code","data","desc"}. Tried again while no connection can be made at all (then
	 * nothing reached the server). A local failure gives {"code":-1|-2,"data":tip,"desc":tip}.
	 */
	public static MJSONObject callSevice(String type, String path, String query) {
		return serviceRequest(type, path, query, SERVICE_CONNECT_TRIES);
	}

	/** As callSevice, with a single attempt. */
	public static MJSONObject callSeviceOneRequest(String type, String method, String query) {
		return serviceRequest(type, method, query, 1);
	}

	/** URL-encodes a value (UTF-8) for the raw queries of callSevice/callSeviceOneRequest. */
	public static String encoding(String value) {
		return HttpUtil.urlEncode(value == null ? "" : value);
	}

	/**
	 * Turns the JSON of a share link's parameters into the text that follows "?" in the link. No
	 * cipher is applied: it is the JSON itself, URL-encoded.
	 */
	public static String JiamiForWeb(String json) {
		return HttpUtil.urlEncode(json == null ? "" : json);
	}

	/** The base URL, ending in "/". */
	static String baseUrl() {
		String base = System.getProperty("ajd.baseUrl");
		if (base == null || base.trim().length() == 0) {
			base = BASE_URLS[storedIndex()];
		}
		base = base.trim();
		return base.endsWith("/") ? base : base + "/";
	}

	/** base URL + path; one leading "/" of path is dropped. */
	static String url(String path) {
		if (path == null) {
			path = "";
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return baseUrl() + path;
	}

	/** Adds the stored session (uid, token), replacing fields of the same name. */
	static void addSession(Map<String, String> params) {
		Long uid = null;
		String token = null;
		try {
			uid = UserManager.loadUid();
			token = UserManager.loadToken();
		} catch (Exception e) {
			Log.w(TAG, "no stored session: " + e);
		}
		params.put("uid", uid == null ? "" : String.valueOf(uid));
		params.put("token", token == null ? "" : token);
	}

	/** true for a failure that is offline (-1) rather than a host error (-2). */
	static boolean isOffline(Exception e) {
		if (!(e instanceof ConnectException || e instanceof UnknownHostException)) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) F.AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info == null || !info.isConnected();
		} catch (Exception notKnown) {
			return false;
		}
	}

	static String failureTip(boolean offline) {
		return offline ? OFFLINE_TIP : HOST_ERROR_TIP;
	}

	private static Map<String, String> formOf(Request request) {
		Map<String, String> params = new LinkedHashMap<String, String>(request.getParams());
		if (request.getEncryptType() == EncryptType.TK) {
			addSession(params);
		}
		return params;
	}

	private static Response failureResponse(Exception e) {
		return isOffline(e) ? Response.createOfflineError() : Response.createHostError();
	}

	private static void deliver(final Response response, Handler handler, final Callback callback) {
		if (callback == null) {
			return;
		}
		Runnable result = new Runnable() {
			@Override
			public void run() {
				String tip = response.getTip();
				if (response.isSucc()) {
					callback.onSuccess(response, tip);
				} else {
					callback.onError(response, tip);
				}
				callback.onCommon(response, tip);
			}
		};
		if (handler != null) {
			handler.post(result);
		} else {
			result.run();
		}
	}

	private static MJSONObject serviceRequest(String type, String path, String query, int connectTries) {
		String body = null;
		IOException failure = null;
		for (int i = 0; i < connectTries; i++) {
			try {
				body = HttpUtil.postForm(url(type + "/" + path), query == null ? "" : query);
				failure = null;
				break;
			} catch (ConnectException | UnknownHostException e) {
				// no connection was made, so nothing reached the server: trying again is safe
				failure = e;
			} catch (IOException e) {
				failure = e;
				break;
			}
		}
		if (failure != null) {
			Log.w(TAG, "service " + type + "/" + path + " failed: " + failure);
			return serviceError(isOffline(failure));
		}
		try {
			MJSONObject reply = new MJSONObject(body);
			if (reply.has("code")) {
				return reply;
			}
		} catch (JSONException e) {
			Log.w(TAG, "service " + type + "/" + path + " gave no JSON: " + e);
		}
		return serviceError(false);
	}

	private static MJSONObject serviceError(boolean offline) {
		MJSONObject error = new MJSONObject();
		putQuietly(error, "code", offline ? CODE_OFFLINE_ERROR : CODE_HOSTERROR_ERROR);
		putQuietly(error, "data", failureTip(offline));
		putQuietly(error, "desc", failureTip(offline));
		return error;
	}

	private static void putQuietly(MJSONObject jobj, String key, Object value) {
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int storedIndex() {
		try {
			Object stored = F.AppContext.getSharedPreferences("ajd", Context.MODE_PRIVATE).getAll().get("index");
			int index = stored == null ? 0 : Integer.parseInt(String.valueOf(stored));
			return index >= 0 && index < BASE_URLS.length ? index : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	private static int loadVersionCode() {
		try {
			Context ctx = F.AppContext;
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
