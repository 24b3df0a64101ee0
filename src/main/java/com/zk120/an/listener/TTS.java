/*
 * Reads web page text aloud with a speech synthesizer and keeps the page, an on-screen menu and an
 * ongoing notification in step with playback. The page calls the JavaScript-exposed methods with
 * text, which splitText cuts into sentences in the shared texts array, and setSpeak queues each
 * sentence with its index as the utterance id. The synthesizer callbacks report that index back to
 * the page, ask the page for the next page when a page's last sentence plays or ends, or finish
 * the session at the book's end. The type field picks the host: 0 uses a BottomMenu, which holds
 * playback paused while it shows, and 1 uses a CenterMenu and MainActivity's web view. Audio focus
 * changes and notification button broadcasts pause, resume or stop the same synthesizer.
 */
package com.zk120.an.listener;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.ContextUtil;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.widget.BottomMenu;
import com.zk120.an.widget.CenterMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.chromium.base.ThreadUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class TTS implements SpeechSynthesizerListener {
    /**
     * Sentence breaks are one of the listed full- or half-width end marks, or an ellipsis
     * character; split drops the marks themselves from the pieces.
     */
    private final String regex = "[。?！;？!；]|[…]";
    private String text;
    private String web_text = null;
    private XWalkView webView;
    /**
     * True when the notification should show the play icon, that is while playback is paused;
     * showButtonNotify reads it and pause and resume set it.
     */
    private boolean isPlay = false;
    private String[] texts;
    private Activity activity;
    private boolean isListening = false;
    /**
     * True when the current text is the book's last page, so finishing its last sentence ends the
     * session instead of asking the page for the next one.
     */
    private boolean endState = false;
    private boolean isPageListening = false;
    /**
     * Id of the sentence being spoken, as a decimal string; setSpeed, setSpeaker and reStart
     * restart from it, and it goes back to "0" on a page change or stop.
     */
    private String current_juzi = "0";
    private BottomMenu mBottomMenu;
    private CenterMenu mCenterMenu;
    private int mode;
    private boolean isLastSentenceComplete;
    /**
     * Progress within a page's last sentence at which onSpeechProgressChanged fetches the next
     * page early; it becomes -1 once that has happened.
     */
    private int wordsCount;
    /**
     * Starts at 0; -1 after an early page fetch, which tells onSpeechFinish to handle the page
     * change instead of the normal end, and that method sets it back to 1.
     */
    private int local_wordsCount;
    private ButtonBroadcastReceiver bReceiver;
    private NotificationManager mNotificationManager;
    private int notifyId = 101;
    /**
     * Speed picked on the seek bar for type 1 but not yet applied, or -1 when none is pending; the
     * ok button applies or saves it.
     */
    private int speed = -1;
    /**
     * Speaker picked in the radio group for type 1 but not yet applied, or null when none is
     * pending.
     */
    private String tag;
    /**
     * True while speech plays under the user's control; focus callbacks pause or resume only when
     * it is set.
     */
    private boolean isRunning = false;
    private boolean isStart = true;
    /**
     * Set when a session is stopped, so onSpeechStart stops any utterance that still starts
     * afterwards.
     */
    private boolean isStop = false;
    private boolean isSettingChanged = false;
    /**
     * Set when new text arrived for type 0 while the bottom menu showed; the next resume then
     * restarts that text from its first sentence.
     */
    private boolean isFast = false;
    private boolean isSuccess;
    private String lastSentence;
    private boolean isWebListen = true;
    /**
     * False after an early page fetch; while false, listenBook starts the new page only if
     * isEarlier is set.
     */
    private boolean upIsComplete = true;
    /**
     * Set when a page's last sentence finished after an early fetch but before the next page's
     * text arrived; listenBook then starts the new page at sentence 1.
     */
    private boolean isEarlier;
    private boolean isCodeChangePage;
    private boolean isCutNext;
    private int upInt;
    /**
     * False until the first type 0 setSpeak, which skips the stop call that later calls make.
     */
    private boolean flag;
    /**
     * Start and end times in milliseconds of one reading run, used for the analytics duration in
     * onSpeechFinish.
     */
    private long read_start;
    private long read_end;

    private static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
    private static final String INTENT_BUTTONID_TAG = "ButtonId";

    private SpeechSynthesizer mSpeechSynthesizer;
    private String mSampleDirPath;
    private static final String SAMPLE_DIR_NAME = "baiduTTS";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";

    private int type;

    private AudioManager mAudioManager;
    /**
     * Both transient and lasting focus loss pause with state false, which leaves isRunning set, so
     * a later focus gain resumes; nothing happens unless isRunning is set.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    Log.e("ggg", "onAudioFocusChange: " + focusChange);
                    if (mSpeechSynthesizer != null) {
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            //暂时失去焦点
                            if (isRunning) {
                                pause(false);
                            }

                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            //重新获得焦点
                            if (isRunning) {
                                resume(false);
                            }
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            //永远失去焦点
                            if (isRunning) {
                                pause(false);
                            }
                        }
                    }
                }
            };

    /**
     * Asks for lasting focus on the music stream; the listener above then reacts to changes until
     * listenOver or cancleAudio abandons it.
     */
    private void requestAudioFocus() {
        mAudioManager.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Marks read_mode "0", copies the model files, starts the synthesizer setup in MyTask off the
     * UI thread and builds the menu for the given type, all sharing one click listener for the
     * seek bar, radio group, cancel, ok and back.
     */
    public TTS(final Activity activity, final XWalkView webView, final int type) {

        this.type = type;
        this.activity = activity;
        this.webView = webView;
        CacheUtil.saveString(activity, "read_mode", "0");
        initialEnv();
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        new MyTask().execute();
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null view is treated as a resume request that also shows the pause icon.
                if (v == null) {
                    resume(true);
                    isPlay = false;
                    showButtonNotify();
                } else {
                    switch (v.getId()) {
                        case R.id.speedBar:
                            // For type 1 the choice is held until ok; for type 0 it is applied at
                            // once.
                            if (type == 1) {
                                speed = ((SeekBar) v).getProgress();
                            } else {
                                setSpeed(((SeekBar) v).getProgress());
                            }
                            break;

                        case R.id.radioGroup:
                            if (type == 1) {
                                tag = v.getTag().toString();
                            } else {
                                setSpeaker(v.getTag().toString());
                            }
                            break;
                        case R.id.cancel:
                            // Cancel reloads the saved speed, default "4", into the pending value.
                            speed = Integer.parseInt(CacheUtil.getString(activity, "speed", "4"));
                            break;

                        case R.id.ok:
                            if (tag != null || speed != -1) {
                                // While listening, pending values go through setSpeed and
                                // setSpeaker, which restart from the current sentence.
                                if (isListening) {
                                    if (speed != -1) {
                                        setSpeed(speed);
                                    }
                                    if (tag != null) {
                                        setSpeaker(tag);
                                    }
                                } else {
                                    // When not listening, the choice is only saved, and
                                    // isSettingChanged makes the next start in listeningStop restart
                                    // with the saved settings.
                                    if (!TextUtils.isEmpty(tag)) {
                                        CacheUtil.saveString(activity, "type", tag);
                                        isSettingChanged = true;
                                    }
                                    if (speed != -1) {
                                        CacheUtil.saveString(activity, "speed", speed + "");
                                        isSettingChanged = true;
                                    }
                                }
                            }
                            break;

                        // Back stops speech and marks the session stopped, then on the UI thread
                        // removes the notification, tells the page listening ended unfinished and
                        // hides the bottom menu.
                        case R.id.back:
                            mSpeechSynthesizer.stop();
                            isStop = true;
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cancelNotify();
                                    String s = listenOver(false);
                                    webView.loadUrl("javascript:appListenOver2_0('" + s + "')");
                                    isStart = true;
                                    mBottomMenu.hide();

                                }
                            });
                            break;
                    }

                }

            }
        };
        if (type == 0)
            mBottomMenu = new BottomMenu(activity, clickListener, true, this);
        else if (type == 1) {
            mCenterMenu = new CenterMenu(activity, clickListener, true);
        }
        mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        initButtonReceiver();
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Registers for the notification button broadcasts; a registration failure is only logged.
     */
    private void initButtonReceiver() {
        bReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BUTTON);
        try {
            activity.registerReceiver(bReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Model files live in the SAMPLE_DIR_NAME folder under the app's private files directory; the
     * path is worked out once and reused by MyTask.
     */
    private void initialEnv() {
        if (mSampleDirPath == null) {
            String sdcardPath = activity.getFilesDir().toString();
            mSampleDirPath = sdcardPath + "/" + SAMPLE_DIR_NAME;
        }
        makeDir(mSampleDirPath);
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
    }

    /**
     * Creates the folder and any missing parents; the result is only logged.
     */
    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            Log.e("ddd", "makeDir:" + mkdirs);
        }
    }

    /**
     * With isCover false an existing file is kept, so model files are copied from the assets only
     * once. A failed copy is logged and its partial file removed, so the next start copies again.
     */
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        Log.e("ggg", "copyFromAssetsToSdcard: " + dest);
        Log.e("ggg", "copyFromAssetsToSdcard: " + file.exists());
        if (isCover || !file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = activity.getResources().getAssets().open(source);
                fos = new FileOutputStream(dest);
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[1024];
                int size = 0;
                while ((size = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, size);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (fos != null) file.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sets up the synthesizer off the UI thread: context, listener, credentials, model files and
     * the saved speed and speaker, then mixed-mode authorization. Only on success is the engine
     * initialized and, for type 0, any text listenBook stored in web_text before setup finished is
     * spoken from sentence 0. The result reaches isSuccess on the UI thread.
     */
    private class MyTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // For type 0 on API 19 and up, the instance fetched in the constructor is released
            // before it is set up again.
            if (mSpeechSynthesizer != null && type == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mSpeechSynthesizer.release();
            }
            initialEnv();
            mSpeechSynthesizer = SpeechSynthesizer.getInstance();
            mSpeechSynthesizer.setContext(activity);
            mSpeechSynthesizer.setSpeechSynthesizerListener(TTS.this);
            mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
            mSpeechSynthesizer.setAppId("YOUR_APP_ID");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath + "/" + TEXT_MODEL_NAME);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
            // Saved speed and speaker default to "4" and "3"; these are the keys the menu buttons
            // and setSpeed and setSpeaker write.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, CacheUtil.getString(activity, "speed", "4"));
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, CacheUtil.getString(activity, "type", "3"));
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
            AuthInfo authInfo = null;
            if (mSpeechSynthesizer != null) {
                authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);
            }

            Boolean authorized;
            if (authInfo != null && authInfo.isSuccess()) {
                if (mSpeechSynthesizer != null)
                    mSpeechSynthesizer.initTts(TtsMode.MIX);
                if (web_text != null && type == 0) {
                    splitText(web_text, regex);
                    setSpeak(texts, true, 0 + "");
                }
                authorized = true;
            } else {
                Log.e("ddd", "startTTS: 百度语音授权失败");
                authorized = false;
            }
            return authorized;
        }

        @Override
        protected void onPostExecute(Boolean authorized) {
            super.onPostExecute(authorized);
            isSuccess = authorized;
        }
    }


    /**
     * Queues the sentences from the given index to the end, each with its index as utterance id,
     * so the callbacks know the position; an index past the end starts over at 0. With three
     * sentences and current_juzi "1", sentences 1 and 2 are queued with ids "1" and "2". A
     * non-numeric index throws NumberFormatException.
     */
    private void setSpeak(String[] texts, boolean isFirst, String current_juzi) {
        int i = Integer.parseInt(current_juzi);
        if (i > texts.length - 1) {
            i = 0;
        }
        isPlay = false;
        showButtonNotify();
        // Type 0 skips stop on its first call and stops pending speech on later calls; type 1
        // always stops, reloads the saved speaker and speed and drops any pending speed.
        if (type == 0) {
            if (!flag) {
                flag = true;
            } else {
                mSpeechSynthesizer.stop();
            }
        } else if (type == 1) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, CacheUtil.getString(activity, "type", "3"));
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, CacheUtil.getString(activity, "speed", "4"));
            speed = -1;
            if (isFirst)
                isListening = true;
        }
        for (; i < texts.length; i++) {
            mSpeechSynthesizer.speak(texts[i], i + "");
            Log.e("ggg", "setSpeak: " + texts[i]);
        }
        // While the bottom menu shows, speech stays paused; otherwise the engine is resumed and
        // the session marked running.
        if (!isShowing()) {
            mSpeechSynthesizer.resume();
            isStop = false;
            isRunning = true;

        }
        read_start = System.currentTimeMillis();
    }

    /**
     * The page reports whether it is a listening page; for type 1, onSpeechStart pauses at each
     * sentence while this is false. It always returns false.
     */
    @JavascriptInterface
    public boolean isListening(boolean b) {
        isPageListening = b;
        return false;
    }

    /**
     * Takes audio focus and speaks the text; for type 0 while the bottom menu shows, the text is
     * only split and kept for the next resume.
     */
    @JavascriptInterface
    public boolean listen(String text, boolean isOver) {
        requestAudioFocus();
        initText(text, isOver);
        return false;
    }

    @JavascriptInterface
    public String getListenCount(String text) {
        Log.e("ggg", "getListenCount: " + text);
        int size = 0;
        try {
            // The count sent back is the number of sentences minus one, the index of the last
            // sentence; for "甲。乙！" it is 1. If the JSON cannot be read the count stays 0. The
            // sentences being spoken are kept.
            String[] spoken = texts;
            size = splitText(new JSONObject(text).getString("text"), regex);
            texts = spoken;
            size = size - 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is a JSON object string, such as {"count":1}.
        String s = "{\"count\":" + size + "}";
        return s;
    }


    /**
     * Reads text, endStatus and index from JSON, each falling back to its own default (empty,
     * true, 0) when missing, and invalid JSON leaves all three at those defaults. The text is then
     * spoken from the given sentence.
     */
    @JavascriptInterface
    public boolean an_fang_listenBook(String text) {

        boolean isOver = true;
        String listensText = "";
        int index = 0;
        try {
            JSONObject js = new JSONObject(text);
            try {
                listensText = js.getString("text");
            } catch (JSONException e) {
                listensText = "";
            }
            try {
                isOver = js.getBoolean("endStatus");
            } catch (JSONException e) {
                isOver = true;
            }
            try {
                index = js.getInt("index");
            } catch (JSONException e) {
                index = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("ggg", "an_fang_listenBook: " + index);
        requestAudioFocus();
        // The three-argument initText always stops current speech and starts, even for type 0 with
        // the bottom menu showing.
        initText(listensText, isOver, index);
        return false;
    }

    /**
     * Type 0 entry for one page of book text, ignored after the book ended until webListenOver or
     * initWebListen sets isWebListen again. Missing keys give empty text, not the last page and a
     * complete last sentence, while mode, wordsCount and isCodeChangePage keep their earlier
     * values.
     */
    @JavascriptInterface
    public boolean listenBook(String jsonData) {
        Log.e("ggg", "listenBook: " + jsonData);
        if (isWebListen) {
            boolean isOver = false;
            text = "";
            try {
                JSONObject js = new JSONObject(jsonData);
                try {
                    text = js.getString("listenText");
                } catch (JSONException e) {
                    text = "";
                }
                try {
                    isOver = js.getBoolean("endStatus");
                } catch (JSONException e) {
                    isOver = false;
                }
                try {
                    mode = js.getInt("mode");
                } catch (JSONException e) {
                }
                try {
                    isLastSentenceComplete = js.getBoolean("isLastSentenceComplete");
                } catch (JSONException e) {
                    isLastSentenceComplete = true;
                }
                try {
                    wordsCount = js.getInt("wordsCount");
                } catch (JSONException e) {
                }
                try {
                    isCodeChangePage = js.getBoolean("isCodeChangePage");
                } catch (JSONException e) {
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Splitting comes before the branches below, which read texts.
            splitText(text, regex);
            endState = isOver;

            // A page change not marked by the page as code-driven clears the early-fetch state, so
            // the page is spoken from its start.
            if (!isCodeChangePage) {
                upIsComplete = true;
                isCutNext = false;
            }
            // On a session's first page the bottom menu takes the page's mode and focus is
            // requested; isStart turns true again when a session ends.
            if (isStart) {
                requestAudioFocus();
                mBottomMenu.setMode(activity, mode);
                isStart = false;
            }
            // The first text is kept for MyTask in case setup finishes after this call.
            if (web_text == null) {
                web_text = text;
            }
            CacheUtil.saveString(activity, "read_mode", mode + "");
            Log.e("ggg", "listenBook: " + upIsComplete);
            // After an early fetch the new page starts here only if the old page already finished,
            // and then from sentence 1, skipping sentence 0.
            if (upIsComplete) {
                initText(text, isOver);

            } else if (isEarlier && texts != null && texts.length >= 1) {
                initText(text, isOver, 1);
            }
        }
        return false;

    }

    /**
     * Stores the pieces in texts and returns their count. Empty pieces become one space so every
     * id maps to speakable text; a text of just one full-width period becomes the single piece
     * ",", because split would return an empty array for it. "甲。乙！" gives ["甲", "乙"], since split
     * drops trailing empty strings, and "。乙" gives [" ", "乙"].
     */
    private int splitText(String text, String regex) {
        if ("。".equals(text)) {
            texts = new String[]{","};
        } else {
            texts = text.split(regex);
            for (int i = 0; i < texts.length; i++) {
                if (texts[i].equals("")) {
                    texts[i] = " ";
                }
            }
        }
        return texts != null ? texts.length : 0;
    }

    /**
     * For type 0, new text is spoken at once only while the bottom menu is hidden, starting at
     * index type, which is 0 here; otherwise isFast defers the restart to resume. Other types
     * start at sentence 0 through the three-argument form.
     */
    private void initText(String listensText, boolean isOver) {
        if (type == 0) {
            splitText(listensText, regex);
            if (!mBottomMenu.isShowing()) {
                endState = isOver;
                mSpeechSynthesizer.stop();
                setSpeak(texts, true, "" + type);
            } else {
                isFast = true;
            }
        } else {
            initText(listensText, isOver, 0);
        }
    }

    /**
     * The int parameter is the starting sentence index and shadows the type field.
     */
    private void initText(String listensText, boolean isOver, int type) {
        endState = isOver;
        mSpeechSynthesizer.stop();
        splitText(listensText, regex);
        setSpeak(texts, true, "" + type);
    }


    /**
     * Opens the type 1 settings menu.
     */
    @JavascriptInterface
    public boolean listeningSet() {
        mCenterMenu.show();
        return false;
    }

    /**
     * Play and pause toggle from the page. For type 1 it flips isListening: turning off pauses,
     * turning on restarts with the saved settings if ok changed them while paused, or else resumes
     * when text is loaded.
     */
    @JavascriptInterface
    public boolean listeningStop() {
        if (type == 0) {
            Log.e("ggg", "listeningStop: " + endState + "texts[0]:" + (texts != null ? texts[0] : null));
            // For type 0 this pauses unless no text is loaded or the book has ended on the ","
            // end page, where nothing is left to pause.
            if (texts != null && (!endState || !",".equals(texts[0]))) {

                pause(true);

            }
            cancelNotify();
        } else if (type == 1) {
            Log.e("ggg", "listeningStop: " + isListening);
            if (isListening) {
                isListening = false;
                isPlay = true;
                pause(true);
            } else {
                isListening = true;
                isPlay = false;
                if (isSettingChanged) {
                    reStart();
                    isSettingChanged = false;
                } else {
                    if (texts != null && texts.length > 0) {
                        resume(true);
                    }
                }
            }
            showButtonNotify();
        }
        return false;
    }

    /**
     * Stops speech and removes the notification; the page is not told.
     */
    @JavascriptInterface
    public boolean listeningOver() {
        mSpeechSynthesizer.stop();
        isStop = true;
        cancelNotify();
        return false;
    }

    /**
     * Lets listenBook take text again after the book ended.
     */
    @JavascriptInterface
    public boolean webListenOver() {
        Log.e("ggg", "webListenOver: ");
        isWebListen = true;
        return false;
    }

    private void cancelNotify() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notifyId);
        }
    }


    /**
     * Applies the speed and, when text is loaded, saves it and restarts from current_juzi; with no
     * text, speech only stops and the value is not saved.
     */
    private void setSpeed(int speed) {
        mSpeechSynthesizer.stop();
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed + "");
        if (texts != null && texts.length > 0) {
            CacheUtil.saveString(activity, "speed", speed + "");
            setSpeak(texts, false, current_juzi);
        }

    }

    /**
     * Same as setSpeed, for the speaker.
     */
    private void setSpeaker(String speaker) {
        mSpeechSynthesizer.stop();
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        if (texts != null && texts.length > 0) {
            CacheUtil.saveString(activity, "type", speaker);
            setSpeak(texts, false, current_juzi);
        }

    }

    /**
     * Reloads the saved speaker and speed and restarts from the current sentence; no text means
     * nothing is queued.
     */
    private void reStart() {
        mSpeechSynthesizer.stop();
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, CacheUtil.getString(activity, "type", "3"));
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, CacheUtil.getString(activity, "speed", "4"));

        if (texts != null && texts.length > 0) {
            setSpeak(texts, false, current_juzi);
        }

    }

    @Override
    public void onSynthesizeStart(String s) {
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    /**
     * Gets the utterance id, the sentence index set by setSpeak. A showing bottom menu pauses
     * speech and removes the notification. After a stop the engine is stopped again; otherwise the
     * index becomes current_juzi and the page is told to track it. For type 1 off a listening
     * page, playback pauses at each sentence, and the index reaches MainActivity's page as JSON
     * such as {"index":2}.
     */
    @Override
    public void onSpeechStart(final String s) {
        Log.e("ffff", "onSpeechStart: 111111");
        if (isShowing()) {
            Log.e("ffff", "onSpeechStart: 222222");
            pause(true);
            cancelNotify();
        }
        if (isStop)
            mSpeechSynthesizer.stop();
        else {
            isEarlier = false;
            current_juzi = s;
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    // Web view calls are posted to the UI thread, which web view calls need.
                    webView.loadUrl("javascript:appListenTracking('" + s + "')");
                }
            });
        }
        if (type == 1 && !isPageListening) {
            pause(true);
        }
        if (type == 1) {
            final String s1 = "{\"index\":" + Integer.parseInt(s) + "}";
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.getWebView().loadUrl("javascript:appListenProgressChange('" + s1 + "')");
                }
            });
        }
    }

    /**
     * Early page fetch: when the last sentence of a page that ends mid-sentence and is not the
     * book's end reaches wordsCount, the page is asked for the next page while that sentence still
     * plays. With three sentences and wordsCount 20, progress 20 on id "2" triggers it. Setting
     * local_wordsCount to -1 blocks a second trigger, and lastSentence keeps the old page's last
     * sentence for onSpeechFinish.
     */
    @Override

    public void onSpeechProgressChanged(String s, int i) {
        final int current_s = Integer.parseInt(s);
        if (texts != null && current_s >= texts.length - 1 && !isLastSentenceComplete && !endState && local_wordsCount != -1 && i >= wordsCount) {
            current_juzi = "0";
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {

                    lastSentence = texts[texts.length - 1];
                    webView.loadUrl("javascript:appListenNext()");
                    webView.loadUrl("javascript:appListenTracking('" + 0 + "')");
                    Log.e("ggg", "onSpeechProgressChanged: " + texts[0]);
                    Log.e("ggg", "run: finish0");
                    isCutNext = true;
                    local_wordsCount = -1;
                    wordsCount = -1;
                    upIsComplete = false;
                }
            });
        }
    }

    /**
     * After an early fetch: if the new page has already replaced texts it is started from sentence
     * 1, else isEarlier lets listenBook start it on arrival. Otherwise the end of the last
     * sentence ends the session at the book's end, asks for the next page for type 0, or ends the
     * session for type 1.
     */
    @Override
    public void onSpeechFinish(final String s) {
        ThreadUtils.runOnUiThread(new Runnable() {
            // Sends the seconds since setSpeak as an analytics event value; an hour or more is
            // sent as 50.
            private void sendInfo() {
                read_end = System.currentTimeMillis();
                Map<String, String> map_value = new HashMap<>();
                int dur = (int) ((read_end - read_start) / 1000);
                if (dur >= 3600)
                    dur = 50;
                MobclickAgent.onEventValue(activity, "android_read", map_value, dur);
            }

            public void run() {
                Log.e("ggg", "run: text" + text);
                Log.e("ggg", "run: local_wordsCount" + local_wordsCount);
                // The saved speaker is set again after every sentence.
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, CacheUtil.getString(activity, "type", "3"));
                // The broadcast action is the package name plus "state"; its read_state extra
                // tells receivers that reading stopped.
                final Intent i = new Intent(ContextUtil.getPackageName() + "state");
                if (local_wordsCount == -1) {
                    // A last sentence unlike the one kept at the early fetch means listenBook has
                    // already loaded the next page.
                    if (lastSentence != null && texts != null && !lastSentence.equals(texts[texts.length - 1])) {
                        if (texts != null && texts.length >= 1) {
                            initText(text, endState, 1);
                        }
                    } else {
                        isEarlier = true;
                    }
                    local_wordsCount = 1;
                } else {
                    // An index at or past length minus one is the page's last sentence.
                    if (type == 0 && texts != null && Integer.parseInt(s) >= texts.length - 1) {

                        if (endState) {
                            mBottomMenu.hide();
                            sendInfo();
                            i.putExtra("read_state", "stop");
                            activity.sendBroadcast(i);
                            String s1 = listenOver(true);
                            webView.loadUrl("javascript:appListenOver2_0('" + s1 + "')");
                            // With isWebListen false, listenBook ignores text until it is set
                            // again.
                            isWebListen = false;
                            isStart = true;
                            mNotificationManager.cancel(notifyId);
                        } else {
                            sendInfo();
                            Log.e("ggg", "run: " + isCutNext);
                            webView.loadUrl("javascript:appListenNext()");
                            upIsComplete = true;
                            // current_juzi goes back to "0" so a settings change restarts the
                            // coming page from its start.
                            current_juzi = "0";
                        }

                    } else if (type == 1) {

                        // If this web view is not the one with webview_id, MainActivity's web view
                        // takes its place.
                        if (webView.getId() != R.id.webview_id)
                            webView = MainActivity.getWebView();
                        if (texts != null && Integer.parseInt(s) >= texts.length - 1) {
                            sendInfo();
                            isListening = false;
                            i.putExtra("read_state", "stop");
                            activity.sendBroadcast(i);
                            String s1 = listenOver(true);
                            MainActivity.getWebView().loadUrl("javascript:appListenOver2_0('" + s1 + "')");
                            cancelNotify();
                            mCenterMenu.hide();
                        }
                    }

                }
            }
        });

    }

    @Override

    public void onError(String s, SpeechError speechError) {

    }

    /**
     * Full stop from outside: clears texts and position so the next start begins fresh, lets
     * listenBook take text again and, when hosted by MainActivity, tells its page listening ended
     * unfinished.
     */
    public void stop() {
        mSpeechSynthesizer.stop();
        isEarlier = false;
        if (type == 1) {
            isListening = false;
        }
        current_juzi = "0";
        texts = null;
        initWebListen();
        isStop = true;
        isStart = true;
        if (activity instanceof MainActivity) {
            if (MainActivity.getWebView() != null) {
                String s = listenOver(false);
                MainActivity.getWebView().loadUrl("javascript:appListenOver2_0('" + s + "')");
            }
        }
        cancelNotify();
    }

    /**
     * Changes which host behaviour later calls follow; the menus built in the constructor stay as
     * they were.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setRelease() {
        mSpeechSynthesizer.release();
    }

    /**
     * False until MyTask's authorization succeeds and its result is posted.
     */
    public boolean getIsSuccess() {
        return isSuccess;
    }

    /**
     * Posts or replaces the ongoing notification with id notifyId; while the bottom menu shows,
     * the play icon is forced. Both buttons broadcast ACTION_BUTTON, with ButtonId 41 for play and
     * pause and 42 for close, under request codes 2 and 3 so the two PendingIntents stay distinct.
     */
    private void showButtonNotify() {
        if (isShowing())
            isPlay = true;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
        RemoteViews mRemoteViews = new RemoteViews(
                ContextUtil.getPackageName(),
                R.layout.view_custom_button);
        mRemoteViews.setImageViewResource(R.id.custom_song_icon, R.drawable.splash_port_normal);
        mRemoteViews.setTextViewText(R.id.tv_custom_song_singer, "中医医案");
        if (isPlay)
            mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_play);
        else
            mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_pause);
        Intent buttonIntent = new Intent(ACTION_BUTTON);
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, 41);
        PendingIntent intent_play = PendingIntent.getBroadcast(activity, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play, intent_play);

        // The Intent is reused, but each PendingIntent keeps the extras it had when made, so the
        // play button still carries 41.
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, 42);
        PendingIntent intent_next = PendingIntent.getBroadcast(activity, 3, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_next, intent_next);
        buttonIntent.putExtra("package", "an");

        mBuilder.setContent(mRemoteViews)
                .setWhen(System.currentTimeMillis())
                .setTicker("正在播放")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.drawable.icon);
        Notification notify = mBuilder.build();
        notify.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(notifyId, notify);
    }


    /**
     * Only type 0 builds a bottom menu, so this is false for an object built with type 1.
     */
    private boolean isShowing() {
        return mBottomMenu != null && mBottomMenu.isShowing();
    }

    /**
     * state true is a user pause and clears isRunning so focus changes leave it alone. state false
     * is a focus loss and keeps isRunning for the later resume; type 0 then removes the
     * notification, and type 1 shows the play icon, tells the page and clears isListening.
     */
    private void pause(boolean state) {
        mSpeechSynthesizer.pause();
        // Clearing isStop keeps onSpeechStart from stopping speech once resumed.
        isStop = false;
        if (type == 0 && mBottomMenu != null) {
            mBottomMenu.pauseTimer();
        }
        if (state) {
            isRunning = false;
        } else {
            if (type == 0) {
                cancelNotify();
            } else {
                isPlay = true;
                showButtonNotify();
                Log.e("ggg", "pause: 123");
                MainActivity.getWebView().loadUrl("javascript:appListenStop()");
                isListening = false;
            }
        }
    }

    /**
     * First restarts from sentence 0 if text arrived while the bottom menu showed, then resumes;
     * type 0 hides the bottom menu and type 1 tells the page. state true marks the session
     * running; false, from a focus gain, shows the pause icon again.
     */
    private void resume(boolean state) {
        if (isFast && type == 0) {
            isFast = false;
            setSpeak(texts, false, "0");
        }
        mSpeechSynthesizer.resume();
        isStop = false;
        showButtonNotify();
        Log.e("ggg", "resume: 123123");
        if (type == 0 && mBottomMenu != null) {
            mBottomMenu.resumeTimer();
            mBottomMenu.hide();
        } else if (type == 1) {
            // Told to the page as playing, so listeningStop's next toggle pauses (also after a
            // focus gain).
            isListening = true;
            MainActivity.getWebView().loadUrl("javascript:appListenStart()");
        }
        if (state) {

            isRunning = true;
        } else {
            isPlay = false;
            showButtonNotify();
        }
    }

    /**
     * Handles the notification buttons. 41 flips isPlay: turning it false resumes and turning it
     * true pauses with state true, and for type 1 it also broadcasts play or pause and tells
     * MainActivity's page. 42 stops speech, removes the notification and tells the page listening
     * ended unfinished.
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BUTTON)) {
                int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
                final Intent i = new Intent(ContextUtil.getPackageName() + "state");

                switch (buttonId) {
                    case 41:
                        isPlay = !isPlay;
                        if (!isPlay) {
                            if (mBottomMenu != null && type == 0) {
                                try {
                                    mBottomMenu.hide();
                                    resume(true);
                                } catch (Exception e) {
                                }
                            } else if (type == 1) {
                                if (texts != null && texts.length > 0) {
                                    resume(true);
                                }
                                isListening = true;
                                i.putExtra("read_state", "play");
                                activity.sendBroadcast(i);
                                if (MainActivity.getWebView() != null)
                                    MainActivity.getWebView().loadUrl("javascript:appListenStart()");
                            }
                        } else {
                            if (mBottomMenu != null && type == 0) {

                            } else if (type == 1) {
                                isListening = false;
                                i.putExtra("read_state", "pause");
                                activity.sendBroadcast(i);
                                if (MainActivity.getWebView() != null)
                                    MainActivity.getWebView().loadUrl("javascript:appListenStop()");
                            }
                            pause(true);
                        }
                        showButtonNotify();
                        break;
                    case 42:
                        if (bReceiver != null) {
                            if (type == 0) {
                                try {
                                    mBottomMenu.hide();
                                } catch (Exception e) {
                                }
                            }
                            mSpeechSynthesizer.stop();
                            isStop = true;
                            mNotificationManager.cancel(notifyId);
                            if (type == 0) {
                                String s = listenOver(false);
                                webView.loadUrl("javascript:appListenOver2_0('" + s + "')");
                                isStart = true;

                            } else if (type == 1) {
                                i.putExtra("read_state", "stop");
                                activity.sendBroadcast(i);
                                if (MainActivity.getWebView() != null) {
                                    String s = listenOver(false);
                                    MainActivity.getWebView().loadUrl("javascript:appListenOver2_0('" + s + "')");
                                    mCenterMenu.hide();

                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Must get the activity the receiver was registered on, or unregisterReceiver throws.
     */
    public void unRegisterReceiver(Activity activity) {
        if (bReceiver != null)
            activity.unregisterReceiver(bReceiver);
    }


    /**
     * Gives up audio focus, closes the bottom menu timer and returns the JSON for the page's
     * appListenOver2_0, such as {"is_finish":true} at the book's end and false on a user stop.
     */
    public String listenOver(boolean isOver) {
        mAudioManager.abandonAudioFocus(afChangeListener);
        String s = "{\"is_finish\":" + isOver + "}";
        if (mBottomMenu != null) {
            mBottomMenu.closeTimer();
        }
        return s;
    }

    public void cancleTimer() {
        if (mBottomMenu != null)
            mBottomMenu.cancleTimer();
    }

    /**
     * Gives up audio focus without stopping speech.
     */
    public void cancleAudio() {
        mAudioManager.abandonAudioFocus(afChangeListener);
    }

    /**
     * Lets listenBook take text again; stop calls it.
     */
    public void initWebListen() {
        isWebListen = true;
    }


}
