/*
 * Drives the block-programming screen of a project under Robolectric. Blocks are taken from the
 * action and structure palettes and dropped into the main area or into a container's body. They
 * are saved to the Acciones table, reloaded, thrown in the trash and run against a Robot that
 * keeps the bytes the app writes. Each UI step settles the main looper before the next one reads
 * its result. Tests that run a program insert Acciones rows first and open the saved project
 * afterwards, so the screen builds its tree from the table.
 */
package com.garlania.mk_bot_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Acciones;
import com.garlania.mk_bot_0.Fragmentos.Fra_Atm;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.VistasCompuestas.Actuador;
import com.garlania.mk_bot_0.VistasCompuestas.Delay;
import com.garlania.mk_bot_0.VistasCompuestas.For_Gen;
import com.garlania.mk_bot_0.VistasCompuestas.If_Gen;
import com.garlania.mk_bot_0.VistasCompuestas.Main;
import com.garlania.mk_bot_0.VistasCompuestas.While_Gen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class BlocksTest {

    /**
     * JUnit runs this after every test, passed or failed, so Robot.reset is reached even when an
     * assertion stops a test early.
     */
    @After
    public void tearDown() throws Exception {
        Robot.reset();
    }

    /**
     * Switches the project screen to the blocks destination and casts what JoyAtmTest.select
     * reports; the cast fails if that menu item shows any other fragment.
     */
    static Fra_Atm blocks(Joy_Atm a) {
        return (Fra_Atm) JoyAtmTest.select(a, R.id.nav_atm);
    }

    /**
     * Clicking a palette menu item fills lay_con_add with that palette's blocks, and the looper is
     * settled before the container is looked up; the tests fetch blocks only at the even indices
     * 0, 2 and 4.
     */
    static ViewGroup palette(Fra_Atm f, int item) {
        f.getView().findViewById(item).performClick();
        settle();
        return f.getView().findViewById(R.id.lay_con_add);
    }

    /** Lets the views lay out (spinner selections are reported then). */
    static void settle() {
        // Advancing the main looper by 100 ms runs the posted layout and selection callbacks;
        // without it a spinner's new position would not yet have reached its block.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static ViewGroup mainRoot(Fra_Atm f) {
        return f.getView().findViewById(R.id.lay_main_root);
    }

    /** A long press picks the block up; the drop lands on the target through its drag listener. */
    static void drag(View block, View target, View.OnDragListener listener) {
        block.performLongClick();
        // The drop event is built by hand, with the block as local state, and handed straight to
        // the listener, so no real drag session is needed; the long press before it is what hides
        // the block, as the drag-ended check in buildAProgramAndThrowABlockAway shows.
        listener.onDrag(target, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(block).build());
        settle();
    }

    /**
     * Uses the static listener shared by the main area and the container bodies; the trash takes
     * the fragment's own dragDeleteListener instead.
     */
    static void drop(View block, View target) {
        drag(block, target, Fra_Atm.dragDropListener);
    }

    static void select(View block, int spinner, int position) {
        ((Spinner) block.findViewById(spinner)).setSelection(position);
        settle();
    }

    static void type(View block, int edit, String text) {
        ((EditText) block.findViewById(edit)).setText(text);
        settle();
    }

    /**
     * Reads the rows through the app's model class, so the counts in the tests reflect what saving
     * or deleting has written to the table.
     */
    static List<TAB_Acciones> rows() {
        return TAB_Acciones.AllItems(RuntimeEnvironment.getApplication());
    }

    @Test
    public void palettesOfferTheirBlocks() {
        // The three structures are expected at indices 0, 2 and 4, and Delay and Actuador at 0 and
        // 2 of the action palette.
        Fra_Atm f = blocks(JoyAtmTest.openProject("Robo").get());
        ViewGroup acc = palette(f, R.id.mnu_acc);
        assertEquals(View.VISIBLE, acc.getVisibility());
        assertTrue(acc.getChildAt(0) instanceof Delay);
        assertTrue(acc.getChildAt(2) instanceof Actuador);

        ViewGroup str = palette(f, R.id.mnu_con_str);
        assertEquals(List.of(If_Gen.class, For_Gen.class, While_Gen.class),
                List.of(str.getChildAt(0).getClass(), str.getChildAt(2).getClass(), str.getChildAt(4).getClass()));
    }

    @Test
    public void buildAProgramAndThrowABlockAway() {
        Fra_Atm f = blocks(JoyAtmTest.openProject("Robo").get());
        For_Gen loop = (For_Gen) palette(f, R.id.mnu_con_str).getChildAt(2);
        drop(loop, mainRoot(f));
        assertEquals(loop, mainRoot(f).getChildAt(0));
        assertEquals(View.VISIBLE, loop.getVisibility());
        // The palette is asked for again before each new block, and the child at the same index is
        // a fresh block to drop, here into the loop's body.
        Actuador act = (Actuador) palette(f, R.id.mnu_acc).getChildAt(2);
        drop(act, loop.get_lay_con());
        Delay delay = (Delay) palette(f, R.id.mnu_acc).getChildAt(0);
        drop(delay, mainRoot(f));
        assertEquals(act, loop.get_lay_con().getChildAt(0));
        f.getView().findViewById(R.id.btn_guardar).performClick();
        // Saving writes one row per block, the nested one included: loop, actuator and delay make
        // 3.
        assertEquals(3, rows().size());

        // Let go where nothing takes it, a picked-up block comes back.
        delay.performLongClick();
        // The long press alone hides the picked block; only a drag end puts it back on screen.
        assertEquals(View.GONE, delay.getVisibility());
        Fra_Atm.dragDropListener.onDrag(mainRoot(f), DragEventBuilder.newBuilder()
                .setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(delay).setResult(false).build());
        assertEquals(View.VISIBLE, delay.getVisibility());

        // Dropping the loop on the trash removes it and its nested Actuador from the view tree and
        // from the table at once, since the row count falls to 1 with no second save.
        drag(loop, f.getView().findViewById(R.id.imv_trash), f.dragDeleteListener);
        assertEquals(1, mainRoot(f).getChildCount());
        assertEquals(List.of("Delay"), List.of(rows().get(0).getTipo()));
        assertEquals(1, rows().size());
    }

    @Test
    public void saveAndReloadKeepsTheTreeAndItsSettings() {
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        Fra_Atm f = blocks(a);
        Actuador servo = (Actuador) palette(f, R.id.mnu_acc).getChildAt(2);
        drop(servo, mainRoot(f));
        // Spinner position 10 comes back as device 20 here, and position 6 later as device 23, per
        // the reload checks.
        select(servo, R.id.spn_act_dis, 10);
        type(servo, R.id.edt_act_val, "45");

        For_Gen loop = (For_Gen) palette(f, R.id.mnu_con_str).getChildAt(2);
        drop(loop, mainRoot(f));
        type(loop, R.id.edt_forg_ini, "2");
        type(loop, R.id.edt_forg_fin, "4");
        type(loop, R.id.edt_forg_inc, "2");
        While_Gen whil = (While_Gen) palette(f, R.id.mnu_con_str).getChildAt(4);
        drop(whil, loop.get_lay_con());
        select(whil, R.id.spn_whileg_sen, 7);
        select(whil, R.id.spn_whileg_tpo_con, 2);
        type(whil, R.id.edt_whileg_val, "20");
        If_Gen iff = (If_Gen) palette(f, R.id.mnu_con_str).getChildAt(0);
        drop(iff, mainRoot(f));
        select(iff, R.id.spn_ifg_sen, 4);
        select(iff, R.id.spn_ifg_tpo_con, 4);
        type(iff, R.id.edt_ifg_val, "300");
        Actuador motor = (Actuador) palette(f, R.id.mnu_acc).getChildAt(2);
        drop(motor, iff.get_lay_con_false());
        // A nested If goes into the true branch, so after reload both branches hold a block and
        // both must be open.
        drop(palette(f, R.id.mnu_con_str).getChildAt(0), iff.get_lay_con_true());
        select(motor, R.id.spn_act_dis, 6);
        type(motor, R.id.edt_act_val, "-300");
        // A second loop keeps the palette's 1 to 3 step 1.
        drop(palette(f, R.id.mnu_con_str).getChildAt(2), mainRoot(f));
        // The stored rows are captured right after saving so the last check can compare every
        // column.
        f.getView().findViewById(R.id.btn_guardar).performClick();
        List<String> saved = stored();

        // Going to another screen and back rebuilds the blocks view from the table, so every check
        // below reads reloaded blocks.
        JoyAtmTest.select(a, R.id.nav_str);
        f = blocks(a);
        ViewGroup root = mainRoot(f);
        assertEquals(4, root.getChildCount());
        Actuador servo2 = (Actuador) root.getChildAt(0);
        assertEquals(List.of(10, 20, 45), List.of(servo2.getIndDis(), servo2.getDis(), servo2.getVal()));
        For_Gen loop2 = (For_Gen) root.getChildAt(1);
        assertEquals(List.of(2, 4, 2), List.of(loop2.get_ini(), loop2.get_fin(), loop2.get_inc()));
        While_Gen whil2 = (While_Gen) loop2.get_lay_con().getChildAt(0);
        assertEquals(List.of(7, 2, 20), List.of(whil2.get_ind_sen(), whil2.get_ind_con(), whil2.get_val()));
        assertEquals("20", ((EditText) whil2.findViewById(R.id.edt_whileg_val)).getText().toString());
        If_Gen iff2 = (If_Gen) root.getChildAt(2);
        // The If's value of 300 is reported by both value getters.
        assertEquals(List.of(4, 4, 300, 300), List.of(iff2.get_ind_sen(), iff2.get_ind_con(), iff2.get_val(), iff2.getV_val()));
        Actuador motor2 = (Actuador) iff2.get_lay_con_false().getChildAt(0);
        assertEquals(List.of(23, -300), List.of(motor2.getDis(), motor2.getVal()));
        // Each branch holding blocks opens, a nested If's as well.
        assertTrue(iff2.get_lay_con_true().getChildAt(0) instanceof If_Gen);
        assertEquals(List.of(View.VISIBLE, View.VISIBLE),
                List.of(iff2.get_lay_con_true().getVisibility(), iff2.get_lay_con_false().getVisibility()));
        For_Gen other = (For_Gen) root.getChildAt(3);
        assertEquals(List.of(1, 3, 1), List.of(other.get_ini(), other.get_fin(), other.get_inc()));
        // Leaving the reloaded screen must leave every stored row, column for column, as it was
        // saved, so reopening alone changes nothing in Acciones.
        JoyAtmTest.select(a, R.id.nav_str);
        assertEquals(saved, stored());
    }

    /** Every Acciones row, column by column, read straight from the table. */
    static List<String> stored() {
        List<String> all = new ArrayList<>();
        Cursor c = BD_Monkibot.cur_Select("*", "Acciones", "", "", false, RuntimeEnvironment.getApplication());
        // dumpCurrentRowToString gives one string holding every column of the row, so equal lists
        // mean the same rows in the same cursor order.
        while (c.moveToNext())
            all.add(DatabaseUtils.dumpCurrentRowToString(c));
        c.close();
        return all;
    }

    /**
     * Passes id 0 and returns the id of the last row AllItems lists, which relies on the new row
     * being listed last; callers pass that id as padre of child rows.
     */
    static int insert(String tipo, Integer label, Integer operador, int valor, int posicion, Integer padre, int valIf, int nivel) {
        BD_Monkibot.bol_Insertar(new TAB_Acciones(0, "Robo", tipo, label, operador, valor, posicion, padre, valIf, nivel),
                false, RuntimeEnvironment.getApplication());
        List<TAB_Acciones> all = rows();
        return all.get(all.size() - 1).getId();
    }

    @Test
    public void storedRowsReadBackAsWritten() {
        JoyAtmTest.saveProject("Robo");
        // Every column gets its own distinct value, so a swapped column makes the list comparison
        // fail.
        int id = insert("Estructura_If", 4, 5, 300, 2, 7, 1, 3);
        TAB_Acciones row = rows().get(0);
        assertEquals(List.of(id, 4, 5, 300, 2, 7, 1, 3), List.of(row.getId(), row.getLabel(), row.getOperador(),
                row.getValor(), row.getPosicion(), row.getPadre(), row.getVal_if(), row.getNivel()));
        assertEquals("Estructura_If", row.getTipo());

        // A Codigo row with a null id is accepted, and the two-argument cur_Select runs the query
        // text as given.
        assertTrue(BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Codigo(null, "Robo", 1), false, RuntimeEnvironment.getApplication()));
        assertEquals("Robo", BD_Monkibot.TAB_Codigo.AllItems(RuntimeEnvironment.getApplication()).get(0).getProy());

        Cursor c = BD_Monkibot.cur_Select("SELECT Tipo FROM Acciones", RuntimeEnvironment.getApplication());
        assertTrue(c.moveToFirst());
        assertEquals("Estructura_If", c.getString(0));
        c.close();
    }

    @Test
    public void aRandomActionPicksOneOfTheTwelveDevices() {
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        // 300 draws make an out-of-range index likely to show if ActRan could produce one; the
        // check bounds the index only from above, by the count of EnumAct constants.
        for (int i = 0; i < 300; i++) {
            assertTrue(Auxiliares.ActRan(a, "Robo").getIndDis() < Auxiliares.EnumAct.values().length);
        }
    }

    @Test
    public void runAProgramAgainstTheRobot() {
        Robot robot = new Robot("MONKITS-01").chosen();
        JoyAtmTest.saveProject("Robo");
        // Rows go in before the project opens so the screen builds its tree from them: padre holds
        // a container's id, nivel 1 marks its children, and val_if 1 and 2 put a child in an If's
        // true and false branch, as the frames below bear out.
        insert("Actuador", 0, null, 1, 0, null, 0, 0);
        insert("Delay", null, null, 100, 1, null, 0, 0);
        int iff = insert("Estructura_If", 0, 0, 1, 2, null, 0, 0);
        insert("Actuador", 5, null, 500, 0, iff, 1, 1);
        insert("Actuador", 6, null, 500, 0, iff, 2, 1);
        int loop = insert("Estructura_For", 1, 1, 2, 3, null, 0, 0);
        insert("Actuador", 2, null, 1, 0, loop, 0, 1);
        insert("Actuador", 2, null, 0, 1, loop, 0, 1);
        int whil = insert("Estructura_While", 1, 0, 1, 4, null, 0, 0);
        insert("Actuador", 3, null, 1, 0, whil, 0, 1);
        Joy_Atm a = JoyAtmTest.openSaved("Robo").get();
        Fra_Atm f = blocks(a);
        // Draining what was written on opening leaves only the run's own frames to be read.
        robot.written();

        Switch run = f.getView().findViewById(R.id.swt_main_state);
        run.setChecked(true);
        // Digital 1 reads 1; digital 2 reads 1, then 0.
        List<List<Integer>> frames = robot.serve(sent -> !run.isChecked(), Map.of(29, new int[]{1}, 30, new int[]{1, 0}));
        // Traced: the first Actuador sends (202, 1, 1); the If asks sensor 29, reads 1 and runs
        // its true child (202, 22, 500); the loop body's two frames come twice; the While asks
        // sensor 30, reads 1, runs (202, 4, 1), asks again, reads 0 and stops.
        List<List<Integer>> program = Arrays.asList(
                List.of(202, 1, 1), List.of(203, 29, 0), List.of(202, 22, 500),
                List.of(202, 3, 1), List.of(202, 3, 0), List.of(202, 3, 1), List.of(202, 3, 0),
                List.of(203, 30, 0), List.of(202, 4, 1), List.of(203, 30, 0));
        assertEquals(program, frames.subList(0, program.size()));
        // The false branch's child, sent as device 23, must never run.
        assertFalse(frames.contains(List.of(202, 23, 500)));
        // The switch turns itself off when the program ends, and its label goes back to Ejecutar.
        assertFalse(run.isChecked());
        assertEquals("Ejecutar", run.getText().toString());
    }

    /**
     * Skips the robot's set-up bytes before starting the run, so the caller's next reads hold only
     * the program's frames; the returned switch lets the caller stop the run.
     */
    static Switch run(Joy_Atm a, Robot robot) {
        Fra_Atm f = blocks(a);
        robot.skipSetUp();
        Switch run = f.getView().findViewById(R.id.swt_main_state);
        run.setChecked(true);
        return run;
    }

    /** Collects what the app writes until it has sent the given number of sensor requests. */
    static List<Integer> untilRequests(Robot robot, int requests) {
        // written() returns only what was sent since its previous call, so each poll's bytes are
        // appended and the frames are parsed from the whole collection.
        List<Integer> bytes = new ArrayList<>();
        Robot.waitFor(() -> {
            bytes.addAll(robot.written());
            // Only frames opening with 203 count, and the wait ends once there are at least the
            // requested number of them.
            return Robot.frames(bytes).stream().filter(fr -> fr.get(0) == 203).count() >= requests;
        });
        return bytes;
    }

    @Test
    public void aColourConditionTakesOnlyAWholeColourReading() {
        Robot robot = new Robot("MONKITS-01").chosen();
        JoyAtmTest.saveProject("Robo");
        BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Colores("Rojo", 120, 30, 200), false, RuntimeEnvironment.getApplication());
        // With label 9 the If asks sensor 44, as the first request shows; a Rojo colour row with
        // three channel values is stored beforehand.
        int iff = insert("Estructura_If", 9, 0, 0, 0, null, 0, 0);
        insert("Actuador", 0, null, 1, 0, iff, 1, 1);
        insert("Actuador", 1, null, 1, 0, iff, 2, 1);
        Joy_Atm a = JoyAtmTest.openSaved("Robo").get();
        run(a, robot);
        assertEquals(List.of(List.of(203, 44, 0)), Robot.frames(untilRequests(robot, 1)));

        // Nine values: the blue channel is missing, so the colour does not match.
        JoyAtmTest.receive(a, 1, 201, 0, 203, 44, 120, 0, 30, 0);
        List<Integer> bytes = new ArrayList<>();
        Robot.waitFor(() -> {
            bytes.addAll(robot.written());
            return Robot.frames(bytes).contains(List.of(202, 2, 1));
        });
        // The false child's frame arrives and the true child's never does, so the short reading
        // counted as no match.
        assertTrue(Robot.frames(bytes).contains(List.of(202, 2, 1)));
        assertFalse(Robot.frames(bytes).contains(List.of(202, 1, 1)));
    }

    @Test
    public void aWhileWaitingForALostReplyStopsWithTheSwitch() {
        Robot robot = new Robot("MONKITS-01").chosen();
        JoyAtmTest.saveProject("Robo");
        // The While asks sensor 29 before each round, and its body is one Actuador with label 2.
        int whil = insert("Estructura_While", 0, 0, 1, 0, null, 0, 0);
        insert("Actuador", 2, null, 1, 0, whil, 0, 1);
        Switch run = run(JoyAtmTest.openSaved("Robo").get(), robot);
        untilRequests(robot, 1);
        // Digital 1 reads 1 (sent inverted) once; the next reading never comes.
        robot.reply(() -> true, 200, 1, 201, 0, 203, 29, 0, 0, 249);
        // A second request that gets no reply leaves the run waiting, which is the state the
        // switch must end.
        untilRequests(robot, 1);

        run.setChecked(false);
        // Turning the switch off must end the Main.Hilo thread even while it waits for a reading.
        Robot.waitFor(() -> Robot.ended(Main.Hilo.class));
        assertTrue(Robot.ended(Main.Hilo.class));
        assertEquals("Ejecutar", run.getText().toString());
    }

    @Test
    public void anEndlessProgramRepeatsUntilTheSwitchIsTurnedOff() {
        Robot robot = new Robot("MONKITS-01").chosen();
        JoyAtmTest.saveProject("Robo");
        insert("Actuador", 0, null, 1, 0, null, 0, 0);
        insert("Actuador", 0, null, 0, 1, null, 0, 0);
        Fra_Atm f = blocks(JoyAtmTest.openSaved("Robo").get());
        // Position 1 of the cycle spinner makes the program start over, so its two Actuador frames
        // alternate until the switch is turned off.
        select(f.getView(), R.id.spn_main_tpo_ciclo, 1);
        robot.written();

        Switch run = f.getView().findViewById(R.id.swt_main_state);
        run.setChecked(true);
        List<Integer> bytes = new ArrayList<>();
        Robot.waitFor(() -> {
            bytes.addAll(robot.written());
            return Robot.frames(bytes).size() >= 6;
        });
        // After six frames the switch is still on, so the program has already started over more
        // than once.
        assertTrue(run.isChecked());
        assertEquals(List.of(List.of(202, 1, 1), List.of(202, 1, 0), List.of(202, 1, 1), List.of(202, 1, 0)),
                Robot.frames(bytes).subList(0, 4));

        run.setChecked(false);
        // Turning the switch off sends frames for the outputs, among them (202, 22, 0) and (202,
        // 19, 700).
        List<List<Integer>> off = Robot.frames(robot.written());
        assertTrue(off.contains(List.of(202, 22, 0)));
        assertTrue(off.contains(List.of(202, 19, 700)));
        assertEquals("Ejecutar", run.getText().toString());
    }

    @Test
    public void collapseAndExpandContainers() {
        // Each visibility icon toggles only its own body: the While's two clicks open it and close
        // it again, and each of the If's two icons acts on its own branch.
        Fra_Atm f = blocks(JoyAtmTest.openProject("Robo").get());
        ViewGroup str = palette(f, R.id.mnu_con_str);
        If_Gen iff = (If_Gen) str.getChildAt(0);
        For_Gen loop = (For_Gen) str.getChildAt(2);
        While_Gen whil = (While_Gen) str.getChildAt(4);
        iff.findViewById(R.id.imv_ifg_min_true).performClick();
        assertEquals(View.VISIBLE, iff.get_lay_con_true().getVisibility());
        assertEquals(View.GONE, iff.get_lay_con_false().getVisibility());
        iff.findViewById(R.id.imv_ifg_min_false).performClick();
        assertEquals(View.VISIBLE, iff.get_lay_con_false().getVisibility());
        loop.findViewById(R.id.imv_forg_vista).performClick();
        assertEquals(View.VISIBLE, loop.get_lay_con().getVisibility());
        whil.findViewById(R.id.imv_whileg_vista).performClick();
        assertEquals(View.VISIBLE, whil.get_lay_con().getVisibility());
        whil.findViewById(R.id.imv_whileg_vista).performClick();
        assertEquals(View.GONE, whil.get_lay_con().getVisibility());
    }
}
