/*
 * Edits, stores and runs a block program for a device reached through mListener. The blocks
 * (Actuador, Delay, If_Gen, While_Gen, For_Gen, Sumo_A and Lineas_A) sit in the LinearLayout
 * _vg_root. guardaComandos walks that tree and writes each block as an Acciones row with its
 * position, parent id, branch and nesting level. Checking _swt_state starts a Hilo thread, which
 * walks the same tree through pro_Interpretar and sends frames with mListener.ProBlue. For sensor
 * blocks it spins until pro_Recibir stores the reply in the static v_respuesta and sets
 * v_recibido. The switch is also the stop signal: the interpreter polls it, and when Hilo ends it
 * posts to han, which unchecks the switch so the stop frames go out and editing comes back.
 */
package com.garlania.mk_bot_0.VistasCompuestas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Fragmentos.Fra_Atm;
import com.garlania.mk_bot_0.Interfaces.UpdateBlock;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.Librerias.ConBlue;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

/**
 * Compound view for the top-level program. It takes a project id in every constructor instead of
 * the standard view constructors, so it is built only from code, never inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class Main extends ConstraintLayout implements Auxiliares.VistaCompuesta {
    private static final String TAG = "Main";
    /**
     * Upper clamp for mapped servo values in pro_Interpretar. Devices 19 to 21 never receive more
     * than this.
     */
    private static final int VALOR_MAXIMO_SERVO = 2200;
    /**
     * Last frame handed to pro_Recibir, whatever its type. The colour condition reads its elements
     * 5, 7 and 9, so it is shared between the receiving side and the interpreter thread.
     */
    static ArrayList<Integer> v_trama;
    /**
     * Base of the servo mapping for devices 19 to 21, and the value those devices get when
     * execution is stopped.
     */
    private static final int VALOR_MINIMO_SERVO = 700;
    /**
     * Created in iniViews and bound to that thread's looper. It lets the Hilo thread uncheck
     * _swt_state on the thread that owns the view.
     */
    Handler han;
    @SuppressLint("StaticFieldLeak")
    Button _btn_guardar;
    ViewGroup _vg_root;
    ImageView _img_vista;
    ImageView _img_top;
    ImageView _img_side;
    ImageView _img_down;
    ScrollView _scv_root;
    TextView _txv_tit;
    Spinner _spn_tpo_cic;
    /**
     * Read from both the UI thread and the Hilo thread. Its checked state is the run/stop flag
     * that pro_Interpretar polls.
     */
    volatile Switch _swt_state;
    boolean limpiaTrama;
    /**
     * True from the moment a run starts until the switch is turned off. Callers read it through
     * getEjecutando.
     */
    private Boolean ejecutando = false;
    /**
     * Project whose rows borrarComandos deletes. It is set once by each constructor before
     * iniViews runs.
     */
    private String idProyecto;
    private Fra_Atm.Int_Fra_Atm mListener;
    @SuppressLint("StaticFieldLeak")
    public UpdateBlock autoSave = new UpdateBlock() {
        @Override
        public void blockUpdated() {
            guardaComandos(_vg_root, 0, null, 0, 0);
        }
    };
    /**
     * Spinner position for the cycle type. In Hilo, position 0 runs the program once and any other
     * position repeats it while the switch stays on.
     */
    int v_tpo_cic;
    boolean v_extended;

    /**
     * Each constructor stores the project id before iniViews, so the id is ready before any child
     * view exists.
     */
    public Main(Context pContext, AttributeSet pAttributeSet, int pDefStyle, String id) {
        super(pContext, pAttributeSet, pDefStyle);
        idProyecto = id;
        iniViews(pContext, pAttributeSet);
    }

    public Main(Context pContext, AttributeSet pAttributeSet, String id) {
        super(pContext, pAttributeSet);
        idProyecto = id;
        iniViews(pContext, pAttributeSet);
    }

    public Main(Context pContext, String id) {
        super(pContext);
        idProyecto = id;
        iniViews(pContext, null);
    }

    public int get_tpo_cic() {
        return v_tpo_cic;
    }

    /**
     * Updates both the field and the spinner. Hilo reads the spinner, not this field, when it
     * decides whether to loop.
     */
    public void set_tpo_cic(int pPosicion) {
        v_tpo_cic = pPosicion;
        _spn_tpo_cic.setSelection(pPosicion);
    }

    public boolean is_extended() {
        return v_extended;
    }

    /**
     * Shows or hides the scrolling program area and flips the arrow icon to match. Calling it with
     * the current value just reapplies the same state.
     */
    public void set_extended(boolean pExtended) {
        v_extended = pExtended;

        if (v_extended) {
            _img_vista.setImageResource(android.R.drawable.arrow_up_float);
            _scv_root.setVisibility(View.VISIBLE);
        } else {
            _img_vista.setImageResource(android.R.drawable.arrow_down_float);
            _scv_root.setVisibility(View.GONE);
        }
    }

    /**
     * The listener receives every frame the interpreter and the stop path send. It must be set
     * before the switch is turned on, or the first write throws.
     */
    public void setmListener(Fra_Atm.Int_Fra_Atm pListener) {
        mListener = pListener;
    }

    public Boolean getEjecutando() {
        return ejecutando;
    }

    /**
     * Inflates view_main into this layout and lays each child out by code, sized from the screen.
     * pContext must be an Activity, because it is cast to reach the window manager.
     */
    @SuppressLint("RestrictedApi")
    private void iniViews(Context pContext, AttributeSet pAttributeSet) {
        LayoutInflater inflater = (LayoutInflater) pContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main, this);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) pContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        // Leaves 40 px of width and 200 px of height around the panel. On a 1080 x 1920 screen
        // that gives 1040 x 1720.
        lp.width = width - 40;
        lp.height = height - 200;

        setBackground(ContextCompat.getDrawable(pContext, R.drawable.borde_demo_a));
        setPadding(20, 0, 20, 20);
        setLayoutParams(lp);

        LayoutParams lpImgVista = new LayoutParams(100, 100);
        lpImgVista.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lpImgVista.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lpImgVista.setMargins(0, 10, 20, 0);
        _img_vista = (ImageView) findViewById(R.id.imv_main_vista);
        _img_vista.setLayoutParams(lpImgVista);
        _img_vista.setImageResource(android.R.drawable.arrow_up_float);
        _img_vista.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_extended(!is_extended());
            }
        });
        // The toggle arrow starts hidden, so expanding or collapsing is only reachable by calling
        // set_extended.
        _img_vista.setVisibility(View.INVISIBLE);

        LayoutParams lpTxvTit = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        lpTxvTit.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lpTxvTit.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lpTxvTit.setMargins(20, 30, 10, 10);
        _txv_tit = (TextView) findViewById(R.id.txv_main_enc);
        _txv_tit.setLayoutParams(lpTxvTit);

        LayoutParams lbGuard = new LayoutParams(LayoutParams.WRAP_CONTENT, 45);
        lbGuard.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lbGuard.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lbGuard.setMargins(20, 30, 10, 10);
        _btn_guardar = (Button) findViewById(R.id.btn_guardar);
        _btn_guardar.setLayoutParams(lbGuard);
        _btn_guardar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autoSave.blockUpdated();
            }
        });

        LayoutParams lpSwtState = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpSwtState.topToTop = _txv_tit.getId();
        lpSwtState.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lpSwtState.setMargins(10, 80, 0, 0);
        _swt_state = (Switch) findViewById(R.id.swt_main_state);
        _swt_state.setLayoutParams(lpSwtState);
        // Checking the switch starts a run only when ConBlue.pro_EstadoBlue(false) returns 0.
        // Otherwise the switch stays checked and nothing runs until it is turned off.
        _swt_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (ConBlue.pro_EstadoBlue(false) == 0) {
                        // The start work is posted to the main looper, so the initial write, the
                        // label change and disabling the editor happen on the UI thread. The
                        // interpreter then runs on the new Hilo thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                mListener.write(0);

                                Hilo h = new Hilo(_vg_root);
                                _swt_state.setText("Ejecutando (Detener)");
                                setViewGroupEnabled(_vg_root, false);
                                ejecutando = true;
                                h.start();
                            }
                        });
                    }
                } else {
                    // Stopping sends one frame to every actuator in EnumAct. Devices 19 to 21 get
                    // VALOR_MINIMO_SERVO and all others get 0. This also runs when han unchecks
                    // the switch at the end of a run.
                    for (Auxiliares.EnumAct act : Auxiliares.EnumAct.values()) {
                        int val = (((act.getDis() >= 19) && (act.getDis() <= 21)) ?
                                VALOR_MINIMO_SERVO : 0);

                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, act.getDis(), val}));
                    }

                    setViewGroupEnabled(_vg_root, true);
                    ejecutando = false;
                    _swt_state.setText("Ejecutar");
                }
            }
        });

        // The spinner lists EnumTpoCicMain. Its selected position decides single or repeated
        // execution in Hilo.
        LayoutParams lpSpnTpoCic = new LayoutParams(500, LayoutParams.WRAP_CONTENT);
        _spn_tpo_cic = (Spinner) findViewById(R.id.spn_main_tpo_ciclo);
        lpSpnTpoCic.topToBottom = _txv_tit.getId();
        lpSpnTpoCic.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lpSpnTpoCic.setMargins(10, 30, 10, 10);
        _spn_tpo_cic.setLayoutParams(lpSpnTpoCic);
        _spn_tpo_cic.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item,
                Auxiliares.EnumTpoCicMain.values()));

        // The scroll area takes 80% of the screen height and the block container inside it 70%. On
        // a 1920 px screen that is 1536 and 1344 px.
        LayoutParams lpRootLay = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (height * 0.8));
        lpRootLay.topToBottom = _spn_tpo_cic.getId();
        lpRootLay.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        _scv_root = (ScrollView) findViewById(R.id.scv_main_root);
        _scv_root.setLayoutParams(lpRootLay);

        FrameLayout.LayoutParams lpRoot = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (height * 0.7));
        lpRoot.setMargins(10, 30, 10, 10);
        _vg_root = (ViewGroup) findViewById(R.id.lay_main_root);
        _vg_root.setPadding(10, 10, 10, 10);
        _vg_root.setLayoutParams(lpRoot);
        // Blocks are dropped into the root through the shared Fra_Atm drag listener.
        _vg_root.setOnDragListener(Fra_Atm.dragDropListener);

        han = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only state 1 is acted on. Hilo always sends it when its run ends, and unchecking
                // the switch here triggers the stop branch of the switch listener.
                int pos = msg.getData().getInt("state");

                if (pos == 1) {
                    _swt_state.setChecked(false);
                }
            }
        };
    }

    @Override
    public int tipo() {
        return 0;
    }

    public void addItem(View v) {
        _vg_root.addView(v);
    }

    /**
     * Blocks the calling thread for pTime milliseconds. An interruption is only printed, so the
     * interpreter continues with the next block.
     */
    private void pro_delay(int pTime) {
        try {
            Thread.sleep(pTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last decoded sensor reading, shared between pro_Recibir and the interpreter thread.
     * v_recibido is volatile so that the spin loops in pro_Interpretar see the flag set by the
     * receiving side.
     */
    static int v_respuesta;
    static volatile boolean v_recibido;

    /**
     * Handles a frame from the link. Only frames whose index 1 is 201 and index 3 is 203 are used.
     * Index 4 is the device and indices 5 and 6 are the low and high bytes of the reading, so this
     * path needs at least seven elements. The whole frame is kept in v_trama, which the colour
     * check reads later.
     */
    public static void pro_Recibir(ArrayList<Integer> pTrama) {
        v_trama = pTrama;

        int lon = pTrama.size();

        // Frames of seven elements or fewer are stored in v_trama but otherwise ignored.
        if (lon > 6) {
            int ind = pTrama.get(1);

            if (ind == 201) {
                ind = pTrama.get(3);

                switch (ind) {
                    case 203:

                        int dis = pTrama.get(4);

                        // Devices 42 and 43 combine bytes 5 and 6 as a masked 16-bit value and
                        // scale it. For example, low 52 and high 1 give 52 + 256 = 308, and 308 *
                        // 0.01715 = 5.28, truncated to 5.
                        if ((dis == 42) || (dis == 43)) {
                            int val = pTrama.get(5) & 0x00FF;

                            val |= (pTrama.get(6) << 8) & 0xFF00;

                            val = (int) (val * 0.01715);

                            v_respuesta = val;
                            v_recibido = true;
                        } else {
                            // No masking is done here. Low 10 and high 3 give 10 + 3 * 256 = 778.
                            // As above, the value is written before the flag.
                            v_respuesta = pTrama.get(5) + (pTrama.get(6) * 256);
                            v_recibido = true;

                            Log.d("Main", "valor de respusta [" + String.valueOf(pTrama.get(5)) +
                                    "] + [" + String.valueOf(pTrama.get(6)) + "] * [256]");
                        }

                        break;
                }
            }
        }
    }

    /**
     * Evaluates a block condition against the last reply. Operator 0 compares v_respuesta for
     * sensor indices up to 8, and compares colour for index 9. Operators 1 to 5 compare
     * v_respuesta with val whatever the index, and any other operator is false.
     */
    boolean fun_CheckCondition_B(int ind_B, int opSel, int val) {
        boolean cumpleValor = true;

        switch (opSel) {
            case 0:
                if (ind_B <= 8) { //Condición de valor de sensor
                    cumpleValor = (v_respuesta == val);
                } else if (ind_B == 9) {//Condición de color de sensor
                    // A colour check needs elements 5, 7 and 9 of the last frame, so a shorter
                    // frame fails the condition.
                    if (v_trama.size() < 10) {
                        return false;
                    }

                    // Loads the stored R, G and B of the colour whose id is entry val of
                    // Auxiliares.list_Colores. The first row of the result is used.
                    Cursor c = BD_Monkibot.cur_Select(String.format("%s,%s,%s",
                            BD_Monkibot.TAB_Colores.Campos.VAL_R.getNom(),
                            BD_Monkibot.TAB_Colores.Campos.VAL_G.getNom(),
                            BD_Monkibot.TAB_Colores.Campos.VAL_B.getNom()),
                            "Colores",
                            String.format("%s = '%s'",
                                    BD_Monkibot.TAB_Colores.Campos.ID.getNom(), Auxiliares.list_Colores().get(val)),
                            "", false, getContext());

                    c.moveToFirst();

                    int cres = c.getInt(0);
                    int cgre = c.getInt(1);
                    int cbre = c.getInt(2);
                    c.close();
                    int cump = 25;

                    int crtra = v_trama.get(5);
                    int cgtra = v_trama.get(7);
                    int cbtra = v_trama.get(9);

                    int difCr = Math.abs(cres - crtra);
                    int difCg = Math.abs(cgre - cgtra);
                    int difCb = Math.abs(cbre - cbtra);

                    // Every channel must differ by less than 25. For example, stored (200, 40, 40)
                    // against a read of (210, 30, 60) gives differences 10, 10 and 20, so the
                    // condition holds.
                    cumpleValor = ((difCr < cump) && (difCg < cump) && (difCb < cump));
                } else {
                    cumpleValor = false;
                }

                break;

            case 1:
                cumpleValor = (v_respuesta != val);
                break;

            case 2:
                cumpleValor = (v_respuesta < val);
                break;

            case 3:
                cumpleValor = (v_respuesta <= val);
                break;

            case 4:
                cumpleValor = (v_respuesta > val);
                break;

            case 5:
                cumpleValor = (v_respuesta >= val);
                break;

            default:
                cumpleValor = false;
                break;
        }

        return cumpleValor;
    }

    /**
     * @param pContenedor Vista de tipo VIEWGROUP
     */
    private void pro_Interpretar(View pContenedor) {
        // Runs one view of the program tree on the Hilo thread. LinearLayouts recurse into their
        // children in order, and each block class sends its frames and waits for replies. Classes
        // are matched exactly, so a subclass of a block is skipped.
        LinearLayout vcLay;
        int hijos;
        // If the switch is already off on entry, nothing in this subtree runs.
        boolean encendido = _swt_state.isChecked();

        if (encendido) {

            //Si es un layout le pasa el mismo objeto a si mismo pero pasando por cada uno de los
            // item del layout, si encuentra otro layout viene por la misma opción y repite el ciclo
            // con los item del layout contenido
            if (pContenedor.getClass().equals(LinearLayout.class)) {
                vcLay = (LinearLayout) pContenedor;

                hijos = vcLay.getChildCount();

                for (int i = 0; i < hijos; i++) {
                    // The switch is checked between children, so a stop takes effect at the next
                    // child. A running delay, or an If's or While's first sensor wait, finishes
                    // first; the other sensor waits end at the stop.
                    if (!_swt_state.isChecked()) {
                        Log.d("Main", "run: Ejecución Detenida");
                        return;
                    }

                    pro_Interpretar(vcLay.getChildAt(i));
                }
            } else {

                //extrae los valores y los envia dependiendo del tipo de objeto que haya llegado
                if (pContenedor.getClass().equals(Actuador.class)) {
                    Actuador obj = (Actuador) pContenedor;
                    int val = obj.getVal();

                    // Devices 19 to 21 map the block value to servo units. For example, 90 gives
                    // 700 + 999.9, truncated to 1699, and 150 gives 2366, which is clamped to
                    // 2200.
                    if ((obj.getDis() >= 19) && (obj.getDis() <= 21)) {
                        val = (int) (VALOR_MINIMO_SERVO + (obj.getVal() * 11.11));
                        val = (val > VALOR_MAXIMO_SERVO) ? VALOR_MAXIMO_SERVO : val;
                    }

                    Log.d("Main", "Dis: " + Auxiliares.EnumAct.values()[obj.getIndDis()] + " Etq: " +
                            Auxiliares.EnumAct.values()[obj.getIndDis()].getNom() + " Val: " + obj.getVal());

                    mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                            Auxiliares.EnumAct.values()[obj.getIndDis()].getDis(), val}));

                    // Each actuator frame is followed by a 300 ms pause before the next block
                    // runs.
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (pContenedor.getClass().equals(Delay.class)) {
                    Delay obj = (Delay) pContenedor;

                    Log.d("Main", "Delay: " + obj.get_val());
                    pro_delay(obj.get_val());
                } else if (pContenedor.getClass().equals(If_Gen.class)) {
                    // The flag is cleared before the request goes out, so only a reply that
                    // arrives after this point ends the wait.
                    v_recibido = false;
                    If_Gen obj = (If_Gen) pContenedor;
                    boolean timedOut = false;
                    int times = 0;

                    mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 203,
                            Auxiliares.EnumSen.values()[obj.get_ind_sen()].getDis()}));

                    // Busy-waits on the volatile flag, counting passes. After 999999 passes
                    // without a reply the If gives up.
                    while (v_recibido == false) {
                        times++;
                        if ((v_recibido == false) && (times >= 999999)) {
                            timedOut = true;
                            break;
                        }

                        Log.d("Main", "");
                    }

                    // If the wait timed out with no reply, neither branch runs. A reply that lands
                    // on the last pass still lets the condition be evaluated.
                    if (!timedOut || v_recibido) {
                        if (fun_CheckCondition_B(obj.get_ind_sen(), obj.get_ind_con(), obj.getV_val())) {
                            pro_Interpretar(obj._lay_con_true);
                        } else {
                            pro_Interpretar(obj._lay_con_false);
                        }
                    }
                } else if (pContenedor.getClass().equals(While_Gen.class)) {
                    v_recibido = false;
                    While_Gen obj = (While_Gen) pContenedor;
                    boolean timedOut = false;
                    int times = 0;

                    mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 203,
                            Auxiliares.EnumSen.values()[obj.get_ind_sen()].getDis()}));

                    while (v_recibido == false) {
                        times++;

                        // The While waits up to 999999 passes for its first reply, as the If does.
                        // On timeout the body never runs. Later re-reads inside the loop wait until
                        // the reply comes or the switch is turned off.
                        if ((v_recibido == false) && (times >= 999999)) {
                            timedOut = true;
                            break;
                        }

                        Log.d("Main", "");
                    }

                    if (!timedOut) {
                        // The condition is checked again after each run of the body. Each re-check
                        // first sends a new read request and waits for its reply.
                        while (fun_CheckCondition_B(obj.get_ind_sen(), obj.get_ind_con(), obj.get_val())) {
                            pro_Interpretar(obj._lay_con);
                            v_recibido = false;
                            mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 203,
                                    Auxiliares.EnumSen.values()[obj.get_ind_sen()].getDis()}));

                            // Turning the switch off ends a wait whose reply never comes.
                            while (v_recibido == false) if (!_swt_state.isChecked()) return;
                        }
                    }
                } else if (pContenedor.getClass().equals(For_Gen.class)) {
                    v_recibido = false;
                    For_Gen obj = (For_Gen) pContenedor;

                    // Runs the body once for each i from get_ini to get_fin inclusive, stepping by
                    // get_inc. For example, 1 to 3 by 1 runs it three times. i itself is not
                    // passed to the body.
                    for (int i = obj.get_ini(); i <= obj.get_fin(); i += obj.get_inc()) {
                        pro_Interpretar(obj._lay_con);
                    }
                } else if (pContenedor.getClass().equals(Sumo_A.class)) {
                    v_recibido = false;
                    Sumo_A obj = (Sumo_A) pContenedor;

                    mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 203,
                            Auxiliares.EnumUlt.values()[obj.get_ind_sen()].getDis()}));

                    while (v_recibido == false) if (!_swt_state.isChecked()) return;

                    // The reply is divided by 3 before it is compared with the block threshold.
                    // For example, a reply of 90 gives 30, and against a threshold of 40 both
                    // motors get 500.
                    int val = v_respuesta / 3;

                    if (val <= obj.get_val()) {
                        Log.d("Main", "pro_Interpretar: Derecho " + v_respuesta + " " + val + " " + obj.get_val());
                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m1()].getDis(), 500}));
                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m2()].getDis(), 500}));
                    } else {
                        Log.d("Main", "pro_Interpretar: Vuelta " + v_respuesta + " " + val + " " + obj.get_val());

                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m1()].getDis(), 500}));
                        // Above the threshold, the second motor gets -500 while the first keeps
                        // 500.
                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m2()].getDis(), -500}));
                    }
                } else if (pContenedor.getClass().equals(Lineas_A.class)) {
                    Lineas_A obj = (Lineas_A) pContenedor;
                    int vs1, vs2;

                    // The two digital sensors are read one after the other, each with its own
                    // request and wait, so vs1 and vs2 come from separate replies.
                    v_recibido = false;
                    mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 203,
                            Auxiliares.EnumDig.values()[obj.get_ind_sen1()].getDis()}));
                    while (!v_recibido) if (!_swt_state.isChecked()) return;

                    vs1 = v_respuesta;

                    v_recibido = false;
                    mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 203,
                            Auxiliares.EnumDig.values()[obj.get_ind_sen2()].getDis()}));
                    while (!v_recibido) if (!_swt_state.isChecked()) return;

                    vs2 = v_respuesta;

                    // Only the pairs (0,0), (1,0) and (0,1) send motor frames. Any other pair,
                    // such as (1,1), leaves the motors as they were.
                    if ((vs1 == 0) && (vs2 == 0)) {
                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m1()].getDis(), 500}));
                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m2()].getDis(), 500}));
                    } else if ((vs1 == 1) && (vs2 == 0)) {
                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m1()].getDis(), 500}));
                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m2()].getDis(), 50}));
                    } else if ((vs1 == 0) && (vs2 == 1)) {
                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m1()].getDis(), 50}));
                        mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202,
                                Auxiliares.EnumMot.values()[obj.get_ind_m2()].getDis(), 500}));
                    }

                    Log.d("Main", "pro_Interpretar: " + vs1 + " " + vs2);
                }
            }
        }
    }

    /**
     * Recursively sets enabled on every descendant, then on the group itself. It is used to lock
     * the editor while a run is in progress.
     */
    public static void setViewGroupEnabled(ViewGroup group, boolean enabled) {
        int childCount = group.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = group.getChildAt(i);

            if (view instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) view, enabled);
            }

            view.setEnabled(enabled);
        }

        group.setEnabled(enabled);
    }

    /**
     * Background thread for one run. It runs the tree once or repeatedly, then always reports
     * state 1 to han, so the switch ends up unchecked and the stop frames are sent.
     */
    public class Hilo extends Thread {
        ViewGroup _vg;

        Hilo(ViewGroup pVg) {
            _vg = pVg;
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            Message msg = new Message();
            Bundle b = new Bundle();

            // Position 0 runs the tree once. Any other position repeats it until the switch goes
            // off, including the case where a sensor wait inside it returns early.
            if (_spn_tpo_cic.getSelectedItemPosition() == 0) {

                pro_Interpretar(_vg);
            } else {
                while (_swt_state.isChecked()) {

                    pro_Interpretar(_vg);
                }
            }

            b.putInt("state", 1);
            msg.setData(b);
            han.sendMessage(msg);

            Log.d("Main", "run: Fin de la rutina");
        }
    }


    /**
     * Writes the subtree to the Acciones table. A LinearLayout passes each child its index as the
     * position, and keeps the parent, branch and level it was given. A block with id below 1 is
     * inserted and then given its new id; any other block is updated by id.
     */
    public void guardaComandos(View pvAux, int pPos, Integer pPadre, int pIF, int pNiv) {
        if (pvAux.getClass().equals(LinearLayout.class)) {
            LinearLayout vistasC = (LinearLayout) pvAux;

            int hijos = vistasC.getChildCount();

            for (int i = 0; i < hijos; i++) {
                guardaComandos(vistasC.getChildAt(i), i, pPadre, pIF, pNiv);
            }
        } else {
            if (pvAux.getClass().equals(Actuador.class)) {
                Actuador vcL = (Actuador) pvAux;
                int vcLId = vcL.getId();
                int vcLVal = vcL.getVal();
                int vcLInd = vcL.getIndDis();

                Log.e("Main", "Guardando Actuador id [" + vcLId + "] padre [" + pPadre + "] " +
                        "posicion [" + pPos + "] valor IF [" + pIF + "] nivel [" + pNiv + "] ");

                if (vcLId < 1) {
                    BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Acciones(1, vcL.getIdProyecto(), "Actuador",
                                    vcLInd, null, vcLVal, pPos, pPadre, pIF, pNiv),
                            true, getContext());

                    // Reads back all Actuador rows. move(getCount()) from before the first row
                    // lands on the last row, and column 0 of that row becomes the view's id, so
                    // later saves update rather than insert.
                    Cursor cursorPost = BD_Monkibot.cur_Select("*", "Acciones", " tipo = 'Actuador'", "", false, getContext());

                    if (cursorPost.move(cursorPost.getCount())) {
                        vcL.setId(cursorPost.getInt(0));
                    }
                    cursorPost.close();

                } else {
                    BD_Monkibot.int_Update(new BD_Monkibot.TAB_Acciones(vcLId, vcL.getIdProyecto(), "Actuador",
                                    vcL.getIndDis(), null, vcL.getVal(), pPos, pPadre, pIF, pNiv),
                            String.format("%s = %s",
                                    BD_Monkibot.TAB_Acciones.Campos.ID.getNom(), String.valueOf(vcLId)),
                            true, getContext());
                }
            } else if (pvAux.getClass().equals(Delay.class)) {
                Delay vcL = (Delay) pvAux;
                int vcLId = vcL.getId();

                Log.e("Main", "Guardando Delay id [" + vcLId + "] padre [" + pPadre + "] " +
                        "posicion [" + pPos + "] valor IF [" + pIF + "] nivel [" + pNiv + "] ");

                if (vcLId < 1) {
                    BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Acciones(1, vcL.getIdProyecto(), "Delay", null, null, vcL.get_val(),
                                    pPos, pPadre, pIF, pNiv),
                            true, getContext());

                    Cursor cursorPost = BD_Monkibot.cur_Select("*", "Acciones", " tipo = 'Delay'", "", false, getContext());

                    if (cursorPost.move(cursorPost.getCount())) {
                        vcL.setId(cursorPost.getInt(0));
                    }
                    cursorPost.close();

                } else {
                    BD_Monkibot.int_Update(new BD_Monkibot.TAB_Acciones(vcL.getId(), vcL.getIdProyecto(), "Delay", null, null, vcL.get_val(),
                                    pPos, pPadre, pIF, pNiv),
                            String.format("%s = %s", BD_Monkibot.TAB_Acciones.Campos.ID.getNom(), String.valueOf(vcL.getId())),
                            true, getContext());
                }
            } else if (pvAux.getClass().equals(If_Gen.class)) {
                If_Gen vcL = (If_Gen) pvAux;
                int vcLId = vcL.getId();

                Log.e("Main", "Guardando IF id [" + vcLId + "] padre [" + pPadre + "] " +
                        "posicion [" + pPos + "] valor IF [" + pIF + "] nivel [" + pNiv + "] ");

                if (vcLId < 1) {
                    BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Acciones(1, vcL.getIdProyecto(), "Estructura_If", vcL.get_ind_sen(), vcL.get_ind_con(),
                                    vcL.get_val(), pPos, pPadre, pIF, pNiv),
                            true, getContext());

                    Cursor cursorPost = BD_Monkibot.cur_Select("*", "Acciones", " tipo = 'Estructura_If'", "", false, getContext());

                    if (cursorPost.move(cursorPost.getCount())) {
                        vcL.setId(cursorPost.getInt(0));
                    }
                    cursorPost.close();

                } else {
                    BD_Monkibot.int_Update(new BD_Monkibot.TAB_Acciones(vcL.getId(), vcL.getIdProyecto(), "Estructura_If", vcL.get_ind_sen(), vcL.get_ind_con(),
                                    vcL.get_val(), pPos, pPadre, pIF, pNiv),
                            String.format("%s = %s", BD_Monkibot.TAB_Acciones.Campos.ID.getNom(), String.valueOf(vcL.getId())),
                            true, getContext());
                }

                // An If's true branch is saved with branch value 1 and its false branch with 2,
                // both under the If's id one level deeper. Empty branches are skipped.
                Log.e("Main", "hay elementos en if " + vcL._lay_con_true.getChildCount());
                if (vcL._lay_con_true.getChildCount() > 0) {
                    guardaComandos(vcL._lay_con_true, pPos, vcL.getId(), 1, pNiv + 1);
                }

                if (vcL._lay_con_false.getChildCount() > 0) {
                    guardaComandos(vcL._lay_con_false, pPos, vcL.getId(), 2, pNiv + 1);
                }
            } else if (pvAux.getClass().equals(For_Gen.class)) {
                For_Gen vcL = (For_Gen) pvAux;
                int vcLId = vcL.getId();

                Log.e("Main", "Guardando FOR id [" + vcLId + "] padre [" + pPadre + "] " +
                        "posicion [" + pPos + "] valor IF [" + pIF + "] nivel [" + pNiv + "] ");

                if (vcLId < 1) {
                    // get_fin is stored in the value column, get_ini in the label column and
                    // get_inc in the operator column.
                    BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Acciones(1, vcL.getIdProyecto(), "Estructura_For", vcL.get_ini(), vcL.get_inc(),
                                    vcL.get_fin(), pPos, pPadre, pIF, pNiv),
                            true, getContext());

                    Cursor cursorPost = BD_Monkibot.cur_Select("*", "Acciones", " tipo = 'Estructura_For'", "", false, getContext());

                    if (cursorPost.move(cursorPost.getCount())) {
                        vcL.setId(cursorPost.getInt(0));
                    }
                    cursorPost.close();

                } else {
                    BD_Monkibot.int_Update(new BD_Monkibot.TAB_Acciones(vcL.getId(), vcL.getIdProyecto(), "Estructura_For", vcL.get_ini(), vcL.get_inc(), vcL.get_fin(),
                                    pPos, pPadre, pIF, pNiv),
                            String.format("%s = %s", BD_Monkibot.TAB_Acciones.Campos.ID.getNom(), String.valueOf(vcL.getId())),
                            true, getContext());
                }

                Log.e("Main", "hay elementos en FOR " + vcL._lay_con.getChildCount());
                if (vcL._lay_con.getChildCount() > 0) {
                    // Loop bodies are saved with branch value 0 under the loop's id, one level
                    // deeper.
                    guardaComandos(vcL._lay_con, pPos, vcL.getId(), 0, pNiv + 1);
                }
            } else if (pvAux.getClass().equals(While_Gen.class)) {
                While_Gen vcL = (While_Gen) pvAux;
                int vcLId = vcL.getId();

                Log.e("Main", "Guardando FOR id [" + vcLId + "] padre [" + pPadre + "] " +
                        "posicion [" + pPos + "] valor IF [" + pIF + "] nivel [" + pNiv + "] ");

                if (vcLId < 1) {
                    BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Acciones(1, vcL.getIdProyecto(), "Estructura_While",
                                    vcL.get_ind_sen(), vcL.get_ind_con(), vcL.get_val(),
                                    pPos, pPadre, pIF, pNiv),
                            true, getContext());

                    Cursor cursorPost = BD_Monkibot.cur_Select("*", "Acciones", " tipo = 'Estructura_While'", "", false, getContext());

                    if (cursorPost.move(cursorPost.getCount())) {
                        vcL.setId(cursorPost.getInt(0));
                    }
                    cursorPost.close();

                } else {
                    BD_Monkibot.int_Update(new BD_Monkibot.TAB_Acciones(vcL.getId(), vcL.getIdProyecto(), "Estructura_While",
                                    vcL.get_ind_sen(), vcL.get_ind_con(), vcL.get_val(),
                                    pPos, pPadre, pIF, pNiv),
                            String.format("%s = %s", BD_Monkibot.TAB_Acciones.Campos.ID.getNom(), String.valueOf(vcL.getId())),
                            true, getContext());
                }

                Log.e("Main", "hay elementos en While " + vcL._lay_con.getChildCount());
                if (vcL._lay_con.getChildCount() > 0) {
                    guardaComandos(vcL._lay_con, pPos, vcL.getId(), 0, pNiv + 1);
                }
            }
        }
    }

    /**
     * Deletes every Acciones row of this view's project. The view argument is not used, so the
     * current tree is untouched.
     */
    public void borrarComandos(View pvAux) {
        BD_Monkibot.int_Delete("Acciones", BD_Monkibot.TAB_Acciones.Campos.ID_PROYECTO.getNom() + " = '" + idProyecto + "' ", false, getContext());
    }

    /**
     * Applies the same operator codes as fun_CheckCondition_B (0 equal, 1 not equal, 2 less, 3
     * less or equal, 4 greater, 5 greater or equal) to ind_A itself instead of the last reply. Any
     * other code gives false.
     */
    boolean fun_CheckCondition_A(int ind_A, int opSel, int val) {
        boolean cumpleValor = true;

        switch (opSel) {
            case 0:
                cumpleValor = ind_A == val;
                break;

            case 1:
                cumpleValor = ind_A != val;
                break;

            case 2:
                cumpleValor = ind_A < val;
                break;

            case 3:
                cumpleValor = ind_A <= val;
                break;

            case 4:
                cumpleValor = ind_A > val;
                break;

            case 5:
                cumpleValor = ind_A >= val;
                break;

            default:
                cumpleValor = false;
                break;
        }

        return cumpleValor;
    }

}
