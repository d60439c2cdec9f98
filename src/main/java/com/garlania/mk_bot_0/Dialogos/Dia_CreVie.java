/*
 * Edits one joystick element: its label index, its colour choice and a growing list of device
 * value rows, all handed back through the Fra_Joy listener. The caller sets ej, valEJ and iLis
 * before showing the dialog. onCreateDialog fills the widgets from ej, and pro_ConfValDis_G1 wires
 * the device spinner, the two number fields and a RecyclerView over valEJ. pro_agr_valores_gen1
 * appends a parsed row each time the add button or the Done key on the second field is used. Ok
 * writes the widget state back into ej and passes ej with valEJ to pro_OkCV, while Eliminar passes
 * both to pro_CanCV.
 */
package com.garlania.mk_bot_0.Dialogos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlania.mk_bot_0.Adaptadores.AdaRecDVV;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

//########################## CREADOR DE VIEW INTERNAS ##########################
public class Dia_CreVie extends DialogFragment
{
    private static final String TAG = "Dia_CreVie";
    CheckBox _chb;
    Spinner _spn_cg1_dis;
    EditText _edt_cg1_v1;
    EditText _edt_cg1_v2;
    TextView _txv_cg1_v1;
    TextView _txv_cg1_v2;
    Button _btn_cg1_agr;
    RecyclerView _rcv_cg1_dvv;
    ConstraintLayout _lay_cja_root;

    Spinner _spn_cja_m1;
    Spinner _spn_cja_m2;

    AdaRecDVV adp_dvv;
    ConstraintLayout _lay_vd_cg1;
    public ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ;
    public BD_Monkibot.TAB_Elementos_Joystick ej;
    public Fra_Joy.Int_DiaCreaEleJoy_Lis iLis;
    Spinner mspn_id;
    RadioButton mrbn_c1;
    RadioButton mrbn_c2;
    RadioButton mrbn_c3;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // When the system rebuilds the dialog after recreating the activity, ej, valEJ and iLis
        // (set only before show) are gone, so it closes instead of building on them.
        if (ej == null) { dismiss(); return super.onCreateDialog(savedInstanceState); }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View vista = inflater.inflate(R.layout.dia_cre_vie, null);

        // The title is the arr_tipos_cv_joy entry at index ej.getTipo(), so the type must be a
        // valid index into that array.
        builder.setView(vista)
                .setTitle(getResources().getStringArray(R.array.arr_tipos_cv_joy)[ej.getTipo()])
                .setCancelable(true)
                .setNegativeButton("Eliminar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {iLis.pro_CanCV(ej, valEJ);}})
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label is stored as the spinner position in arr_ids, the same index
                        // used to preselect it below.
                        ej.setLabel(mspn_id.getSelectedItemPosition());
                        // The radio buttons map to colours 0, 1 and 2; if none is checked, ej
                        // keeps its previous colour.
                        if(mrbn_c1.isChecked()){ej.setColor(0);}else
                        if(mrbn_c2.isChecked()){ej.setColor(1);}else
                        if(mrbn_c3.isChecked()){ej.setColor(2);}

                        // An element with no value rows is not passed to pro_OkCV; only the
                        // err_cv_2 toast appears.
                        if(valEJ.size()>0){
                            iLis.pro_OkCV(ej, valEJ);}
                        else{Toast.makeText(getContext(), R.string.err_cv_2, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setIcon(R.drawable.iso_monkits_a);

        ArrayAdapter<CharSequence> adaId = ArrayAdapter.createFromResource(getContext(), R.array.arr_ids, R.layout.spinner_item);
        mspn_id = (Spinner) vista.findViewById(R.id.spn_cv_id);
        mspn_id.setAdapter(adaId);
        // Preselects the stored label, so ej.getLabel() must be a valid position in arr_ids.
        mspn_id.setSelection(ej.getLabel());

        mrbn_c1 = (RadioButton)vista.findViewById(R.id.rbn_cv_c1);
        mrbn_c2 = (RadioButton)vista.findViewById(R.id.rbn_cv_c2);
        mrbn_c3 = (RadioButton)vista.findViewById(R.id.rbn_cv_c3);
        // Only colours 0 to 2 check a button; any other stored value leaves all three unchecked.
        switch (ej.getColor()){case 0: mrbn_c1.setChecked(true); break; case 1: mrbn_c2.setChecked(true); break; case 2: mrbn_c3.setChecked(true);}

        _lay_vd_cg1 = (ConstraintLayout)vista.findViewById(R.id.lay_val_dis_gen1);
        _lay_vd_cg1.setVisibility(View.GONE); //Se oculta y se muestra según el tipo

        // Types below 3 show the device value group; type 3 and higher leave it hidden, as set
        // just above.
        if (ej.getTipo()<3){_lay_vd_cg1.setVisibility(View.VISIBLE);}else
        if (ej.getTipo()==3){_lay_vd_cg1.setVisibility(View.GONE);}

        // The value group is wired whether or not it is visible.
        pro_ConfValDis_G1(vista);

        return builder.create();
    }

    /** @brief Prepara los listeners y el adaptador del recyclerview del layout de valores de dispositivo
     */
    void pro_ConfValDis_G1(View vis)
    {
        //##################  Configuaracion Spinres // Lista dispositivos
        ArrayAdapter<CharSequence> adaDis = ArrayAdapter.createFromResource(getContext(), R.array.arr_dis, R.layout.spinner_item);
        _spn_cg1_dis = (Spinner)vis.findViewById(R.id.spn_cg_a_dis);
        _spn_cg1_dis.setAdapter(adaDis);
        // Each dialog starts on the first device of arr_dis, and the selected position becomes the
        // device field of every added row.
        _spn_cg1_dis.setSelection(0);

        _txv_cg1_v1= (TextView)vis.findViewById(R.id.txv_cg_a_v1);
        _txv_cg1_v2 = (TextView)vis.findViewById(R.id.txv_cg_a_v2);
        _edt_cg1_v1 = (EditText)vis.findViewById(R.id.edt_cg_a_v1);
        _edt_cg1_v1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                switch (actionId){
                    // Done on the first field only moves focus to the second; returning false lets
                    // the keyboard still apply its default Done handling.
                    case EditorInfo.IME_ACTION_DONE: _edt_cg1_v2.requestFocus();
                        break;}
                return false;}});
        _edt_cg1_v2 = (EditText)vis.findViewById(R.id.edt_cg_a_v2);
        _edt_cg1_v2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                switch (actionId){
                    // Done on the second field adds the pair, the same as the add button but
                    // without hiding the keyboard.
                    case EditorInfo.IME_ACTION_DONE: pro_agr_valores_gen1();
                        break;}
                return false;}});
        //##################  Botón agregar valores dis
        _btn_cg1_agr = (Button)vis.findViewById(R.id.btn_cg_a_agr);
        _btn_cg1_agr.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v)
        {InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_edt_cg1_v1.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(_edt_cg1_v2.getWindowToken(), 0);
            pro_agr_valores_gen1();
        }});
        //############## Preparación del reciclerview
        adp_dvv = new AdaRecDVV(valEJ);
        // The adapter is built on the same valEJ list that pro_agr_valores_gen1 appends to and
        // that the Ok and Eliminar buttons hand back.
        _rcv_cg1_dvv = (RecyclerView)vis.findViewById(R.id.rcv_cg_a_dvv);
        _rcv_cg1_dvv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        _rcv_cg1_dvv.setAdapter(adp_dvv);
        adp_dvv.notifyDataSetChanged();

        //############### Mostrar y asegurar foco en los editext
        _edt_cg1_v1.requestFocus();
        // As the dialog is built, focus goes to the first value field and the keyboard is forced
        // open.
        InputMethodManager imm = (InputMethodManager) vis.getContext().getSystemService(vis.getContext().INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /** @brief Se obtienen los valores de los edittext y se agregan a la lista
     */
    private void pro_agr_valores_gen1()
    {
        // Both fields are parsed before anything is added, so a bad entry leaves valEJ unchanged.
        try {
            // New rows get id 0 and the element's id; for example, device position 2 with fields
            // "10" and "5" appends the row (0, ej.getId(), 2, 10, 5, 0).
            BD_Monkibot.TAB_Valores_EJ val =
                    new BD_Monkibot.TAB_Valores_EJ(0, ej.getId(), _spn_cg1_dis.getSelectedItemPosition(), Integer.parseInt(_edt_cg1_v1.getText().toString()), Integer.parseInt(_edt_cg1_v2.getText().toString()), 0);
            valEJ.add(val);
            // The new row is always last, at index size minus 1; the full refresh that follows
            // redraws every row as well.
            adp_dvv.notifyItemInserted(valEJ.size()-1);
            adp_dvv.notifyDataSetChanged();
        }
        catch (NumberFormatException ne){
            // Empty, non-numeric or out-of-int-range text in either field lands here.
            Toast.makeText(getContext(), R.string.err_cv_1, Toast.LENGTH_SHORT).show();
        }
    }

}
