/*
 * Drives MainActivity under Robolectric after launching it through StartTest.startApp, so each
 * test starts on a freshly set up activity. Values are typed into the four input fields and the
 * three result views are read back. Menu items are fired through the toolbar, and the main looper
 * is drained before anything is checked. Ad behaviour is read from the InterstitialAd stub by
 * reflection, with the ad's listener wrapped so that its closes are counted.
 */
package in.drasanix.stockaveragecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Each job of MainActivity, started from SplashActivity and run through its layout and menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * type fills these in order: current quantity, current price, new quantity, new price.
     */
    private static final int[] FIELDS = {R.id.cqty, R.id.cprice, R.id.nqty, R.id.nprice};
    private static final int[] RESULTS = {R.id.tvavgprice, R.id.tvqty, R.id.tvamount};

    private MainActivity main;
    /**
     * Counts the closes seen by the countClosesOf wrapper; it is zero at the start of each test,
     * since JUnit uses a new instance for every test.
     */
    private int adsClosed;

    @Before
    public void start() throws InterruptedException {
        main = StartTest.startApp();
    }

    private TextView view(int id) {
        return main.findViewById(id);
    }

    /**
     * Fills the first n fields for n values; more than four values would run past FIELDS and
     * throw.
     */
    private void type(String... values) {
        for (int i = 0; i < values.length; i++) {
            view(FIELDS[i]).setText(values[i]);
        }
    }

    private void assertAllEmpty() {
        for (int id : FIELDS) {
            assertEquals("", view(id).getText().toString());
        }
        for (int id : RESULTS) {
            assertEquals("", view(id).getText().toString());
        }
    }

    private void select(int itemId) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        // Menu handlers may post toasts, dialogs or activity starts to the main looper; idling it
        // runs them before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // Looks only at the runtime class's own fields; a field declared in a superclass gives
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Wraps the ad's listener, if it has one, so that closes are counted. */
    private InterstitialAd countClosesOf(InterstitialAd ad) throws ReflectiveOperationException {
        // Read first because setAdListener keeps only one listener; forwarding to it keeps the
        // activity's own close handling running.
        AdListener listener = (AdListener) field(ad, "adListener");
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adsClosed++;
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        return ad;
    }

    @Test
    public void startSetsToolbarAndRequestsAd() throws ReflectiveOperationException {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        ArrayList<View> titles = new ArrayList<>();
        toolbar.findViewsWithText(titles, main.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        // Luminance runs from 0 (black) to 1 (white), so white text on a black bar gives a gap of
        // 1.0 and passes.
        float title = Color.luminance(((TextView) titles.get(0)).getCurrentTextColor());
        float bar = Color.luminance(((ColorDrawable) toolbar.getBackground()).getColor());
        assertTrue("title must stand out from the toolbar", Math.abs(title - bar) > 0.5f);
        InterstitialAd ad = (InterstitialAd) field(main, "mInterstitialAd");
        assertEquals(main.getString(R.string.minterstitialad_ad_unit_id_main), field(ad, "adUnitId"));
        // The stub marks an ad ready as soon as loadAd runs, so this shows that the activity
        // requested an ad during setup.
        assertTrue(ad.isLoaded());
    }

    @Test
    public void averageFollowsTypingAndBlankFieldClearsIt() {
        // Expected average (10×100 + 5×70) / 15 = 1350 / 15 = 90.00, with total quantity 15 and
        // amount 1350.
        type("10", "100", "5", "70");
        assertEquals("90.00", view(R.id.tvavgprice).getText().toString());
        assertEquals("15", view(R.id.tvqty).getText().toString());
        assertEquals("1350", view(R.id.tvamount).getText().toString());

        // Checked without idling the looper, so the results must follow each text change at once;
        // a blank or a lone dot must clear them.
        view(R.id.nprice).setText(" ");
        assertEquals("", view(R.id.tvavgprice).getText().toString());
        assertEquals("", view(R.id.tvqty).getText().toString());

        view(R.id.nprice).setText(".");
        assertEquals("", view(R.id.tvavgprice).getText().toString());
    }

    @Test
    public void resetEmptiesEverything() {
        type("10", "100", "5", "70");
        main.findViewById(R.id.btnReset).performClick();
        assertAllEmpty();
    }

    @Test
    public void clearShowsReadyAdThenRequestsAnother() throws ReflectiveOperationException {
        // The stub's show closes the ad at once, so one close is counted; show also clears the
        // loaded flag, so isLoaded being true again means a new load was requested.
        InterstitialAd ad = countClosesOf((InterstitialAd) field(main, "mInterstitialAd"));
        type("10", "100", "5", "70");
        select(R.id.action_clear);
        assertAllEmpty();
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(1, adsClosed);
        assertTrue(ad.isLoaded());
    }

    @Test
    public void clearRequestsAdWhenNoneIsReady() throws ReflectiveOperationException {
        // A fresh stub ad is unloaded and has no listener; zero closes means clear skipped show,
        // and isLoaded means it called loadAd instead.
        InterstitialAd ad = countClosesOf(new InterstitialAd(main));
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        field.set(main, ad);
        select(R.id.action_clear);
        assertEquals(0, adsClosed);
        assertTrue(ad.isLoaded());
    }

    @Test
    public void disclaimerShowsDialog() {
        select(R.id.action_disclaimer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.style.MyAlertDialogStyle, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertEquals("Disclaimer", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(main.getString(R.string.discl), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Ok", ((TextView) dialog.findViewById(android.R.id.button1)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
    }

    @Test
    public void shareAppOpensChooser() {
        select(R.id.action_share_app);
        // Takes the recorded intent without launching it, so the chooser can be unwrapped to the
        // ACTION_SEND intent it carries.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Stock Average Calculator App\nDownload App\n"
                + "https://play.google.com/store/apps/details?id=in.drasanix.stockaveragecalculator",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void assertOpens(int itemId, String uri) {
        select(itemId);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getDataString());
    }

    @Test
    public void ourAppsOpensPublisherSearch() {
        assertOpens(R.id.action_our_apps, "market://search?q=pub:Sample Publisher");
    }

    @Test
    public void rateItOpensAppDetails() {
        assertOpens(R.id.action_rate_it, "market://details?id=in.drasanix.stockaveragecalculator");
    }
}
