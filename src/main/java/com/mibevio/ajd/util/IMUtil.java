package com.mibevio.ajd.util;

import com.mibevio.ajd.model.Ext;

public class IMUtil {

    public static void sendTxtMsg(long toId, String content, Ext ext, boolean groupChat) {
    }

    public static void saveTxtMsg(long toId, String content, Ext ext, boolean groupChat) {
    }

    public static void sendPicture(String filePath, long toChatID, boolean groupChat) {
    }
}
