/*
 * Gives the tests a launched app and a way to wait for its translations. launch() starts
 * TranslateServer on its first call, builds the launcher activity through its whole start with
 * Robolectric, aims its translateApiUrl at that server and fires the TTS init. press() clicks and
 * then waits on the AsyncTask pool. start() uses both, then prints the visible texts and draws the
 * window to a PNG.
 */
package com.raltevo.si;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import translate.TranslateServer;

/**
 * The start: runs the app in Robolectric, its host, as a device launches it, pointed at the
 * translation stand-in; optionally types -Dtext and presses -Dpress (btnKiswahili or
 * btnEnglish); prints the texts on screen and saves target/screen.png. Not a test:
 * mvn test -Dtest=Start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Kept across calls so launches reuse one server; MainActivityTest reads its port to build its
     * own URLs.
     */
    static HttpServer server;

    /** The launcher entry of the manifest, started through its whole start; its TTS engine is up. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; the real port is read back from getAddress.
            server = TranslateServer.start(0);
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolved from the manifest's launcher entry, so the test starts what a device would. The
        // double cast only satisfies generics, and using get() as a MainActivity throws
        // ClassCastException if the launcher names another class.
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<MainActivity> app =
                (ActivityController<MainActivity>) (ActivityController<?>) Robolectric.buildActivity(activityClass, launcher).setup();
        // Set after setup(), so requests made from here on go to the local server.
        app.get().translateApiUrl = api("/translate_a/single", server.getAddress().getPort());
        // Calls the init listener the activity registered, with SUCCESS, so its speech setup runs
        // as on a device.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return app;
    }

    static String api(String path, int port) {
        return "http://127.0.0.1:" + port + path + "?client=gtx&dt=t";
    }

    /** Presses a translate button and waits for both of its background tasks and their results. */
    static void press(Button button) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Expects two tasks per press, so it waits until the completed count is two above its
        // value before the click, polling every 10 ms for at most 1000 rounds, about 10 s; idling
        // the main looper then delivers their results to the views.
        long done = pool.getCompletedTaskCount() + 2;
        button.performClick();
        for (int i = 0; i < 1000 && pool.getCompletedTaskCount() < done; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        MainActivity activity = launch().get();
        String text = System.getProperty("text");
        if (text != null) {
            ((EditText) activity.findViewById(R.id.edtTobetranslated)).setText(text);
            String button = System.getProperty("press", "btnKiswahili");
            // The press property is a view id name; getIdentifier turns it into the id, and an
            // unknown name gives 0 and so no button.
            press(activity.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())));
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap matches the decor view's laid-out size; NATIVE graphics mode on the class
        // lets draw put real pixels in it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view) {
        // Walks the tree depth first and prints each shown TextView, Buttons and EditTexts
        // included, as id name and text, e.g. "btnEnglish: To English", adding " (disabled)" for
        // disabled ones; views without an id print their text alone.
        if (view instanceof TextView && view.isShown()) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(id + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
