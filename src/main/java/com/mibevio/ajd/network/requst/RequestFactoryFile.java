package com.mibevio.ajd.network.requst;

import com.mibevio.ajd.network.EncryptType;
import com.mibevio.ajd.network.Request;

/**
 * Builds uploads for the "file/" endpoints, sent with Network.uploadFile. The reply's data is a
 * JSON array of strings whose first element names the stored file.
 */
public class RequestFactoryFile extends RequestFactory {

    private static final String UploadHead = "file/UploadHead";
    private static final String UploadBackGround = "file/UploadBackGround";
    private static final String UploadBlogImage = "file/UploadBlogImage";

    public static Request UploadHead(String filePath) {
        return createNewRequest(UploadHead, EncryptType.TK)
                .addFile(filePath);
    }

    public static Request UploadBackGround(String filePath) {
        return createNewRequest(UploadBackGround, EncryptType.TK)
                .addFile(filePath);
    }

    public static Request UploadBlogImage(String filePath) {
        return createNewRequest(UploadBlogImage, EncryptType.TK)
                .addFile(filePath);
    }
}
