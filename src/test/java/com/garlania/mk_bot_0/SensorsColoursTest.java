/*
 * Robolectric tests of the Joy_Atm project screen's sensor reading (Fra_STR), automatic modes
 * (Fra_Modos) and colour list (Fra_SenCol), with a Robot on the RFCOMM socket. Tests decode what
 * the app writes with Robot.frames into {203, sensor, 0} requests and {202, motor, value}
 * commands, and they answer with replies shaped 200, 1, 201, 0, 203, sensor, value bytes, 249,
 * waiting until the screen shows the result. Mode tests run a mode's thread while Robot.serve
 * answers each request from a queue of readings. They end with the switch and wait until no
 * Fra_Modos.Hilo thread is alive, so no thread outlives its test. Colour tests drive the add and
 * edit dialog and check the TAB_Colores rows.
 */
package com.garlania.mk_bot_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Colores;
import com.garlania.mk_bot_0.Fragmentos.Fra_Modos;
import com.garlania.mk_bot_0.Fragmentos.Fra_STR;
import com.garlania.mk_bot_0.Fragmentos.Fra_SenCol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SensorsColoursTest {

    @After
    public void tearDown() throws Exception {
        // Closes the static Bluetooth link so the next test starts unconnected.
        Robot.reset();
    }

    /**
     * Works on any root view: fragment views, list rows and dialog decor views.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void readAllSensors() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        View str = ((Fra_STR) JoyAtmTest.select(a, R.id.nav_str)).getView();
        // Drops the bytes written while the project opened, so the next check sees only what the
        // button sends.
        robot.written();

        str.findViewById(R.id.btn_env_pro).performClick();
        List<List<Integer>> asked = new ArrayList<>();
        for (int dev : new int[]{29, 30, 31, 32, 36, 37, 38, 42, 43, 44}) asked.add(List.of(203, dev, 0));
        // One press requests all ten sensors in this order: digital 29 to 32, analogue 36 to 38,
        // then 42 to 44.
        assertEquals(asked, Robot.frames(robot.written()));

        // Digital readings travel inverted, so a raw 0 (low 0, high 0) shows as 1; the wait ends
        // once the label's placeholder is replaced by a "Valor" text.
        robot.reply(() -> text(str, R.id.Txt_dig3).startsWith("Valor"), 200, 1, 201, 0, 203, 31, 0, 0, 249);
        assertEquals("Valor digital 3: 1", text(str, R.id.Txt_dig3));
        // The value is the low byte plus 256 times the high byte: 44 + 2 × 256 = 556.
        robot.reply(() -> text(str, R.id.Txt_Analog1).startsWith("Valor"), 200, 1, 201, 0, 203, 36, 44, 2, 249);
        assertEquals("Valor analógico 1: 556", text(str, R.id.Txt_Analog1));
        robot.reply(() -> text(str, R.id.Txt_Ultra1).startsWith("Valor"), 200, 1, 201, 0, 203, 42, 44, 1, 249);
        // 44 + 1 × 256 = 300, scaled by 0.01715; the expected text is built from the same double
        // product so that it formats exactly as the app's text does.
        assertEquals("Valor ultrasónico 1: " + (300 * .01715), text(str, R.id.Txt_Ultra1));
        // A colour reply carries three two-byte values, here red 120, green 30 and blue 200.
        robot.reply(() -> text(str, R.id.Txt_Color1).startsWith("Rojo"), 200, 1, 201, 0, 203, 44, 120, 0, 30, 0, 200, 0, 249);
        assertEquals("Rojo: 120 Verde: 30 Azul: 200", text(str, R.id.Txt_Color1));
    }

    @Test
    public void aReplyTooShortForItsValuesIsIgnored() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        View str = ((Fra_STR) JoyAtmTest.select(a, R.id.nav_str)).getView();
        // An error reply of six values, then a digital reading.
        robot.reply(() -> text(str, R.id.Txt_dig4).startsWith("Valor"),
                200, 1, 224, 0, 203, 36, 36, 249, 200, 1, 201, 0, 203, 32, 0, 0, 249);
        // The digital reading after the error reply still gets through.
        assertEquals("Valor digital 4: 1", text(str, R.id.Txt_dig4));
        // The error reply's bytes for sensor 36 never reach the analogue label.
        assertFalse(text(str, R.id.Txt_Analog1).startsWith("Valor"));

        // A reply whose sensor-43 value has one byte is delivered while the modes screen and then
        // the automatic screen are shown; the test asserts nothing more, so it passes as long as
        // these deliveries raise no error.
        JoyAtmTest.select(a, R.id.nav_mod);
        JoyAtmTest.receive(a, 1, 201, 0, 203, 43, 44);
        JoyAtmTest.select(a, R.id.nav_atm);
        JoyAtmTest.receive(a, 1, 201, 0, 203, 43, 44);
    }

    @Test
    public void aModeWaitingForALostReplyStopsWithTheSwitch() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        View modes = mode(a, 0);
        robot.written();

        Switch run = modes.findViewById(R.id.swt_eje);
        run.setChecked(true);
        // The mode's first request is for sensor 42, and no reply is ever sent to it.
        assertEquals(List.of(List.of(203, 42, 0)), Robot.frames(BlocksTest.untilRequests(robot, 1)));
        run.setChecked(false);
        // Turning the switch off must end the thread even though it is waiting for that reply.
        Robot.waitFor(() -> Robot.ended(Fra_Modos.Hilo.class));
        assertTrue(Robot.ended(Fra_Modos.Hilo.class));
        // Nothing more is written once the mode has stopped.
        assertTrue(Robot.frames(robot.written()).isEmpty());
        assertEquals("Ejecutar", run.getText().toString());
    }

    /** Chooses the automatic mode, lets it lay out and returns its block. */
    static View mode(Joy_Atm a, int position) {
        View modes = ((Fra_Modos) JoyAtmTest.select(a, R.id.nav_mod)).getView();
        // The position picks the mode in spn_sel_mod: 0 is the sumo mode and 1 the line follower
        // in these tests.
        BlocksTest.select(modes, R.id.spn_sel_mod, position);
        return modes;
    }

    /** Turns the mode off and keeps answering until its thread has ended. */
    static void stop(Robot robot, Switch run, Map<Integer, int[]> readings) {
        run.setChecked(false);
        // Replies keep coming because the thread may be blocked on a request, and it can only see
        // the switch once that request is answered.
        robot.serve(f -> Robot.ended(Fra_Modos.Hilo.class), readings);
        assertEquals("Ejecutar", run.getText().toString());
    }

    @Test
    public void sumoModeTurnsUntilTheRivalIsClose() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        View modes = mode(a, 0);
        // Option 1 of the sumo sensor spinner makes the mode read sensor 43.
        BlocksTest.select(modes, R.id.spn_sumo_a_sen, 1);
        BlocksTest.type(modes, R.id.edt_sumo_a_val, "20");
        robot.written();

        Switch run = modes.findViewById(R.id.swt_eje);
        run.setChecked(true);
        // 300 / 3 = 100 is above 20: turn; then 60 / 3 = 20 is at the threshold: forward.
        Map<Integer, int[]> readings = Map.of(43, new int[]{300, 60});
        List<List<Integer>> frames = robot.serve(f -> f.contains(List.of(202, 23, 500)), readings);
        // Each cycle requests sensor 43, drives motor 22 at 500, then sets motor 23 to -500 to
        // turn or to 500 to go forward.
        assertEquals(List.of(List.of(203, 43, 0), List.of(202, 22, 500), List.of(202, 23, -500),
                List.of(203, 43, 0), List.of(202, 22, 500), List.of(202, 23, 500)), frames.subList(0, 6));
        stop(robot, run, readings);
    }

    @Test
    public void lineFollowerSteersByItsTwoSensors() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        View modes = mode(a, 1);
        robot.written();

        Switch run = modes.findViewById(R.id.swt_eje);
        run.setChecked(true);
        // Left sensor on the line, right one off it: slow the right motor.
        Map<Integer, int[]> readings = Map.of(29, new int[]{1}, 30, new int[]{0});
        List<List<Integer>> frames = robot.serve(f -> f.contains(List.of(202, 23, 50)), readings);
        // Both sensors are requested, 29 then 30, before motor 22 is set to 500 and motor 23 to
        // 50.
        assertEquals(List.of(List.of(203, 29, 0), List.of(203, 30, 0), List.of(202, 22, 500), List.of(202, 23, 50)),
                frames.subList(0, 4));
        stop(robot, run, readings);
    }

    static AlertDialog colourDialog(View list) {
        // The FAB opens an empty colour dialog.
        list.findViewById(R.id.fra_sc_fab_add).performClick();
        return (AlertDialog) ProyectosTest.latestDialog();
    }

    static void fill(AlertDialog d, String name, String r, String g, String b) {
        ((EditText) d.findViewById(R.id.edt_dia_col_nom)).setText(name);
        ((EditText) d.findViewById(R.id.edt_dia_col_R)).setText(r);
        ((EditText) d.findViewById(R.id.edt_dia_col_G)).setText(g);
        ((EditText) d.findViewById(R.id.edt_dia_col_B)).setText(b);
        // The same dialog can be filled again after a refused entry, as the validation test does.
        d.findViewById(R.id.txv_dia_col_ok).performClick();
        // Runs posted work so that any toast, confirmation dialog or list update is in place
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> shownColours(View list) {
        RecyclerView rv = ProyectosTest.laidOut(list.findViewById(R.id.fra_sc_rcv_col));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Each row is read as its name and red value, for example "Rojo 250".
            shown.add(text(row, R.id.txv_rcv_col_nom) + " " + text(row, R.id.txv_rcv_col_r));
        }
        return shown;
    }

    static List<TAB_Colores> colours() {
        return TAB_Colores.AllItems(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listAndAddColours() {
        BD_Monkibot.bol_Insertar(new TAB_Colores("Rojo", 250, 10, 10), false, RuntimeEnvironment.getApplication());
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        View list = ((Fra_SenCol) JoyAtmTest.select(a, R.id.nav_sen_col)).getView();
        // The seeded row is shown without any user action.
        assertEquals(List.of("Rojo 250"), shownColours(list));

        fill(colourDialog(list), "Verde", "10", "240", "10");
        assertEquals(2, colours().size());
        // The new colour is listed after the existing one.
        assertEquals(List.of("Rojo 250", "Verde 10"), shownColours(list));
    }

    @Test
    public void aColourNeedsANameValuesInRangeAndANewName() {
        BD_Monkibot.bol_Insertar(new TAB_Colores("Rojo", 250, 10, 10), false, RuntimeEnvironment.getApplication());
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        View list = ((Fra_SenCol) JoyAtmTest.select(a, R.id.nav_sen_col)).getView();
        AlertDialog d = colourDialog(list);
        // An empty name is refused with the generic check-your-data toast.
        fill(d, "", "1", "2", "3");
        assertEquals(a.getString(R.string.val_VerDat), ShadowToast.getTextOfLatestToast());
        // A blue value of 256 is refused the same way.
        fill(d, "Azul", "1", "2", "256");
        assertEquals(a.getString(R.string.val_VerDat), ShadowToast.getTextOfLatestToast());
        // A name already stored gets its own toast naming the colour.
        fill(d, "Rojo", "1", "2", "3");
        assertEquals("YA EXISTE EL COLOR [Rojo]", ShadowToast.getTextOfLatestToast());
        assertEquals(1, colours().size());
        // The stored Rojo keeps its red value of 250.
        assertEquals(250, (int) colours().get(0).getvR());
    }

    static AlertDialog editColour(View list, int row) {
        RecyclerView rv = ProyectosTest.laidOut(list.findViewById(R.id.fra_sc_rcv_col));
        // A long click on a row opens the dialog pre-filled for editing that colour.
        rv.getChildAt(row).performLongClick();
        return (AlertDialog) ProyectosTest.latestDialog();
    }

    @Test
    public void editAndDeleteAColour() {
        BD_Monkibot.bol_Insertar(new TAB_Colores("Rojo", 250, 10, 10), false, RuntimeEnvironment.getApplication());
        BD_Monkibot.bol_Insertar(new TAB_Colores("Verde", 10, 240, 10), false, RuntimeEnvironment.getApplication());
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        View list = ((Fra_SenCol) JoyAtmTest.select(a, R.id.nav_sen_col)).getView();

        AlertDialog d = editColour(list, 0);
        assertEquals("250", ((EditText) d.findViewById(R.id.edt_dia_col_R)).getText().toString());
        // The edit dialog shows the delete control.
        assertEquals(View.VISIBLE, d.findViewById(R.id.txv_dia_col_eli).getVisibility());
        fill(d, "Rojo", "200", "10", "10");
        // Saving an edit asks for confirmation before anything is written.
        AlertDialog confirm = (AlertDialog) ProyectosTest.latestDialog();
        assertEquals(a.getString(R.string.deseas_actualizar),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, (int) colours().get(0).getvR());
        // The updated colour is now listed after Verde, so row 1 is Rojo.
        assertEquals(List.of("Verde 10", "Rojo 200"), shownColours(list));

        // The delete acts on the colour being edited, whatever name is typed.
        AlertDialog rojo = editColour(list, 1);
        ((EditText) rojo.findViewById(R.id.edt_dia_col_nom)).setText("Verde");
        rojo.findViewById(R.id.txv_dia_col_eli).performClick();
        // Only Verde remains, so the delete removed the edited Rojo and ignored the typed name.
        assertEquals("Verde", colours().get(0).getId_nombre());
        assertEquals(1, colours().size());
    }

    @Test
    public void readTheColourSensorIntoTheDialog() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        View list = ((Fra_SenCol) JoyAtmTest.select(a, R.id.nav_sen_col)).getView();
        AlertDialog d = colourDialog(list);
        robot.written();

        d.findViewById(R.id.btn_dia_col_lec).performClick();
        // The read button requests only the colour sensor, 44.
        assertEquals(List.of(List.of(203, 44, 0)), Robot.frames(robot.written()));
        EditText r = d.findViewById(R.id.edt_dia_col_R);
        // The wait ends once the reply has filled the red field.
        robot.reply(() -> r.getText().length() > 0, 200, 1, 201, 0, 203, 44, 120, 0, 30, 0, 200, 0, 249);
        assertEquals(List.of("120", "30", "200"), List.of(r.getText().toString(),
                text(d.getWindow().getDecorView(), R.id.edt_dia_col_G), text(d.getWindow().getDecorView(), R.id.edt_dia_col_B)));

        // An all-255 reading is refused with the again_col toast, and the fields keep the earlier
        // reading.
        robot.reply(() -> ShadowToast.showedToast(a.getString(R.string.again_col)),
                200, 1, 201, 0, 203, 44, 255, 0, 255, 0, 255, 0, 249);
        assertEquals(a.getString(R.string.again_col), ShadowToast.getTextOfLatestToast());
        assertEquals("120", r.getText().toString());

        // An error reply for the colour sensor is too short to hold a colour.
        int toasts = ShadowToast.shownToastCount();
        // The wait ends on a new toast; it shows the same again_col text, and the fields stay
        // unchanged.
        robot.reply(() -> ShadowToast.shownToastCount() > toasts, 200, 1, 224, 0, 203, 44, 36, 249);
        assertEquals(a.getString(R.string.again_col), ShadowToast.getTextOfLatestToast());
        assertEquals("120", r.getText().toString());
    }
}
