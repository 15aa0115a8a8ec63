/*
 * Base class for the app's screens that gathers shared setup. onCreate builds today's date
 * strings, reads the stored font choice from the "sp_cf" preferences and records the system locale
 * in the static localeCode. The overridden setContentView then calls loadFont, which loads one of
 * five bundled typefaces into a static field and, when the locale test passes, walks the window's
 * view tree to apply it. The apply* helpers reuse that same static typeface for single views, so
 * loadFont must have run first. setLanguage and setLocale change the resource configuration and
 * relaunch the screen so the new language takes effect.
 */
package altelix.couplefight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DateUtils;
import app.db.DebugLog;
import app.db.IntentFactory;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    public SQLiteDatabase database;
    public int fontIndex = 0;
    public Calendar calendar;
    public String dateSlash, dateDotted;
    /**
     * Static, so every screen sees the locale recorded by whichever one last ran onCreate;
     * isKorean, loadFont and the apply* helpers all test against it.
     */
    public static String localeCode = "";

    /**
     * Shared by all screens; it stays null until loadFont is called with an index from 0 to 4.
     */
    private static Typeface typeface;

    SharedPreferences prefs;
    public String searchParam = "";

    /**
     * Returns the literal text "null" instead of a null reference when there is no default locale
     * or reading it throws, so localeCode can always be compared and searched.
     */
    private String getSystemLocale() {
        String locale = "null";
        try {
           if (null == Locale.getDefault()) {
               return locale;
           }
            locale = Locale.getDefault().toString();
        } catch (Exception e) {}
        return locale;
    }

    /**
     * Relaunches through an intent from IntentFactory and closes this instance, so layouts inflate
     * again under the updated configuration.
     */
    private void restartActivity() {
        Intent intent = IntentFactory.createRestartIntent(this);
        startActivity(intent);
        finish();
    }

    /**
     * True for "ko", "ko_KR" or any code containing "en", such as "en_US"; the typeface helpers
     * below repeat the same test inline.
     */
    public boolean isKorean() {
        return ("ko".equals(localeCode) || "ko_KR".equals(localeCode) || localeCode.contains("en"));
    }

    public void vibrate() {
        Vibrator v=(Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        v.vibrate(10);
    }

    public void applyButtonTypeface(Button btn) {
        if ("ko".equals(localeCode) || "ko_KR".equals(localeCode) || localeCode.contains("en")) {
            btn.setTypeface(typeface);
        }
    }

    public void applyRadioTypeface(RadioButton radio) {
        if ("ko".equals(localeCode) || "ko_KR".equals(localeCode) || localeCode.contains("en")) {
            radio.setTypeface(typeface);
        }
    }
    public void applyTypeface(TextView text) {
        if ("ko".equals(localeCode) || "ko_KR".equals(localeCode) || localeCode.contains("en")) {
            text.setTypeface(typeface);
        }
    }

    public void loadFont(int index) {

        // An index outside 0 to 4 matches no case and keeps whatever typeface was loaded before.
        switch (index) {
            case 0:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BMJUA_ttf.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BMDOHYEON_ttf.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BMHANNA_11yrs_ttf.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BMKIRANGHAERANG-TTF.ttf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BMYEONSUNG_ttf.ttf");
                break;
        }

        // Applies the font to the whole window; because setContentView calls this after inflating,
        // the tree already holds the new layout.
        if ("ko".equals(localeCode) || "ko_KR".equals(localeCode) || localeCode.contains("en")) {
            setGlobalFont(getWindow().getDecorView());
        }
    }

    public void setLanguage(String languageCode) {

        // The code is lower-cased before building the Locale; if any step throws, the trace is
        // printed and no restart happens.
        try { // 언어설정
            Locale locale = new Locale(languageCode.toLowerCase());
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, displayMetrics);
            restartActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setLocale(Locale locale) {
        try {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, displayMetrics);
            restartActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: index 2 becomes month 3.
        dateSlash = calendar.get(Calendar.YEAR) + "/" + DateUtils.twoDigits(calendar.get(Calendar.MONTH) + 1) + "/" + DateUtils.twoDigits(calendar.get(Calendar.DATE));
        dateDotted = calendar.get(Calendar.YEAR) + "." + DateUtils.twoDigits(calendar.get(Calendar.MONTH) + 1) + "." + DateUtils.twoDigits(calendar.get(Calendar.DATE)) + " " + DateUtils.getDayOfWeekName(getApplicationContext(), calendar.get(Calendar.DAY_OF_WEEK));

        prefs = getSharedPreferences("sp_cf", MODE_PRIVATE);

        localeCode = getSystemLocale();
        DebugLog.debug("TAG", "================== MY_LOCALE: " + localeCode);

        // The saved radio choice selects the font, with 0 used when nothing has been saved yet.
        fontIndex = prefs.getInt("nFontRadio", 0);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Must follow super.setContentView, or the font walk would run over a decor view that
        // lacks the new layout.
        loadFont(fontIndex);
    }

    //전체 폰트 변경
    public void setGlobalFont(View view) {
        // Recurses through every nested ViewGroup; only the descendants of the view passed in get
        // the typeface, never that view itself.
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)view;
                int vgCnt = vg.getChildCount();

                for (int i=0; i<vgCnt; i++) {
                    View v = vg.getChildAt(i);
                    if (v instanceof TextView) {
                        ((TextView) v).setTypeface(typeface);
                    }
                    if (v instanceof Button) {
                        ((Button) v).setTypeface(typeface);
                    }

                    setGlobalFont(v);
                }
            }
        }
    }
}
