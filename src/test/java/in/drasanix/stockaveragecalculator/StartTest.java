/*
 * Launches SplashActivity under Robolectric, waits for it to finish, and builds MainActivity from
 * the intent it started. startApp is shared with the setup of MainActivityTest, and the test here
 * checks the resulting toolbar, menu and layout texts.
 */
package in.drasanix.stockaveragecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app as its launcher does: SplashActivity, which opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts SplashActivity and, once it has handed on, MainActivity with the intent it sent. */
    static MainActivity startApp() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Waits in real time, up to 200 × 10 ms = 2 s, without idling the main looper; the assert
        // below fails if the splash has not finished by then.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(splash.isFinishing());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the recorded intent passes on any extras the splash set.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void splashOpensMainActivity() throws InterruptedException {
        MainActivity main = startApp();
        assertNotNull(main.getSupportActionBar());
        // Five items, as many as the menu ids MainActivityTest selects.
        assertEquals(5, ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().size());
        assertEquals("Current Quantity", ((TextView) main.findViewById(R.id.cqty)).getHint().toString());
        assertEquals("Reset", ((TextView) main.findViewById(R.id.btnReset)).getText().toString());
        assertEquals("Total Amount", ((TextView) main.findViewById(R.id.tvamount)).getHint().toString());
    }
}
