/*
 * Drives the TTS listening bridge on the reader and on the main screen against pages from a local
 * server. It checks the scripts sent back to the web view, the notification posted under id 101,
 * the saved settings and the settings menu. Each test records the scripts the XWalkView received
 * and compares either the newest one or how many there are. Notification buttons are reached by
 * the same broadcast the notification sends. Timers and posted work run only when the main looper
 * is idled, so steps that expect a reply idle it first.
 */
package com.zk120.an.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.activity.ReadActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class TTSTest {

    /**
     * Script the page receives when listening ends through the sleep timer or the stop button,
     * with is_finish false.
     */
    private static final String OVER = "javascript:appListenOver2_0('{\"is_finish\":false}')";
    private HttpServer server;

    @After
    public void stopServer() {
        // A zero delay closes the server at once; the field is set inside each test, so every test
        // must start a server.
        server.stop(0);
    }

    @Test
    public void readerListensPausesIntoBottomMenuAndStopsByTimerNotificationAndLeaving() throws Exception {
        server = Pages.serve();
        final String url = Pages.url(server, "/book/1");
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class,
                new Intent().putExtra("readUrl", url)).setup();
        ReadActivity read = reader.get();
        final XWalkView view = ReadActivity.readWebView;
        // The interfaces are looked up only after the reader's view has loaded the URL passed in
        // the readUrl extra.
        Pages.waitFor(() -> url.equals(view.getUrl()));
        TTS tts = (TTS) view.getJavascriptInterface("ListenJsInterface");
        // One TTS object is registered under both names, so a pause sent through one name acts on
        // what the other started.
        assertSame(tts, view.getJavascriptInterface("ListeningStopJsInterface"));
        ShadowNotificationManager notes = notes(read);

        tts.listeningStop();  // nothing loaded: nothing to pause
        // The count is the last sentence's index; an empty piece is a sentence of its own.
        assertEquals("{\"count\":1}", tts.getListenCount("{\"text\":\"甲。乙！\"}"));
        // 甲。。乙 gives 甲, an empty piece and 乙, so the last index is 2.
        assertEquals("{\"count\":2}", tts.getListenCount("{\"text\":\"甲。。乙\"}"));
        // Text that is not a JSON object yields a count of 0 instead of an error.
        assertEquals("{\"count\":0}", tts.getListenCount("甲。乙"));

        tts.listenBook("{\"listenText\":\"甲。乙！丙\",\"endStatus\":false,\"mode\":1}");
        assertNotNull(notes.getNotification(101));
        // Counting another page keeps the spoken one: the end of its last sentence asks for the next.
        tts.getListenCount("{\"text\":\"一。二。三。四。五\"}");
        // Utterance "2" is the last of 甲, 乙 and 丙 on the page being spoken, even though the
        // five-sentence page was counted after it.
        tts.onSpeechFinish("2");
        // The next-page script reaches the view only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:appListenNext()", last(view.getScripts()));
        // The page's pause opens the menu in the page's night mode and drops the notification.
        tts.listeningStop();
        PopupWindow menu = shadowOf(read.getApplication()).getLatestPopupWindow();
        View root = menu.getContentView();
        assertTrue(menu.isShowing());
        assertEquals(0xFF2B2B2B, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(0, notes.size());
        // On the reader speed and speaker apply (and are saved) at once.
        slide(root, 6);
        ((RadioButton) root.findViewById(R.id.speaker_female)).setChecked(true);
        // The seek bar's progress is saved as the string "6" under "speed"; the female speaker is
        // saved as "0" under "type".
        assertEquals("6", CacheUtil.getString(read, "speed", ""));
        assertEquals("0", CacheUtil.getString(read, "type", ""));

        // A 15-minute sleep timer runs only while playing: 10 min, 30 paused, 4 more is short.
        root.findViewById(R.id.timer_15).performClick();
        root.findViewById(R.id.play).performClick();
        // Play closes the menu and brings notification 101 back.
        assertFalse(menu.isShowing());
        assertNotNull(notes.getNotification(101));
        // Taking the script count now lets the later check show that the timer sent nothing before
        // it ran out.
        int scripts = view.getScripts().size();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        // Button 41 while playing pauses and, on the reader, opens the menu again.
        press(read, 41);
        assertTrue(menu.isShowing());
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        // The second press resumes and closes the menu, so the 30 paused minutes add nothing to
        // the timer.
        press(read, 41);
        assertFalse(menu.isShowing());
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        // 10 played minutes plus 4 make 14, short of 15, so no script has been sent yet.
        assertEquals(scripts, view.getScripts().size());
        // Time up acts as back: listening stops, the page is told, the timer is off.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(OVER, last(view.getScripts()));
        assertEquals(0, notes.size());
        // The timer choice returns to off once it has fired.
        assertTrue(((RadioButton) root.findViewById(R.id.timer_off)).isChecked());

        // The notification's stop button.
        tts.an_fang_listenBook("{\"text\":\"甲。乙\",\"index\":1}");
        assertNotNull(notes.getNotification(101));
        press(read, 42);
        // Only two scripts follow the count taken above, the timer's end and this stop, so
        // starting through an_fang_listenBook sent the page none.
        assertEquals(scripts + 2, view.getScripts().size());
        assertEquals(OVER, last(view.getScripts()));
        assertEquals(0, notes.size());

        // Leaving the reader ends listening and its notification buttons.
        tts.listen("甲。乙", false);
        // Running the reader through pause, stop and destroy is what ends listening here.
        reader.pause().stop().destroy();
        assertEquals(0, notes.size());
        // No registered receiver may still be the TTS button receiver, so destroying the reader
        // must have unregistered it.
        for (ShadowApplication.Wrapper w : shadowOf(read.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.broadcastReceiver instanceof TTS.ButtonBroadcastReceiver);
        }
    }

    /**
     * On the main screen the settings menu holds speed and speaker until ok, while the page, the
     * notification and audio focus each toggle or end listening.
     */
    @Test
    public void mainScreenHoldsMenuChoicesUntilOkAndTogglesWithPageNotificationAndFocus() throws Exception {
        server = Pages.serve();
        MainActivity main = Pages.startMain(Pages.url(server, "/"));
        XWalkView view = MainActivity.getWebView();
        TTS tts = (TTS) view.getJavascriptInterface("ListeningStopJsInterface");
        ShadowNotificationManager notes = notes(main);
        // Speaking with false posts notification 101, just as listenBook does on the reader.
        tts.listen("甲。乙！", false);
        assertNotNull(notes.getNotification(101));

        // Listening, ok applies the held speed and speaker.
        View root = centre(tts, main);
        slide(root, 7);
        // Moving the bar alone saves nothing here; the stored speed stays empty until ok.
        assertEquals("", CacheUtil.getString(main, "speed", ""));
        ((RadioButton) root.findViewById(R.id.speaker_female)).setChecked(true);
        root.findViewById(R.id.ok).performClick();
        assertEquals("7", CacheUtil.getString(main, "speed", ""));
        assertEquals("0", CacheUtil.getString(main, "type", ""));
        // Paused, choices dropped by cancel stay dropped: ok then saves the saved ones again.
        tts.listeningStop();
        // This reopens the menu, and root from the first opening is used below, so each opening
        // must show that same content view.
        slide(centre(tts, main), 2);
        ((RadioButton) root.findViewById(R.id.speaker_male)).setChecked(true);
        root.findViewById(R.id.cancel).performClick();
        // Ok after cancel saves 7 and 0 again, not the dropped 2 and male speaker.
        centre(tts, main).findViewById(R.id.ok).performClick();
        assertEquals("7", CacheUtil.getString(main, "speed", ""));
        assertEquals("0", CacheUtil.getString(main, "type", ""));

        // The page toggles; the notification's play/pause tells the page.
        int n = view.getScripts().size();
        tts.listeningStop();
        press(main, 41);
        press(main, 41);
        List<String> s = view.getScripts();
        assertEquals("[javascript:appListenStop(), javascript:appListenStart(), javascript:appListenStart()]",
                s.subList(n, s.size()).toString());
        // After a call took the audio focus and gave it back, the page's pause still pauses.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager)
                main.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // The listener comes from the most recent audio-focus request, and a transient loss
        // followed by a gain is replayed on it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        n = view.getScripts().size();
        tts.listeningStop();
        assertEquals(n, view.getScripts().size());

        // Button 42 ends listening with the same script the reader sends and clears the
        // notification.
        press(main, 42);
        assertEquals(OVER, last(view.getScripts()));
        assertEquals(0, notes.size());
        tts.listen("甲。乙！", true);
        // listeningOver from the page also removes the notification when listening was started
        // with true.
        tts.listeningOver();
        assertEquals(0, notes.size());
    }

    /**
     * Opens the settings menu through listeningSet and returns its content view, failing if the
     * menu is not showing.
     */
    private static View centre(TTS tts, Activity main) {
        tts.listeningSet();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    /**
     * Sets the bar, then calls the registered listener's onStopTrackingTouch as the end of a drag
     * would.
     */
    private static void slide(View menu, int speed) {
        SeekBar bar = menu.findViewById(R.id.speedBar);
        bar.setProgress(speed);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** The broadcast the notification's buttons send (41 play/pause, 42 stop). */
    private static void press(Context context, int button) {
        context.sendBroadcast(new Intent("com.notifications.intent.action.ButtonClick").putExtra("ButtonId", button));
        // Idling lets the receiver's work and anything it posts finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowNotificationManager notes(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Newest script the view received; an empty list throws, so this is called only once a script
     * is expected.
     */
    private static String last(List<String> scripts) {
        return scripts.get(scripts.size() - 1);
    }
}
