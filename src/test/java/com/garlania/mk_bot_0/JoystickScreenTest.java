/*
 * Adds, edits, deletes, reloads and plays the joystick screen's elements through their dialogs: a
 * button, a switch, a slider and a joystick. It checks the rows written to TAB_Elementos_Joystick
 * and TAB_Valores_EJ and the views placed in lay_joy_root. Adding takes two dialogs: the basic one
 * picks the label and colour, and its OK opens the device and values dialog, or the pairs dialog
 * when the advanced box is ticked. Play tests insert rows directly, open the saved project, switch
 * to play mode and compare the exact frames the robot gets for each touch or change.
 */
package com.garlania.mk_bot_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Elementos_Joystick;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Valores_EJ;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy;
import com.garlania.mk_bot_0.VistasCompuestas.JoyButton;
import com.garlania.mk_bot_0.VistasCompuestas.JoyJoystick;
import com.garlania.mk_bot_0.VistasCompuestas.JoySeekBar;
import com.garlania.mk_bot_0.VistasCompuestas.JoySwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JoystickScreenTest {

    @After
    public void tearDown() throws Exception {
        Robot.reset();
    }

    static ViewGroup root(Joy_Atm a) {
        return (ViewGroup) JoyAtmTest.shown(a).getView().findViewById(R.id.lay_joy_root);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ProyectosTest.latestDialog();
    }

    /**
     * Idling after the positive button lets the next dialog show before the caller fetches it.
     */
    static void ok(Dialog d) {
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without this idle, the dialog that OK opens would not be showing yet when the caller
        // asks for the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(Dialog d, int spinner, int position) {
        ((Spinner) d.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No idle here: the typed text is read only when the next click is handled.
     */
    static void type(Dialog d, int edit, String text) {
        ((EditText) d.findViewById(edit)).setText(text);
    }

    static void click(Dialog d, int view) {
        d.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the add menu's item: the basic dialog, with the label and colour chosen. */
    static AlertDialog add(Joy_Atm a, int item, int label, int colourRadio) {
        // The menu item is looked up in the shown fragment's view, so the joystick screen must be
        // the one showing.
        JoyAtmTest.shown(a).getView().findViewById(item).performClick();
        AlertDialog bas = dialog();
        select(bas, R.id.spn_ejb_id, label);
        ((RadioButton) bas.findViewById(colourRadio)).setChecked(true);
        return bas;
    }

    /** Basic dialog, then the device and values dialog, as the user fills them. */
    static void addSimple(Joy_Atm a, int item, int device, String v1, String v2) {
        // Label position 2 with the second colour radio; addAButton shows this stores label 2 and
        // colour 1 and displays C.
        ok(add(a, item, 2, R.id.rbn_cv_c2));
        Dialog bss = dialog();
        select(bss, R.id.spn_bssa_dis, device);
        type(bss, R.id.edt_bssa_v1, v1);
        type(bss, R.id.edt_bssa_v2, v2);
        click(bss, R.id.txv_dia_col_ok);
    }

    /**
     * Looks only at direct children and fails unless exactly one matches, so a duplicate or
     * missing view is caught.
     */
    static <T extends View> T only(ViewGroup root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) found.add(type.cast(root.getChildAt(i)));
        }
        assertEquals(1, found.size());
        return found.get(0);
    }

    static List<TAB_Valores_EJ> values() {
        return TAB_Valores_EJ.AllItems(RuntimeEnvironment.getApplication());
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; idling after each event lets
        // the handlers' writes finish before the checks.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View v) {
        // Down and up at (5, 5) inside the view; in edit mode this opens the element's basic
        // dialog, as the edit tests rely on.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
    }

    @Test
    public void addAButton() {
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        // Device position 1 is stored as device 2, with the values 1 and 0 as typed.
        addSimple(a, R.id.mnu_btn, 1, "1", "0");

        TAB_Elementos_Joystick el = TAB_Elementos_Joystick.AllItems(a).get(0);
        assertEquals(List.of(1, 2, 1), List.of(el.getTipo(), el.getLabel(), el.getColor()));
        TAB_Valores_EJ val = values().get(0);
        assertEquals(List.of(el.getId(), 2, 1, 0), List.of(val.getId_ej(), val.getDispositivo(), val.getV1(), val.getV2()));
        assertEquals("C", only(root(a), JoyButton.class).getText().toString());
    }

    @Test
    public void aValueOutsideTheDeviceRangeIsRefused() {
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        // Values 5 and 0 for device position 0 are out of that device's range, so nothing is saved
        // and the val_VerDat toast shows.
        addSimple(a, R.id.mnu_swt, 0, "5", "0");
        assertEquals(a.getString(R.string.val_VerDat), ShadowToast.getTextOfLatestToast());
        assertTrue(TAB_Elementos_Joystick.AllItems(a).isEmpty());
        assertTrue(values().isEmpty());
    }

    @Test
    public void addASwitchAndASlider() {
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        addSimple(a, R.id.mnu_swt, 0, "1", "0");
        // Slider device position 9 is stored as device 19, with 10 and 170.
        addSimple(a, R.id.mnu_sld, 9, "10", "170");

        assertEquals("C", only(root(a), JoySwitch.class).getText().toString());
        JoySeekBar slider = only(root(a), JoySeekBar.class);
        assertEquals(3, slider.getEleJoy().getTipo());
        assertEquals(19, values().get(1).getDispositivo());
        assertEquals(170, values().get(1).getV2());
    }

    static void chooseMotors(Dialog d, boolean four, int... positions) {
        ((CheckBox) d.findViewById(R.id.chb_four_motors)).setChecked(four);
        // Spinners are set in the order left one, right one, left two, right two, and only as many
        // as positions are given; the box decides whether four motors count.
        int[] spinners = {R.id.spn_ejja_mi_uno, R.id.spn_ejja_md_uno, R.id.spn_ejja_mi_dos, R.id.spn_ejja_md_dos};
        for (int i = 0; i < positions.length; i++) select(d, spinners[i], positions[i]);
    }

    @Test
    public void addAJoystickWithTwoOrFourMotors() {
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        ok(add(a, R.id.mnu_joy, 0, R.id.rbn_cv_c3));
        Dialog joyA = dialog();
        // Motor position 1 chosen twice is refused with the val_VerDat toast, and no element is
        // stored.
        chooseMotors(joyA, true, 0, 1, 2, 1);
        ((CheckBox) joyA.findViewById(R.id.chb_ejja_md_uno)).setChecked(true);
        // The first right motor's ticked box is kept and later stored as conf 1 on the second row.
        click(joyA, R.id.txv_ejja_ok);
        assertEquals(a.getString(R.string.val_VerDat), ShadowToast.getTextOfLatestToast());
        assertTrue(TAB_Elementos_Joystick.AllItems(a).isEmpty());

        chooseMotors(joyA, true, 0, 1, 2, 3);
        click(joyA, R.id.txv_ejja_ok);
        JoyJoystick joy = only(root(a), JoyJoystick.class);
        assertEquals(4, joy.getEleJoy().getTipo());
        List<TAB_Valores_EJ> rows = values();
        assertEquals(4, rows.size());
        // Positions 0 to 3 give devices 22 to 25, in spinner order.
        assertEquals(List.of(22, 23, 24, 25), List.of(rows.get(0).getDispositivo(), rows.get(1).getDispositivo(),
                rows.get(2).getDispositivo(), rows.get(3).getDispositivo()));
        assertEquals(List.of(0, 1), List.of(rows.get(0).getConf(), rows.get(1).getConf()));
    }

    @Test
    public void advancedElementStoresSeveralDevicePairs() {
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        AlertDialog bas = add(a, R.id.mnu_btn, 1, R.id.rbn_cv_c1);
        ((CheckBox) bas.findViewById(R.id.chb_ejb_ava)).setChecked(true);
        // With the advanced box ticked, OK opens the pairs dialog instead of the single device
        // dialog.
        ok(bas);
        AlertDialog creVie = dialog();
        select(creVie, R.id.spn_cg_a_dis, 2);
        type(creVie, R.id.edt_cg_a_v1, "1");
        type(creVie, R.id.edt_cg_a_v2, "0");
        click(creVie, R.id.btn_cg_a_agr);
        // Device position 22 is listed as MOTOR 1 and stored as device 22; each pair is added by
        // its own button click.
        select(creVie, R.id.spn_cg_a_dis, 22);
        type(creVie, R.id.edt_cg_a_v1, "800");
        type(creVie, R.id.edt_cg_a_v2, "-800");
        click(creVie, R.id.btn_cg_a_agr);
        RecyclerView pairs = ProyectosTest.laidOut(creVie.findViewById(R.id.rcv_cg_a_dvv));
        assertEquals("MOTOR 1", ((TextView) pairs.getChildAt(1).findViewById(R.id.dvv_d)).getText().toString());
        ok(creVie);

        assertEquals("B", only(root(a), JoyButton.class).getText().toString());
        List<TAB_Valores_EJ> rows = values();
        assertEquals(2, rows.size());
        assertEquals(List.of(2, 22, 800, -800), List.of(rows.get(0).getDispositivo(), rows.get(1).getDispositivo(),
                rows.get(1).getV1(), rows.get(1).getV2()));
    }

    @Test
    public void anOpenElementDialogClosesWhenTheScreenIsRecreated() {
        ActivityController<Joy_Atm> c = JoyAtmTest.openProject("Robo");
        AlertDialog bas = add(c.get(), R.id.mnu_btn, 1, R.id.rbn_cv_c1);
        ((CheckBox) bas.findViewById(R.id.chb_ejb_ava)).setChecked(true);
        ok(bas);
        assertTrue(dialog().isShowing());

        // Recreating the activity must not bring back the element dialog, which lives as a child
        // fragment of the screen.
        c.recreate();
        assertTrue(JoyAtmTest.shown(c.get()).getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void savedElementsComeBackWhereTheyWere() {
        JoyAtmTest.saveProject("Robo");
        // The last two arguments come back as the button's left and top margins, 120 and 340, and
        // label 9 shows as (+).
        BD_Monkibot.bol_Insertar(new TAB_Elementos_Joystick(0, "Robo", 1, 9, 2, 1, 120, 340), false, RuntimeEnvironment.getApplication());
        BD_Monkibot.bol_Insertar(new TAB_Valores_EJ(0, 1, 3, 1, 0, 0), false, RuntimeEnvironment.getApplication());
        BD_Monkibot.bol_Insertar(new TAB_Elementos_Joystick(0, "Robo", 2, 4, 0, 1, 10, 20), false, RuntimeEnvironment.getApplication());
        Joy_Atm a = JoyAtmTest.openSaved("Robo").get();

        JoyButton button = only(root(a), JoyButton.class);
        assertEquals("(+)", button.getText().toString());
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        assertEquals(List.of(120, 340), List.of(lp.leftMargin, lp.topMargin));
        assertEquals(3, button.getValEJ().get(0).getDispositivo());
        JoySwitch sw = only(root(a), JoySwitch.class);
        assertEquals("S", sw.getText().toString());
        assertEquals(a.getResources().getColor(R.color.c1),
                ((android.graphics.drawable.ColorDrawable) sw.getBackground()).getColor());
    }

    @Test
    public void editAnElementOrDeleteIt() {
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        // A slider for device position 5 from -1000 to 1000; tapping it in edit mode and pressing
        // OK opens the values dialog filled with what was saved.
        addSimple(a, R.id.mnu_sld, 5, "-1000", "1000");
        tap(only(root(a), JoySeekBar.class));
        ok(dialog());
        Dialog bss = dialog();
        assertEquals("-1000", ((EditText) bss.findViewById(R.id.edt_bssa_v1)).getText().toString());
        type(bss, R.id.edt_bssa_v2, "500");
        click(bss, R.id.txv_dia_col_ok);
        // Editing updates the stored row in place rather than adding one, and the view's own
        // values follow it.
        assertEquals(1, values().size());
        assertEquals(500, values().get(0).getV2());
        assertEquals(500, only(root(a), JoySeekBar.class).getValEJ().get(0).getV2());

        tap(only(root(a), JoySeekBar.class));
        // The basic dialog's negative button deletes the element, its value rows and its view.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TAB_Elementos_Joystick.AllItems(a).isEmpty());
        assertTrue(values().isEmpty());
        assertEquals(0, root(a).getChildCount());
    }

    static List<Integer> reloadedMotors(Joy_Atm a) {
        TAB_Elementos_Joystick el = TAB_Elementos_Joystick.AllItems(a).get(0);
        List<Integer> devices = new ArrayList<>();
        for (TAB_Valores_EJ v : el.AllValoresEJ(a)) devices.add(v.getDispositivo());
        return devices;
    }

    @Test
    public void changedMotorsOfASavedJoystickAreKept() {
        Joy_Atm a = JoyAtmTest.openProject("Robo").get();
        ok(add(a, R.id.mnu_joy, 0, R.id.rbn_cv_c1));
        click(dialog(), R.id.txv_ejja_ok);
        // With no change, the two motors default to devices 22 and 23.
        assertEquals(List.of(22, 23), reloadedMotors(a));

        tap(only(root(a), JoyJoystick.class));
        ok(dialog());
        Dialog joyA = dialog();
        // Right motor position 2 changes the second device to 24.
        select(joyA, R.id.spn_ejja_md_uno, 2);
        click(joyA, R.id.txv_ejja_ok);
        assertEquals(List.of(22, 24), reloadedMotors(a));

        tap(only(root(a), JoyJoystick.class));
        ok(dialog());
        chooseMotors(dialog(), true, 0, 2, 1, 3);
        click(dialog(), R.id.txv_ejja_ok);
        assertEquals(List.of(22, 24, 23, 25), reloadedMotors(a));

        tap(only(root(a), JoyJoystick.class));
        ok(dialog());
        // Unticking four motors keeps only the first two rows, 22 and 24.
        chooseMotors(dialog(), false);
        click(dialog(), R.id.txv_ejja_ok);
        assertEquals(List.of(22, 24), reloadedMotors(a));
    }

    /** Opens the project with the robot connected and a saved element, in play mode. */
    static Joy_Atm play(Robot robot, int tipo, int... values) {
        // Values come in fours, device, v1, v2 and conf, and each value row names element 1.
        JoyAtmTest.saveProject("Robo");
        BD_Monkibot.bol_Insertar(new TAB_Elementos_Joystick(0, "Robo", tipo, 0, 0, 1, 0, 0), false, RuntimeEnvironment.getApplication());
        for (int i = 0; i < values.length; i += 4) {
            BD_Monkibot.bol_Insertar(new TAB_Valores_EJ(0, 1, values[i], values[i + 1], values[i + 2], values[i + 3]), false,
                    RuntimeEnvironment.getApplication());
        }
        Joy_Atm a = JoyAtmTest.openSaved("Robo").get();
        a.onNavigationItemSelected(new RoboMenuItem(R.id.nav_mod_ply));
        assertTrue(!((Fra_Joy) JoyAtmTest.shown(a)).isMod_edt());
        robot.skipSetUp();
        return a;
    }

    @Test
    public void playAButtonAndASwitch() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = play(robot, 1, 2, 1, 0, 0, 20, 90, 10, 0);
        JoyButton button = only(root(a), JoyButton.class);
        // Pressing sends each device's v1 and releasing its v2: device 20 gives 90 × 11.11 + 700 =
        // 1699.9, sent as 1699, and 10 gives 811.
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        List<Integer> expected = new ArrayList<>(Robot.frame202(2, 1));
        expected.addAll(Robot.frame202(20, 1699));
        assertEquals(expected, robot.written());
        touch(button, MotionEvent.ACTION_UP, 5, 5);
        expected = new ArrayList<>(Robot.frame202(2, 0));
        expected.addAll(Robot.frame202(20, 811));
        assertEquals(expected, robot.written());

        BD_Monkibot.bol_Insertar(new TAB_Elementos_Joystick(0, "Robo", 2, 0, 0, 1, 0, 0), false, RuntimeEnvironment.getApplication());
        BD_Monkibot.bol_Insertar(new TAB_Valores_EJ(0, 2, 3, 1, 0, 0), false, RuntimeEnvironment.getApplication());
        // Leaving and choosing play again rebuilds the screen, so the switch inserted after
        // opening gets loaded.
        JoyAtmTest.select(a, R.id.nav_str);
        JoyAtmTest.select(a, R.id.nav_mod_ply);
        JoySwitch sw = only(root(a), JoySwitch.class);
        robot.skipSetUp();
        sw.setChecked(true);
        assertEquals(Robot.frame202(3, 1), robot.written());
        sw.setChecked(false);
        assertEquals(Robot.frame202(3, 0), robot.written());
    }

    @Test
    public void playASlider() {
        Robot robot = new Robot("MONKITS-01").chosen();
        // Two motors whose values stay 2 apart, and a servo from 10 to 50 degrees.
        Joy_Atm a = play(robot, 3, 22, 0, 100, 0, 23, 2, 102, 0, 19, 10, 50, 0);
        JoySeekBar slider = only(root(a), JoySeekBar.class);
        // Progress 50 is halfway in each range: 0 to 100 gives 50, 2 to 102 gives 52, and 10 to 50
        // degrees gives 30.
        slider.setProgress(50);
        List<Integer> expected = new ArrayList<>(Robot.frame202(22, 50));
        expected.addAll(Robot.frame202(23, 52));
        // 30 degrees, as a button sends it: 30 * 11.11 + 700.
        expected.addAll(Robot.frame202(19, 1033));
        assertEquals(expected, robot.written());
        slider.setProgress(53);
        // A move of 3 sends nothing, and at 56 only the two motor frames are expected.
        assertTrue(robot.written().isEmpty());
        slider.setProgress(56);
        expected = new ArrayList<>(Robot.frame202(22, 56));
        expected.addAll(Robot.frame202(23, 58));
        assertEquals(expected, robot.written());
    }

    @Test
    public void playAJoystick() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = play(robot, 4, 22, -150, 150, 0, 23, -150, 150, 1);
        JoyJoystick joy = only(root(a), JoyJoystick.class);
        assertTrue(joy.getWidth() > 0);
        // c is the view's centre, so touching at (c, c / 2) points straight up at half the radius.
        float c = joy.getWidth() / 2f;
        // Straight up at half strength: both motors forward, the right one inverted by its box.
        touch(joy, MotionEvent.ACTION_DOWN, c, c / 2);
        List<Integer> expected = new ArrayList<>(Robot.frame202(22, 500));
        expected.addAll(Robot.frame202(23, -500));
        assertEquals(expected, robot.written());

        // Releasing sends 0 to both motors.
        touch(joy, MotionEvent.ACTION_UP, c, c / 2);
        expected = new ArrayList<>(Robot.frame202(22, 0));
        expected.addAll(Robot.frame202(23, 0));
        assertEquals(expected, robot.written());
    }
}
