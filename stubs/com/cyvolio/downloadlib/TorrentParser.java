/*
 * Part of the stand-in for the Xunlei download engine (com.cyvolio.downloadlib, not served).
 * Written for this project: a bencode reader for .torrent files (BEP 3), giving the file list,
 * sizes, web seeds (BEP 19 url-list) and the info-hash (SHA-1 of the raw info dictionary).
 */
package com.cyvolio.downloadlib;

import com.cyvolio.downloadlib.parameter.TorrentFileInfo;
import com.cyvolio.downloadlib.parameter.TorrentInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TorrentParser {

    private final byte[] data;
    private int pos;
    private int infoStart = -1;
    private int infoEnd = -1;

    private TorrentParser(byte[] data) {
        this.data = data;
    }

    static TorrentInfo parse(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return parse(out.toByteArray());
        }
    }

    @SuppressWarnings("unchecked")
    static TorrentInfo parse(byte[] bytes) throws IOException {
        TorrentParser p = new TorrentParser(bytes);
        Object root = p.value(0);
        if (!(root instanceof Map) || p.infoStart < 0) {
            throw new IOException("not a torrent");
        }
        Map<String, Object> top = (Map<String, Object>) root;
        Object infoObj = top.get("info");
        if (!(infoObj instanceof Map)) {
            throw new IOException("torrent without info");
        }
        Map<String, Object> info = (Map<String, Object>) infoObj;
        String name = text(info.containsKey("name.utf-8") ? info.get("name.utf-8") : info.get("name"));
        if (name == null || name.isEmpty()) {
            throw new IOException("torrent without name");
        }
        List<TorrentFileInfo> files = new ArrayList<>();
        boolean multi = info.get("files") instanceof List;
        if (multi) {
            int index = 0;
            for (Object o : (List<Object>) info.get("files")) {
                if (!(o instanceof Map)) {
                    throw new IOException("bad file entry");
                }
                Map<String, Object> f = (Map<String, Object>) o;
                Object pathObj = f.containsKey("path.utf-8") ? f.get("path.utf-8") : f.get("path");
                if (!(pathObj instanceof List) || ((List<Object>) pathObj).isEmpty()) {
                    throw new IOException("bad file path");
                }
                StringBuilder path = new StringBuilder(name);
                String last = "";
                for (Object part : (List<Object>) pathObj) {
                    last = text(part);
                    path.append('/').append(last);
                }
                files.add(new TorrentFileInfo(index++, last, path.toString(), number(f.get("length"))));
            }
        } else {
            files.add(new TorrentFileInfo(0, name, name, number(info.get("length"))));
        }
        List<String> seeds = new ArrayList<>();
        Object urlList = top.get("url-list");
        if (urlList instanceof byte[]) {
            seeds.add(text(urlList));
        } else if (urlList instanceof List) {
            for (Object o : (List<Object>) urlList) {
                if (o instanceof byte[] && ((byte[]) o).length > 0) {
                    seeds.add(text(o));
                }
            }
        }
        return new TorrentInfo(sha1Hex(bytes, p.infoStart, p.infoEnd), name, multi, files, seeds);
    }

    private static String text(Object o) {
        return o instanceof byte[] ? new String((byte[]) o, StandardCharsets.UTF_8) : null;
    }

    private static long number(Object o) throws IOException {
        if (!(o instanceof Long)) {
            throw new IOException("bad length");
        }
        return (Long) o;
    }

    private static String sha1Hex(byte[] b, int from, int to) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(b, from, to - from);
            StringBuilder sb = new StringBuilder();
            for (byte x : md.digest()) {
                sb.append(String.format("%02X", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object value(int depth) throws IOException {
        if (pos >= data.length) {
            throw new IOException("truncated torrent");
        }
        byte c = data[pos];
        if (c == 'i') {
            pos++;
            try {
                return Long.parseLong(readUntil('e'));
            } catch (NumberFormatException e) {
                throw new IOException("bad integer");
            }
        }
        if (c == 'l') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (peek() != 'e') {
                list.add(value(depth + 1));
            }
            pos++;
            return list;
        }
        if (c == 'd') {
            pos++;
            Map<String, Object> map = new LinkedHashMap<>();
            while (peek() != 'e') {
                String key = new String(bytes(), StandardCharsets.UTF_8);
                int start = pos;
                Object v = value(depth + 1);
                if (depth == 0 && "info".equals(key)) {
                    infoStart = start;
                    infoEnd = pos;
                }
                map.put(key, v);
            }
            pos++;
            return map;
        }
        if (c >= '0' && c <= '9') {
            return bytes();
        }
        throw new IOException("bad bencode at " + pos);
    }

    private byte peek() throws IOException {
        if (pos >= data.length) {
            throw new IOException("truncated torrent");
        }
        return data[pos];
    }

    private byte[] bytes() throws IOException {
        int len;
        try {
            len = Integer.parseInt(readUntil(':'));
        } catch (NumberFormatException e) {
            throw new IOException("bad string length");
        }
        if (len < 0 || pos + len > data.length) {
            throw new IOException("truncated torrent");
        }
        byte[] out = new byte[len];
        System.arraycopy(data, pos, out, 0, len);
        pos += len;
        return out;
    }

    private String readUntil(char end) throws IOException {
        int start = pos;
        while (pos < data.length && data[pos] != end) {
            pos++;
        }
        if (pos >= data.length) {
            throw new IOException("truncated torrent");
        }
        String s = new String(data, start, pos - start, StandardCharsets.US_ASCII);
        pos++;
        return s;
    }
}
