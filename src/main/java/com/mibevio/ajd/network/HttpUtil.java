/*
 * Each request method opens its own connection through open, which applies the 10-second connect
 * timeout, the 30-second read timeout and no caching. It then writes the request, reads the reply
 * text through readReply, and disconnects in a finally block. postForm sends a body prepared by
 * formEncode, and postMultipart streams text fields followed by one file. Both throw IOException
 * to the caller. download instead reports failure by returning null.
 */
package com.mibevio.ajd.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP over HttpURLConnection: form posts (UTF-8), multipart uploads and file downloads.
 */
public class HttpUtil {

	/**
	 * Both timeouts are in milliseconds, giving 10,000 ms to connect and 30,000 ms between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String CHARSET = "UTF-8";

	/**
	 * Downloads url into dir/fileName (dir is made when missing). Returns the file's path, or null
	 * when the download fails (a partial file is deleted).
	 */
	public static String download(String url, String dir, String fileName) {
		File folder = new File(dir);
		// The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream
		// below throws, and the download returns null.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			// A non-200 reply returns before the output file is opened, so no file is created or
			// changed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			copy(in, out);
			// Closing here, inside the try, sends a failing close to the catch block, which
			// deletes the file. Setting out to null stops the finally block from closing it a
			// second time.
			out.close();
			out = null;
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// The stream is closed before delete so the file is no longer held open when it is
			// removed.
			closeQuietly(out);
			out = null;
			file.delete();
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Form-encodes params (UTF-8); null values are left out. */
	static String formEncode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Pairs with a null key or value are dropped. For example, {a=1, b=null, c="x y"}
			// encodes to "a=1&c=x+y".
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			// A '&' goes only between kept pairs, so the body never starts or ends with one.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(urlEncode(entry.getKey())).append('=').append(urlEncode(entry.getValue()));
		}
		return sb.toString();
	}

	static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, CHARSET);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this exception only converts
			// the checked exception.
			throw new IllegalStateException(e);
		}
	}

	/** POSTs body as application/x-www-form-urlencoded and returns the reply text. */
	static String postForm(String url, String body) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			// The body is converted to bytes first so the fixed length is a byte count. A
			// multi-byte UTF-8 character counts as more than one byte.
			byte[] bytes = body.getBytes(CHARSET);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return readReply(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POSTs multipart/form-data: each of fields as a text part (null values left out), then the file
	 * under fileField. Returns the reply text.
	 */
	static String postMultipart(String url, Map<String, String> fields, String fileField, String filePath)
			throws IOException {
		// Checking before open means that no request is sent for a missing path or a directory.
		if (filePath == null || !new File(filePath).isFile()) {
			throw new FileNotFoundException("no file to upload: " + filePath);
		}
		File file = new File(filePath);
		// The boundary comes from the hex form of System.nanoTime(), so it differs from call to
		// call.
		String boundary = "----ajd" + Long.toHexString(System.nanoTime());
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked mode with 0 uses the default chunk size, so the file is streamed rather than
			// held in memory to compute a length.
			conn.setChunkedStreamingMode(0);
			OutputStream out = conn.getOutputStream();
			try {
				for (Map.Entry<String, String> entry : fields.entrySet()) {
					if (entry.getKey() == null || entry.getValue() == null) {
						continue;
					}
					write(out, "--" + boundary + "\r\n");
					write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
					write(out, entry.getValue() + "\r\n");
				}
				// The content type is guessed from the file name. When no guess is found, the code
				// falls back to application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + boundary + "\r\n");
				write(out, "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
						+ file.getName() + "\"\r\n");
				write(out, "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				// The trailing "--" after the boundary marks the end of the multipart body.
				write(out, "\r\n--" + boundary + "--\r\n");
			} finally {
				out.close();
			}
			return readReply(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	/** The reply body as text, from the error stream for HTTP error codes. */
	private static String readReply(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		// Statuses of 400 or above are read from the error stream, so the server's reply text is
		// still returned. Only a missing body throws.
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + status + " without a body");
		}
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			copy(in, buffer);
			// The reply is always decoded as UTF-8, whatever charset the server declares.
			return new String(buffer.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(CHARSET));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// copy reads until end of stream in 8 KB steps and closes neither stream. The callers
		// close them.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * closeQuietly accepts null and ignores IOException from close.
	 */
	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
