/*
 * Robolectric tests for the Proyectos activity: creating, renaming and deleting projects stored
 * through BD_Monkibot, choosing the paired robot from the navigation drawer, and asking for
 * Bluetooth when it is off. The helpers open the activity, run the main looper so that dialogs and
 * posted work appear, and find a project's image button in the list. After a save, the activity
 * starts a fresh Proyectos intent instead of refreshing in place, so tests build a second activity
 * from that intent to check the list the user would see. The Robot class stands in for the
 * Bluetooth device.
 */
package com.garlania.mk_bot_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ProyectosTest {

    @After
    public void tearDown() throws Exception {
        // ConBlue keeps its socket in static fields, so they are cleared after each test.
        Robot.reset();
    }

    static Proyectos open() {
        // setup() takes the activity through create, start and resume, so its views and any
        // launch-time Bluetooth request exist before the test acts.
        return Robolectric.buildActivity(Proyectos.class).setup().get();
    }

    static Dialog latestDialog() {
        // A dialog opened by a click may only be shown by work posted to the main looper, so the
        // queue is drained before asking Robolectric for the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static List<String> projectNames() {
        List<String> names = new ArrayList<>();
        for (BD_Monkibot.TAB_Proyectos p : BD_Monkibot.TAB_Proyectos.AllItems(RuntimeEnvironment.getApplication())) {
            names.add(p.getId_nombre());
        }
        return names;
    }

    /**
     * Drives the add-project flow as a user would: the FAB opens the dialog, the name is typed and
     * the positive button confirms.
     */
    static void createProject(Proyectos p, String name) {
        p.findViewById(R.id.fab).performClick();
        AlertDialog d = (AlertDialog) latestDialog();
        ((EditText) d.findViewById(R.id.edtTxt_nomProy)).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm posted, including starting the rebuilt Proyectos activity that
        // callers read back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The project list is text + image button pairs; returns the image button of a project. */
    static View projectButton(Activity p, String name) {
        LinearLayout list = p.findViewById(R.id.lay_proy);
        // Stops one child short of the end because a match returns the child after it, and a title
        // in the last slot has no button to return; with duplicate titles the first one wins.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            View v = list.getChildAt(i);
            if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
                return list.getChildAt(i + 1);
            }
        }
        // Failing here gives a clear message instead of a null that would fail later on a click.
        throw new AssertionError("no project " + name);
    }

    @Test
    public void createProjectShowsItInTheRebuiltList() {
        Proyectos p = open();
        createProject(p, "Robo");

        // Index 0 is safe because the fresh database holds only the project just created.
        BD_Monkibot.TAB_Proyectos row = BD_Monkibot.TAB_Proyectos.AllItems(p).get(0);
        assertEquals("Robo", row.getId_nombre());
        // The description is derived from the name as "Desc-" plus the name, so "Robo" gives
        // "Desc-Robo", and the image defaults to proyectos_gen.
        assertEquals("Desc-Robo", row.getDescripcion());
        assertEquals(R.drawable.proyectos_gen, (int) row.getImagen());

        Intent again = shadowOf(p).getNextStartedActivity();
        assertEquals(Proyectos.class.getName(), again.getComponent().getClassName());
        Proyectos rebuilt = Robolectric.buildActivity(Proyectos.class, again).setup().get();
        // The image button's tag carries the project's drawable id.
        assertEquals(R.drawable.proyectos_gen, (int) (Integer) projectButton(rebuilt, "Robo").getTag());
    }

    @Test
    public void createProjectRefusesAnEmptyOrRepeatedName() {
        Proyectos p = open();
        // An empty name shows a toast and nothing is stored.
        createProject(p, "");
        assertTrue(ShadowToast.showedToast("Debes agregar un nombre con al menos un caracter"));
        assertTrue(projectNames().isEmpty());

        createProject(p, "Robo");
        // The repeated name is refused, so the count stays at 1.
        createProject(p, "Robo");
        assertTrue(ShadowToast.showedToast("El nombre ya existe!"));
        assertEquals(1, projectNames().size());
    }

    @Test
    public void renameCarriesTheElementsAndDeleteRemovesThem() {
        // Rows are seeded straight into the database: project A owns one joystick element, and Z
        // checks that the other rows survive.
        BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Proyectos("A", "Desc-A", R.drawable.proyectos_gen), false,
                RuntimeEnvironment.getApplication());
        BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Elementos_Joystick(0, "A", 1, 0, 0, 1, 100, 100), false,
                RuntimeEnvironment.getApplication());
        // Listed after A, so its button is the last one built.
        BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Proyectos("Z", "Desc-Z", R.drawable.led), false,
                RuntimeEnvironment.getApplication());

        Proyectos p = open();
        // A long click on the image button opens the rename and delete dialog.
        projectButton(p, "A").performLongClick();
        AlertDialog d = (AlertDialog) latestDialog();
        ((EditText) d.findViewById(R.id.edtTxt_cmbNom)).setText("B");
        d.findViewById(R.id.btn_cmbNom).performClick();

        // The names are sorted because AllItems' order is not under test here.
        assertEquals(List.of("B", "Z"), projectNames().stream().sorted().collect(Collectors.toList()));
        // The joystick element's project reference follows the rename from A to B.
        assertEquals("B", BD_Monkibot.TAB_Elementos_Joystick.AllItems(p).get(0).getId_proyecto());
        Proyectos rebuilt = Robolectric.buildActivity(Proyectos.class, shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.proyectos_gen, (int) (Integer) projectButton(rebuilt, "B").getTag());

        projectButton(rebuilt, "B").performLongClick();
        latestDialog().findViewById(R.id.btn_eliminar).performClick();
        assertEquals(List.of("Z"), projectNames());
        assertTrue(BD_Monkibot.TAB_Elementos_Joystick.AllItems(p).isEmpty());
    }

    @Test
    public void chooseTheRobotFromTheDrawer() {
        new Robot("MONKITS-01");
        Proyectos p = open();
        p.onNavigationItemSelected(new RoboMenuItem(R.id.nav_blu));
        // A RecyclerView makes no child rows until it is measured and laid out, so without laidOut
        // getChildAt(0) would be null.
        RecyclerView list = laidOut(latestDialog().findViewById(R.id.rcv_dis));
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(Robot.MAC, ((TextView) row.findViewById(R.id.rb_txv_add)).getText().toString());

        // Clicking the row stores the device, taking its name from the paired device rather than
        // from the row.
        row.performClick();
        List<BD_Monkibot.TAB_Dispositivos> chosen = BD_Monkibot.TAB_Dispositivos.AllItems(p);
        assertEquals(1, chosen.size());
        assertEquals(Robot.MAC, chosen.get(0).getId_mac());
        assertEquals("MONKITS-01", chosen.get(0).getNombre());
        assertEquals(p.getString(R.string.ok_dia_agr_dis), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseTheRobotWithNoPairedDeviceShowsAnEmptyList() {
        // No Robot is built here, so Bluetooth is on but nothing is paired.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Proyectos p = open();
        p.onNavigationItemSelected(new RoboMenuItem(R.id.nav_blu));
        RecyclerView list = laidOut(latestDialog().findViewById(R.id.rcv_dis));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(ShadowToast.showedToast("No Paired Bluetooth Devices Found."));
    }

    @Test
    public void bluetoothOffIsAskedForAndARefusalNoticed() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Proyectos p = open();
        // With Bluetooth off at launch, the activity asks the system to enable it through
        // startActivityForResult.
        Intent ask = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

        // A refusal brings a warning toast, and the activity keeps running.
        shadowOf(p).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("Aviso (Conexión Bluetooth - 0): No se activó el Bluetooth.", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
    }

    @Test
    public void theDevicePickerAsksToEnableBluetoothOnce() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<Proyectos> c = Robolectric.buildActivity(Proyectos.class).setup();
        Proyectos p = c.get();
        // Consumes the launch-time request so the next one seen comes from the device picker.
        shadowOf(p).getNextStartedActivityForResult();
        p.onNavigationItemSelected(new RoboMenuItem(R.id.nav_blu));
        latestDialog();
        Intent ask = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

        // The user declines: the picker comes back to the front with Bluetooth still off.
        c.pause();
        shadowOf(p).receiveResult(ask, Activity.RESULT_CANCELED, null);
        c.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // null shows that the picker did not ask again after the refusal.
        assertNull(shadowOf(p).getNextStartedActivityForResult());
    }

    /**
     * Measures and lays out the list at an exact 1000 by 1000 pixels so that it binds its visible
     * rows; that is enough room for the few rows these tests show.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }
}
