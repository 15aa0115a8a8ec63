/*
 * Calendar screen that shows a CalendarCustomView and a banner ad. Tapping a day cell formats that
 * cell's item as yyyy-MM-dd and opens the date detail screen with TARGET_DATE and TYPE "CALENDAR",
 * then closes this screen. Back and the back button both return to the home screen.
 */
package altelix.couplefight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import altelix.couplefight.calendar.CalendarCustomView;

import java.text.SimpleDateFormat;

import app.db.DebugLog;
import app.db.IntentFactory;

public class CustomCalendarActivity extends BaseActivity {
    private AdView adView;

    private void returnToCalendar() {
        Intent intent = IntentFactory.homeScreen(this);
        // If the home screen is already in the task, activities above it are removed and that
        // instance is reused instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
    public void loadAds() {
        // The completion listener is empty, so the ad request below is made without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        adView = findViewById(R.id.adViewCalendar);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        returnToCalendar();
    }

    public void onBtnBackClicked(View v) {
        returnToCalendar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_calendar);

        CalendarCustomView calendarView = (CalendarCustomView) findViewById(R.id.custom_calendar2);

        GridView calendarGrid = (GridView) calendarView.findViewById(R.id.calendar_grid);

        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ImageView imageView = (ImageView) view.findViewById(R.id.event_id);

                // SimpleDateFormat.format accepts only a Date or Number, so grid items must be one
                // of these or it throws IllegalArgumentException. Example: the fifth of March
                // formats as year-03-05.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String dayTxt = df.format(parent.getItemAtPosition(position));
                DebugLog.log("alex","================== dayTxt  : "+dayTxt);
                    Intent intent = IntentFactory.dateDetailScreen(CustomCalendarActivity.this);
                    intent.putExtra("TARGET_DATE", df.format(parent.getItemAtPosition(position)));
                    intent.putExtra("TYPE", "CALENDAR");
                    startActivity(intent);
                    // Finishing after the start means backing out of the detail screen does not
                    // return here.
                    finish();

            }
        });
        // Must run after setContentView, because it looks up the AdView from the layout.
        loadAds();


    }
}
