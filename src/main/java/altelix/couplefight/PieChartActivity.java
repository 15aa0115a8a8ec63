/*
 * Shows one year of fight records as three pie charts: the split by the IS_MINE_WRONG flag, the
 * split by day of the week, and the split between FIGHT_TIME values 1 to 12 and all others.
 * loadChartData queries FightDatabase for the chosen year, counts rows per category, turns the
 * counts into rounded percentages and hands the slices to each PieChartView. The year label also
 * holds the current state: the two arrow buttons parse its text, step it by one and call
 * updateYear, which rewrites the label and reloads all three charts. One DbHelper is created on
 * the first load and closed in onDestroy, and a banner ad follows the activity's pause, resume and
 * destroy calls.
 */
package altelix.couplefight;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import db.DbHelper;
import altelix.couplefight.chart.ChartEntry;
import altelix.couplefight.chart.PieChartView;

import java.util.ArrayList;

import app.db.DateUtils;
import app.db.DebugLog;
import app.db.FightDatabase;

public class PieChartActivity extends BaseActivity
{
	PieChartView yearResultChart;
	PieChartView weekdayChart;
	PieChartView timeOfDayChart;


	private ImageView previousYearButton;
	private ImageView nextYearButton;

	private TextView yearLabel;

	private DbHelper dbHelper;
	public SQLiteDatabase database3;

	private StringBuffer valueBuffer;
	private StringBuffer keyBuffer;
	private StringBuffer textBuffer;

	ArrayList entries;

	private void setNextYearClickListener() {
		nextYearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				// The label text is the only record of the shown year, so it must hold a plain
				// integer as showYear writes it; no bounds are applied, so repeated taps keep
				// stepping past any year with data.
				int nextYear = Integer.parseInt(yearLabel.getText().toString()) + 1;
				updateYear(nextYear);
			}
		});
	}

	private void setPreviousYearClickListener() {
		previousYearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				int previousYear = Integer.parseInt(yearLabel.getText().toString()) - 1;
				updateYear(previousYear);
			}
		});
	}

	private void showYear(int year) {
		yearLabel.setText(String.valueOf(year));
	}

	/**
	 * The label is set before the reload, and each reload rebuilds all three charts from scratch
	 * for the new year.
	 */
	private void updateYear(int year) {
		showYear(year);
		loadChartData(year);

	}


	private void loadChartData(int year){
		// The counters are locals reset on every call, so switching years never carries counts
		// over.
		int tot = 0;
		int cntMe = 0;
		int cntYou = 0;
		int cntSun = 0, cntMon = 0, cntTue = 0, cntWed = 0, cntThu = 0, cntFri = 0, cntSat = 0;
		int cntAm = 0, cntPm = 0;

		entries = new ArrayList();
		keyBuffer = new StringBuffer();
		valueBuffer = new StringBuffer();
		textBuffer = new StringBuffer();



		// One helper for every year shown; it hands back the same open connection.
		if (dbHelper == null) dbHelper = new DbHelper(this);

		// database3 is refetched from the shared helper on each load, and all three queries below
		// use it.
		database3 = dbHelper.getWritableDatabase();
		Cursor c3 = FightDatabase.selectTypeStatForYear(database3, String.valueOf(year));
		if(c3 != null) {
			// Any exception while reading stops the scan but keeps the counts gathered so far, and
			// the finally block closes the cursor either way.
			try {
				if (c3.getCount() > 0) {
					if (c3.moveToFirst()) {
						do {
							for (int i = 0; i < c3.getColumnCount(); i++) {
								int IS_MINE_WRONG = c3.getInt(c3.getColumnIndex("IS_MINE_WRONG"));
								// Only 0 and 1 are counted; any other value lands in neither
								// counter and so is also left out of tot.
								switch(IS_MINE_WRONG){
									case 0:
										cntMe = cntMe +1;
										break;
									case 1:
										cntYou = cntYou +1;
										break;
								}
							}
						} while (c3.moveToNext());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c3.close();
			}
		}
		tot = cntMe + cntYou;

		ArrayList entries = new ArrayList();
		DebugLog.log("devuser", "============= tot ="+tot);
		DebugLog.log("devuser", "============= IS_MINE ="+cntMe);
		DebugLog.log("devuser", "============= IS_YOU ="+cntYou);

		if(tot >0) {
			// Math.round gives whole percentages, so with 3 and 1 rows the slices are 75 and 25;
			// with tot of 0 this block is skipped and the chart receives an empty list.
			float resultMe = Math.round((((float) cntMe / (float) tot) * 100));
			float resultYou = Math.round((((float) cntYou / (float) tot) * 100));
			DebugLog.log("devuser", "============= resultMe =" + resultMe);
			DebugLog.log("devuser", "============= resultYou = " + resultYou);

			// Shares of 1% or less are not drawn; for example 1 row out of 150 is 0.67, rounds to
			// 1 and is dropped, so the slices can sum to less than 100.
			if (resultMe > 1) {
				entries.add(new ChartEntry(resultMe, Color.parseColor("#fe674a")));
			}

			if (resultYou > 1) {
				entries.add(new ChartEntry(resultYou, Color.parseColor("#FFBB33")));
			}
		}

		yearResultChart.setData(entries);


		Cursor c4 = FightDatabase.selectWeekdayStatForYear(database3, String.valueOf(year));
		if(c4 != null) {
			try {
				if (c4.getCount() > 0) {
							if (c4.moveToFirst()) {
							do {
							for (int i = 0; i < c4.getColumnCount(); i++) {
							int WEEKEND_DAY = c4.getInt(c4.getColumnIndex("WEEKEND_DAY"));
							// Values 0 to 6 map to Sunday through Saturday; anything else is
							// ignored and excluded from the weekday total.
							switch(WEEKEND_DAY){
							case 0:
							cntSun++;
							break;
							case 1:
							cntMon++;
							break;
							case 2:
							cntTue++;
							break;
							case 3:
							cntWed++;
							break;
							case 4:
							cntThu++;
							break;
							case 5:
							cntFri++;
							break;
							case 6:
							cntSat++;
							break;
							}
							}
							} while (c4.moveToNext());
						}
					}

				} catch (Exception e) {
							e.printStackTrace();
						} finally {
							c4.close();
						}
                     }

		// Slices are added in Sunday-to-Saturday order with small shares skipped, so a day has no
		// fixed slice position and is told apart only by its color.
		ArrayList entries2 = new ArrayList();
		tot = cntSun + cntMon + cntTue + cntWed + cntThu + cntFri + cntSat;

		if(tot >0) {
			// Rounding each day separately can leave a total other than 100; three days with one
			// row each give 33, 33 and 33.
			float resultSun = Math.round((((float) cntSun / (float) tot) * 100));
			float resultMon = Math.round((((float) cntMon / (float) tot) * 100));
			float resultTue = Math.round((((float) cntTue / (float) tot) * 100));
			float resultWed = Math.round((((float) cntWed / (float) tot) * 100));
			float resultThu = Math.round((((float) cntThu / (float) tot) * 100));
			float resultFri = Math.round((((float) cntFri / (float) tot) * 100));
			float resultSat = Math.round((((float) cntSat / (float) tot) * 100));
			DebugLog.log("devuser", "============= resultSUN =" + resultSun);
			DebugLog.log("devuser", "============= resultMON = " + resultMon);
			DebugLog.log("devuser", "============= resultTUE =" + resultTue);
			DebugLog.log("devuser", "============= resultWED = " + resultWed);
			DebugLog.log("devuser", "============= resultTHU =" + resultThu);
			DebugLog.log("devuser", "============= resultFRI = " + resultFri);
			DebugLog.log("devuser", "============= resultSAT =" + resultSat);

			if (resultSun > 1) {
				entries2.add(new ChartEntry(resultSun, Color.parseColor("#FFBB33")));
			}

			if (resultMon > 1) {
				entries2.add(new ChartEntry(resultMon, Color.parseColor("#1976D2")));
			}

			if (resultTue > 1) {
				entries2.add(new ChartEntry(resultTue, Color.parseColor("#388E3C")));
			}

			if (resultWed > 1) {
				entries2.add(new ChartEntry(resultWed, Color.parseColor("#FF4444")));
			}

			if (resultThu > 1) {
				entries2.add(new ChartEntry(resultThu, Color.parseColor("#33B5E5")));
			}

			if (resultFri > 1) {
				entries2.add(new ChartEntry(resultFri, Color.parseColor("#c3e32f")));
			}

			if (resultSat > 1) {
				entries2.add(new ChartEntry(resultSat, Color.parseColor("#AA66CC")));
			}
		}
		weekdayChart.setData(entries2);


		Cursor c5 = FightDatabase.selectFightTimeStatForYear(database3, String.valueOf(year));
		if(c5 != null) {
				try {
				if (c5.getCount() > 0) {
						if (c5.moveToFirst()) {
						do {
						for (int i = 0; i < c5.getColumnCount(); i++) {
						int FIGHT_TIME = c5.getInt(c5.getColumnIndex("FIGHT_TIME"));

						// Values 1 to 12 count toward cntAm; every other value, including 0 and 13
						// upward, counts toward cntPm.
						if((FIGHT_TIME >=1) && (FIGHT_TIME <=12)) {
						cntAm++;
						}else{
						cntPm++;
						}
						}
						} while (c5.moveToNext());
					}
				}

			} catch (Exception e) {
							e.printStackTrace();
						} finally {
							c5.close();
				}

			}

		ArrayList entries3 = new ArrayList();
		tot = cntAm + cntPm;

		// shown only when the year has win/loss records
		if(cntMe + cntYou >0) {
			float resultAm = Math.round((((float) cntAm / (float) tot) * 100));
			float resultPm = Math.round((((float) cntPm / (float) tot) * 100));

			if (resultAm > 1) {
				entries3.add(new ChartEntry(resultAm, Color.parseColor("#AA66CC")));
			}

			if (resultPm > 1) {
				entries3.add(new ChartEntry(resultPm, Color.parseColor("#33B5E5")));
			}
		}
		timeOfDayChart.setData(entries3);

	}

	@Override
	public void vibrate(){
		// A 10 millisecond buzz gives tap feedback for the year buttons and the navigation
		// handlers.
		Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(10);
	}

	/*구글 광고*/
	public void loadAd(){
		// The ad request is built and sent straight after this call without waiting for the empty
		// completion callback.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) { }
		});

		adView = (AdView)this.findViewById(R.id.adViewChart);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pie_chart);
		getSupportActionBar().hide();
		// The three chart views and the year controls are looked up once here, and every later
		// load writes into these same views.
		yearResultChart = (PieChartView)findViewById(R.id.pie_view);
		weekdayChart = (PieChartView)findViewById(R.id.pie_view_dotw);
		timeOfDayChart = (PieChartView)findViewById(R.id.pie_view_am_pm);

		previousYearButton = (ImageView) findViewById(R.id.previous_month);
		nextYearButton = (ImageView) findViewById(R.id.next_month);
		yearLabel = (TextView) findViewById(R.id.display_year);

		entries = new ArrayList();
		// The first load uses the current year directly, and the label is filled a few lines later
		// with the same year; the buttons read the label only on a tap, after onCreate has
		// finished.
		loadChartData(DateUtils.getCurrentYear());

		setPreviousYearClickListener();
		setNextYearClickListener();
		showYear(DateUtils.getCurrentYear());
		loadAd();
	}

	/*광고 onResume, onPause, onDestroy*/
	@Override
	protected void onDestroy() {
		// dbHelper is created by the loadChartData call in onCreate, so it is already set when the
		// activity is destroyed.
		dbHelper.close();
		if (adView != null) adView.destroy();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		if (adView != null) adView.pause();
		super.onPause();
	}
	public void onPerformLeftButton(View v) {
		vibrate();
		// finish ends this activity and returns to the screen below it in the back stack.
		finish();
	}
	public void onMonthChartClicked(View v) {
		vibrate();
		// MonthChartActivity opens on top of this one, which stays in the back stack with its
		// charts intact.
		startActivity(new Intent(getApplicationContext(), MonthChartActivity.class));
	}
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) adView.resume();
	}
	/**
	 * Stays null until loadAd runs, which is why the lifecycle methods check it before pausing,
	 * resuming or destroying the ad.
	 */
	private AdView adView;
}
