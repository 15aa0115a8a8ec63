/*
 * Robolectric tests for app start. The manifest's launcher activity must hand over to the home
 * calendar showing the current month. The intro screen must route on its "action" extra to the
 * store page, to a given link, to the home screen, or nowhere. Each case opens the intro with a
 * chosen intent and reads the intent it starts next.
 */
package altelix.couplefight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The launcher screen waits for the ad (no fill here), then routes by the launch intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The README's start command runs this: the manifest's launcher, as Android starts it, on to
     * the home calendar.
     */
    @Test
    public void launcherOpensTheHomeCalendar() throws Exception {
        // The package manager supplies the launcher intent, so the manifest decides which screen
        // starts first.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("altelix.couplefight");
        // The activity class is taken from the intent's component, so whatever the manifest
        // declares is the one opened.
        Activity intro = Screens.open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);

        MainActivity home = Screens.follow(intro);
        assertTrue(intro.isFinishing());
        TextView month = home.findViewById(R.id.display_current_date);
        assertEquals(new SimpleDateFormat("yyyy.MM").format(new Date()), month.getText().toString());
        // dateSlash must hold today in the yyyy/MM/dd form.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), home.dateSlash);
        System.out.println("Started " + intro.getLocalClassName() + ", now showing " + home.getLocalClassName() + " at " + month.getText());
    }

    private IntroActivity launch(Intent intent) {
        return Screens.open(IntroActivity.class, intent);
    }

    @Test
    public void launchActionsRouteToStoreLinkOrNowhere() {
        IntroActivity update = launch(new Intent().putExtra("action", "UPDATE"));
        // UPDATE opens the store page for the app's own package.
        assertEquals("market://details?id=altelix.couplefight", shadowOf(update).getNextStartedActivity().getDataString());

        IntroActivity link = launch(new Intent().putExtra("action", "URL_LINK").putExtra("link", "https://example.org/news"));
        assertEquals("https://example.org/news", shadowOf(link).getNextStartedActivity().getDataString());

        // A URL_LINK with a null link falls back to the home screen.
        IntroActivity noLink = launch(new Intent().putExtra("action", "URL_LINK").putExtra("link", (String) null));
        assertEquals(MainActivity.class.getName(), shadowOf(noLink).getNextStartedActivity().getComponent().getClassName());

        IntroActivity message = launch(new Intent().putExtra("action", "MESSAGE"));
        assertEquals(MainActivity.class.getName(), shadowOf(message).getNextStartedActivity().getComponent().getClassName());

        IntroActivity unknown = launch(new Intent().putExtra("action", "OTHER"));
        // An action the intro does not know starts no screen.
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }
}
