package com.mibevio.ajd;

import com.mibevio.ajd.act.thread.GetPersonInfoThread;
import com.mibevio.ajd.act.thread.ListGetPersonThread;
import com.squareup.otto.Bus;

import org.apach.mjson.MJSONArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide state of the old generation (chat-night rooms, chat notifications, person fetch
 * pool, local blog states). It is plain static state: AjdApplication is the Application.
 */
public class MibevioApp {

    /**
     * Id of the chat on screen: 1 while the old main screen is in front, 0 when none, else the
     * peer id of the open chat.
     */
    public static int toChatId = 0;

    /**
     * Chat-night rooms from the last room-list answer: real-name rooms and anonymous rooms.
     */
    public static MJSONArray CHATNIGHT_INFO_REALS = new MJSONArray();
    public static MJSONArray CHATNIGHT_INFO_HIDES = new MJSONArray();

    /**
     * Single-flight flags: 1 while a job under that key runs, 0 or absent otherwise.
     */
    public static Map<String, Integer> threadSingleFlag = Collections.synchronizedMap(new HashMap<String, Integer>());
    public static final String CHAT_NIGHT_THREAD_SINGLEFLAG = "ChatNightInfoGet";

    public static boolean shouldGetChatNightInfoFromIM = false;

    /**
     * Group id to the room's member list (JSON array text).
     */
    public static Map<String, String> roomInfoMap = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Group id to my anonymous identity in that room (JSON text).
     */
    public static Map<String, String> myHideInfo = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Group id to 1 when the room notice changed since it was last shown, else 0.
     */
    public static Map<String, Integer> isNewRoomDesc = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Group id to 1 once leaving the room succeeded.
     */
    public static Map<String, Integer> isRoomBackOk = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Messages and senders gathered in the chat notification since it was last cleared.
     */
    public static int notiMsgCount = 0;
    public static Set<String> notiPersonIds = Collections.synchronizedSet(new LinkedHashSet<String>());

    /**
     * Phone number found for the account in the find-password flow.
     */
    public static String phoneVia;

    /**
     * Pool of person fetches; one fetch per uid serves every listener waiting on it.
     */
    public static ListGetPersonThread<GetPersonInfoThread> getPersonInfoPool = new ListGetPersonThread<GetPersonInfoThread>();

    /**
     * Local like/delete states of blogs; opened by AjdApplication.
     */
    public static DBOtherHelper mDBOtherHelper;

    public static Bus getOtto() {
        return AppManager.getOtto();
    }
}
