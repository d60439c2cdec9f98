/*
 * Edits the single device value of a joystick element: a device chosen from Auxiliares.EnumAct and
 * two integers that must fall inside that device's limits. The caller sets ej, valEJ and iLis
 * before showing the dialog. onCreateDialog labels the fields by element type, and when valEJ
 * already holds a row it restores that row's device and values. The spinner listener shows the
 * selected device's range and resets the fields to its limits when the choice changes.
 * pro_ValidarContinuar checks the range and hands a one-row list to pro_OkCV, while Cancel calls
 * pro_CanCV with the unchanged data.
 */
package com.garlania.mk_bot_0.Dialogos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

/** @brief Diálogo para ingresar cualquier tipo de valor:  Simple
 */
public class Dia_EleJoy_BSS extends DialogFragment
{
    private static final String TAG = "Dia_EleJoy_BSS";
    TextView _txv_ok;
    TextView _txv_can;
    TextView _txv_ley;
    TextView _txv_v1;
    TextView _txv_v2;
    EditText _edt_v1;
    EditText _edt_v2;
    Spinner _spn_dis;
    public BD_Monkibot.TAB_Elementos_Joystick ej;
    public ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ;
    public Fra_Joy.Int_DiaCreaEleJoy_Lis iLis;
    /**
     * Text forms of the selected device's lower and upper limits, refreshed on each spinner
     * selection.
     */
    String _lim_inf;
    String _lim_sup;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // When the system rebuilds the dialog after recreating the activity, ej, valEJ and iLis
        // (set only before show) are gone, so it closes instead of building on them.
        if (ej == null) { dismiss(); return super.onCreateDialog(savedInstanceState); }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View vista = inflater.inflate(R.layout.dia_ele_joy_bss_a, null);

        builder.setView(vista)
                .setTitle(getResources().getStringArray(R.array.arr_tipos_cv_joy)[ej.getTipo()])
                .setCancelable(true)
                .setIcon(R.drawable.iso_monkits_a);

        _txv_ok = (TextView) vista.findViewById(R.id.txv_dia_col_ok);
        _txv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {pro_ValidarContinuar();}});
        _txv_can  = (TextView) vista.findViewById(R.id.txv_bssa_can);
        _txv_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dia_EleJoy_BSS.this.dismiss();
                iLis.pro_CanCV(ej, valEJ);
            }
        });
        _txv_ley = (TextView) vista.findViewById(R.id.txv_bssa_ley);
        _spn_dis = (Spinner)vista.findViewById(R.id.spn_bssa_dis);
        _spn_dis.setAdapter(new ArrayAdapter<Auxiliares.EnumAct>(getContext(), android.R.layout.simple_spinner_item, Auxiliares.EnumAct.values()));
        _spn_dis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Last position applied to the fields; -1 until the first callback.
            int posicionSelect = -1;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback only records its position. For an element that already has an
                // id, a callback at the recorded position keeps the field values. Any other case
                // writes the upper limit into v1 and the lower limit into v2, so with limits 0 and
                // 255 the fields become 255 and 0.
                posicionSelect = posicionSelect == -1 ? position : posicionSelect;
                _lim_inf = String.valueOf(Auxiliares.EnumAct.values()[position].getLimInf());
                _lim_sup = String.valueOf(Auxiliares.EnumAct.values()[position].getLimSup());
                // The legend reads the ley_gen_ran text followed by the range, such as "0 a 255".
                _txv_ley.setText(getString(R.string.ley_gen_ran) + " " + _lim_inf + " a " + _lim_sup);
                if (ej.getId() > 0 && posicionSelect == position) {

                } else {
                        _edt_v1.setText(_lim_sup);
                        _edt_v2.setText(_lim_inf);
                        posicionSelect = position;
                    }
                }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        _txv_v1 = (TextView) vista.findViewById(R.id.txv_bssa_v1);
        _txv_v2 = (TextView) vista.findViewById(R.id.txv_bssa_v2);
        _edt_v1 = (EditText) vista.findViewById(R.id.edt_bssa_v1);
        _edt_v2 = (EditText) vista.findViewById(R.id.edt_bssa_v2);
        // Defaults shown until a spinner callback or a stored row replaces them.
        _edt_v1.setText("1");
        _edt_v2.setText("0");
        _spn_dis.setSelection(0);
        switch (ej.getTipo())
        {
            // Buttons use only the first value, so the second field and its label are hidden;
            // types other than 1 to 3 keep the layout's labels.
            case 1: /** Botones **/     _txv_v1.setText(R.string.txb_bss_v1_btn); _txv_v2.setText(R.string.txb_bss_v2_btn); _txv_v2.setVisibility(View.GONE); _edt_v2.setVisibility(View.GONE);  break;
            case 2: /** Switches **/ _txv_v1.setText(R.string.txb_bss_v1_swt); _txv_v2.setText(R.string.txb_bss_v2_swt); break;
            case 3: /** Slides **/     _txv_v1.setText(R.string.txb_bss_v1_sld); _txv_v2.setText(R.string.txb_bss_v2_sld); break;
        }

        if (valEJ.size()>0){int indTemp = 0;
            // Converts the stored device code to a spinner position: codes 1 to 5 give 0 to 4,
            // codes 22 to 25 give 5 to 8 and codes 19 to 21 give 9 to 11, so code 20 selects
            // position 10; any other code falls back to position 0.
            if (valEJ.get(0).getDispositivo()>=1 && valEJ.get(0).getDispositivo() <= 5) { indTemp = valEJ.get(0).getDispositivo() - 1;}else
            if (valEJ.get(0).getDispositivo()>=19 && valEJ.get(0).getDispositivo() <= 21) { indTemp = valEJ.get(0).getDispositivo() - 10;}else
            if (valEJ.get(0).getDispositivo()>=22 && valEJ.get(0).getDispositivo() <= 25) { indTemp = valEJ.get(0).getDispositivo() - 17;}
            Log.d(TAG, "onCreateDialog: ALX ALX: " + valEJ.get(0).getDispositivo() + " " + indTemp);
            _spn_dis.setSelection(indTemp);
            // Restores the stored pair, overriding the defaults set above.
            _edt_v1.setText(""+valEJ.get(0).getV1()); _edt_v2.setText(""+valEJ.get(0).getV2());
        }

        return builder.create();
    }

    /** @brief Se validan los datos que han sido ingresados en los edit text
     */
    void pro_ValidarContinuar()
    {
        //Validación dispositivo y valores
        Auxiliares.EnumAct eA = Auxiliares.EnumAct.values()[_spn_dis.getSelectedItemPosition()];
        // The stored device is the entry's own code from getDis(), not the spinner position.
        int dis = eA.getDis(); Log.d(TAG, "pro_ValidarContinuar: Validado: " + dis);
        int v1;
        int v2;
        try {
            v1 = Integer.parseInt(_edt_v1.getText().toString());
            v2 = Integer.parseInt(_edt_v2.getText().toString());
        } catch (NumberFormatException ne) {
            Toast.makeText(getContext(), R.string.val_VerDat, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values must lie within the device's limits, inclusive; with limits 0 and 255, v1 =
        // 300 fails.
        boolean validadoTitulo =
                        v1 >= eA.getLimInf() & v1 <= eA.getLimSup() & v2 >= eA.getLimInf() && v2 <= eA.getLimSup();
        // Devices 19 to 21 also echo the entered pair in a toast, which does not affect
        // validation. For a button on devices 22 to 25, v2 is then stored as 0, while the range
        // check has already used the entered v2.
        if (dis >= 19 && dis <= 21)
        {Toast.makeText(getContext(), "Lim: " + v1 + " - " + v2, Toast.LENGTH_SHORT).show();}
        //En caso de que sea un botón
        if (ej.getTipo() == 1 && dis >= 22 && dis <= 25)
        {v2 = 0;}
        // Only a passing range check builds the result; on failure the val_VerDat toast shows and
        // the dialog stays open for corrections.
        if(validadoTitulo)
        {
            ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJTemp = new ArrayList<>();
            // The row keeps the id of the first existing row, or 0 when there is none, and belongs
            // to ej.getId().
            int id = valEJ.isEmpty() ? 0 : valEJ.get(0).getId();
            BD_Monkibot.TAB_Valores_EJ valEJTemp1 = new BD_Monkibot.TAB_Valores_EJ(id, ej.getId(), dis, v1, v2, 0);
            valEJTemp.add(valEJTemp1);
            // valEJ now points to the new one-row list; this method does not change the list the
            // caller passed in.
            valEJ = valEJTemp;

            iLis.pro_OkCV(ej, valEJTemp);
            dismiss();
        } else
        { Toast.makeText(getContext(), R.string.val_VerDat, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "pro_ValidarContinuar: Else");}
    }

}//> EO Class
