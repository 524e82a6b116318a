package com.mibevio.ajd.util;

import android.os.Environment;

import com.mibevio.ajd.UserManager;

import java.io.File;
import java.util.Locale;

public class PathUtil {

    /**
     * Returns a path only; the file itself is not created. The user ID and millisecond timestamp
     * keep names apart between recordings.
     */
    public static File generateVoiceFileLocal() {
        return new File(getAppSavePath(), "local_" + "voice_" + UserManager.loadUid() + "_" + System.currentTimeMillis()
                + ".amr");
    }

    public static File generateVoiceFileUrl(String resUrl) {
        // The name comes from the URL's hash, so the same URL always maps to the same file and a
        // download can be found again.
        return new File(getAppSavePath(), "voice_" + Math.abs(resUrl.hashCode()) + ".amr");
    }


    public static String getAppRootPath() {
        // The root is worked out again on every call, so if the storage state changes between
        // calls, later paths can land under the other root.
        if (!new File(getPhoneRootFilePath() + "com.mibevio.ahu/").exists()) {
            new File(getPhoneRootFilePath() + "com.mibevio.ahu/").mkdirs();
        }
        return getPhoneRootFilePath() + "com.mibevio.ahu/";
    }

    public static String getAppUpatePath() {
        // Every subfolder getter follows this pattern: it checks the subfolder, creates it with
        // any missing parents, and returns it with a trailing slash.
        if (!new File(getAppRootPath() + "Update/").exists()) {
            new File(getAppRootPath() + "Update/").mkdirs();
        }
        return getAppRootPath() + "Update/";
    }

    public static String getAppFileSavePath() {
        if (!new File(getAppRootPath() + "Download/").exists()) {
            new File(getAppRootPath() + "Download/").mkdirs();
        }
        return getAppRootPath() + "Download/";
    }


    public static String getAppTempPath() {
        if (!new File(getAppRootPath() + "Temp/").exists()) {
            new File(getAppRootPath() + "Temp/").mkdirs();
        }
        return getAppRootPath() + "Temp/";
    }

    public static String getAppSavePath() {
        if (!new File(getAppRootPath() + "Save/").exists()) {
            new File(getAppRootPath() + "Save/").mkdirs();
        }
        return getAppRootPath() + "Save/";
    }

    public static boolean hasSDCard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as absent.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    private static String getPhoneRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/";
        }
    }

    /**
     * This enum provided methods to work with Android URI schemes
     */
    public enum Scheme {
        /**
         * UNKNOWN's prefix is "://", so ofUri mostly reaches it only as the fallback after no
         * other scheme matched.
         */
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN(
                ""
        );

        private String scheme;
        private String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

        /**
         * Defines scheme of incoming URI
         *
         * @param uri URI for scheme detection
         * @return Scheme of incoming URI
         */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    // Schemes are tried in declaration order and the first match wins.
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /**
         * Appends scheme to incoming path
         */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /**
         * Removed scheme part ("scheme://") from incoming URI
         *
         * @throws IllegalArgumentException if incoming URI has unsupported scheme
         */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri,
                        scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
