/*
 * Shows a yearly line chart of per-month counts, along with the months that had the highest
 * positive count, the lowest positive count, and no count so far. loadMonthData queries
 * FightDatabase for one year, fills the counts series and three comma-separated month buffers, and
 * writes them into the text views. It then calls drawChart, which passes counts and twelve month
 * labels to the LineChartView. The previous and next arrows read the year shown in yearText, step
 * it by one, and reload through changeYear. onCreate sizes the two tabs, loads the current year
 * and starts a banner ad whose pause, resume and destroy follow the activity.
 */
package altelix.couplefight;

import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import altelix.couplefight.chart.LineChartView;

import app.db.DateUtils;
import app.db.DebugLog;
import app.db.FightDatabase;
import db.DbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the last loaded year's results in fields that loadMonthData resets at the start of every
 * call, so each reload replaces the previous year's results instead of adding to them.
 */
public class MonthChartActivity extends BaseActivity {

    LineChartView lineChart;

    /**
     * Series given to lineChart.setDataList. When the year has rows, it holds one list with each
     * row's good_cnt in cursor order. When it has none, it holds twelve lists that each contain a
     * single 0.
     */
    ArrayList counts;
	ArrayList pendingLists;
	private DbHelper dbHelper;
	public SQLiteDatabase database2;
	private ImageView prevButton;
	private ImageView nextButton;
	private TextView yearText;
    /**
     * Each of these buffers collects month strings followed by a comma, and the display code drops
     * the last character to remove the trailing comma.
     */
    private StringBuffer zeroMonths;
    private StringBuffer mostMonths;
    private StringBuffer leastMonths;
    /**
     * Month of the first row with the highest positive count. It stays empty when no row is above
     * zero, and the display code treats that as a year with no data.
     */
    private String mostMonth;
    private String leastMonth;



    /**
     * Makes two passes over the same query. The first pass finds the zero months and one most and
     * one least month, and the second adds every other month that ties those counts. Example with
     * rows 01=3, 02=5, 03=5, 04=1: pass one sets mostMonth 02 (largeCount 5) and leastMonth 04
     * (smallCount 1), then pass two appends 03, so the most text reads 02,03 and the least text
     * reads 04.
     */
    private void loadMonthData(int year) {
        counts = new ArrayList();
        pendingLists = new ArrayList();
        zeroMonths = new StringBuffer();
        mostMonths = new StringBuffer();
        leastMonths = new StringBuffer();
        mostMonth = "";
        leastMonth = "";
        int largeCount = 0;
        // A month becomes leastMonth only if its count is below this start value, which any
        // positive count is.
        int smallCount = Integer.MAX_VALUE;

        try {
            String currentDate = DateUtils.today();
            SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
            // Today's date, parsed at midnight, is the cut-off that keeps months not yet reached
            // out of zeroMonths.
            Date curDate = sdformat.parse(currentDate);

            // One helper for every year shown; it hands back the same open connection.
            if (dbHelper == null) dbHelper = new DbHelper(this);
            database2 = dbHelper.getWritableDatabase();

            Cursor cursor = FightDatabase.selectMonthStatForYear(database2, String.valueOf(year));
            if (cursor != null) {
                try {
                    DebugLog.log("devuser", "=========== COUNT = : " + cursor.getCount());
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            ArrayList list = new ArrayList();
                            do {
                                // The loop visits every column, so the most and least checks below
                                // run once per column of the same row. Because those comparisons
                                // are strict, the repeats leave the result unchanged.
                                for (int i = 0; i < cursor.getColumnCount(); i++) {
                                    if (cursor.getColumnName(i).equals("good_cnt")) {
                                        list.add(cursor.getInt(cursor.getColumnIndex("good_cnt")));

                                        if ((cursor.getInt(cursor.getColumnIndex("good_cnt")) < 1)) {
                                            // Example: with today 2024-05-10 and year 2024, months
                                            // 03 and 05 with no count are listed, while 07 is not
                                            // because 2024-07-01 lies after today.
                                            String date = year + "-" + cursor.getString(cursor.getColumnIndex("sMonth")) + "-01";
                                            Date dbDate = sdformat.parse(date);
                                            DebugLog.log("devuser", "=========== dataDate = : " + date + "      currentDate = " + currentDate + "    dbDate.compareTo(curDate)=" + dbDate.compareTo(curDate));
                                            if (dbDate.compareTo(curDate) < 0 || dbDate.compareTo(curDate) == 0) {
                                                zeroMonths.append(cursor.getString(cursor.getColumnIndex("sMonth")) + ",");
                                            }
                                        }
                                    }
                                    // The strict greater-than keeps the earliest row when several
                                    // rows share the top count, and the second pass appends the
                                    // later ties.
                                    if (cursor.getInt(cursor.getColumnIndex("good_cnt")) > 0
                                            && cursor.getInt(cursor.getColumnIndex("good_cnt")) > largeCount) {
                                        mostMonth = cursor.getString(cursor.getColumnIndex("sMonth"));
                                        largeCount = cursor.getInt(cursor.getColumnIndex("good_cnt"));
                                        DebugLog.log("devuser", "=========== value=" + cursor.getInt(cursor.getColumnIndex("good_cnt"))
                                                + "     mostMonth= " + mostMonth + "     largeCount=  " + largeCount);
                                    }

                                    // The strict less-than keeps the earliest row among those with
                                    // the smallest positive count, and zero counts never qualify.
                                    if (cursor.getInt(cursor.getColumnIndex("good_cnt")) > 0
                                            && cursor.getInt(cursor.getColumnIndex("good_cnt")) < smallCount) {
                                        leastMonth = cursor.getString(cursor.getColumnIndex("sMonth"));
                                        smallCount = cursor.getInt(cursor.getColumnIndex("good_cnt"));
                                        DebugLog.log("devuser", "=========== value=" + cursor.getInt(cursor.getColumnIndex("good_cnt"))
                                                + "     leastMonth= " + leastMonth + "     smallCount=  " + smallCount);
                                    }
                                }
                            } while (cursor.moveToNext());

                            // All rows go into one list, so the chart receives a single series.
                            counts.add(list);

                        }

                    } else {
                        // 데이터가 없을경우 초기화(0) 보여준다.
                        for (int i = 0; i < 12; i++) {
                            // With no rows, the chart still gets twelve entries, each a
                            // one-element list holding 0.
                            ArrayList list = new ArrayList();
                            list.add(0);
                            counts.add(list);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    cursor.close();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // A parse or query failure lands here. The fields keep whatever the loop had set
            // before the failure, and the display code below still runs on them.
            e.printStackTrace();
        }
        // 가장 잘한 월, 가장적게한 월 조회
        Cursor cursor = FightDatabase.selectMonthStatForYear(database2, String.valueOf(year));
        // The query runs a second time so that each row can be compared against the final
        // largeCount and smallCount found above.
        if (cursor != null) {
            try {
                // The first most and least months go in before the tie loop, which skips them by
                // name so that they are not listed twice.
                if (!mostMonth.equals("")) {
                    mostMonths.append(mostMonth + ",");
                }
                if (!leastMonth.equals("")) {
                    leastMonths.append(leastMonth + ",");
                }
                if(cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            {

                                if (!mostMonth.equals("") && cursor.getInt(cursor.getColumnIndex("good_cnt")) == largeCount
                                        && !mostMonth.equals(cursor.getString(cursor.getColumnIndex("sMonth")))) {
                                    mostMonths.append(cursor.getString(cursor.getColumnIndex("sMonth")) + ",");
                                }
                                if (!leastMonth.equals("") && cursor.getInt(cursor.getColumnIndex("good_cnt")) == smallCount
                                        && !leastMonth.equals(cursor.getString(cursor.getColumnIndex("sMonth")))) {
                                    leastMonths.append(cursor.getString(cursor.getColumnIndex("sMonth")) + ",");
                                }

                            }
                        } while (cursor.moveToNext());
                    }
                }

            } catch(Exception e){
                e.printStackTrace();
                cursor.close();
            } finally{
                cursor.close();
            }
        }
        TextView mostMonthView = (TextView) findViewById(R.id.most_month);
        TextView leastMonthView = (TextView) findViewById(R.id.least_month);
        TextView zeroMonthView = (TextView) findViewById(R.id.zero_month);

        if(mostMonths.length() > 0) {
            findViewById(R.id.most_month_description).setVisibility(View.VISIBLE);
            // substring drops the trailing comma, so "02,03," becomes "02,03".
            mostMonthView.setText(mostMonths.toString().substring(0, mostMonths.length()-1));
        }else{
            findViewById(R.id.most_month_description).setVisibility(View.GONE);
            // The txt_15 string stands in when no month has a positive count.
            mostMonthView.setText(getResources().getString(R.string.txt_15));
        }
        // Whatever the branch above set, the description view ends up hidden, and the same holds
        // for the least and zero descriptions below.
        findViewById(R.id.most_month_description).setVisibility(View.GONE);
        if(leastMonths.length() > 0) {
            findViewById(R.id.least_month_description).setVisibility(View.VISIBLE);
            leastMonthView.setText(leastMonths.toString().substring(0, leastMonths.length()-1));
        }else{
            findViewById(R.id.least_month_description).setVisibility(View.GONE);
            leastMonthView.setText(getResources().getString(R.string.txt_15));
        }
        findViewById(R.id.least_month_description).setVisibility(View.GONE);

        // 데이터 없는월 조회
        if(mostMonth.equals("") && leastMonth.equals("")) {
            // Both names are empty only when no row had a positive count. In that case the
            // zero-month list is not shown, even if rows with zero exist, and txt_15 appears
            // instead.
            zeroMonthView.setText(getResources().getString(R.string.txt_15));
            findViewById(R.id.zero_month_description).setVisibility(View.GONE);
        }else{
            DebugLog.log("devuser", "=========== mostMonth=" + mostMonth + "     leastMonth= " + leastMonth);
            if(zeroMonths.length() > 0) {

                zeroMonthView.setText(zeroMonths.toString().substring(0, zeroMonths.length()-1));
                findViewById(R.id.zero_month_description).setVisibility(View.VISIBLE);
            }else{
                zeroMonthView.setText(getResources().getString(R.string.txt_15));
                findViewById(R.id.zero_month_description).setVisibility(View.GONE);
            }

        }
        findViewById(R.id.zero_month_description).setVisibility(View.GONE);

        // 그래프 초기화
        drawChart();

    }

    /**
     * Reapplies every chart setting on each load. counts must already be filled by loadMonthData,
     * and buildMonthLabels supplies the x-axis labels 01 to 12. Any exception thrown by the chart
     * is printed rather than passed on.
     */
    private void drawChart() {
        try {
            lineChart.setDrawDotLine(Boolean.TRUE);
            lineChart.setShowPopup(1);

            //set bottom text lists
            ArrayList dates = buildMonthLabels();
            lineChart.setBottomTextList(dates);
            int[] colors = new int[1];
            colors[0] =  Color.parseColor("#FFC107");
            lineChart.setColorArray(colors);

            lineChart.setDataList(counts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the year back from yearText rather than from a field, so the text must hold a plain
     * integer, which setYearText writes in onCreate. Example: with 2024 shown, a click loads 2025.
     */
    private void bindNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                int curYear = Integer.parseInt(yearText.getText().toString()) + 1;
                changeYear(curYear);
            }
        });
    }
    /**
     * Works like the next button with a step of -1, and neither button bounds the year.
     */
    private void bindPrevButton() {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                int curYear = Integer.parseInt(yearText.getText().toString()) - 1;
                changeYear(curYear);
            }
        });
    }
    private void setYearText(int year) {
        yearText.setText(String.valueOf(year));
    }
    /**
     * Updates the label before loading, so the next arrow click reads the year that was just
     * loaded.
     */
    private void changeYear(int year) {
        setYearText(year);
        loadMonthData(year);
    }

    private ArrayList buildMonthLabels() {
        ArrayList labels = new ArrayList();
        labels.add("01");
        labels.add("02");
        labels.add("03");
        labels.add("04");
        labels.add("05");
        labels.add("06");
        labels.add("07");
        labels.add("08");
        labels.add("09");
        labels.add("10");
        labels.add("11");
        labels.add("12");
        return labels;
    }

    @Override
    public void vibrate() {
        // Gives a 10 ms pulse as click feedback for the arrows, the day tab and the back handler.
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(10);
    }


    private AdView adView;
    /**
     * Starts the Mobile Ads SDK without waiting for its completion callback and requests a banner
     * for adViewChart. It runs last in onCreate, so adView stays null until then, which is why
     * onPause, onResume and onDestroy check it.
     */
    public void initAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = (AdView) findViewById(R.id.adViewChart);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_chart);
        ActionBar ab = getSupportActionBar();
        ab.hide();
        lineChart = (LineChartView) findViewById(R.id.line_view);
        prevButton = (ImageView) findViewById(R.id.previous_month);
        nextButton = (ImageView) findViewById(R.id.next_month);
        yearText = (TextView) findViewById(R.id.display_year);

        // The day tab opens the day-of-week chart screen.
        findViewById(R.id.day_stat_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                Intent intent = new Intent(getApplicationContext(), DayofWeekChartActivity.class);
                startActivity(intent);
            }
        });


        DebugLog.log("devuser", "==getResources().getDisplayMetrics().widthPixels:: " + getResources().getDisplayMetrics().widthPixels);
        DebugLog.log("devuser", "==displayWidth: " + getResources().getDisplayMetrics().widthPixels/2);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each tab gets half the screen width, so the two tabs fill the row side by side.
        tabParams.width = getResources().getDisplayMetrics().widthPixels/2;
        // Converts 50 dp to pixels. The integer division runs before Math.round, so fractions are
        // cut: densityDpi 480 gives 150 px and 420 gives 131.
        tabParams.height = Math.round(metrics.densityDpi*50/160);
        DebugLog.log("devuser", "============= metrics.densityDpi ="+metrics.densityDpi + "           60dp to pixel : " + Math.round(metrics.densityDpi*50/160));
        findViewById(R.id.month_stat_layout).setLayoutParams(tabParams);
        findViewById(R.id.day_stat_layout).setLayoutParams(tabParams);



        // 그래프를 그리기 위한 대상 데이터
        counts = new ArrayList();
        pendingLists = new ArrayList();
        // Loads the current year first, which also creates dbHelper for onDestroy. The arrows are
        // bound afterwards and read the year that setYearText writes below.
        loadMonthData(DateUtils.getCurrentYear());

        //to bind buttons
        bindPrevButton();
        bindNextButton();

        // 현재 연도를 화면에 보여줌.
        setYearText(DateUtils.getCurrentYear());

        initAds();
    }

    @Override
    protected void onDestroy() {
        // dbHelper holds the helper that the first loadMonthData call opened.
        dbHelper.close();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    // 왼쪽 화살표 이벤트 설정
    public void onPerformLeftButton(View view) {

        // The back arrow gives the click pulse and then closes this screen.
        vibrate();
        finish();

    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
