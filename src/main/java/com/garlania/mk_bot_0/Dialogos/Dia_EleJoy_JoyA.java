/*
 * Lets the user map a joystick element to two or four motors and save the mapping. The caller sets
 * ej, valEJ and iLis before show, as Dia_EleJoy_Bas does. Each motor gets a spinner over
 * Auxiliares.EnumMot and a checkbox whose state becomes the row's conf flag. onCreateDialog fills
 * the controls from valEJ, read by position as left one, right one, left two, right two. The Ok
 * text runs pro_ValidarContinuar, which checks that the chosen motors differ, rebuilds valEJ and
 * passes it to iLis.pro_OkCV. The cancel text passes the rows as loaded to iLis.pro_CanCV.
 */
package com.garlania.mk_bot_0.Dialogos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

public class Dia_EleJoy_JoyA extends DialogFragment{
    private static final String TAG = "Dia_EleJoy_JoyA";

    /**
     * Indexes 0 to 3 mean left one, right one, left two, right two, both when loading and when
     * saving; on Ok the field is replaced by the rebuilt list.
     */
    public ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ; //Donde se almacenan todos los valores del Joystick
    public BD_Monkibot.TAB_Elementos_Joystick ej;       //Elemento del Joystic del que se están mostrando sus opciones

    public Fra_Joy.Int_DiaCreaEleJoy_Lis iLis; //Listener hacia al principal

    TextView _txv_mi; //Texto "Motor izquierdo"
    TextView _txv_md; //Texto "Motor derecho"
    TextView _txv_ok;
    TextView _txv_can;
    TextView _txv_enc;

    CheckBox _chb_mi_uno;
    CheckBox _chb_mi_dos;
    CheckBox _chb_md_uno;
    CheckBox _chb_md_dos;

    Spinner _spn_mi_uno;
    Spinner _spn_mi_dos;
    Spinner _spn_md_uno;
    Spinner _spn_md_dos;

    /**
     * Besides showing or hiding the second pair, its state decides whether validation checks four
     * motors and whether four rows or two are written.
     */
    CheckBox _chb_four_motors;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the system rebuilds the dialog after recreating the activity, ej, valEJ and iLis
        // (set only before show) are gone, so it closes instead of building on them.
        if (ej == null) { dismiss(); return super.onCreateDialog(savedInstanceState); }
        AlertDialog.Builder newBloDia = new AlertDialog.Builder(getActivity());
        LayoutInflater inf = getActivity().getLayoutInflater();
        View newVie = inf.inflate(R.layout.dia_ele_joy_joy_a, null);
        newBloDia.setView(newVie)
                .setTitle(getResources().getStringArray(R.array.arr_tipos_cv_joy)[ej.getTipo()])
                .setCancelable(true)
                .setIcon(R.drawable.iso_monkits_a);

        //region Ok y Cancelar
        _txv_ok = newVie.findViewById(R.id.txv_ejja_ok);
        // Ok and cancel are plain views inside the layout, not dialog buttons, so the dialog only
        // closes when the code calls dismiss; a failed validation leaves it open.
        _txv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pro_ValidarContinuar();
            }
        });

        _txv_can =newVie.findViewById(R.id.txv_ejja_can);
        _txv_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives ej and valEJ unchanged, so any edits made in the controls
                // are dropped.
                dismiss();
                iLis.pro_CanCV(ej,valEJ);
            }
        });
        //endregion

        //region Mostrar controles
        _txv_enc=newVie.findViewById(R.id.txv_ejja_ley);

        _chb_four_motors = newVie.findViewById(R.id.chb_four_motors);
        // The lambda reads the second-pair spinners and checkboxes, which are only looked up
        // further down. It must not fire before then; the only setChecked on this box in this
        // method comes after they are assigned.
        _chb_four_motors.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                _spn_mi_dos.setVisibility(View.VISIBLE);
                _spn_md_dos.setVisibility(View.VISIBLE);
                _chb_mi_dos.setVisibility(View.VISIBLE);
                _chb_md_dos.setVisibility(View.VISIBLE);
            }else{
                _spn_mi_dos.setVisibility(View.GONE);
                _spn_md_dos.setVisibility(View.GONE);
                _chb_mi_dos.setVisibility(View.GONE);
                _chb_md_dos.setVisibility(View.GONE);
            }
        });
        //endregion

        //region Motores izquierdos
        _txv_mi = newVie.findViewById(R.id.txv_ejja_mi);
        _spn_mi_uno =newVie.findViewById(R.id.spn_ejja_mi_uno);
        // A spinner position is an index into EnumMot.values(). Saving maps it back to a device
        // with getDis, and loading maps a stored device code back to a position by subtracting 22.
        ArrayAdapter<Auxiliares.EnumMot> spn_mi_uno_adapter=new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_item,Auxiliares.EnumMot.values());
        _spn_mi_uno.setAdapter(spn_mi_uno_adapter);
        _spn_mi_dos =newVie.findViewById(R.id.spn_ejja_mi_dos);
        ArrayAdapter<Auxiliares.EnumMot> spn_mi_dos_adapter=new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_item,Auxiliares.EnumMot.values());
        _spn_mi_dos.setAdapter(spn_mi_dos_adapter);
        _chb_mi_uno = newVie.findViewById(R.id.chb_ejja_mi_uno);
        _chb_mi_dos = newVie.findViewById(R.id.chb_ejja_mi_dos);
        //endregion

        //region Motores derechos
        _txv_md = newVie.findViewById(R.id.txv_ejja_md);
        _spn_md_uno =newVie.findViewById(R.id.spn_ejja_md_uno);
        ArrayAdapter<Auxiliares.EnumMot> spn_md_uno_adapter=new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_item,Auxiliares.EnumMot.values());
        _spn_md_uno.setAdapter(spn_md_uno_adapter);
        _spn_md_dos =newVie.findViewById(R.id.spn_ejja_md_dos);
        ArrayAdapter<Auxiliares.EnumMot> spn_md_dos_adapter=new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_item,Auxiliares.EnumMot.values());
        _spn_md_dos.setAdapter(spn_md_dos_adapter);
        _chb_md_uno = newVie.findViewById(R.id.chb_ejja_md_uno);
        _chb_md_dos = newVie.findViewById(R.id.chb_ejja_md_dos);
        //endregion

        //region Inicializar checkbox
        _chb_mi_uno.setChecked(false);
        _chb_mi_dos.setChecked(false);
        _chb_md_uno.setChecked(false);
        _chb_md_dos.setChecked(false);
        //endregion

        //region Iniciar Motores
        _spn_mi_uno.setSelection(0);
        _spn_md_uno.setSelection(1);
        _spn_mi_dos.setSelection(2);
        _spn_md_dos.setSelection(3);
        //endregion

        //region Mostrar datos anteriores si existen
        int i=0;
        // Rows are read by index without size checks. A missing row or a null list throws, and the
        // catch keeps whatever was set so far. For example, with one stored row, left one is
        // filled and the rest stay at their defaults.
        try{
            // Only device codes 22 to 25 move the spinner, to positions 0 to 3; for example,
            // device 24 selects position 2. Any other code keeps the default selection.
            if(valEJ.get(i).getDispositivo()>=22 && valEJ.get(i).getDispositivo()<=25) //Dispositivos de motores
                _spn_mi_uno.setSelection(valEJ.get(i).getDispositivo()-22);
            // Only conf values 0 and 1 change the checkbox; any other value leaves it as
            // initialised.
            if(valEJ.get(i).getConf()==0)
                _chb_mi_uno.setChecked(false);
            else if(valEJ.get(i).getConf()==1)
                _chb_mi_uno.setChecked(true);

            i++;
            if(valEJ.get(i).getDispositivo()>=22 && valEJ.get(i).getDispositivo()<=25) //Dispositivos de motor
                _spn_md_uno.setSelection(valEJ.get(i).getDispositivo()-22);
            if(valEJ.get(i).getConf()==0)
                _chb_md_uno.setChecked(false);
            else if(valEJ.get(i).getConf()==1)
                _chb_md_uno.setChecked(true);

            // The second pair is loaded only when exactly four rows exist. With three rows, the
            // third is ignored and the second pair stays hidden.
            if(valEJ.size()==4){ //Si hay datos de cuatro motores
                i++;
                if(valEJ.get(i).getDispositivo()>=22 && valEJ.get(i).getDispositivo()<=25) //Dispositivos de motor
                    _spn_mi_dos.setSelection(valEJ.get(i).getDispositivo()-22);
                if(valEJ.get(i).getConf()==0)
                    _chb_mi_dos.setChecked(false);
                else if(valEJ.get(i).getConf()==1)
                    _chb_mi_dos.setChecked(true);

                i++;
                if(valEJ.get(i).getDispositivo()>=22 && valEJ.get(i).getDispositivo()<=25) //Dispositivos de motor
                    _spn_md_dos.setSelection(valEJ.get(i).getDispositivo()-22);
                if(valEJ.get(i).getConf()==0)
                    _chb_md_dos.setChecked(false);
                else if(valEJ.get(i).getConf()==1)
                    _chb_md_dos.setChecked(true);
                // Ticking the box here fires the listener above, which reveals the second pair
                // that was just filled.
                _chb_four_motors.setChecked(true);
            }
        }catch(Exception e){
            Log.d(TAG, "onCreateDialog: Configuración inicial no encontrada");
        }
        //endregion

        return newBloDia.create();
    }

    /**
     * Writes nothing and keeps the dialog open when validation fails; otherwise it replaces valEJ,
     * notifies the listener, then closes.
     */
    void pro_ValidarContinuar(){ //Si debe validar y continuar, envía los datos y cierra el diálogo.

        boolean val=false; //Validación.

        //region Validación
        if(_spn_mi_uno.getSelectedItemPosition()!=_spn_md_uno.getSelectedItemPosition()){ //Si se selecciona dispositivos diferentes en izquierdo y derecho
            val=true; //Válido
        }
        if(_chb_four_motors.isChecked()){
            // With four motors, all six pairs of positions must differ. For example, positions 0,
            // 1, 2, 0 fail because left one equals right two. The else also clears val when the
            // two-motor check already failed.
            if(val && ((_spn_mi_uno.getSelectedItemPosition() != _spn_mi_dos.getSelectedItemPosition())
                            && (_spn_md_uno.getSelectedItemPosition() != _spn_md_dos.getSelectedItemPosition())
                            && (_spn_mi_dos.getSelectedItemPosition() != _spn_md_dos.getSelectedItemPosition())
                            && (_spn_mi_uno.getSelectedItemPosition() != _spn_md_dos.getSelectedItemPosition())
                            && (_spn_md_uno.getSelectedItemPosition() != _spn_mi_dos.getSelectedItemPosition()))){
                val=true;
            }else{ //Si alguno coincide.
                val=false;
            }
        }
        //endregion

        if(val){
            ArrayList<BD_Monkibot.TAB_Valores_EJ> valNew=new ArrayList<>();
            int id;

            //region Motor izquierdo uno
            int dis=Auxiliares.EnumMot.values()[_spn_mi_uno.getSelectedItemPosition()].getDis();
            int conf=0;
            if(_chb_mi_uno.isChecked())
                conf=1;
            // Each motor keeps the stored row of its own position (left1, right1, left2, right2),
            // so a changed motor updates that row; a position with no stored row gets id 0.
            id = valEJ.size() > 0 ? valEJ.get(0).getId() : 0;
            // Every row gets the element's id and a fixed range of -150 to 150; only the device
            // and conf come from the controls.
            valNew.add(new BD_Monkibot.TAB_Valores_EJ(id,ej.getId(),dis,-150,150,conf));
            //endregion

            //region Motor derecho uno
            dis=Auxiliares.EnumMot.values()[_spn_md_uno.getSelectedItemPosition()].getDis();
            conf=0;
            if(_chb_md_uno.isChecked())
                conf=1;
            id = valEJ.size() > 1 ? valEJ.get(1).getId() : 0;
            valNew.add(new BD_Monkibot.TAB_Valores_EJ(id,ej.getId(),dis,-150,150,conf));
            //endregion

            if(_chb_four_motors.isChecked()){
                //region Motor izquierdo dos
                dis=Auxiliares.EnumMot.values()[_spn_mi_dos.getSelectedItemPosition()].getDis();
                conf=0;
                if(_chb_mi_dos.isChecked())
                    conf=1;
                // For example, with two stored rows and the four-motor box ticked, left two and
                // right two are sent with id 0, while the first two keep their stored ids.
                id = valEJ.size() > 2 ? valEJ.get(2).getId() : 0;
                valNew.add(new BD_Monkibot.TAB_Valores_EJ(id,ej.getId(),dis,-150,150,conf));
                //endregion

                //region Motor derecho dos
                dis=Auxiliares.EnumMot.values()[_spn_md_dos.getSelectedItemPosition()].getDis();
                conf=0;
                if(_chb_md_dos.isChecked())
                    conf=1;
                id = valEJ.size() > 3 ? valEJ.get(3).getId() : 0;
                valNew.add(new BD_Monkibot.TAB_Valores_EJ(id,ej.getId(),dis,-150,150,conf));
                //endregion
            }

            // The listener receives only the rebuilt rows; with the four-motor box unticked,
            // stored rows three and four are not among them.
            valEJ=valNew;
            iLis.pro_OkCV(ej,valEJ); //Envío los valores y su elemento.
            dismiss(); //Cierro el diálogo
        }else{
            // The dialog stays open with the user's selections intact so the duplicate motors can
            // be changed and Ok pressed again.
            Toast.makeText(getContext(), R.string.val_VerDat, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "pro_ValidarContinuar: Else");
        }
    }
}
