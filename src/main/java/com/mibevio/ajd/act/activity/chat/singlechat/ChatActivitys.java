/*
 * Shows one IM conversation and sends into it. ChatPresenter, created last in onCreate, calls back
 * through the ChatView methods. These wrap each TIMMessage with MessageFactory into messageList,
 * which ChatAdapter draws. Each input path (text, lollipop, voice, gallery or camera picture,
 * video) builds a Message and hands its TIMMessage to presenter.sendMessage. recorder, voiceFile
 * and voiceStart together describe one running recording. photoFile survives the camera round
 * trip, even when the activity is recreated.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.listener.VoicePlayClickListener;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactotySns;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen of one C2C or group conversation: the messages, newest at the bottom (older
 * pages load when the list is scrolled to the top), and an input bar for text, voice (hold to
 * talk, slide up to cancel), pictures from the gallery or camera, videos and, in C2C, lollipops.
 */
public class ChatActivitys extends ParentActivity implements ChatView {

    private static final String TAG = "ChatActivitys";
    private static final String EXTRA_IDENTIFY = "identify";
    private static final String EXTRA_TYPE = "type";
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell results
     * apart; within this screen only their being distinct matters.
     */
    private static final int REQUEST_IMAGE = 100;
    private static final int REQUEST_PHOTO = 200;
    private static final int REQUEST_VIDEO = 300;
    private static final int REQUEST_AUDIO_PERMISSION = 400;
    /** Shorter recordings are not sent. */
    private static final long MIN_VOICE_MS = 1000;

    /**
     * Oldest first. The adapter is built on this same final list, so it is only changed in place,
     * and each change is followed by notifyDataSetChanged.
     */
    private final List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView listView;
    private TextView title;
    private EditText input;
    private ImageButton btnVoice;
    private Button btnVoiceHold;
    private ImageButton btnMore;
    private Button btnSend;
    private View morePanel;
    private TextView voiceHint;
    private ChatPresenter presenter;
    private String identify;
    private TIMConversationType type;
    /**
     * True while the hold-to-talk button replaces the text box; sending() reads it to keep the
     * send button hidden.
     */
    private boolean voiceMode = false;
    /**
     * Only the first history page scrolls to the bottom; later pages keep the reader's place.
     */
    private boolean firstPage = true;

    /**
     * Non-null only while a recording is running. The voice methods check it first, so a repeated
     * down or a stray up event does nothing.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    /**
     * Wall-clock start of the recording, for the length check and the rounded seconds in
     * endSendVoice.
     */
    private long voiceStart;
    /** Where the camera writes the photo. */
    private File photoFile;

    /**
     * Opens the chat with identify (a user's uid or a course group key, as text).
     */
    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivitys.class);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting an activity from a context that is not an activity, such as a service or the
        // application, requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        identify = getIntent().getStringExtra(EXTRA_IDENTIFY);
        type = (TIMConversationType) getIntent().getSerializableExtra(EXTRA_TYPE);
        // Without both extras the conversation is unknown, so the screen closes before any view or
        // presenter exists; onPause and onDestroy check presenter for null because of this path.
        if (identify == null || type == null) {
            finish();
            return;
        }

        title = (TextView) findViewById(R.id.chatTitle);
        listView = (ListView) findViewById(R.id.chatList);
        input = (EditText) findViewById(R.id.input);
        btnVoice = (ImageButton) findViewById(R.id.btnVoice);
        btnVoiceHold = (Button) findViewById(R.id.btnVoiceHold);
        btnMore = (ImageButton) findViewById(R.id.btnMore);
        btnSend = (Button) findViewById(R.id.btnSend);
        morePanel = findViewById(R.id.morePanel);
        voiceHint = (TextView) findViewById(R.id.voiceHint);

        adapter = new ChatAdapter(this, R.layout.chat_item_message, messageList, type == TIMConversationType.Group);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At the top, the page before the oldest shown message is loaded.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && messageList.size() > 0) {
                    // The oldest shown message anchors the page before it. showMessage(List) skips
                    // messages already listed, so repeated idle events at the top add nothing
                    // twice.
                    presenter.getMessage(messageList.get(0).getMessage());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePanel.setVisibility(morePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(!voiceMode);
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the clearing after a send and a restored draft, so
                // the choice between send and more always follows the text.
                sending();
            }
        });
        btnVoiceHold.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN must return true, or the button gets no MOVE or UP events for the
                // rest of the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnVoiceHold.setText(R.string.chat_release_send);
                        startSendVoice();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // A negative y means the finger is above the button's top edge, which is
                        // the cancel zone; the same test decides the outcome on release.
                        voiceHint.setText(event.getY() < 0 ? R.string.chat_voice_release_cancel : R.string.chat_voice_slide_cancel);
                        return true;
                    case MotionEvent.ACTION_UP:
                        btnVoiceHold.setText(R.string.chat_press_talk);
                        if (event.getY() < 0) {
                            cancelSendVoice();
                        } else {
                            endSendVoice();
                        }
                        return true;
                    // The system took the gesture away, so the recording is dropped rather than
                    // sent.
                    case MotionEvent.ACTION_CANCEL:
                        btnVoiceHold.setText(R.string.chat_press_talk);
                        cancelSendVoice();
                        return true;
                    default:
                        return false;
                }
            }
        });
        findViewById(R.id.btnImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendImage();
            }
        });
        findViewById(R.id.btnPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPhoto();
            }
        });
        findViewById(R.id.btnVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordVideo();
            }
        });
        View btnBbt = findViewById(R.id.btnBbt);
        // Lollipops go to one person.
        btnBbt.setVisibility(type == TIMConversationType.C2C ? View.VISIBLE : View.GONE);
        btnBbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBbtText();
            }
        });

        // Every view and listener is set before the presenter starts, since its callbacks write
        // into the list, the title and the input.
        showTitle();
        sending();
        presenter = new ChatPresenter(this, identify, type);
        presenter.start();
    }

    private void showTitle() {
        if (type == TIMConversationType.Group) {
            // The cached name shows at once, then again once the group's data has loaded.
            title.setText(GroupInfo.getInstance().getName(identify));
            GroupInfo.getInstance().load(identify, new GroupInfo.OnGroupLoaded() {
                @Override
                public void onGroupLoaded(Course course) {
                    title.setText(GroupInfo.getInstance().getName(identify));
                }
            });
        } else {
            // Same two-step title for a user: the cached name now, the loaded one later.
            title.setText(FriendshipInfo.getInstance().getName(identify));
            FriendshipInfo.getInstance().load(identify, new FriendshipInfo.OnUserLoaded() {
                @Override
                public void onUserLoaded(User user) {
                    title.setText(FriendshipInfo.getInstance().getName(identify));
                }
            });
        }
    }

    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        input.setVisibility(voice ? View.GONE : View.VISIBLE);
        btnVoiceHold.setVisibility(voice ? View.VISIBLE : View.GONE);
        btnVoice.setImageResource(voice ? R.drawable.chat_ic_keyboard : R.drawable.chat_ic_voice);
        // The send button depends on voiceMode, so its state is recomputed.
        sending();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when onCreate closed early for missing extras.
        if (presenter == null) {
            return;
        }
        presenter.saveDraft(input.getText().toString());
        presenter.readMessages();
        // Leaving the screen in the middle of hold-to-talk discards the recording instead of
        // sending it.
        if (recorder != null) {
            cancelSendVoice();
        }
        // Playback started by a voice row would otherwise go on after the screen is left.
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The activity may be destroyed while the camera runs; the saved path lets REQUEST_PHOTO
        // still find the picture after recreation.
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String f = savedInstanceState.getString("photoFile");
        if (f != null) {
            photoFile = new File(f);
        }
    }

    // ---- ChatView ----

    @Override
    public void showMessage(TIMMessage message) {
        // A null message only redraws the rows.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // A message that is already listed is only redrawn, so it is never added twice.
        if (isShown(message)) {
            adapter.notifyDataSetChanged();
            return;
        }
        Message mMessage = MessageFactory.getMessage(message);
        // MessageFactory gives null for kinds this screen cannot show; those are skipped.
        if (mMessage == null) {
            return;
        }
        // The new message is compared with the last listed one (null when the list is empty) to
        // decide its time line.
        mMessage.setHasTime(messageList.isEmpty() ? null : messageList.get(messageList.size() - 1));
        messageList.add(mMessage);
        adapter.notifyDataSetChanged();
        // A new single message always scrolls the list to the bottom.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        List<Message> older = new ArrayList<>();
        // The page is read from its end to its start, so its order is turned around before it goes
        // in front of the list.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (isShown(messages.get(i))) {
                continue;
            }
            Message m = MessageFactory.getMessage(messages.get(i));
            if (m != null) {
                older.add(m);
            }
        }
        // firstPage is cleared even when the page adds nothing, so only the first answer ever
        // jumps to the bottom.
        boolean first = firstPage;
        firstPage = false;
        if (older.isEmpty()) {
            return;
        }
        messageList.addAll(0, older);
        // Time lines of the new page and of the message that was first before it.
        for (int i = 0; i <= older.size() && i < messageList.size(); i++) {
            messageList.get(i).setHasTime(i == 0 ? null : messageList.get(i - 1));
        }
        adapter.notifyDataSetChanged();
        // Row older.size() is the message that was on top before, so selecting it keeps the view
        // where the reader was.
        listView.setSelection(first ? adapter.getCount() - 1 : older.size());
    }

    private boolean isShown(TIMMessage message) {
        for (Message m : messageList) {
            // Compared by identity, not by content. Each check scans the whole list, so a page
            // costs its size times the list length.
            if (m.getMessage() == message) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearAllMessage() {
        messageList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // Only redraws so the new send state shows; nothing is added here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // A message the server refused outright was never shown; it is shown now, marked failed.
        if (message != null && !isShown(message) && message.getElementCount() > 0) {
            Message m = MessageFactory.getMessage(message);
            if (m != null) {
                m.setHasTime(messageList.isEmpty() ? null : messageList.get(messageList.size() - 1));
                messageList.add(m);
            }
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
        // The server's description of the failure is placed into the toast text.
        showToast(getString(R.string.chat_send_fail, desc));
    }

    @Override
    public void sendImage() {
        morePanel.setVisibility(View.GONE);
        // Returns a content uri, which onActivityResult copies into the chat folder.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void sendPhoto() {
        morePanel.setVisibility(View.GONE);
        // The file lies in app-private storage, so the camera app gets it as a FileProvider
        // content uri with write permission instead of a path.
        File dir = new File(getFilesDir(), "camera");
        dir.mkdirs();
        // A timestamped name keeps every shot in its own file.
        photoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, ImgChooseActivity.FILE_PROVIDER, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, REQUEST_PHOTO);
    }

    private void recordVideo() {
        morePanel.setVisibility(View.GONE);
        startForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
    }

    private void startForResult(Intent intent, int requestCode) {
        // Without an app that handles the intent, startActivityForResult would throw
        // ActivityNotFoundException; a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showToast(getString(R.string.chat_no_app));
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void sendText() {
        String text = input.getText().toString();
        // Whitespace-only text is not sent; other text is sent untrimmed.
        if (text.trim().length() == 0) {
            return;
        }
        Message message = new TextMessage(text);
        presenter.sendMessage(message.getMessage());
        // Clearing fires the text watcher, which swaps the send button back to more.
        input.setText("");
    }

    @Override
    public void sendFile() {
        // Chats here carry no file messages (MessageFactory has no kind for them).
        showToast(getString(R.string.chat_file_unsupported));
    }

    /**
     * Gives the other person a lollipop through the server, then tells them in the chat.
     */
    @Override
    public void sendBbtText() {
        morePanel.setVisibility(View.GONE);
        final long personId;
        try {
            // A C2C identify holds the peer's numeric uid; text that is not a number ends here
            // without a message.
            personId = Long.parseLong(identify);
        } catch (NumberFormatException e) {
            return;
        }
        showLoading(getString(R.string.chat_bbt_sending));
        // new Handler() binds to this thread's looper, the main one inside onClick, so the
        // callbacks can touch views.
        Network.post(RequestFactotySns.LollipopAdd(personId, 1L), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                JSONObject data;
                // A data part that is not JSON still shows the toast, with an empty count, and
                // still sends a message whose extDo is null.
                try {
                    data = JSON.parseObject(response.getDataString());
                } catch (JSONException e) {
                    data = null;
                }
                String lastCount = data == null ? null : data.getString("lastCount");
                showToast(tip, getString(R.string.chat_bbt_sent, lastCount == null ? "" : lastCount));
                JSONObject json = new JSONObject();
                json.put("extDo", data == null ? null : data.getJSONObject("ext"));
                // The chat message is sent only after the server accepted the gift, and its
                // payload carries the server's ext object under extDo.
                Message message = new CustomMessage(CustomMessage.Type.BANGBANGTANG, json.toString());
                message.setDesc(getString(R.string.chat_bbt_desc));
                presenter.sendMessage(message.getMessage());
            }

            @Override
            public void onError(Response response, String tip) {
                showToast(tip, getString(R.string.chat_bbt_fail));
            }

            @Override
            public void onCommon(Response response, String tip) {
                // Ends the loading indicator that was shown before the request.
                stopLoading();
            }
        });
    }

    @Override
    public void sendVideo(String fileName) {
        Message message = new VideoMessage(fileName);
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void startSendVoice() {
        // A second press while recording is ignored.
        if (recorder != null) {
            return;
        }
        // Without the permission the system is asked and this press records nothing; the user has
        // to press again after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION);
            return;
        }
        voiceFile = new File(mediaDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, then start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "record failed", e);
            // After a failure neither a recorder nor a file is left, so the next press starts
            // clean.
            recorder.release();
            recorder = null;
            voiceFile.delete();
            showToast(getString(R.string.chat_voice_fail));
            return;
        }
        // The clock starts only once recording really runs.
        voiceStart = System.currentTimeMillis();
        voiceHint.setText(R.string.chat_voice_slide_cancel);
        voiceHint.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the recorder; false when the recording is unusable.
     */
    private boolean stopRecorder() {
        voiceHint.setVisibility(View.GONE);
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Thrown when nothing was recorded.
            ok = false;
        }
        // Released on both outcomes, so the microphone is freed even when stop failed.
        recorder.release();
        recorder = null;
        return ok;
    }

    @Override
    public void endSendVoice() {
        if (recorder == null) {
            return;
        }
        // Measured from the start of recording to the release of the button.
        long length = System.currentTimeMillis() - voiceStart;
        // An unusable recording and one under MIN_VOICE_MS are both deleted and reported as too
        // short.
        if (!stopRecorder() || length < MIN_VOICE_MS) {
            voiceFile.delete();
            showToast(getString(R.string.chat_voice_short));
            return;
        }
        // Seconds rounded up: 1000 ms gives 1, 1001 ms gives 2, 2500 ms gives 3.
        Message message = new VoiceMessage((length + 999) / 1000, voiceFile.getAbsolutePath());
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void cancelSendVoice() {
        // Nothing to stop; only the hint is hidden.
        if (recorder == null) {
            voiceHint.setVisibility(View.GONE);
            return;
        }
        stopRecorder();
        // The file is deleted whatever stopRecorder reports.
        voiceFile.delete();
    }

    /**
     * Offers the send button while there is text to send, otherwise the "more" button.
     */
    @Override
    public void sending() {
        // In voice mode the send button stays hidden even when the text box still holds text.
        boolean hasText = !voiceMode && input.getText().length() > 0;
        btnSend.setVisibility(hasText ? View.VISIBLE : View.GONE);
        btnMore.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        StringBuilder sb = new StringBuilder();
        // Only text parts of the draft are restored; parts of other kinds are dropped.
        for (TIMElem elem : draft.getElems()) {
            if (elem instanceof TIMTextElem) {
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        input.setText(sb);
        // Puts the caret after the restored text.
        input.setSelection(input.getText().length());
    }

    // ---- results ----

    private File mediaDir() {
        File dir = new File(getFilesDir(), "chat");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies what uri points to into the chat folder; null when it cannot be read.
     */
    private String copyToMediaDir(Uri uri, String prefix, String suffix) {
        // Timestamped name such as img_ plus the millis plus .jpg; the suffix comes from the
        // caller, not from the content's type.
        File out = new File(mediaDir(), prefix + System.currentTimeMillis() + suffix);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports the end with -1.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            } finally {
                // Both streams are closed before the path is returned, and also when copying
                // fails.
                os.close();
                in.close();
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
            // A partial copy is removed, so no half-written file stays in the folder.
            out.delete();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes to photoFile and usually returns no data.
        if (resultCode != RESULT_OK || (data == null && requestCode != REQUEST_PHOTO)) {
            return;
        }
        String path = null;
        switch (requestCode) {
            case REQUEST_IMAGE:
                // The picked content is copied into the chat folder so the message gets a local
                // file path.
                if (data.getData() != null) {
                    path = copyToMediaDir(data.getData(), "img_", ".jpg");
                }
                if (path != null) {
                    presenter.sendMessage(new ImageMessage(path).getMessage());
                }
                break;
            case REQUEST_PHOTO:
                // length() is 0 both when the camera wrote nothing and when the file does not
                // exist.
                if (photoFile != null && photoFile.length() > 0) {
                    path = photoFile.getAbsolutePath();
                }
                // A camera that ignored photoFile may still return a thumbnail.
                Bundle extras = data == null ? null : data.getExtras();
                Object bmp = extras == null ? null : extras.get("data");
                if (path == null && bmp instanceof Bitmap) {
                    path = saveBitmap((Bitmap) bmp);
                }
                if (path != null) {
                    presenter.sendMessage(new ImageMessage(path).getMessage());
                }
                break;
            case REQUEST_VIDEO:
                if (data.getData() != null) {
                    path = copyToMediaDir(data.getData(), "video_", ".mp4");
                }
                if (path != null) {
                    sendVideo(path);
                }
                break;
            default:
                // Unknown request codes return before the toast.
                return;
        }
        // A known request that produced no file ends in exactly one toast.
        if (path == null) {
            showToast(getString(R.string.chat_file_unreadable));
        }
    }

    private String saveBitmap(Bitmap bmp) {
        File out = new File(mediaDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                // Saved as JPEG at quality 90.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot save photo", e);
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a refusal is reported; after a grant the user presses the talk button again, since
        // startSendVoice returned without recording.
        if (requestCode == REQUEST_AUDIO_PERMISSION && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            showToast(getString(R.string.chat_voice_no_permission));
        }
    }
}
