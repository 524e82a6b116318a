package com.mibevio.ajd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide bag of objects that screens pass to each other by name ("yiqi", "personList",
 * "yiqiDataList"). Values stay until replaced or the process ends; null values are allowed.
 */
public class MySession {

    private static final Map<String, Object> session =
            Collections.synchronizedMap(new HashMap<String, Object>());

    public static Map<String, Object> getSession() {
        return session;
    }
}
