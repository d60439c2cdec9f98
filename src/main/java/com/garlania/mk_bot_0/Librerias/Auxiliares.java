/*
 * Static helpers and constant tables shared across the app. A Context stored through setCtx is
 * read by tc_NotErr and tc_Error to show long toasts that are also logged, so setCtx must run
 * before either is called. Other helpers read screen size and density, build random strings and
 * integers, hide the soft keyboard, load color IDs from the database, and create Actuador and
 * Delay blocks with random or default values. The nested enums pair an index and a display label,
 * some also a device number; EnumAct adds value limits, and fun_Bits pulls a bit field out of an
 * int.
 */
package com.garlania.mk_bot_0.Librerias;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.garlania.MyApp;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.R;
import com.garlania.mk_bot_0.VistasCompuestas.Actuador;
import com.garlania.mk_bot_0.VistasCompuestas.Delay;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Every shown member is static, so the helpers are reached through the class name rather than
 * through an instance.
 */
public class Auxiliares extends AppCompatActivity {

    private static final String TAG = "Auxiliares";

    /**
     * The limInf/limSup pairs of the DIGITAL OUT, MOTOR and SERVO entries in EnumAct.
     */
    static final int genOutInfeLimi = 0;
    /**
     * The motor range is symmetric about zero, -1000..+1000, while the servo range runs 1..180.
     */
    static final int genOutSupeLimit = +1;
    static final int genMotoInfeLimi = -1000;
    static final int genMotoSupeLimi = +1000;
    static final int genServInfeLimi = 1;
    static final int genServSupeLimi = 180;


    /**
     * Twelve device numbers in groups of five, four and three, the same group sizes as the
     * digital-out, motor and servo entries of EnumAct.
     */
    public static int[] mdispositivos = {
            2, 3, 4, 5, 6,
            22, 23, 24, 25,
            19, 20, 21
    };

    /**
     * One shared generator serves ranodm_int, ActRan, ActBase's siblings and DelRan; ranom_string
     * builds its own instead.
     */
    final static Random ran = new Random();

    /**
     * tc_NotErr calls ctx.getResources() directly, so this must be set through setCtx before any
     * message is shown or that call throws NullPointerException.
     */
    private static Context ctx;


    static public Context getCtx() {
        return ctx;
    }

    public static void setCtx(Context ctx) {
        Auxiliares.ctx = ctx;
    }

    /**
     * Boxes each element in array order, e.g. {2, 3} gives [2, 3]; an empty array gives an empty
     * list and a null array throws in the for-each.
     */
    static public ArrayList<Integer> ArrayToArraylist(int[] a) {
        ArrayList<Integer> b = new ArrayList<>();
        for (int i : a) {
            b.add(i);
        }
        return b;
    }

    /**
     * tipo 0 picks the notice prefix and any other value the error prefix; id must name a
     * string-array resource, and numerelemnto both indexes it (out of range throws) and is
     * printed. For tipo 1, id err_con_blue, element 2 the text is the error prefix, then "
     * (Conexión Bluetooth - 2): ", then entry 2 of that array and a final period.
     */
    public static void tc_NotErr(int tipo, int id, int numerelemnto) {

        String dispositivo = "X";

        // Only the two Bluetooth arrays get a device label; any other id keeps the placeholder
        // "X".
        switch (id) {
            case R.array.err_con_blue:
                dispositivo = "Conexión Bluetooth";
                break;
            case R.array.not_con_blue:
                dispositivo = "Conexión Bluetooth";
                break;
        }

        String mensaje = ctx.getResources().getString(tipo == 0 ? R.string.not_bse : R.string.err_bse) + " (" + dispositivo + " - " + numerelemnto + "): " + ctx.getResources().getStringArray(id)[numerelemnto] + ".";
        Toast.makeText(ctx, mensaje, Toast.LENGTH_LONG).show();
        Log.d(TAG, mensaje);
    }

    /**
     * Shows the text unchanged as a long toast through the shared ctx and logs it at debug level
     * under TAG.
     */
    public static void tc_Error(String mensaje) {
        Toast.makeText(ctx, mensaje, Toast.LENGTH_LONG).show();
        Log.d(TAG, mensaje);
    }

    /**
     * Uses the ctx argument, not the shared static one. The match is case-sensitive, so "ERROR"
     * alone is not copied; a matching message is also printed to standard output and a null
     * message throws.
     */
    static public void pro_MenToClip(String mensaje, Context ctx) {
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = null;
        if (mensaje.contains("Error") || mensaje.contains("error")) {
            clipData = ClipData.newPlainText("Error - Monkibot: ", mensaje);
            System.out.println(mensaje);
        }
        // Only error messages are copied to the clipboard
        if (clipData != null) {
            clip.setPrimaryClip(clipData);
        }
    }

    /**
     * Returns a three-element array in fixed order: {width, height, densityDpi}, the first two
     * from Display.getSize, which reports the area available to the app.
     */
    static public int[] getScrenWHD(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int[] sdt = new int[3];

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        sdt[0] = width;
        sdt[1] = height;

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        sdt[2] = densityDpi;

        return sdt;
    }

    /**
     * Returns the shorter side, which stays about the same whether the screen is in portrait or
     * landscape.
     */
    static public int getScrenMinWH(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        return width < height ? width : height;
    }

    public static int getTextSizeA(Context context) {
        // Integer division truncates: a shorter side of 1080 gives 1080 / 70 = 15.
        return getScrenMinWH(context) / 70;
    }

    /**
     * Reads the ID column of the "Colores" table through BD_Monkibot with empty filter strings and
     * the application context from MyApp. Column 0 of each row is added in cursor order; an empty
     * result leaves the list empty, and the cursor is closed in both cases.
     */
    static public List<CharSequence> list_Colores() {
        List<CharSequence> cheques = new ArrayList<>();
        Cursor cur = BD_Monkibot.cur_Select(BD_Monkibot.TAB_Colores.Campos.ID.getNom(), "Colores", "", "", false, MyApp.getAppContext());
        if (cur.moveToFirst()) {
            do {
                cheques.add(cur.getString(0));
            } while (cur.moveToNext());
        }
        cur.close();
        return cheques;
    }

    /**
     * Builds len lowercase letters: nextFloat() is in [0, 1), so times 26 and truncated it gives
     * 0..25, and 97 is 'a', so 0.5 becomes 13, i.e. 'n'. len 0 gives an empty string; a negative
     * len makes the StringBuilder constructor throw.
     */
    static public String ranom_string(int len) {
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append((char) (97 + (int) (rnd.nextFloat() * 26)));
        return sb.toString();
    }

    /**
     * Both bounds are inclusive: nextInt(max - min + 1) yields 0..max-min, shifted by min, so (1,
     * 6) gives 1..6 and (4, 4) always gives 4. max < min makes the bound zero or negative and
     * nextInt throws IllegalArgumentException; a span wider than Integer.MAX_VALUE overflows the
     * bound.
     */
    static public int ranodm_int(int min, int max) {
        return ran.nextInt((max - min) + 1) + min;
    }

    /**
     * Hides the soft keyboard for whichever view holds focus in this activity's window.
     */
    static public void pro_HideKey(Activity ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ctx.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(ctx);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The token comes from the given view, so it must be attached to the window holding the
     * keyboard.
     */
    static public void pro_HideKey(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Scans only direct children, so fields inside nested groups are not reached. The class test
     * is exact, so a subclass of either EditText type does not match; each matching child triggers
     * its own hide call.
     */
    static public void pro_HideKey(ViewGroup ll, Context ctx) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View fx = ll.getChildAt(i);
            if (AppCompatEditText.class == fx.getClass() || EditText.class == fx.getClass()) {
                Auxiliares.pro_HideKey(ctx, fx);
            }
        }
    }

    static public Actuador ActRan(Context ctx, String Id) {
        Actuador a = new Actuador(ctx, Id);
        // Device index is drawn uniformly from 0..11 inclusive, one of the 12 EnumAct entries.
        a.setIndDis(ran.nextInt(EnumAct.values().length));
        // The value is drawn from 0..1000 inclusive, whichever EnumAct entry was picked.
        a.setVal(ran.nextInt(1000 + 1));
        return a;
    }

    /**
     * Index 0 and value 1 match the ind of SALIDA_1 and its upper limit genOutSupeLimit.
     */
    static public Actuador ActBase(Context ctx, String Id) {
        Actuador a = new Actuador(ctx, Id);
        a.setIndDis(0);
        a.setVal(1);
        return a;
    }

    static public Delay DelRan(Context ctx, String Id) {
        Delay d = new Delay(ctx, Id);
        // Drawn from 0..3000 inclusive with the shared generator; DelBase below uses a fixed 1000
        // instead.
        d.set_val(ran.nextInt(3000 + 1));
        return d;
    }

    static public Delay DelBase(Context ctx, String Id) {
        Delay d = new Delay(ctx, Id);
        d.set_val(1000);
        return d;
    }

    /**
     * Extending Parcelable lets an implementation be placed in a Bundle or Intent extra.
     */
    public interface Int_Bluetooth extends Parcelable {
        void write(int num_Bytes);

        void ProBlue(ArrayList<Integer> nom_ims);
    }

    /**
     * Single int-returning method, tipo(), that every implementer must supply.
     */
    public interface VistaCompuesta {
        int tipo();
    }

    /**
     * ind equals the ordinal 0..3, and dis 22..25 repeats the device numbers of the MOTOR entries
     * in EnumAct. As in the other enums, toString returns nom, so any view that renders these
     * values through toString shows the label.
     */
    public enum EnumMot {
        MOTOR_1(0, 22, "MOTOR 1"),
        MOTOR_2(1, 23, "MOTOR 2"),
        MOTOR_3(2, 24, "MOTOR 3"),
        MOTOR_4(3, 25, "MOTOR 4");

        final int ind;
        final String nom;
        final int dis;

        EnumMot(int ind, int dis, String nom) {
            this.ind = ind;
            this.dis = dis;
            this.nom = nom;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        public int getDis() {
            return dis;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * ind 0..2 equals the ordinal; dis 19..21 matches the SERVO entries of EnumAct.
     */
    public enum EnumSer {
        SERVO_1(0, 19, "SERVO 1"),
        SERVO_2(1, 20, "SERVO 2"),
        SERVO_3(2, 21, "SERVO 3");

        final int ind;
        final String nom;
        final int dis;

        EnumSer(int ind, int dis, String nom) {
            this.ind = ind;
            this.dis = dis;
            this.nom = nom;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        public int getDis() {
            return dis;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * dis 29..32 is shared with the DIGITAL entries of EnumSen, though the labels differ ("Digital
     * 1" against "DIGITAL IN 1").
     */
    public enum EnumDig {
        DIGITAL_1(0, 29, "Digital 1"),
        DIGITAL_2(1, 30, "Digital 2"),
        DIGITAL_3(2, 31, "Digital 3"),
        DIGITAL_4(3, 32, "Digital 4");

        final int ind;
        final String nom;
        final int dis;

        EnumDig(int ind, int dis, String nom) {
            this.ind = ind;
            this.dis = dis;
            this.nom = nom;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        public int getDis() {
            return dis;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * dis 36..38 is the same as the ANALOGICO entries of EnumSen.
     */
    public enum EnumAna {
        ANALOGICO_1(0, 36, "ANALOG IN 1"),
        ANALOGICO_2(1, 37, "ANALOG IN 2"),
        ANALOGICO_3(2, 38, "ANALOG IN 3");

        final int ind;
        final String nom;
        final int dis;

        EnumAna(int ind, int dis, String nom) {
            this.ind = ind;
            this.dis = dis;
            this.nom = nom;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        public int getDis() {
            return dis;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * dis 42 and 43 match the ULTRA entries of EnumSen.
     */
    public enum EnumUlt {
        ULTRA_1(0, 42, "ULTRASONIC 1"),
        ULTRA_2(1, 43, "ULTRASONIC 2");

        final int ind;
        final String nom;
        final int dis;

        EnumUlt(int ind, int dis, String nom) {
            this.ind = ind;
            this.dis = dis;
            this.nom = nom;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        public int getDis() {
            return dis;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * The single entry shares dis 44 with COLOR_1 in EnumSen.
     */
    public enum EnumCol {
        COLOR_1(0, 44, "COLOR 1");

        final int ind;
        final String nom;
        final int dis;

        EnumCol(int ind, int dis, String nom) {
            this.ind = ind;
            this.dis = dis;
            this.nom = nom;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        public int getDis() {
            return dis;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * ind equals the ordinal 0..10; MAS and MENOS display as "(+)" and "(-)" rather than their
     * names.
     */
    public enum EnumIdsEleJoy {
        A(0, "A"),
        B(1, "B"),
        C(2, "C"),
        D(3, "D"),
        S(4, "S"),
        W(5, "W"),
        X(6, "X"),
        Y(7, "Y"),
        Z(8, "Z"),
        MAS(9, "(+)"),
        MENOS(10, "(-)");

        final int ind;
        final String nom;

        EnumIdsEleJoy(int ind, String nom) {
            this.ind = ind;
            this.nom = nom;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * ind equals the ordinal 0..4; no device number is kept here.
     */
    public enum EnumEleJoy {
        Master(0, "Master"),
        Botón(1, "Botón"),
        Switch(2, "Switch"),
        Slider(3, "Slider"),
        Joysctick(4, "Joysctick");

        final int ind;
        final String nom;

        EnumEleJoy(int ind, String nom) {
            this.ind = ind;
            this.nom = nom;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * Twelve entries with ind equal to the ordinal 0..11, which is why ActRan can draw an index
     * below values().length. Motor and servo entries repeat the dis numbers of EnumMot and
     * EnumSer; each entry also carries an inclusive value range taken from the gen* constants.
     */
    public enum EnumAct {
        SALIDA_1(0, 1, "DIGITAL OUT 1", genOutInfeLimi, genOutSupeLimit),
        SALIDA_2(1, 2, "DIGITAL OUT 2", genOutInfeLimi, genOutSupeLimit),
        SALIDA_3(2, 3, "DIGITAL OUT 3", genOutInfeLimi, genOutSupeLimit),
        SALIDA_4(3, 4, "DIGITAL OUT 4", genOutInfeLimi, genOutSupeLimit),
        SALIDA_5(4, 5, "DIGITAL OUT 5", genOutInfeLimi, genOutSupeLimit),
        MOTOR_1(5, 22, "MOTOR 1", genMotoInfeLimi, genMotoSupeLimi),
        MOTOR_2(6, 23, "MOTOR 2", genMotoInfeLimi, genMotoSupeLimi),
        MOTOR_3(7, 24, "MOTOR 3", genMotoInfeLimi, genMotoSupeLimi),
        MOTOR_4(8, 25, "MOTOR 4", genMotoInfeLimi, genMotoSupeLimi),
        SERVO_1(9, 19, "SERVO 1", genServInfeLimi, genServSupeLimi),
        SERVO_2(10, 20, "SERVO 2", genServInfeLimi, genServSupeLimi),
        SERVO_3(11, 21, "SERVO 3", genServInfeLimi, genServSupeLimi);

        final int ind;
        final String nom;
        final int dis;
        final int limInf;
        final int limSup;

        /**
         * Argument order is ind, dis, nom, limInf, limSup, unlike the order of the field
         * declarations.
         */
        EnumAct(int ind, int dis, String nom, int limInf, int limSup) {
            this.dis = dis;
            this.ind = ind;
            this.nom = nom;
            this.limInf = limInf;
            this.limSup = limSup;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        public int getDis() {
            return dis;
        }

        @Override
        public String toString() {
            return nom;
        }

        public int getLimInf() {
            return limInf;
        }

        public int getLimSup() {
            return limSup;
        }
    }

    /**
     * Ten entries, ind 0..9, in the order of EnumDig, EnumAna, EnumUlt and EnumCol, with the same
     * dis numbers.
     */
    public enum EnumSen {
        DIGITAL_1(0, 29, "DIGITAL IN 1"),
        DIGITAL_2(1, 30, "DIGITAL IN 2"),
        DIGITAL_3(2, 31, "DIGITAL IN 3"),
        DIGITAL_4(3, 32, "DIGITAL IN 4"),
        ANALOGICO_1(4, 36, "ANALOG IN 1"),
        ANALOGICO_2(5, 37, "ANALOG IN 2"),
        ANALOGICO_3(6, 38, "ANALOG IN 3"),
        ULTRA_1(7, 42, "ULTRASONIC 1"),
        ULTRA_2(8, 43, "ULTRASONIC 2"),
        COLOR_1(9, 44, "COLOR 1");

        final int ind;
        final String nom;
        final int dis;

        EnumSen(int ind, int dis, String nom) {
            this.ind = ind;
            this.dis = dis;
            this.nom = nom;
        }

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        public int getDis() {
            return dis;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * Two entries, ind 0 and 1, each paired with a Spanish display label.
     */
    public enum EnumTpoCicMain {
        UNICO(0, "Una repetición"),
        INFINITO(1, "Infinito");

        final int ind;
        final String nom;

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        EnumTpoCicMain(int ind, String nom) {
            this.ind = ind;
            this.nom = nom;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * nom holds the comparison operator's symbol, so toString shows "==", "<=" and so on; ind runs
     * 0..5.
     */
    public enum EnumTpoConGen {
        IGUAL(0, "=="),
        DIFERENTE(1, "!="),
        MENOR(2, "<"),
        MENOR_IGUAL(3, "<="),
        MAYOR(4, ">"),
        MAYOR_IGUAL(5, ">=");

        final int ind;
        final String nom;

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        EnumTpoConGen(int ind, String nom) {
            this.ind = ind;
            this.nom = nom;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * Same first two entries, with the same ind and symbols, as EnumTpoConGen.
     */
    public enum EnumTpoConIgual {
        IGUAL(0, "=="),
        DIFERENTE(1, "!=");

        final int ind;
        final String nom;

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        EnumTpoConIgual(int ind, String nom) {
            this.ind = ind;
            this.nom = nom;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * Labels the two values "0" and "1", with ind equal to that value.
     */
    public enum EnumValoConIgual {
        CERO(0, "0"),
        UNO(1, "1");

        final int ind;
        final String nom;

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        EnumValoConIgual(int ind, String nom) {
            this.ind = ind;
            this.nom = nom;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * Two entries, ind 0 and 1, each shown through its Spanish label.
     */
    public enum EnumBloquesEspeciales {
        SUMO(0, "Peleador de sumo"),
        LINEAS(1, "Seguidor de lineas");

        final int ind;
        final String nom;

        public int getInd() {
            return ind;
        }

        public String getNom() {
            return nom;
        }

        EnumBloquesEspeciales(int ind, String nom) {
            this.ind = ind;
            this.nom = nom;
        }

        @Override
        public String toString() {
            return nom;
        }
    }

    /**
     * Returns nbits bits of var starting at 1-based position ini, where ini 1 is the least
     * significant bit. For var 180 (10110100), nbits 3 and ini 3: 180 >> 2 = 45 (101101), mask 7,
     * result 5. The shift is arithmetic, so a negative var feeds in ones. Java masks shift counts
     * to five bits, so nbits 32 gives mask 0 and ini 0 shifts by 31.
     */
    public static int fun_Bits(int var, int nbits, int ini){
        int mask = 0;
        mask = (1 << nbits) - 1;
        var = var >> (ini - 1);
        int val = var & mask;
        return val;
    }
}
