// Backend replacement (the real server can't be had): uploads (multipart, field "file"), stored and served back.
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSONArray;

/**
 * Stores uploaded pictures; they are served back under {@code <base>files/<name>}. New-generation
 * uploads answer {"data":["<url>"]}; the old "phpstatic" ones answer the URL as data.
 */
final class FileApi {
    private FileApi() {
    }

    static final int MAX_BYTES = 8 * 1024 * 1024;

    static void register(BackendServer s) {
        Api newUpload = new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                c.requireMember();
                String name = store(c);
                JSONArray data = new JSONArray();
                data.add(c.url("files/" + name));
                return c.ok(data, "上传成功");
            }
        };
        s.route("file/UploadHead", newUpload);
        s.route("file/UploadBackGround", newUpload);
        s.route("file/UploadBlogImage", newUpload);

        Api oldUpload = new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                c.requireMember();
                return c.ok(c.url("files/" + store(c)), "上传成功");
            }
        };
        for (String name : new String[]{"UserHeadUpload", "UserUploadBackgroundPic", "MicroblogImageUpload", "ShareImageUpload", "YiqiPicUpload"}) {
            s.route("phpstatic/" + name, oldUpload);
        }
    }

    static String store(Call c) throws ApiException {
        Call.Upload u = c.file("file");
        if (u == null || u.bytes.length == 0) throw new ApiException(1, "没有收到图片");
        if (u.bytes.length > MAX_BYTES) throw new ApiException(1, "图片太大了");
        return c.store().saveFile(u.fileName, sniff(u), u.bytes);
    }

    /** The picture type from its first bytes, else what the client said. */
    static String sniff(Call.Upload u) {
        byte[] b = u.bytes;
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') return "image/webp";
        return u.contentType;
    }
}
