/*
 * Robolectric tests of FontProviderApi.requestFont against a provider app that the test registers
 * with the package manager, backed by FontProviderStandIn serving a bundled TTF file. The callback
 * records either an error code or a Typeface in heard. Results are delivered through a main-thread
 * handler, so awaitHeard idles the main looper until enough results arrive or time runs out. One
 * test sends two requests for a single font and expects a Typeface for each; the other asks for an
 * authority that does not exist and expects -1.
 */
package app.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import androidx.core.provider.FontRequest;

import fontprovider.FontProviderStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontProviderApiTest {
    /**
     * The same bytes go into the request's certificate list and the installed package's signature,
     * so the provider's certificate matches what the request expects.
     */
    private static final byte[] CERT = {1, 2, 3};
    private final Context context = RuntimeEnvironment.getApplication();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object> heard = new ArrayList<>();
    private final FontProviderApi.FontCallback callback = new FontProviderApi.FontCallback() {
        @Override
        public void onError(int reason) {
            heard.add(reason);
        }

        @Override
        public void onSuccess(Typeface typeface) {
            heard.add(typeface);
        }
    };

    /**
     * The package name is fixed to the one installProvider registers; only the authority and query
     * vary. The request carries one certificate set holding one certificate.
     */
    private static FontRequest request(String authority, String query) {
        return new FontRequest(authority, "com.example.fonts", query,
                Collections.singletonList(Collections.singletonList(CERT)));
    }

    /** Installs the provider app as a device has it: a package that declares the provider. */
    private void installProvider() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.example.fonts.provider";
        info.packageName = "com.example.fonts";
        info.name = FontProviderStandIn.class.getName();
        PackageInfo app = new PackageInfo();
        app.packageName = info.packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = info.packageName;
        info.applicationInfo = app.applicationInfo;
        app.providers = new ProviderInfo[] {info};
        // This signature must equal CERT, or the package would not match the request's
        // certificates.
        app.signatures = new Signature[] {new Signature(CERT)};
        shadowOf(context.getPackageManager()).installPackage(app);
        // Creating the provider with info registers it under info's authority; its font file is
        // set here, before any request reaches openFile.
        Robolectric.buildContentProvider(FontProviderStandIn.class).create(info).get().font =
                new File("src/main/assets/fonts/BMJUA_ttf.ttf");
    }

    /**
     * Polls for up to 500 rounds of 10 ms, about 5 seconds. Idling the main looper runs callbacks
     * already posted, and sleeping gives background work time to finish. It stops early once count
     * results are in and does not fail on a timeout; the assertions that follow do.
     */
    private void awaitHeard(int count) throws InterruptedException {
        for (int i = 0; i < 500 && heard.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void asyncRequestsForOneFontAllGetTheTypeface() throws InterruptedException {
        installProvider();
        FontRequest request = request("com.example.fonts.provider", "DejaVu Sans Mono");
        FontProviderApi.requestFont(context, request, Typeface.NORMAL, false, 0, main, callback);
        FontProviderApi.requestFont(context, request, Typeface.NORMAL, false, 0, main, callback);
        // Each of the two calls is answered separately, so two entries are awaited.
        awaitHeard(2);
        assertEquals(2, heard.size());
        assertTrue(heard.get(0) instanceof Typeface);
        assertTrue(heard.get(1) instanceof Typeface);
    }

    @Test
    public void missingProviderIsReportedAsMinusOne() throws InterruptedException {
        // No package is installed in this test, so the authority cannot be resolved.
        FontProviderApi.requestFont(context, request("absent.provider", "Any"), Typeface.NORMAL, true, 5000, main, callback);
        awaitHeard(1);
        assertEquals(List.of(-1), heard);
    }
}
