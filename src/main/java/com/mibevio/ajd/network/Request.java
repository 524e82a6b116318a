package com.mibevio.ajd.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A new-generation request: path under the base URL (e.g. "user/Login"), how it identifies itself
 * (EncryptType), its form fields in the order added, and for uploads the local file to send.
 */
public class Request {

    private final String path;
    private final EncryptType encryptType;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String filePath;

    public Request(String path, EncryptType encryptType) {
        this.path = path;
        this.encryptType = encryptType;
    }

    /** Adds a form field; a null value is left out of the request. Returns this for chaining. */
    public Request add(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** The local file an upload sends (multipart field "file"). Returns this for chaining. */
    public Request addFile(String filePath) {
        this.filePath = filePath;
        return this;
    }

    String getPath() {
        return path;
    }

    EncryptType getEncryptType() {
        return encryptType;
    }

    Map<String, String> getParams() {
        return params;
    }

    String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return "Request{" + path + ", " + encryptType + ", " + params
                + (filePath != null ? ", file=" + filePath : "") + "}";
    }
}
