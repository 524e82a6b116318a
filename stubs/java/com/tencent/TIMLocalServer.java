/*
 * Stand-in for the Tencent IM SDK (can't be had): the in-process IM server shared by every user
 * of the app on this device. It keeps all messages in sequence, each user's conversation list,
 * read marks and drafts, and writes them to a JSON file in the app's files folder so that a
 * message stays for its receiver's next login, also after the process ends.
 *
 * A C2C conversation between A and B is one channel seen from both sides; a group conversation
 * is one channel per group id, and its members are the users who have opened it.
 */
package com.tencent;

import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Keeps every message, conversation list, read mark and draft in memory for this process, and
 * after each change rewrites the whole JSON store through a ".tmp" file and a rename. A message
 * therefore only reaches users who log in to this app's data on this device, unlike the Tencent IM
 * SDK, which carries messages between devices through Tencent's cloud service.
 */
final class TIMLocalServer {
    private static final String TAG = "TIMLocalServer";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final TIMLocalServer INSTANCE = new TIMLocalServer();

    static TIMLocalServer get() {
        return INSTANCE;
    }

    private static final class Account {
        /** Conversation keys ("C2C:peer", "Group:id") in the order they were first opened. */
        final LinkedHashSet<String> conversations = new LinkedHashSet<>();
        /** Channel -> sequence number of the last message read. */
        final Map<String, Long> read = new HashMap<>();
        /** Conversation key -> draft. */
        final Map<String, TIMMessageDraft> drafts = new HashMap<>();
    }

    private File file;
    private long lastSeq;
    private final List<TIMMessage> messages = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();

    private TIMLocalServer() {
    }

    static String key(TIMConversationType type, String peer) {
        return type.name() + ":" + peer;
    }

    static String channel(TIMConversationType type, String owner, String peer) {
        if (type == TIMConversationType.Group) {
            return "G:" + peer;
        }
        String a = owner == null ? "" : owner;
        String b = peer == null ? "" : peer;
        return a.compareTo(b) <= 0 ? "C:" + a + "|" + b : "C:" + b + "|" + a;
    }

    private static String channelOf(TIMMessage msg) {
        return channel(msg.convType, msg.sender, msg.peer);
    }

    private Account account(String user) {
        Account a = accounts.get(user);
        if (a == null) {
            a = new Account();
            accounts.put(user, a);
        }
        return a;
    }

    /**
     * Uses the store file f, reading what it holds. Returns true when f is another file than the
     * one in use, so the store was reloaded.
     */
    synchronized boolean open(File f) {
        if (f.equals(file)) {
            return false;
        }
        file = f;
        lastSeq = 0;
        messages.clear();
        accounts.clear();
        load();
        return true;
    }

    synchronized void join(String user, TIMConversationType type, String peer) {
        if (account(user).conversations.add(key(type, peer))) {
            save();
        }
    }

    synchronized boolean leave(String user, TIMConversationType type, String peer) {
        boolean removed = account(user).conversations.remove(key(type, peer));
        if (removed) {
            save();
        }
        return removed;
    }

    /**
     * The user's conversation keys, the one with the latest message first; conversations without
     * messages keep their opening order after those with messages.
     */
    synchronized List<String> conversationsOf(String user) {
        final Map<String, Long> latest = new HashMap<>();
        List<String> keys = new ArrayList<>(account(user).conversations);
        for (String k : keys) {
            int colon = k.indexOf(':');
            TIMConversationType type = TIMConversationType.valueOf(k.substring(0, colon));
            String ch = channel(type, user, k.substring(colon + 1));
            long seq = 0;
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (ch.equals(channelOf(messages.get(i)))) {
                    seq = messages.get(i).seq;
                    break;
                }
            }
            latest.put(k, seq);
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String k1, String k2) {
                long s1 = latest.get(k1);
                long s2 = latest.get(k2);
                return s1 == s2 ? 0 : (s2 > s1 ? 1 : -1);
            }
        });
        return keys;
    }

    /**
     * Stores msg as sent by sender to peer (the receiver of a C2C message or the group id). The
     * conversation is added to the sender's list and, for C2C, to the receiver's list.
     */
    synchronized void store(TIMMessage msg, String sender, TIMConversationType type, String peer) {
        msg.sender = sender;
        msg.convType = type;
        msg.peer = peer;
        msg.seq = ++lastSeq;
        msg.time = System.currentTimeMillis() / 1000;
        msg.msgId = sender + "-" + msg.seq;
        messages.add(msg);
        if (type == TIMConversationType.C2C) {
            account(sender).conversations.add(key(type, peer));
            account(peer).conversations.add(key(type, sender));
        } else {
            account(sender).conversations.add(key(type, peer));
        }
        save();
    }

    /**
     * True when msg was sent to user: the receiver of a C2C message, or another member of the
     * group.
     */
    synchronized boolean reaches(TIMMessage msg, String user) {
        if (user == null || user.equals(msg.sender)) {
            return false;
        }
        if (msg.convType == TIMConversationType.C2C) {
            return user.equals(msg.peer);
        }
        return account(user).conversations.contains(key(msg.convType, msg.peer));
    }

    /**
     * Up to count messages of the channel older than before (all when before is null or not
     * stored), newest first.
     */
    synchronized List<TIMMessage> history(String channel, TIMMessage before, int count) {
        List<TIMMessage> list = new ArrayList<>();
        long limit = before != null && before.seq > 0 ? before.seq : Long.MAX_VALUE;
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            TIMMessage m = messages.get(i);
            if (m.seq < limit && channel.equals(channelOf(m))) {
                list.add(m);
            }
        }
        return list;
    }

    synchronized long unread(String user, String channel) {
        Long mark = account(user).read.get(channel);
        long readSeq = mark == null ? 0 : mark;
        long n = 0;
        for (TIMMessage m : messages) {
            if (m.seq > readSeq && !m.savedRead && !user.equals(m.sender) && channel.equals(channelOf(m))) {
                n++;
            }
        }
        return n;
    }

    synchronized void markRead(String user, String channel) {
        long seq = 0;
        for (TIMMessage m : messages) {
            if (channel.equals(channelOf(m))) {
                seq = m.seq;
            }
        }
        Long old = account(user).read.put(channel, seq);
        if (old == null || old != seq) {
            save();
        }
    }

    synchronized void setDraft(String user, String key, TIMMessageDraft draft) {
        if (draft == null || draft.getElems().isEmpty()) {
            account(user).drafts.remove(key);
        } else {
            account(user).drafts.put(key, draft);
        }
        save();
    }

    synchronized TIMMessageDraft getDraft(String user, String key) {
        return account(user).drafts.get(key);
    }

    /**
     * Writes the store after a stored message changed (its send state).
     */
    synchronized void changed() {
        save();
    }

    // ---- file ----

    private void load() {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] buf;
            try {
                buf = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            JSONObject root = new JSONObject(new String(buf, UTF8));
            lastSeq = root.optLong("seq");
            JSONArray msgs = root.optJSONArray("messages");
            for (int i = 0; msgs != null && i < msgs.length(); i++) {
                messages.add(messageFromJson(msgs.getJSONObject(i)));
            }
            JSONObject users = root.optJSONObject("users");
            if (users != null) {
                for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                    String id = it.next();
                    JSONObject u = users.getJSONObject(id);
                    Account a = account(id);
                    JSONArray convs = u.optJSONArray("conversations");
                    for (int i = 0; convs != null && i < convs.length(); i++) {
                        a.conversations.add(convs.getString(i));
                    }
                    JSONObject read = u.optJSONObject("read");
                    if (read != null) {
                        for (Iterator<String> r = read.keys(); r.hasNext(); ) {
                            String ch = r.next();
                            a.read.put(ch, read.getLong(ch));
                        }
                    }
                    JSONObject drafts = u.optJSONObject("drafts");
                    if (drafts != null) {
                        for (Iterator<String> d = drafts.keys(); d.hasNext(); ) {
                            String k = d.next();
                            JSONObject dj = drafts.getJSONObject(k);
                            TIMMessageDraft draft = new TIMMessageDraft();
                            draft.setTimestamp(dj.optLong("time"));
                            JSONArray elems = dj.getJSONArray("elems");
                            for (int i = 0; i < elems.length(); i++) {
                                draft.addElem(elemFromJson(elems.getJSONObject(i)));
                            }
                            a.drafts.put(k, draft);
                        }
                    }
                }
            }
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "store unreadable, starting empty: " + file, e);
            lastSeq = 0;
            messages.clear();
            accounts.clear();
        }
    }

    private void save() {
        if (file == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject();
            root.put("seq", lastSeq);
            JSONArray msgs = new JSONArray();
            for (TIMMessage m : messages) {
                msgs.put(messageToJson(m));
            }
            root.put("messages", msgs);
            JSONObject users = new JSONObject();
            for (Map.Entry<String, Account> e : accounts.entrySet()) {
                Account a = e.getValue();
                JSONObject u = new JSONObject();
                u.put("conversations", new JSONArray(a.conversations));
                JSONObject read = new JSONObject();
                for (Map.Entry<String, Long> r : a.read.entrySet()) {
                    read.put(r.getKey(), r.getValue().longValue());
                }
                u.put("read", read);
                JSONObject drafts = new JSONObject();
                for (Map.Entry<String, TIMMessageDraft> d : a.drafts.entrySet()) {
                    JSONObject dj = new JSONObject();
                    dj.put("time", d.getValue().getTimestamp());
                    JSONArray elems = new JSONArray();
                    for (TIMElem elem : d.getValue().getElems()) {
                        elems.put(elemToJson(elem));
                    }
                    dj.put("elems", elems);
                    drafts.put(d.getKey(), dj);
                }
                u.put("drafts", drafts);
                users.put(e.getKey(), u);
            }
            root.put("users", users);

            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File tmp = new File(file.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(root.toString().getBytes(UTF8));
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                Log.w(TAG, "could not replace " + file);
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "could not write " + file, e);
        }
    }

    private static JSONObject messageToJson(TIMMessage m) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("seq", m.seq);
        j.put("sender", m.sender);
        j.put("peer", m.peer);
        j.put("type", m.convType.name());
        j.put("time", m.time);
        j.put("id", m.msgId);
        j.put("status", m.status.name());
        j.put("savedRead", m.savedRead);
        JSONArray elems = new JSONArray();
        for (TIMElem e : m.elems) {
            elems.put(elemToJson(e));
        }
        j.put("elems", elems);
        return j;
    }

    private static TIMMessage messageFromJson(JSONObject j) throws JSONException {
        TIMMessage m = new TIMMessage();
        m.seq = j.getLong("seq");
        m.sender = j.getString("sender");
        m.peer = j.getString("peer");
        m.convType = TIMConversationType.valueOf(j.getString("type"));
        m.time = j.optLong("time");
        m.msgId = j.optString("id");
        m.status = TIMMessageStatus.valueOf(j.optString("status", TIMMessageStatus.SendSucc.name()));
        // A message that was still being sent when the process ended never got its answer.
        if (m.status == TIMMessageStatus.Sending) {
            m.status = TIMMessageStatus.SendSucc;
        }
        m.savedRead = j.optBoolean("savedRead");
        JSONArray elems = j.getJSONArray("elems");
        for (int i = 0; i < elems.length(); i++) {
            m.addElement(elemFromJson(elems.getJSONObject(i)));
        }
        return m;
    }

    private static JSONObject elemToJson(TIMElem e) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("type", e.getType().name());
        if (e instanceof TIMTextElem) {
            j.put("text", ((TIMTextElem) e).getText());
        } else if (e instanceof TIMImageElem) {
            j.put("path", ((TIMImageElem) e).getPath());
        } else if (e instanceof TIMSoundElem) {
            j.put("path", ((TIMSoundElem) e).getPath());
            j.put("duration", ((TIMSoundElem) e).getDuration());
        } else if (e instanceof TIMVideoElem) {
            j.put("path", ((TIMVideoElem) e).getVideoPath());
        } else if (e instanceof TIMCustomElem) {
            j.put("data", Base64.encodeToString(((TIMCustomElem) e).getData(), Base64.NO_WRAP));
            j.put("desc", ((TIMCustomElem) e).getDesc());
        }
        return j;
    }

    private static TIMElem elemFromJson(JSONObject j) throws JSONException {
        TIMElemType type = TIMElemType.valueOf(j.getString("type"));
        switch (type) {
            case Text: {
                TIMTextElem e = new TIMTextElem();
                e.setText(j.optString("text"));
                return e;
            }
            case Image: {
                TIMImageElem e = new TIMImageElem();
                e.setPath(j.optString("path", null));
                return e;
            }
            case Sound: {
                TIMSoundElem e = new TIMSoundElem();
                e.setPath(j.optString("path", null));
                e.setDuration(j.optLong("duration"));
                return e;
            }
            case Video: {
                TIMVideoElem e = new TIMVideoElem();
                e.setVideoPath(j.optString("path", null));
                return e;
            }
            case Custom: {
                TIMCustomElem e = new TIMCustomElem();
                e.setData(Base64.decode(j.optString("data"), Base64.NO_WRAP));
                e.setDesc(j.optString("desc"));
                return e;
            }
            default: {
                TIMElem e = new TIMElem();
                e.type = type;
                return e;
            }
        }
    }
}
