/*
 * Robolectric test that a font picked on the font screen is remembered and is used by text on a
 * home screen opened afterwards, including the calendar cells its adapter builds. Legacy graphics
 * mode lets the typeface shadow report the asset path the font was loaded from.
 */
package altelix.couplefight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyTypeface;

/**
 * The chosen font is kept and every screen's text takes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FontTest {

    @Test
    public void chosenFontIsKeptAndAppliedToTheNextScreens() {
        MainActivity home = Screens.home();
        Screens.tap(home, "Settings");
        SettingActivity settings = Screens.follow(home);
        Screens.tap(settings, "Font");
        FontSettingActivity fonts = Screens.follow(settings);
        Screens.tap(fonts, "Hanna 11yrs");

        // Reopening through Settings checks that the choice is read back, not just kept by the old
        // screen.
        Screens.tap(fonts, "Back");
        SettingActivity back = Screens.follow(fonts);
        Screens.tap(back, "Font");
        FontSettingActivity again = Screens.follow(back);
        assertTrue(((RadioButton) again.findViewById(R.id.radioBtn3)).isChecked());

        MainActivity next = Screens.home();
        assertEquals("fonts/BMHANNA_11yrs_ttf.ttf", family(next.findViewById(R.id.display_current_date)));
        GridView grid = next.findViewById(R.id.calendar_grid);
        // Cell 0 is built fresh from the adapter, so it shows the font the adapter applies.
        assertEquals("fonts/BMHANNA_11yrs_ttf.ttf", family(grid.getAdapter().getView(0, null, grid).findViewById(R.id.calendar_date_id)));
    }

    private String family(TextView text) {
        return ((ShadowLegacyTypeface) shadowOf(text.getTypeface())).getFontDescription().getFamilyName();
    }
}
