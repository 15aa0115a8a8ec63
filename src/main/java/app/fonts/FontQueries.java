/*
 * Moves font data both ways between androidx FontsContractCompat records and FontProviderApi
 * records. queryFamily fetches from the provider and copies each font's uri, ttc index, weight,
 * italic flag and result code into FontProviderApi records. createFromFontInfo copies the same
 * five fields back and has TypefaceCompat build the typeface. The fields go in the same order both
 * ways, so a round trip keeps each font's values.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Moves font lists between androidx's FontsContractCompat types and FontProviderApi's own.
 */
abstract class FontQueries {
    /**
     * Asks the request's provider for its fonts; throws NameNotFoundException when the provider
     * package cannot be found.
     */
    static FontProviderApi.FontFamilyResult queryFamily(
            Context context, FontRequest request, CancellationSignal signal)
            throws PackageManager.NameNotFoundException {
        // The status code of this result is passed on with the converted list at the return.
        FontsContractCompat.FontFamilyResult result =
                FontsContractCompat.fetchFonts(context, signal, request);
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        // This stays null when the provider gave no font array, and create then receives the
        // status with a null list.
        FontProviderApi.FontInfo[] infos = null;
        if (fonts != null) {
            infos = new FontProviderApi.FontInfo[fonts.length];
            for (int i = 0; i < fonts.length; i++) {
                FontsContractCompat.FontInfo font = fonts[i];
                infos[i] = FontProviderApi.FontInfo.create(font.getUri(), font.getTtcIndex(),
                        font.getWeight(), font.isItalic(), font.getResultCode());
            }
        }
        return FontProviderApi.FontFamilyResult.create(result.getStatusCode(), infos);
    }

    static Typeface createFromFontInfo(
            Context context, CancellationSignal signal, FontProviderApi.FontInfo[] fonts, int style) {
        // The fonts array must not be null, because its length is read here.
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            FontProviderApi.FontInfo font = fonts[i];
            infos[i] = new FontsContractCompat.FontInfo(font.getUri(), font.getTtcIndex(),
                    font.getWeight(), font.isItalic(), font.getResultCode());
        }
        // The style and the cancellation signal are passed to TypefaceCompat as they are.
        return TypefaceCompat.createFromFontInfo(context, signal, infos, style);
    }
}
