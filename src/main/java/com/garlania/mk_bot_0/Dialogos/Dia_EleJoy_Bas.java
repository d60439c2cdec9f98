package com.garlania.mk_bot_0.Dialogos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

/**
 * Dialog for the basic options of one joystick element. The caller must set ej, valEJ and iLis
 * before showing it, since onCreateDialog uses them straight away.
 */
public class Dia_EleJoy_Bas extends DialogFragment{

    public ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ; //Donde se almacenan todos los valores del Joystick
    public BD_Monkibot.TAB_Elementos_Joystick ej;       //Elemento del Joystic del que se están mostrando sus opciones

    public Fra_Joy.Int_DiaCreaEleJoy_Lis iLis; //Listener hacia al principal

    Spinner _spn_id;
    RadioButton _rbn_c1;
    RadioButton _rbn_c2;
    RadioButton _rbn_c3;
    CheckBox _chb_ava;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the system rebuilds the dialog after recreating the activity, ej, valEJ and iLis
        // (set only before show) are gone, so it closes instead of building on them.
        if (ej == null) { dismiss(); return super.onCreateDialog(savedInstanceState); }
        AlertDialog.Builder newBloDia = new AlertDialog.Builder(getActivity());
        LayoutInflater inf = getActivity().getLayoutInflater();
        View newVie = inf.inflate(R.layout.dia_ele_joy_bas, null);
        // ej.getTipo() is used as an index into arr_tipos_cv_joy, so it must be a valid position
        // in that array.
        newBloDia.setView(newVie)
                .setTitle(getResources().getStringArray(R.array.arr_tipos_cv_joy)[ej.getTipo()])
                .setCancelable(true)
                .setNegativeButton("Eliminar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        iLis.pro_CanCV(ej,valEJ);
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Types up to 3 chain to Dia_EleJoy_BSS while the checkbox is unticked and
                        // to Dia_CreVie while it is ticked; type 4 chains to Dia_EleJoy_JoyA. Any
                        // other type just closes.
                        if(ej.getTipo()<=3) {
                            if (!_chb_ava.isChecked()) { //Si se tiene que ir a otra configuración
                                Dia_EleJoy_BSS newDia = new Dia_EleJoy_BSS(); //Creo la nueva configuración
                                // These assignments pass references, so the next dialog edits the
                                // same ej and valEJ objects.
                                newDia.iLis = iLis;                           //Le copio el listener
                                newDia.ej = ej;                               //Le copio el elemento
                                newDia.valEJ = valEJ;                         //Le copio los valores
                                // getParentFragment() is dereferenced, so this dialog must be
                                // shown from a child fragment manager.
                                newDia.show(getParentFragment().getChildFragmentManager(),"Elementos_BSS_Joy");
                            } else { //Configuración avanzada: varios dispositivos con sus valores
                                Dia_CreVie newDia = new Dia_CreVie();
                                newDia.iLis = iLis;
                                newDia.ej = ej;
                                newDia.valEJ = valEJ;
                                newDia.show(getParentFragment().getChildFragmentManager(),"Elementos_CreVie_Joy");
                            }
                        }else{
                            if(ej.getTipo()==4){
                                Dia_EleJoy_JoyA newDia = new Dia_EleJoy_JoyA(); //Creo la nueva configuración
                                newDia.iLis = iLis;                           //Le copio el listener
                                newDia.ej = ej;                               //Le copio el elemento
                                newDia.valEJ = valEJ;                         //Le copio los valores
                                newDia.show(getParentFragment().getChildFragmentManager(),"Elementos_Joy_Joy");
                            }
                        }
                    }
                })
                .setIcon(R.drawable.iso_monkits_a);

        //region Spinner
        _spn_id=newVie.findViewById(R.id.spn_ejb_id);
        // Spinner positions follow the order of EnumIdsEleJoy.values(). Reordering the enum
        // changes what stored labels mean.
        ArrayAdapter<Auxiliares.EnumIdsEleJoy> spn_id_adapter=new ArrayAdapter<>(getContext(),R.layout.spinner_item,Auxiliares.EnumIdsEleJoy.values());
        _spn_id.setAdapter(spn_id_adapter);
        _spn_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is stored as the spinner position, not as the enum value.
                ej.setLabel(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // -1 marks that no id is selected.
                ej.setLabel(-1);
            }
        });
        //endregion

        //region Botones de radio
        _rbn_c1=newVie.findViewById(R.id.rbn_cv_c1);
        // Each radio writes only when it becomes checked, so unchecking the previous button does
        // not overwrite the color.
        _rbn_c1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ej.setColor(0);
                }
            }
        });

        _rbn_c2=newVie.findViewById(R.id.rbn_cv_c2);
        _rbn_c2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ej.setColor(1);
                }
            }
        });

        _rbn_c3=newVie.findViewById(R.id.rbn_cv_c3);
        _rbn_c3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ej.setColor(2);
                }
            }
        });
        //endregion

        //region CheckBox
        _chb_ava = newVie.findViewById(R.id.chb_ejb_ava);
        //endregion

        //region Inicializar controles
        _spn_id.setSelection(ej.getLabel());
        // A color outside 0..2 leaves every radio unchecked and keeps the stored color as it is.
        switch(ej.getColor()){
            case 0:
                _rbn_c1.setChecked(true);
                break;
            case 1:
                _rbn_c2.setChecked(true);
                break;
            case 2:
                _rbn_c3.setChecked(true);
                break;
        }
        //endregion

        return newBloDia.create();
    }
}
