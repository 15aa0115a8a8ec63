/*
 * Lets the user pick one of five bundled fonts from a radio group and records the pick in
 * preferences. onCreate checks the saved choice by index, then attaches a listener that saves each
 * new choice as its index and button text, and previews every button in its own asset font.
 * Leaving by back or the left button opens the settings screen and closes this one.
 */
package altelix.couplefight;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.db.IntentFactory;
import app.db.PasscodePrefs;

public class FontSettingActivity extends BaseActivity
{
	RadioGroup radioGroup;

	private AdView adView;

	/**
	 * Starts the settings screen as a new activity instead of relying on the back stack, then
	 * finishes this one.
	 */
	private void returnToSettings() {
		startActivity(IntentFactory.settingsScreen(this));
		finish();
	}

	public void initAd()
	{
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		adView = findViewById(R.id.currencyAdView);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
	}

	public void restoreFontSelection()
	{
		SharedPreferences  sp = getSharedPreferences("sp_cf", Context.MODE_PRIVATE);

		int nFontRadio = sp.getInt("nFontRadio", 0);

		// The stored index must name an existing child of the group, since getChildAt gives null
		// for one out of range.
		RadioButton rb = (RadioButton)radioGroup.getChildAt(nFontRadio);
		rb.setChecked(true);
	}

	@Override
	public void onBackPressed() {
		// super handles the back press first; the settings screen is then started either way.
		super.onBackPressed();
		returnToSettings();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_setting);

		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);

		initAd();

		// Restored before the listener is attached, so checking the saved button does not trigger
		// a save of it.
		restoreFontSelection();

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton selectedButton = group.findViewById(checkedId);
				// indexOfChild counts every child of the group, the same positions getChildAt uses
				// when the choice is restored.
				int radioButtonIndex = group.indexOfChild(selectedButton);
				String font = selectedButton.getText().toString();

				PasscodePrefs.saveFontSetting(FontSettingActivity.this, radioButtonIndex, font);
			}
		});

		RadioButton radioBtn1 = findViewById(R.id.radioBtn1);
		RadioButton radioBtn2 = findViewById(R.id.radioBtn2);
		RadioButton radioBtn3 = findViewById(R.id.radioBtn3);
		RadioButton radioBtn4 = findViewById(R.id.radioBtn4);
		RadioButton radioBtn5 = findViewById(R.id.radioBtn5);

		// Each button previews the font it stands for; the asset paths must match the bundled file
		// names exactly.
		radioBtn1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BMJUA_ttf.ttf"));
		radioBtn2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BMDOHYEON_ttf.ttf"));
		radioBtn3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BMHANNA_11yrs_ttf.ttf"));
		radioBtn4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BMKIRANGHAERANG-TTF.ttf"));
		radioBtn5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BMYEONSUNG_ttf.ttf"));

	}

	public void onPerformLeftButton(View v)
	{
		returnToSettings();
	}

}
