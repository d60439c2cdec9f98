/*
 * Runs a robot routine built from the single block picked in the spinner. Picking an entry puts a
 * Sumo_A or Lineas_A view into _root, and turning the switch on starts a Hilo thread that keeps
 * walking _root with pro_Interpretar until the switch is off. Each pass sends request frames
 * through the Bluetooth listener. It then waits for pro_Recibir to publish a reply in the shared
 * static v_respuesta and v_recibido fields, and sends motor frames chosen from that reply. When
 * the thread stops it posts state 1 to han, which leaves the switch unchecked on the UI thread.
 */
package com.garlania.mk_bot_0.Fragmentos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.Librerias.ConBlue;
import com.garlania.mk_bot_0.R;
import com.garlania.mk_bot_0.VistasCompuestas.Lineas_A;
import com.garlania.mk_bot_0.VistasCompuestas.Sumo_A;

import java.util.ArrayList;

/**
 * Se seleccionan ciertos bloques y a partir de eso se genera un modo.
 */

public class Fra_Modos extends Fragment {

    LinearLayout _root;
    Spinner _spn_sel_mod;
    Handler han;

    /**
     * Volatile because the worker thread polls its checked state as its stop signal while the UI
     * thread changes it.
     */
    volatile Switch _swt_eje;

    static ArrayList<Integer> v_trama;
    /**
     * Static and volatile so the receiving path and the worker thread share it; it is cleared
     * before each request and set once a matching reply arrives.
     */
    static volatile boolean v_recibido = false;
    /**
     * Holds the latest two-byte reading, written before v_recibido is set, so a reader that has
     * seen the flag gets the new value.
     */
    static int v_respuesta = 0;

    /**
     * Listener read from the fragment arguments; every frame the routine sends goes through its
     * ProBlue, and write(0) is called once when a run starts.
     */
    Auxiliares.Int_Bluetooth ilis;

    /**
     * Stores the listener as a Parcelable argument that onCreateView reads back, so the fragment
     * needs to be created here and not with the bare constructor.
     */
    public static Fra_Modos newInstance(Auxiliares.Int_Bluetooth lis) {

        Fra_Modos fragment = new Fra_Modos();

        Bundle args = new Bundle();

        args.putParcelable("lis",lis);

        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fra_modos, container, false);

        ilis = getArguments().getParcelable("lis");

        _root = (LinearLayout) v.findViewById(R.id.lay_root);

        _spn_sel_mod = (Spinner) v.findViewById(R.id.spn_sel_mod);

        _spn_sel_mod.setAdapter(new ArrayAdapter(getContext(),android.R.layout.simple_spinner_item, Auxiliares.EnumBloquesEspeciales.values()));

        _spn_sel_mod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous block first, so _root holds at most one block view at a
                // time.
                _root.removeAllViews();

                // Position 0 adds a Sumo_A and position 1 a Lineas_A; any other position leaves
                // _root empty, and a run then has nothing to act on.
                switch (_spn_sel_mod.getSelectedItemPosition()) {

                    case 0: // Sumo
                        Sumo_A ela = new Sumo_A(getContext());
                        _root.addView(ela);
                        break;

                    case 1: // Linea
                        Lineas_A ela1 = new Lineas_A(getContext());
                        _root.addView(ela1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        _swt_eje = (Switch) v.findViewById(R.id.swt_eje);

        _swt_eje.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    // Only a return value of 0 starts a run; for any other value nothing is sent
                    // and no thread starts, though the switch stays checked.
                    if (ConBlue.pro_EstadoBlue(false) == 0) {

                            // Posted to the main looper, so the write, the thread start and the
                            // label change run after this listener callback returns.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ilis.write(0);
                                    new Hilo(_root).start();
                                    _swt_eje.setText("Ejecutando (Detener)");
                                }
                        });
                    }

                } else {

                    _swt_eje.setText("Ejecutar");
                }

            }
        });

        // Receives the end message from Hilo; state 1 sets the switch unchecked from the UI
        // thread, and state 0 does nothing.
        han = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();

                switch (b.getInt("state")) {
                    case 0:
                        break;

                    case 1: // Termino la rutina.
                        _swt_eje.setChecked(false);
                        break;
                }
            }
        };

        return v;
    }


    /**
     * Every frame is kept in v_trama, but only one with 201 at index 1 and 203 at index 3 counts
     * as a reply, and only when it holds the seven elements the reply is read from. The reply is
     * index 5 plus index 6 times 256, e.g. 44 and 1 give 300.
     */
    public static void pro_Recibir(ArrayList<Integer> trama) {
        v_trama = trama;
        if (trama.size() > 6 && trama.get(1)== 201 && trama.get(3)==203){
            // The reading is written before the volatile flag, so the waiting routine that sees
            // the flag also sees this reading.
            v_respuesta = trama.get(5) + trama.get(6)*256;
            v_recibido = true;
        }
    }

    private void pro_delay(int ms){
        try{
            Thread.sleep(ms);
        }catch (Exception ex){ex.printStackTrace();}

    }

    public class Hilo extends Thread {
        ViewGroup _vg;
        Hilo(ViewGroup vg){
            Log.d("Constraints", "Hilo: crear");
            _vg = vg;
        }
        @Override
        public void run() {

            Message msg = new Message();
            Bundle b = new Bundle();

            Log.d("Constraints", "Hilo: run");

            // Each iteration is one full pass over the blocks; both the loop and the pass end once
            // the switch is seen unchecked.
            while (_swt_eje.isChecked()){
                Log.d("Constraints", "Hilo: inside");
                pro_Interpretar(_vg);
            }

            b.putInt("state",1);

            msg.setData(b);

            han.sendMessage(msg);

            Log.d("Constraints", "run: Fin de la rutina FRA_MODOS");
        }
    }


    /**
     * Walks the view tree recursively. Class checks use exact equality, so only a plain
     * LinearLayout counts as a container, and a view of any other class is ignored.
     */
    private void pro_Interpretar(View v) {

        boolean esLinear = v.getClass().equals(LinearLayout.class);
        boolean esSumo = v.getClass().equals(Sumo_A.class);
        boolean esLineas = v.getClass().equals(Lineas_A.class);


        if (esLinear)
        {
            LinearLayout _ll = (LinearLayout) v;
            int j = _ll.getChildCount();
            for (int i=0; i<j; i++) {

                // Checked before each child, so turning the switch off stops the pass part-way and
                // leaves the remaining blocks unvisited.
                if (!_swt_eje.isChecked()) {

                    Log.d("Constraints", "run: Ejecución Detenida");

                    return;
                }

                pro_Interpretar(_ll.getChildAt(i));
            }
        }
        else if (_swt_eje.isChecked()) {

            if(esSumo)
            {
                // Cleared before the request goes out, so a flag left over from an earlier reply
                // can't end this wait.
                v_recibido = false;
                // The request is 1, 203 and the getDis value of the EnumUlt entry at the block's
                // sensor index; pro_Recibir matches the reply by 203 at index 3.
                ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,Auxiliares.EnumUlt.values()[((Sumo_A) v).get_ind_sen()].getDis()}));
                // Espera la respuesta del sensor; turning the switch off ends the wait and the pass
                while (!v_recibido){
                    if (!_swt_eje.isChecked()) return;
                }
                // Integer division by 3 before the comparison: a reading of 300 gives 100, and
                // with a block value of 120 the first branch runs.
                int val = v_respuesta/3;
                    if (val <= ((Sumo_A) v).get_val()) {
                        Log.d("Constraints", "pro_Interpretar: Derecho " + v_respuesta + " " + val + " " + ((Sumo_A) v).get_val());
                        ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, Auxiliares.EnumMot.values()[((Sumo_A) v).get_ind_m1()].getDis(), 500}));
                        ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, Auxiliares.EnumMot.values()[((Sumo_A) v).get_ind_m2()].getDis(), 500}));
                    } else {
                        Log.d("Constraints", "pro_Interpretar: Vuelta " + v_respuesta + " " + val + " " + ((Sumo_A) v).get_val());
                        ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, Auxiliares.EnumMot.values()[((Sumo_A) v).get_ind_m1()].getDis(), 500}));
                        // Same frames as the other branch, except that the second motor gets -500
                        // instead of 500.
                        ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, Auxiliares.EnumMot.values()[((Sumo_A) v).get_ind_m2()].getDis(), -500}));
                    }

            }
            else if (esLineas)
            {
                // Reads two sensors in turn, each with its own reset, request and wait, so _d1 and
                // _d2 come from separate replies.
                int _d1 = 0,_d2 = 0;
                v_recibido = false;

                ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,Auxiliares.EnumDig.values()[((Lineas_A)v).get_ind_sen1()].getDis()}));
                while (!v_recibido){
                    if (!_swt_eje.isChecked()) return;
                }
                _d1 = v_respuesta;
                v_recibido = false;
                ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,Auxiliares.EnumDig.values()[((Lineas_A)v).get_ind_sen2()].getDis()}));
                while (!v_recibido){
                    if (!_swt_eje.isChecked()) return;
                }
                _d2 = v_respuesta;

                // Only three pairs are handled: 0 and 0 send 500 to both motors, 1 and 0 give the
                // second motor 50, and 0 and 1 give the first motor 50. Any other pair, such as 1
                // and 1, sends no motor frame.
                if (_d1 == 0 && _d2 == 0){
                    ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,202,Auxiliares.EnumMot.values()[((Lineas_A)v).get_ind_m1()].getDis(),500}));
                    ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,202,Auxiliares.EnumMot.values()[((Lineas_A)v).get_ind_m2()].getDis(),500}));
                }else if (_d1 == 1 && _d2 == 0){
                    ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,202,Auxiliares.EnumMot.values()[((Lineas_A)v).get_ind_m1()].getDis(),500}));
                    ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,202,Auxiliares.EnumMot.values()[((Lineas_A)v).get_ind_m2()].getDis(),50}));
                }else if (_d1 == 0 && _d2 == 1){
                    ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,202,Auxiliares.EnumMot.values()[((Lineas_A)v).get_ind_m1()].getDis(),50}));
                    ilis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,202,Auxiliares.EnumMot.values()[((Lineas_A)v).get_ind_m2()].getDis(),500}));
                }

                Log.d("Constraints", "pro_Interpretar: " + _d1 + " " + _d2);
            }
        }
    }
}
