/*
 * Shows, for one calendar year, how many rows the database returns on each day of the week.
 * loadWeekdayStats queries the rows for the year and tallies them into seven counts keyed by day
 * values 0 to 6. It fills three text views with the highest, lowest and zero days, then hands the
 * counts to the line chart through refreshChart. The previous and next arrows move the year held
 * in yearText by one and rerun that load, so yearText is the only record of which year is shown.
 * One DbHelper is created on the first load and closed in onDestroy, and a banner ad follows the
 * activity's pause, resume and destroy.
 */
package altelix.couplefight;

import android.app.Service;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import altelix.couplefight.chart.LineChartView;

import db.DbHelper;
import app.db.DateUtils;
import app.db.DebugLog;
import app.db.FightDatabase;

import java.util.ArrayList;

public class DayofWeekChartActivity extends BaseActivity {

    /**
     * Created by the first loadWeekdayStats call and reused for every later year; onDestroy closes
     * it, which relies on onCreate having already run a load.
     */
    private DbHelper    dbHelper;
    /**
     * Taken from dbHelper again on each load and passed straight to the weekday query.
     */
    public SQLiteDatabase db;

    LineChartView chartView;

    private ImageView prevButton;
    private ImageView nextButton;

    /**
     * Chart input: a list holding at most one inner list of seven Integer counts, index 0 for day
     * value 0 through index 6 for day value 6; it stays empty when the query returns a null
     * cursor.
     */
    ArrayList dataList;
    private TextView  yearText;

    ArrayList weekList;

    /**
     * Each of these three buffers is rebuilt per load as comma-joined day labels with a trailing
     * comma that the display code strips.
     */
    private StringBuffer zeroWeekdayBuffer;
    private StringBuffer mostWeekdayBuffer;
    private StringBuffer leastWeekdayBuffer;

    private AdView adView;

    /**
     * Rebuilds every per-year field from scratch, so a second call for another year never mixes in
     * the earlier year's counts, then updates the three summary texts and the chart. It looks up
     * views and sets their text, so it must run on the UI thread after setContentView.
     */
    private void loadWeekdayStats(int year) {

        dataList = new ArrayList();

        weekList = new ArrayList();

        zeroWeekdayBuffer = new StringBuffer();
        mostWeekdayBuffer = new StringBuffer();
        leastWeekdayBuffer = new StringBuffer();

        // One helper for every year shown, which onDestroy closes; it hands back the same open
        // connection.
        if (dbHelper == null) dbHelper = new DbHelper(this);
        db = dbHelper.getWritableDatabase();

        // The year goes in as text; each returned row carries a WEEKEND_DAY value, and values
        // outside 0 to 6 fall through the switch uncounted.
        Cursor cursor = FightDatabase.selectWeekdayStatForYear(db, String.valueOf(year));

        ArrayList dataArrayList = new ArrayList();

        int sundayCount = 0;
        int mondayCount = 0;
        int tuesdayCount = 0;
        int wednesdayCount = 0;
        int thursdayCount = 0;
        int fridayCount = 0;
        int saturdayCount = 0;

        if (cursor != null) {
            try {
                // An empty result still produces a seven-zero series so the chart has a line to
                // draw; a null cursor skips both branches and leaves dataList empty.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {

                        do {

                            for (int i = 0; i < cursor.getColumnCount(); i++) {

                                int day = cursor.getInt(cursor.getColumnIndex("WEEKEND_DAY"));

                                switch (day) {
                                    case 0:
                                        sundayCount++;
                                        break;

                                    case 1:
                                        mondayCount++;
                                        break;

                                    case 2:
                                        tuesdayCount++;
                                        break;

                                    case 3:
                                        wednesdayCount++;
                                        break;

                                    case 4:
                                        thursdayCount++;
                                        break;

                                    case 5:
                                        fridayCount++;
                                        break;

                                    case 6:
                                        saturdayCount++;
                                        break;
                                }
                            }

                        } while (cursor.moveToNext());


                        // Added in day-value order so position i in the series lines up with label
                        // i from buildWeekdayLabels.
                        dataArrayList.add(sundayCount);
                        dataArrayList.add(mondayCount);
                        dataArrayList.add(tuesdayCount);
                        dataArrayList.add(wednesdayCount);
                        dataArrayList.add(thursdayCount);
                        dataArrayList.add(fridayCount);
                        dataArrayList.add(saturdayCount);

                        this.dataList.add(dataArrayList);
                    }

                } else {

                    dataArrayList.add(0);
                    dataArrayList.add(0);
                    dataArrayList.add(0);
                    dataArrayList.add(0);
                    dataArrayList.add(0);
                    dataArrayList.add(0);
                    dataArrayList.add(0);

                    this.dataList.add(dataArrayList);
                }

            } catch (Exception e) {
                e.printStackTrace();
                cursor.close();
            } finally {
                cursor.close();
            }

        }


        // Largest count among days with at least one row, and 0 when every day is 0. Example:
        // counts 3,0,5,1,5,0,2 give mostCount 5.
        int mostCount = 0;
        if (sundayCount > 0 && mostCount < sundayCount) {
            mostCount = sundayCount;
        }

        if (mondayCount > 0 && mostCount < mondayCount) {
            mostCount = mondayCount;
        }

        if (tuesdayCount > 0 && mostCount < tuesdayCount) {
            mostCount = tuesdayCount;
        }

        if (wednesdayCount > 0 && mostCount < wednesdayCount) {
            mostCount = wednesdayCount;
        }

        if (thursdayCount > 0 && mostCount < thursdayCount) {
            mostCount = thursdayCount;
        }

        if (fridayCount > 0 && mostCount < fridayCount) {
            mostCount = fridayCount;
        }

        if (saturdayCount > 0 && mostCount < saturdayCount) {
            mostCount = saturdayCount;
        }

        // 최저
        int leastCount = Integer.MAX_VALUE;
        // Smallest nonzero count; zero days are left out because they get their own list below.
        // With 3,0,5,1,5,0,2 it ends at 1; if no day has a row it stays Integer.MAX_VALUE, which
        // no count can equal.
        if (sundayCount > 0 && sundayCount < leastCount) {
            leastCount = sundayCount;
        }

        if (mondayCount > 0 && mondayCount < leastCount) {
            leastCount = mondayCount;
        }

        if (tuesdayCount > 0 && tuesdayCount < leastCount) {
            leastCount = tuesdayCount;
        }

        if (wednesdayCount > 0 && wednesdayCount < leastCount) {
            leastCount = wednesdayCount;
        }

        if (thursdayCount > 0 && thursdayCount < leastCount) {
            leastCount = thursdayCount;
        }

        if (fridayCount > 0 && fridayCount < leastCount) {
            leastCount = fridayCount;
        }

        if (saturdayCount > 0 && saturdayCount < leastCount) {
            leastCount = saturdayCount;
        }

        // Every day whose count equals the maximum is appended, so ties all appear: with
        // 3,0,5,1,5,0,2, day values 2 and 4 (txt_37 and txt_39) are both listed.
        if (mostCount > 0) {
            if (mostCount == sundayCount) {
                mostWeekdayBuffer.append(getResources().getString(R.string.txt_35) + ",");
            }

            if (mostCount == mondayCount) {
                mostWeekdayBuffer.append(getResources().getString(R.string.txt_36) + ",");
            }

            if (mostCount == tuesdayCount) {
                mostWeekdayBuffer.append(getResources().getString(R.string.txt_37) + ",");
            }

            if (mostCount == wednesdayCount) {
                mostWeekdayBuffer.append(getResources().getString(R.string.txt_38) + ",");
            }

            if (mostCount == thursdayCount) {
                mostWeekdayBuffer.append(getResources().getString(R.string.txt_39) + ",");
            }

            if (mostCount == fridayCount) {
                mostWeekdayBuffer.append(getResources().getString(R.string.txt_40) + ",");
            }

            if (mostCount == saturdayCount) {
                mostWeekdayBuffer.append(getResources().getString(R.string.txt_41) + ",");
            }

        }

        // leastCount is either a positive count or Integer.MAX_VALUE here, so this test always
        // passes; in the MAX_VALUE case no day matches and the buffer stays empty.
        if (leastCount > 0) {
            if (leastCount == sundayCount) {
                leastWeekdayBuffer.append(getResources().getString(R.string.txt_35) + ",");
            }

            if (leastCount == mondayCount) {
                leastWeekdayBuffer.append(getResources().getString(R.string.txt_36) + ",");
            }

            if (leastCount == tuesdayCount) {
                leastWeekdayBuffer.append(getResources().getString(R.string.txt_37) + ",");
            }

            if (leastCount == wednesdayCount) {
                leastWeekdayBuffer.append(getResources().getString(R.string.txt_38) + ",");
            }

            if (leastCount == thursdayCount) {
                leastWeekdayBuffer.append(getResources().getString(R.string.txt_39) + ",");
            }

            if (leastCount == fridayCount) {
                leastWeekdayBuffer.append(getResources().getString(R.string.txt_40) + ",");
            }

            if (leastCount == saturdayCount) {
                leastWeekdayBuffer.append(getResources().getString(R.string.txt_41) + ",");
            }
        }

        // Zero days are listed only when the year has at least one row, so a year with no rows
        // shows txt_15 in all three fields instead of naming all seven days.
        if (sundayCount > 0 || mondayCount > 0 || tuesdayCount > 0 || wednesdayCount > 0 || thursdayCount > 0 || fridayCount > 0 || saturdayCount > 0) {
            if (sundayCount < 1) {
                zeroWeekdayBuffer.append(getResources().getString(R.string.txt_35) + ",");
            }

            if (mondayCount < 1) {
                zeroWeekdayBuffer.append(getResources().getString(R.string.txt_36) + ",");
            }

            if (tuesdayCount < 1) {
                zeroWeekdayBuffer.append(getResources().getString(R.string.txt_37) + ",");
            }

            if (wednesdayCount < 1) {
                zeroWeekdayBuffer.append(getResources().getString(R.string.txt_38) + ",");
            }

            if (thursdayCount < 1) {
                zeroWeekdayBuffer.append(getResources().getString(R.string.txt_39) + ",");
            }

            if (fridayCount < 1) {
                zeroWeekdayBuffer.append(getResources().getString(R.string.txt_40) + ",");
            }

            if (saturdayCount < 1) {
                zeroWeekdayBuffer.append(getResources().getString(R.string.txt_41) + ",");

            }
        }


        TextView mostWeekdayText = findViewById(R.id.most_month);
        TextView leastWeekdayText = findViewById(R.id.least_month);
        TextView zeroWeekdayText = findViewById(R.id.zero_month);

        // The substring drops the trailing comma left by the last append, so "A,B," is shown as
        // "A,B".
        if (mostWeekdayBuffer.length() > 0) {
            mostWeekdayText.setText(mostWeekdayBuffer.toString().substring(0, mostWeekdayBuffer.length() - 1));
        } else {
            // txt_15 is the fallback whenever no day qualifies for a list.
            mostWeekdayText.setText(getResources().getString(R.string.txt_15));
        }

        if (leastWeekdayBuffer.length() > 0) {
            leastWeekdayText.setText(leastWeekdayBuffer.toString().substring(0, leastWeekdayBuffer.length() - 1));
        } else {
            leastWeekdayText.setText(getResources().getString(R.string.txt_15));
        }

        if (zeroWeekdayBuffer.length() > 0) {
            zeroWeekdayText.setText(zeroWeekdayBuffer.toString().substring(0, zeroWeekdayBuffer.length() - 1));
        } else {
            zeroWeekdayText.setText(getResources().getString(R.string.txt_15));
        }

        // Called last so the chart reads the dataList built above.
        refreshChart();

    }

    /**
     * Pushes display options, the seven labels, one line colour and the current dataList into the
     * chart; any exception thrown along the way is ignored without a log.
     */
    private void refreshChart() {

        try {

            chartView.setDrawDotLine(true);
            chartView.setShowPopup(1);

            chartView.setBottomTextList(buildWeekdayLabels());

            // A single colour entry, matching the single series that dataList holds.
            chartView.setColorArray(new int[]{Color.parseColor("#FFC107")});

            chartView.setDataList(dataList);

        } catch (Exception e) {
        }
    }

    /**
     * Each tap reads the year back from yearText, so that view must hold a plain integer; showYear
     * in onCreate sets it before any click can arrive.
     */
    private void bindNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrate();

                int year = Integer.parseInt(yearText.getText().toString()) + 1;

                changeYear(year);
            }
        });
    }

    /**
     * Mirror of the next button: parses yearText and steps one year back, with no lower bound.
     */
    private void bindPrevButton() {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrate();

                int year = Integer.parseInt(yearText.getText().toString()) - 1;

                changeYear(year);
            }
        });
    }

    private void showYear(int year) {
        yearText.setText(String.valueOf(year));
    }

    /**
     * Updates the label before reloading so the text and the loaded data name the same year.
     */
    private void changeYear(int year) {
        showYear(year);

        loadWeekdayStats(year);
    }

    /**
     * Seven labels in the same order as the counts in each series, read from resources so they
     * follow the device configuration.
     */
    private ArrayList buildWeekdayLabels() {

        ArrayList labels = new ArrayList();

        labels.add(getResources().getString(R.string.txt_35));
        labels.add(getResources().getString(R.string.txt_36));
        labels.add(getResources().getString(R.string.txt_37));
        labels.add(getResources().getString(R.string.txt_38));
        labels.add(getResources().getString(R.string.txt_39));
        labels.add(getResources().getString(R.string.txt_40));
        labels.add(getResources().getString(R.string.txt_41));

        return labels;
    }

    /**
     * A 10 ms pulse used as tap feedback by the buttons here, obtained through the application
     * context.
     */
    @Override
    public void vibrate() {
        Vibrator vib = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(10);
    }

    /**
     * Starts the Mobile Ads SDK with an empty completion callback and requests a banner into
     * adViewChart at once; adView stays null until this runs, which is why the lifecycle methods
     * check it.
     */
    public void initAd()
    {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = findViewById(R.id.adViewChart);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayof_week_chart);

        getSupportActionBar().hide();

        chartView = findViewById(R.id.line_view);

        prevButton = findViewById(R.id.previous_month);
        nextButton = findViewById(R.id.next_month);
        yearText   = findViewById(R.id.display_year);


        // Tapping this layout gives feedback and closes the screen.
        findViewById(R.id.month_stat_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrate();

                finish();

            }
        });

        DebugLog.log("devlog", "==getResources().getDisplayMetrics().widthPixels:: "+getResources().getDisplayMetrics().widthPixels);
        DebugLog.log("devlog", "==displayWidth: "+((getResources().getDisplayMetrics().widthPixels) /2));

        // dp to pixel 변환
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 폭 = 화면폭 / 2
        int displayWidth =  ((getResources().getDisplayMetrics().widthPixels) /2);
        // Both stat layouts get half the screen width in pixels.
        params.width = displayWidth;
        // 50 dp in pixels using integer arithmetic: densityDpi 420 gives 21000 / 160 = 131, the
        // fraction dropped before Math.round sees the value.
        params.height =  Math.round(metrics.densityDpi * 50 / 160);

        DebugLog.log("devlog", "============= metrics.densityDpi ="+ metrics.densityDpi + "           60dp to pixel : "+ Math.round(metrics.densityDpi * 50 / 160));

        // The same LayoutParams instance is set on both layouts, so a later change to it affects
        // both.
        findViewById(R.id.month_stat_layout).setLayoutParams(params);
        findViewById(R.id.day_stat_layout).setLayoutParams(params);

        dataList = new ArrayList();
        weekList = new ArrayList();

        // Loads before the buttons are bound and before showYear fills yearText; no click handler
        // can run before onCreate returns, so yearText is set by then.
        loadWeekdayStats(DateUtils.getCurrentYear());

        bindPrevButton();
        bindNextButton();

        showYear(DateUtils.getCurrentYear());

        initAd();
    }

    @Override
    protected void onDestroy() {
        // dbHelper is non-null here because the load in onCreate created it.
        dbHelper.close();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the banner while the screen is in the background; the null check covers a pause
        // before initAd has run.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Vibrates, then closes this screen, returning to whatever lies beneath it on the back stack.
     */
    public void onPerformLeftButton(View v) {
        vibrate();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner after super.onResume, again guarding against initAd not having run.
        if (adView != null) {
            adView.resume();
        }
    }
}
