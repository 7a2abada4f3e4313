/*
 * Drives MainActivity through Robolectric, each test starting it with launch() from Start, which
 * points it at the local TranslateServer, and using press() to click a translate button and wait
 * for its background work. Inputs are typed into edtTobetranslated and results read from
 * txtTranslated. Dialogs, toasts, started intents, the clipboard and the TTS engine are inspected
 * through Robolectric shadows. The full-screen ads of the ad classes appear here as dialogs and
 * their loads complete at once, which the ad counts below depend on.
 */
package com.raltevo.si;

import static com.raltevo.si.Start.api;
import static com.raltevo.si.Start.launch;
import static com.raltevo.si.Start.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import i1.i_2;

import java.net.ServerSocket;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String ENGLISH = "Hello friend. Thank you.";
    /**
     * The expected output for ENGLISH: the server swaps hello, friend and thank you from its list,
     * and because "thank you" comes before "you" there, the phrase is swapped whole rather than
     * leaving "thank" beside a swapped "you".
     */
    private static final String SINHALA = "ආයුබෝවන් මිතුරා. ස්තූතියි.";

    private static String text(MainActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Launches a fresh activity, types the input and presses the given translate button, returning
     * once press() has seen its two background tasks finish and the main looper has run their
     * results.
     */
    private static MainActivity translated(int button, String input) throws Exception {
        MainActivity activity = launch().get();
        ((EditText) activity.findViewById(R.id.edtTobetranslated)).setText(input);
        press(activity.findViewById(button));
        return activity;
    }

    @Test
    public void startsFromTheLauncherWithItsScreen() throws Exception {
        MainActivity activity = launch().get();
        for (int id : new int[] {R.id.edtTobetranslated, R.id.btnEnglish, R.id.btnKiswahili,
                R.id.txtTranslated, R.id.btnSpeak, R.id.btnShare, R.id.btnCopy, R.id.btnClear}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // The banner is the only child of ad_view_container; bannerSpansTheScreenWidthInDp reads
        // it back as child 0.
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }

    @Test
    public void translatesToSinhalaInTheBundledFont() throws Exception {
        MainActivity activity = translated(R.id.btnKiswahili, ENGLISH);
        EditText output = activity.findViewById(R.id.txtTranslated);
        assertEquals(SINHALA, output.getText().toString());
        // The typeface must come from the bundled asset path, which the shadow reports as the
        // family name.
        assertEquals("fonts/Sinhalese.ttf", shadowOf(output.getTypeface()).getFontDescription().getFamilyName());
        Button button = activity.findViewById(R.id.btnKiswahili);
        assertEquals("To Sinhala", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void translatesToEnglish() throws Exception {
        MainActivity activity = translated(R.id.btnEnglish, SINHALA);
        // Lower case because the server writes the English words of its own list, which are all
        // lower case, while the spaces and punctuation of each sentence are kept.
        assertEquals("hello friend. thank you.", text(activity, R.id.txtTranslated));
        assertEquals("To English", ((Button) activity.findViewById(R.id.btnEnglish)).getText().toString());
    }

    @Test
    public void failedRequestsLeaveTheOutputAndBringTheButtonBack() throws Exception {
        MainActivity activity = translated(R.id.btnKiswahili, ENGLISH);
        Button button = activity.findViewById(R.id.btnKiswahili);
        // A path the server has no context for, so its HttpServer answers 404 instead of JSON, and
        // the earlier translation must stay in the output.
        activity.translateApiUrl = api("/missing", Start.server.getAddress().getPort());
        press(button);
        assertEquals(SINHALA, text(activity, R.id.txtTranslated));
        int closedPort;
        // Binding port 0 takes a free port and the try block closes it again, so the next request
        // finds nothing listening there and its connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        activity.translateApiUrl = api("/translate_a/single", closedPort);
        press(button);
        assertEquals(SINHALA, text(activity, R.id.txtTranslated));
        // After both failures the button must again be enabled and carry its usual label.
        assertTrue(button.isEnabled());
        assertEquals("To Sinhala", button.getText().toString());
    }

    @Test
    public void noNetworkShowsTheDialogInsteadOfTranslating() throws Exception {
        MainActivity activity = launch().get();
        ((EditText) activity.findViewById(R.id.edtTobetranslated)).setText(ENGLISH);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile absent and Wi-Fi disconnected together are the offline case that must raise the
        // dialog.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Button button = activity.findViewById(R.id.btnKiswahili);
        // performClick rather than press: no background task starts while offline, so press would
        // wait out its full timeout of about ten seconds.
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.nonetworkmessage), shadowOf(dialog).getMessage().toString());
        assertEquals(R.drawable.info, shadowOf(dialog).getIconId());
        assertTrue(button.isEnabled());
        // The negative button only closes the dialog; the second click brings up a new one whose
        // positive button opens the wireless settings, and idling the looper lets the pending
        // dismiss run before the first dialog's isShowing is checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A Wi-Fi network that is only connecting is enough for the translation to go ahead, as
        // the last assertion requires.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        press(button);
        assertEquals(SINHALA, text(activity, R.id.txtTranslated));
    }

    @Test
    public void speaksTheOutputOnceUsEnglishIsUp() throws Exception {
        MainActivity activity = launch().get();
        Button speak = activity.findViewById(R.id.btnSpeak);
        // No US English is registered with the TTS shadow yet, so the SUCCESS init from launch()
        // finds the language unsupported, shows a toast and leaves Speak disabled.
        assertFalse(speak.isEnabled());
        assertEquals("Language not supported", ShadowToast.getTextOfLatestToast());
        activity.onInit(TextToSpeech.ERROR);
        assertEquals("TTS Initilization Failed", ShadowToast.getTextOfLatestToast());

        // Registering Locale.US before a second launch lets that init succeed; the newest
        // TextToSpeech instance is the one this activity created.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        activity = launch().get();
        speak = activity.findViewById(R.id.btnSpeak);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speak.performClick();
        // With nothing translated yet the nottranslated string is spoken; once txtTranslated holds
        // text, that text is spoken.
        assertEquals(activity.getString(R.string.nottranslated), tts.getLastSpokenText());
        ((EditText) activity.findViewById(R.id.txtTranslated)).setText(SINHALA);
        speak.performClick();
        assertEquals(SINHALA, tts.getLastSpokenText());
    }

    @Test
    public void sharesTheTranslation() throws Exception {
        MainActivity activity = launch().get();
        ((EditText) activity.findViewById(R.id.txtTranslated)).setText(SINHALA);
        activity.findViewById(R.id.btnShare).performClick();
        // The share goes through a chooser whose EXTRA_INTENT carries a plain-text ACTION_SEND
        // with the output text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(SINHALA, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copiesTheTranslation() throws Exception {
        MainActivity activity = launch().get();
        ((EditText) activity.findViewById(R.id.txtTranslated)).setText(SINHALA);
        activity.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SINHALA, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearsTheInput() throws Exception {
        MainActivity activity = launch().get();
        ((EditText) activity.findViewById(R.id.edtTobetranslated)).setText(ENGLISH);
        activity.findViewById(R.id.btnClear).performClick();
        assertEquals("", text(activity, R.id.edtTobetranslated));
        assertEquals(activity.getString(R.string.clear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() throws Exception {
        MainActivity activity = launch().get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // With checkActivities(true), starting an intent that no activity resolves fails, so only
        // intents registered through handle() can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.raltevo.si");
        // Only the web page resolves at first, so the market intent fails and the activity falls
        // back to the web URI; once the market URI resolves too, it is the one started.
        handle(new Intent(Intent.ACTION_VIEW, web));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.rate)));
        assertEquals(activity.getString(R.string.rating), ShadowToast.getTextOfLatestToast());
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        Uri market = Uri.parse("market://details?id=com.raltevo.si");
        handle(new Intent(Intent.ACTION_VIEW, market));
        activity.onOptionsItemSelected(menu.findItem(R.id.rate));
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Registers a made-up activity as the handler of this intent in the shadow package manager, so
     * the intent resolves under checkActivities.
     */
    private static void handle(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "store";
        handler.activityInfo.name = "store.Page";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void sharesTheApp() throws Exception {
        MainActivity activity = launch().get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.share)));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the get string, a space and the store page URL.
        assertEquals(activity.getString(R.string.get) + " http://play.google.com/store/apps/details?id=com.raltevo.si",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bannerSpansTheScreenWidthInDp() throws Exception {
        MainActivity activity = launch().get();
        i_2 banner = (i_2) ((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0);
        assertEquals(activity.getString(R.string.admob_adunit), banner.getAdUnitId());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The width in dp is the screen width in pixels divided by the density, truncated; e.g.
        // 1080 px at density 3 gives 360.
        assertEquals((int) (metrics.widthPixels / metrics.density), banner.getAdSize().getWidth());
    }

    @Test
    public void everyFourthTranslatePressShowsTheInterstitialOnce() throws Exception {
        MainActivity activity = launch().get();
        ((EditText) activity.findViewById(R.id.edtTobetranslated)).setText(ENGLISH);
        // The baseline already counts the app-open dialog shown by launch.
        int shown = ShadowDialog.getShownDialogs().size();
        for (int pressCount = 1; pressCount <= 8; pressCount++) {
            // Odd presses use the Sinhala button and turn ENGLISH into SINHALA; even presses ask
            // for English on English input, which the server returns unchanged, so the output
            // alternates.
            boolean english = pressCount % 2 == 0;
            press(activity.findViewById(english ? R.id.btnEnglish : R.id.btnKiswahili));
            // The count rises by one at the fourth press and not again through the eighth, so one
            // interstitial shows in eight presses.
            assertEquals(pressCount >= 4 ? shown + 1 : shown, ShadowDialog.getShownDialogs().size());
            assertEquals(english ? ENGLISH : SINHALA, text(activity, R.id.txtTranslated));
        }
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesToTheForeground() throws Exception {
        ActivityController<MainActivity> app = launch();
        // Launching starts the first activity, so AppOpenManager shows the ad it already loaded.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Dismissing makes AppOpenManager drop the ad and load the next one; idling runs what the
        // dismiss queued on the main looper.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the only activity brings the started count to 0 and restarting raises it from
        // 0, so the new ad is shown.
        app.pause().stop().restart().resume();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The second ad is still showing, so isShowingAd keeps a third from appearing.
        app.pause().stop().restart().resume();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
