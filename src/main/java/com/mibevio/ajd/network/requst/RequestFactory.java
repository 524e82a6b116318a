package com.mibevio.ajd.network.requst;

import com.mibevio.ajd.network.EncryptType;
import com.mibevio.ajd.network.Request;

/**
 * Base of the request builders: each builder starts from createNewRequest(path, type) and adds
 * its fields.
 */
public class RequestFactory {

    protected static Request createNewRequest(String path, EncryptType encryptType) {
        return new Request(path, encryptType);
    }
}
