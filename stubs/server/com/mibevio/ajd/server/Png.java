// Backend replacement (the real server can't be had): placeholder PNGs made in code.
package com.mibevio.ajd.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes small PNG images: one solid colour per image name, and digit images for captchas.
 */
final class Png {
    private Png() {
    }

    /**
     * A solid placeholder for "name.png". The colour comes from the name, so different names tell
     * apart. A name ending in "-WxH" (e.g. "start-360x640") gets that size, otherwise 64x64.
     */
    static byte[] placeholder(String file) {
        String name = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
        int w = 64, h = 64;
        int dash = name.lastIndexOf('-');
        if (dash >= 0) {
            String[] wh = name.substring(dash + 1).split("x");
            if (wh.length == 2) {
                try {
                    w = Math.max(1, Math.min(1080, Integer.parseInt(wh[0])));
                    h = Math.max(1, Math.min(1920, Integer.parseInt(wh[1])));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        int rgb = colour(name);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) px[i] = rgb;
        return encode(w, h, px);
    }

    /** A mid-tone colour picked from the name's hash (hue spread, fixed saturation/value). */
    static int colour(String name) {
        int hash = name.hashCode();
        float hue = ((hash & 0x7fffffff) % 360) / 360f;
        return hsv(hue, 0.45f, 0.85f);
    }

    private static int hsv(float h, float s, float v) {
        int i = (int) (h * 6) % 6;
        float f = h * 6 - (int) (h * 6);
        float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float r, g, b;
        switch (i) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }
        return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }

    // 5x7 digits, one row per string, '#' = ink.
    private static final String[][] DIGITS = {
            {" ### ", "#   #", "#  ##", "# # #", "##  #", "#   #", " ### "},
            {"  #  ", " ##  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "},
            {" ### ", "#   #", "    #", "   # ", "  #  ", " #   ", "#####"},
            {"#####", "   # ", "  #  ", "   # ", "    #", "#   #", " ### "},
            {"   # ", "  ## ", " # # ", "#  # ", "#####", "   # ", "   # "},
            {"#####", "#    ", "#### ", "    #", "    #", "#   #", " ### "},
            {"  ## ", " #   ", "#    ", "#### ", "#   #", "#   #", " ### "},
            {"#####", "    #", "   # ", "  #  ", " #   ", " #   ", " #   "},
            {" ### ", "#   #", "#   #", " ### ", "#   #", "#   #", " ### "},
            {" ### ", "#   #", "#   #", " ####", "    #", "   # ", " ##  "},
    };
    private static final String[] DASH = {"     ", "     ", "     ", "#####", "     ", "     ", "     "};

    /** Dark digits on a light background, readable by a person (captcha images). */
    static byte[] text(String text) {
        int scale = 4, pad = 6, gap = 4;
        int w = pad * 2 + text.length() * (5 * scale + gap) - gap;
        int h = pad * 2 + 7 * scale;
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) px[i] = 0xEEF2F7;
        for (int c = 0; c < text.length(); c++) {
            char ch = text.charAt(c);
            String[] glyph = ch >= '0' && ch <= '9' ? DIGITS[ch - '0'] : DASH;
            int x0 = pad + c * (5 * scale + gap);
            for (int gy = 0; gy < 7; gy++) {
                for (int gx = 0; gx < 5; gx++) {
                    if (glyph[gy].charAt(gx) != '#') continue;
                    for (int dy = 0; dy < scale; dy++) {
                        for (int dx = 0; dx < scale; dx++) {
                            px[(pad + gy * scale + dy) * w + x0 + gx * scale + dx] = 0x223355;
                        }
                    }
                }
            }
        }
        return encode(w, h, px);
    }

    static byte[] encode(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int p = rgb[y * w + x];
                    raw.write((p >> 16) & 0xff);
                    raw.write((p >> 8) & 0xff);
                    raw.write(p & 0xff);
                }
            }
            Deflater def = new Deflater();
            def.setInput(raw.toByteArray());
            def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!def.finished()) {
                int n = def.deflate(buf);
                z.write(buf, 0, n);
            }
            def.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(w);
            ih.writeInt(h);
            ih.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", z.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
