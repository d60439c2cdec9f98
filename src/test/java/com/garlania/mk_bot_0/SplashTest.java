/*
 * Runs two Robolectric tests of the launch screen. The first picks the skip menu item, then builds
 * Proyectos from the intent Splash started and checks its toolbar, drawer and empty-database
 * toast. The second shortens the splash delay by reflection, leaves with Back, and checks that
 * nothing is started afterwards.
 */
package com.garlania.mk_bot_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Start: Splash's skip item opens Proyectos, which greets an empty database. */
    @Test
    public void skipOpensProyectos() {
        // setup() takes the activity through create, start and resume before the menu item is
        // chosen.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.onOptionsItemSelected(new RoboMenuItem(R.id.menu_saltar));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Proyectos.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building Proyectos from the captured intent passes it whatever extras Splash put in that
        // intent.
        ActivityController<Proyectos> c = Robolectric.buildActivity(Proyectos.class, next).setup();
        Proyectos p = c.get();
        assertNotNull(p.getSupportActionBar());
        assertTrue(p.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue(p.findViewById(R.id.nav_view) instanceof NavigationView);
        assertTrue(ShadowToast.showedToast("Crea un nuevo proyecto"));
    }

    /** Leaving the splash with Back before its delay ends opens nothing afterwards. */
    @Test
    public void backBeforeTheDelayOpensNothing() throws Exception {
        Field delay = Splash.class.getDeclaredField("_v_retardo");
        delay.setAccessible(true);
        // Passing null as the target works only because _v_retardo is static; 200 ms keeps the
        // wait short.
        delay.set(null, 200L);
        try {
            ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
            c.get().onBackPressed();
            c.pause().stop().destroy();
            // Sleeping 600 ms, three times the 200 ms delay, gives any delayed start time to
            // happen before the check.
            Thread.sleep(600);
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        } finally {
            // Resetting to 10000 ms even when an assertion fails keeps the shortened static delay
            // out of later tests.
            delay.set(null, 10000L);
        }
    }
}
