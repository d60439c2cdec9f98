package com.garlania.mk_bot_0;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Librerias.ConBlue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The robot's side of the link, through Robolectric's Bluetooth shadows: a paired device, the bytes
 * the app wrote to its RFCOMM socket, and reply bytes fed back to the app.
 */
final class Robot {

    static final String MAC = "00:11:22:33:44:55";
    final BluetoothDevice device;

    /** Bluetooth on, and a robot paired under the given name (not yet chosen in the app). */
    Robot(String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device)));
    }

    /** The robot as the app's chosen device, as Dia_DisBlue stores it. */
    Robot chosen() {
        BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Dispositivos(MAC, "MKB", "MKB"), false,
                RuntimeEnvironment.getApplication());
        return this;
    }

    ShadowBluetoothSocket socket() {
        try {
            return shadowOf(device.createRfcommSocketToServiceRecord(
                    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the app posted to the main thread, then takes every byte written so far. */
    List<Integer> written() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> bytes = new ArrayList<>();
        try {
            InputStream sink = socket().getOutputStreamSink();
            while (sink.available() > 0) {
                bytes.add(sink.read());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return bytes;
    }

    /** Lets the servo set-up that opening or playing a project posts go out, and drops it. */
    void skipSetUp() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        written();
    }

    /** Sends bytes from the robot, then waits until the app has handled them. */
    void reply(BooleanSupplier handled, int... bytes) {
        try {
            for (int b : bytes) {
                socket().getInputStreamFeeder().write(b);
            }
            socket().getInputStreamFeeder().flush();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        waitFor(handled);
    }

    /** True once no thread of the given routine class is alive. */
    static boolean ended(Class<? extends Thread> routine) {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(routine::isInstance);
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the robot until done: answers each sensor request with the next reading queued for
     * that sensor (the last one once they run out; digital ones travel inverted) and returns every
     * frame the app wrote.
     */
    List<List<Integer>> serve(Predicate<List<List<Integer>>> done, Map<Integer, int[]> readings) {
        List<Integer> bytes = new ArrayList<>();
        Map<Integer, Integer> next = new HashMap<>();
        int answered = 0;
        for (int i = 0; i < 1500 && !done.test(frames(bytes)); i++) {
            bytes.addAll(written());
            List<List<Integer>> frames = frames(bytes);
            for (; answered < frames.size(); answered++) {
                int dev = frames.get(answered).get(1);
                if (frames.get(answered).get(0) != 203) continue;
                int[] r = readings.get(dev);
                int n = next.merge(dev, 1, Integer::sum) - 1;
                int v = r[Math.min(n, r.length - 1)];
                if (dev >= 29 && dev <= 32) v = v == 0 ? 1 : 0;
                reply(() -> true, 200, 1, 201, 0, 203, dev, v & 0xff, v >> 8, 249);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        bytes.addAll(written());
        return frames(bytes);
    }

    /** A frame as ConBlue.pro_ProBlue writes it for a 202 frame of one value. */
    static List<Integer> frame202(int dis, int value) {
        return Arrays.asList(200, 1, 202, dis, value & 0xff, (Math.abs(value) >> 8) & 0xff,
                value < 0 ? 0 : 1, 249);
    }

    /**
     * Splits what the app wrote into frames, each as {type, device, value}: a 202 frame's value
     * is rebuilt from its low byte, high byte and sign; a 203 request has no value (0).
     */
    static List<List<Integer>> frames(List<Integer> bytes) {
        List<List<Integer>> frames = new ArrayList<>();
        for (int i = 0; i + 4 < bytes.size(); i++) {
            if (bytes.get(i) == 200 && bytes.get(i + 2) == 203 && bytes.get(i + 4) == 249) {
                frames.add(Arrays.asList(203, bytes.get(i + 3), 0));
                i += 4;
            } else if (bytes.get(i) == 200 && bytes.get(i + 2) == 202 && i + 7 < bytes.size() && bytes.get(i + 7) == 249) {
                // The low byte is the signed value's, the high byte the magnitude's.
                boolean negative = bytes.get(i + 6) == 0;
                int value = ((negative ? 256 - bytes.get(i + 4) : bytes.get(i + 4)) & 0xff) | (bytes.get(i + 5) << 8);
                frames.add(Arrays.asList(202, bytes.get(i + 3), negative ? -value : value));
                i += 7;
            }
        }
        return frames;
    }

    /** Closes the link that ConBlue keeps in static fields, so the next test starts unconnected. */
    static void reset() throws Exception {
        for (String name : new String[]{"blueSkt", "cb"}) {
            Field f = ConBlue.class.getDeclaredField(name);
            f.setAccessible(true);
            Object o = f.get(null);
            if (o instanceof android.bluetooth.BluetoothSocket) {
                ((android.bluetooth.BluetoothSocket) o).close();
            }
            f.set(null, null);
        }
    }
}
