/*
 * Opens a saved project the way the Proyectos list does and checks the project screen. The checks
 * cover moving between its fragments, choosing and connecting the robot over Bluetooth, and the
 * frames sent and read over that link. They also cover reconnecting after the link drops, the
 * all-off command and the request to enable Bluetooth. BlocksTest and JoystickScreenTest reuse the
 * static helpers here, and openSaved and shown idle the main looper so what they return has
 * finished its pending work.
 */
package com.garlania.mk_bot_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Fragmentos.Fra_Atm;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy;
import com.garlania.mk_bot_0.Fragmentos.Fra_Modos;
import com.garlania.mk_bot_0.Fragmentos.Fra_STR;
import com.garlania.mk_bot_0.Fragmentos.Fra_SenCol;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.Librerias.ConBlue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class JoyAtmTest {

    @After
    public void tearDown() throws Exception {
        Robot.reset();
    }

    /** Creates the project and opens it as a tap on its image in Proyectos does. */
    static ActivityController<Joy_Atm> openProject(String name) {
        saveProject(name);
        return openSaved(name);
    }

    /** Stores a project row as Proyectos' create dialog does. */
    static void saveProject(String name) {
        // The image is a drawable id stored with the row, and the description is built from the
        // name so each project gets its own.
        BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Proyectos(name, "Desc-" + name, R.drawable.proyectos_gen),
                false, RuntimeEnvironment.getApplication());
    }

    static ActivityController<Joy_Atm> openSaved(String name) {
        // Going through Proyectos and the intent its project button starts gives Joy_Atm the same
        // extras a user's tap would.
        Proyectos p = Robolectric.buildActivity(Proyectos.class).setup().get();
        ProyectosTest.projectButton(p, name).performClick();
        Intent open = shadowOf(p).getNextStartedActivity();
        ActivityController<Joy_Atm> c = Robolectric.buildActivity(Joy_Atm.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Hands a frame to the screen shown, as the link's listener does. */
    static void receive(Joy_Atm a, Integer... frame) {
        Message m = new Message();
        Bundle b = new Bundle();
        b.putIntegerArrayList("mat", new ArrayList<>(Arrays.asList(frame)));
        m.setData(b);
        // handleMessage is called directly on the test thread, so the screen has handled the frame
        // before receive returns.
        a.han.handleMessage(m);
    }

    static Fragment shown(Joy_Atm a) {
        // Idling first lets a pending fragment transaction commit before the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.frm_contenedor);
    }

    static Fragment select(Joy_Atm a, int item) {
        a.onNavigationItemSelected(new RoboMenuItem(item));
        return shown(a);
    }

    @Test
    public void openAProjectAndMoveBetweenItsScreens() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<Joy_Atm> c = openProject("Robo");
        Joy_Atm a = c.get();
        TextView name = a.findViewById(R.id.txv_pro_nom);
        assertEquals("Robo", name.getText().toString());
        Fra_Joy joy = (Fra_Joy) shown(a);
        // The joystick screen is the first one shown, in edit mode.
        assertTrue(joy.isMod_edt());

        assertTrue(select(a, R.id.nav_str) instanceof Fra_STR);
        assertTrue(select(a, R.id.nav_atm) instanceof Fra_Atm);
        assertTrue(select(a, R.id.nav_sen_col) instanceof Fra_SenCol);
        assertTrue(select(a, R.id.nav_mod) instanceof Fra_Modos);
        assertTrue(select(a, R.id.nav_joy_edt) instanceof Fra_Joy);

        // Choosing Proyectos starts that activity and finishes this one.
        a.onNavigationItemSelected(new RoboMenuItem(R.id.nav_pry));
        assertEquals(Proyectos.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // No robot was ever chosen: leaving must not crash on the missing socket.
        c.pause().stop().destroy();
    }

    @Test
    public void chooseTheRobotFromTheProjectConnectsIt() {
        Robot robot = new Robot("MONKITS-01");
        Joy_Atm a = openProject("Robo").get();
        assertFalse(ConBlue.estaConectado());

        a.onNavigationItemSelected(new RoboMenuItem(R.id.nav_dis));
        // The device dialog's list must be laid out before its first row exists to be clicked.
        RecyclerView list = ProyectosTest.laidOut(ProyectosTest.latestDialog().findViewById(R.id.rcv_dis));
        list.getChildAt(0).performClick();

        assertTrue(ConBlue.estaConectado());
        // The list given to ProBlue starts with 1 ahead of the frame's values, and the robot
        // receives exactly the frame for device 22 with 500.
        a.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, 22, 500}));
        assertEquals(Robot.frame202(22, 500), robot.written());
    }

    @Test
    public void aRobotThatRefusesTheLinkIsReported() {
        Robot robot = new Robot("MONKITS-01");
        Joy_Atm a = openProject("Robo").get();
        a.onNavigationItemSelected(new RoboMenuItem(R.id.nav_dis));
        RecyclerView list = ProyectosTest.laidOut(ProyectosTest.latestDialog().findViewById(R.id.rcv_dis));
        // With the permission denied and the device throwing SecurityException, connecting fails
        // and the error toast shows instead.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(robot.device).setShouldThrowSecurityExceptions(true);

        list.getChildAt(0).performClick();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.err_dia_agr_dis)));
        assertFalse(ConBlue.estaConectado());
    }

    @Test
    public void connectedProjectExchangesFramesWithTheRobot() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = openProject("Robo").get();
        assertTrue(ConBlue.estaConectado());
        // Servo set-up sent on opening: four frames of six bytes, each value as one byte, 500 ms
        // apart while the UI thread goes on.
        List<Integer> setUp = robot.written();
        assertEquals(List.of(200, 1, 204, 1, 2, 249), setUp);
        // Advancing 1500 ms releases the three later set-up frames, which brings the total to 24
        // bytes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        setUp.addAll(robot.written());
        assertEquals(24, setUp.size());

        a.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, 22, -500}));
        assertEquals(List.of(200, 1, 202, 22, 12, 1, 0, 249), robot.written());

        final Fra_STR str = (Fra_STR) select(a, R.id.nav_str);
        final TextView dig1 = str.getView().findViewById(R.id.Txt_dig1);
        // Digital 1 reads 0; the robot sends it inverted, as every button code 29..32.
        robot.reply(() -> dig1.getText().toString().startsWith("Valor"),
                200, 1, 201, 0, 203, 29, 0, 0, 249);
        assertEquals("Valor digital 1: 1", dig1.getText().toString());
    }

    @Test
    public void aDroppedLinkIsConnectedAgainAndItsRepliesRead() throws Exception {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = openProject("Robo").get();
        // Closing the output sink of the robot's current socket makes the next write on it fail.
        BluetoothSocket dropped = robot.device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(dropped).getOutputStreamSink().close();
        // The next socket made for the robot is a new one.
        Field made = ShadowBluetoothDevice.class.getDeclaredField("bluetoothSocket");
        made.setAccessible(true);
        made.set(null, null);

        // That failed write must close the old socket and connect again, as the two checks after
        // it show.
        a.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, 22, 500}));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dropped.isConnected());
        assertTrue(ConBlue.estaConectado());

        final TextView dig1 = select(a, R.id.nav_str).getView().findViewById(R.id.Txt_dig1);
        robot.reply(() -> dig1.getText().toString().startsWith("Valor"),
                200, 1, 201, 0, 203, 29, 0, 0, 249);
        assertEquals("Valor digital 1: 1", dig1.getText().toString());
    }

    @Test
    public void allOffSendsTheOffFrameOfEveryOutput() {
        Robot robot = new Robot("MONKITS-01").chosen();
        Joy_Atm a = openProject("Robo").get();
        robot.written();

        a.onNavigationItemSelected(new RoboMenuItem(R.id.nav_off_all));
        List<Integer> expected = new ArrayList<>();
        for (Auxiliares.EnumAct act : Auxiliares.EnumAct.values()) {
            // Devices 19 to 21 get 1 and every other device 0, one frame per EnumAct constant in
            // declaration order.
            expected.addAll(Robot.frame202(act.getDis(), act.getDis() >= 19 && act.getDis() <= 21 ? 1 : 0));
        }
        assertEquals(expected, robot.written());
    }

    @Test
    public void playWithBluetoothOffAsksToEnableIt() {
        Joy_Atm a = openProject("Robo").get();
        // Taking any request started while opening leaves the enable request as the next one.
        shadowOf(a).getNextStartedActivityForResult();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        a.onNavigationItemSelected(new RoboMenuItem(R.id.nav_mod_ply));
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // Cancelling the enable request must end in the warning toast.
        shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("Aviso (Conexión Bluetooth - 0): No se activó el Bluetooth."));
    }
}
