/*
 * Builds a dialog to add, edit or delete a named RGB colour in the Colores table, with a button
 * that sends a fixed message through the listener. onCreateDialog inflates the layout, stores the
 * views and wires the OK, cancel, delete and read buttons. When color was set beforehand, it fills
 * the fields from that colour and shows the delete button. OK validates the input and looks up the
 * trimmed name. It inserts the colour when the name is absent, asks to confirm an update while
 * editing, and otherwise shows a toast. The caller sets color before the dialog is created and
 * iLis before any button is used.
 */
package com.garlania.mk_bot_0.Dialogos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlania.MyApp;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Colores;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

public class Dia_Col_AEE extends DialogFragment {

//VARIABLES--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private static final String TAG = "Dia_Col_AEE";

   /**
    * Static so the static set_ValSen can reach them. Each onCreateDialog overwrites them with the
    * newest dialog's fields.
    */
   static EditText _edt_Nom,_edt_R,_edt_G,_edt_B;

    TextView _txv_ok,_txv_can,_txv_eli;
    ViewGroup vg_root;
    Button _btn_Leer;

    /**
     * The colour being edited, or null when adding. It is read in onCreateDialog to prefill the
     * fields and show the delete button.
     */
    public BD_Monkibot.TAB_Colores color;
    /**
     * Receives the finished colour and the read request. It is dereferenced without a null check
     * in the OK, confirm and read handlers.
     */
    public Int_DiaCol iLis;

 // ON CREATE ------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater= getActivity().getLayoutInflater();

        View vista= inflater.inflate(R.layout.dia_col_aee,null);

        builder.setView(vista)
                .setTitle(R.string.add_col)
                .setCancelable(true)

                .setIcon(R.drawable.iso_monkits_a);


    // INICIALIZACION
        vg_root=vista.findViewById(R.id.vgr_dia_col_root);
        _edt_Nom=vista.findViewById(R.id.edt_dia_col_nom);
        _edt_R=vista.findViewById(R.id.edt_dia_col_R);
        _edt_G=vista.findViewById(R.id.edt_dia_col_G);
        _edt_B=vista.findViewById(R.id.edt_dia_col_B);




    // TEXTVIEW OK
        _txv_ok=vista.findViewById(R.id.txv_dia_col_ok);
        _txv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {

                // Hides the soft keyboard using vg_root before any toast or alert is shown.
                Auxiliares.pro_HideKey(vg_root,getContext());


                // Validation runs first, so the parseInt calls that build col below cannot throw
                // on these same field values.
                if (pro_Validar()){ //VALIDAR
                    // VER SI YA EXISTE
                    Cursor cur=BD_Monkibot.cur_Select("*","Colores",
                            " "+TAB_Colores.Campos.ID.getNom()+" = '"+_edt_Nom.getText().toString().trim().replace("'", "''")+"' ",
                            "",false,vista.getContext());
                    //Crear Color
                    TAB_Colores col= new TAB_Colores(
                            _edt_Nom.getText().toString().trim(),
                            Integer.parseInt(_edt_R.getText().toString()),
                            Integer.parseInt(_edt_G.getText().toString()),
                            Integer.parseInt(_edt_B.getText().toString())
                    );


                    //VERIFICAR SI EXISTE
                    if (cur.getCount()==0) {
                        //INSERTAR COLOR
                        BD_Monkibot.bol_Insertar(col,true,vista.getContext());
                        // ACTUALIZA EL RV
                        dismiss();
                        // On insert, the dialog is dismissed before the listener gets col. The
                        // update path does the reverse.
                        iLis.pro_Ok(col);

                    } else {if (color != null) {

                        //CUADRO PARA UPDATE COLOR
                        AlertDialog.Builder ad= new AlertDialog.Builder(vista.getContext());

                        ad.setCancelable(true);
                        ad.setTitle(getString(R.string.ya_existe)+" "+col.getId_nombre());
                        ad.setMessage(R.string.deseas_actualizar);

                        ad.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //ACTUALIZAR LA DB
                                String where = String.format("%s = '%s'", TAB_Colores.Campos.ID.getNom(),_edt_Nom.getText().toString().trim().replace("'", "''"));
                                // Matches on the trimmed name field as it is now. `col` holds the
                                // values that were read when OK was pressed on the edit dialog.
                                BD_Monkibot.int_Update(col, where, true, getContext());  //Actualizar
                                // The listener gets `col` only once the user has confirmed.
                                iLis.pro_Ok(col);

                                Log.d(TAG, "onClick Text Axeptar: " + col.getId_nombre() + " " + col.getvR() + " " + col.getvG() + " " + col.getvB());
                                dismiss();
                            }
                        });

                        // The cancel button has an empty handler, so only the alert closes and the
                        // edit dialog stays open with the typed values.
                        ad.setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        // The alert is shown and the method returns at once. The update happens
                        // later, in the positive-button callback.
                        ad.create().show();



                    }else {Toast.makeText(vista.getContext(),"YA EXISTE EL COLOR ["+col.getId_nombre()+"]",Toast.LENGTH_LONG).show();}
                    } //FIN IF VERIFICAR SI EXISTE
                    // The confirm callback works from col and the field text, not from the cursor,
                    // so the cursor can be closed before the user answers.
                    cur.close();
                }else{Toast.makeText(vista.getContext(),R.string.val_VerDat,Toast.LENGTH_SHORT).show();}


            }
        });

     // TEXTVIEW CANCELAR

        _txv_can=vista.findViewById(R.id.txv_dia_col_can);
        _txv_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

     // TEXTVIEW ELIMINAR COLOR
        _txv_eli=vista.findViewById(R.id.txv_dia_col_eli);
        _txv_eli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletes the colour being edited, by `color`'s name, whatever is typed in the field.
                String where= String.format("%s = '%s'", TAB_Colores.Campos.ID.getNom(),color.getId_nombre().replace("'", "''"));

                // Each single quote in the name is doubled, so a name like dark'red becomes
                // 'dark''red' in the WHERE clause. The same escaping is applied in the OK lookup
                // and the update.
                BD_Monkibot.int_Delete("Colores", where,true,getContext());
                dismiss();
            }
        });


        _btn_Leer=(Button) vista.findViewById(R.id.btn_dia_col_lec);
        _btn_Leer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the listener a list built from the three ints; any reply is handled
                // outside this class.
                iLis.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203, Auxiliares.EnumSen.COLOR_1.getDis()}));



            }
        });

    // COLOR NO NULO
        if (color!= null){
            // Delete depends on color being non-null, and this is the only place in the code shown
            // that makes its button visible.
            _txv_eli.setVisibility(View.VISIBLE);

            _edt_Nom.setText(color.getId_nombre());
            // The fields hold the stored RGB ints as text, so OK re-parses them and validates them
            // again.
            _edt_R.setText(""+ color.getvR());
            _edt_G.setText(""+ color.getvG());
            _edt_B.setText(""+ color.getvB());

        }




        return builder.create();
    }






    boolean pro_Validar(){
        try {
            // && short-circuits, so an empty name returns false before any parsing. An R of "300"
            // fails the upper-bound check, and an empty or "abc" R throws NumberFormatException,
            // which returns false. Each field is parsed twice, once for each bound.
            return !_edt_Nom.getText().toString().isEmpty()&&
                    Integer.parseInt(_edt_R.getText().toString())<=255 &&
                    Integer.parseInt(_edt_R.getText().toString())>=0 &&
                    Integer.parseInt(_edt_G.getText().toString())<=255 &&
                    Integer.parseInt(_edt_G.getText().toString())>=0 &&
                    Integer.parseInt(_edt_B.getText().toString())<=255 &&
                    Integer.parseInt(_edt_B.getText().toString())>=0 ;
        } catch (NumberFormatException e) {
            // Empty or non-numeric RGB field
            return false;
        }
    }



    /**
     * Fills the RGB fields of the most recently created dialog from a reading of at least ten
     * values. Index 4 must hold 44, and R, G and B are read from indices 5, 7 and 9. Example: 255,
     * 255, 255 at those indices is rejected and only the "again" toast is shown.
     */
    public static void set_ValSen(ArrayList<Integer> r){
        // Checking size first keeps the get(9) and get(4) calls within range.
        if (r.size()>9 && r.get(4)==44){
            if (r.get(5)==255 && r.get(7)==255 && r.get(9)==255){
                // A static method has no dialog or activity context, so the application context is
                // used for the toast.
                Toast.makeText(MyApp.getAppContext(),R.string.again_col,Toast.LENGTH_SHORT).show();
            }else {
                _edt_R.setText(String.valueOf(r.get(5)));
                _edt_G.setText(String.valueOf(r.get(7)));
                _edt_B.setText(String.valueOf(r.get(9)));

            }
        }else{Toast.makeText(MyApp.getAppContext(),R.string.again_col,Toast.LENGTH_SHORT).show();}
    }



    //INTERFACE
    public interface Int_DiaCol{
        /**
         * Receives the list built by the read button.
         */
        void ProBlue(ArrayList<Integer>msg);
        /**
         * Called with the colour after an insert, and after the update is confirmed.
         */
        void pro_Ok(BD_Monkibot.TAB_Colores color);
        /**
         * Declared for implementers but never called in this class.
         */
        void write(int var);
    }

}
