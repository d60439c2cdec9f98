package com.garlania.mk_bot_0.VistasCompuestas;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Fragmentos.Fra_Atm;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

/**
 * Se genero esta clase para personalizar el Linear Layout
 * Esta nueva clase expone mas funcionalidades de acuerdo al objetivo
 */
public class Actuador extends LinearLayout implements Auxiliares.VistaCompuesta {
    private int v_val=0;
    private int val_if;
    private int posicion;
    private Integer padre;
    BD_Monkibot.TAB_Acciones acc;
    private String idProyecto;
    private EditText _edt_val;
    private Spinner _spn_dis;
    private ImageView _img_dis;
    private static final String TAG = "Actuador";

    // these are the attribute that must be saved between orientation changes
    private static final String STATE_SC = "SuperClass";
    private static final String STATE_IND = "SelectedIndex";
    private static final String STATE_VAL = "SelectedValue";

    /**
     * Save our own state, and append the superclass state when saving.
     *
     * @return Bundle with states from our superclass 'appended' with
     * the index of the selected spinner item and the current value.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(STATE_SC, super.onSaveInstanceState());
        state.putInt(STATE_IND, _spn_dis.getSelectedItemPosition());
        state.putInt(STATE_VAL, v_val);
        return state;
    }

    /**
     * Upon restoring the instance state, we'll take the saved index and value
     * and set the spinner selection and the edit value from them.
     *
     * @param state as Parcelable, we'll Cast this to a Bundle and extract the saved states.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superstate = bundle.getParcelable(STATE_SC);
            super.onRestoreInstanceState(superstate);

            // The super state is restored first. The spinner index and value are then applied
            // through the normal setters, and setVal refills v_val through the text watcher.
            setIndDis(bundle.getInt(STATE_IND));
            setVal(bundle.getInt(STATE_VAL));
        } else {
            // the super call is important for correct restoration.
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Save only this view's state, not that of its children.
     *
     * @param container
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Children are inflated from one shared layout with fixed ids, so several Actuador views
        // in the same hierarchy would save their spinners and edit texts under the same keys. Only
        // this view's Bundle is frozen, and it carries their values.
        super.dispatchFreezeSelfOnly(container);
    }

    /**
     * Restore only this view's state, not that of its children.
     *
     * @param container
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Must mirror dispatchSaveInstanceState. Otherwise children would try to restore states
        // that were never saved for them.
        super.dispatchThawSelfOnly(container);
    }

    /*************************************************************************
     * Constructor Method
     *************************************************************************/
    public Actuador(Context context, String proyecto) {
        super(context);
        // The project id is set before initializeViews because that method copies it into acc.
        setIdProyecto(proyecto);
        initializeViews(context, null);

    }

    public Actuador(Context context, AttributeSet attrs, String proyecto) {
        super(context, attrs);
        setIdProyecto(proyecto);
        initializeViews(context,attrs);
    }

    public Actuador(Context context, AttributeSet attrs, int defStyle, String proyecto) {
        super(context, attrs, defStyle);
        setIdProyecto(proyecto);
        initializeViews(context, attrs);
    }

    /*************************************************************************
     * Inicialization process
     *************************************************************************/
    private void initializeViews(Context context , AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //El post del inflador es el padre que englosa
        //Regreasa un vista inflada
        inflater.inflate(R.layout.view_actuador, this);

        // acc starts with id 0 and mirrors this view's settings for the database row.
        acc = new BD_Monkibot.TAB_Acciones();
        acc.setId(0);
        acc.setId_proyecto(idProyecto);

        // Layout Principal
        //....................
        ConstraintLayout.LayoutParams ly_principal;
        // Converts 200 dp to pixels for the current screen. At density 2.0 that is 400 px.
        int pixeles  = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 200f, context.getResources().getDisplayMetrics() );

        int _height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        int _width = pixeles;

        ly_principal = new ConstraintLayout.LayoutParams(_width,_height);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary));
        this.setPadding(20,0,10,0);
        this.setLayoutParams(ly_principal);
        this.setOnLongClickListener(Fra_Atm.longClickListener);

        // Define un layout Params generico
        //...................................
        LinearLayout.LayoutParams layoutParamsGpo = new LinearLayout.LayoutParams(
                50,
                50);
        layoutParamsGpo.setMargins(0,0,0,0);

        // Obtener el objeto imagen
        //...................................
        _img_dis = (ImageView) findViewById(R.id.img_act_dis);
        _img_dis.setOnLongClickListener(Fra_Atm.childLongClickListener);



        // Define layout para Spinner_Tipo
        //................................
        LinearLayout.LayoutParams ly_Spinner;
        // 100 dp for the spinner width, which is 200 px at density 2.0.
        pixeles  = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 100f, context.getResources().getDisplayMetrics() );

        _height = LinearLayout.LayoutParams.WRAP_CONTENT;
        _width = pixeles;

        ly_Spinner = new LinearLayout.LayoutParams(
                _width,
                _height
        );
        ly_Spinner.setMargins(20,0,0,0);

        // Inicializar spinner
        //.....................
        _spn_dis = (Spinner) findViewById(R.id.spn_act_dis);
        _spn_dis.setAdapter(new ArrayAdapter(getContext(), R.layout.spinner_item, Auxiliares.EnumAct.values()));
        _spn_dis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i is used directly on EnumAct.values() because the adapter holds exactly
                // that array in that order.
                String mens = Auxiliares.EnumAct.values()[i].getNom() +", "+context.getString(R.string.ley_gen_ran)+" " +
                        Auxiliares.EnumAct.values()[i].getLimInf() +" a "+ Auxiliares.EnumAct.values()[i].getLimSup();

                acc.setLabel(Auxiliares.EnumAct.values()[i].getInd()); //Guardar el cambio de datos

                Toast. makeText(context,mens,Toast. LENGTH_SHORT).show();
                //LLenar la imagen
                if (i >= 0 && i <= 4){
                    _img_dis.setImageResource(R.drawable.led);
                }else if(i >= 5 && i <= 8){
                    _img_dis.setImageResource(R.drawable.motor);
                }else if(i >= 9 && i <= 11){
                    _img_dis.setImageResource(R.drawable.servo);}
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        _spn_dis.setLayoutParams(ly_Spinner);
        _spn_dis.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // Define layout para edit val
        //..................................
        LinearLayout.LayoutParams val_Edit ;

        // The edit text width is 150 raw pixels, not dp.
        _width = 150;
        _height = LinearLayout.LayoutParams.WRAP_CONTENT;

        val_Edit = new LinearLayout.LayoutParams(_width,_height);
        val_Edit.setMargins(0,0,20,0);

        // Inicializar edit val
        //...----------------...
        _edt_val = (EditText) findViewById(R.id.edt_act_val);
        _edt_val.setTextSize(Auxiliares.getTextSizeA(getContext()));

        // Asigna layout a elemento
        _edt_val.setLayoutParams(val_Edit);

        // Inicializar valores del edit text del actuador
        _edt_val.setGravity(Gravity.LEFT);
        _edt_val.setText("0");
        _edt_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }@Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try{
                    Log.d(TAG,"onTextChanged: Try:"+_edt_val.getText().toString());
                    // A lone "-" or an empty field is skipped so the user can start typing a
                    // negative number or clear the box. v_val keeps the last parsed number
                    // meanwhile.
                    if (!_edt_val.getText().toString().equals("-") && !_edt_val.getText().toString().isEmpty() ) {
                        Log.d(TAG,"onTextChanged: Try If");
                        v_val = Integer.parseInt(charSequence.toString());
                    }
                }catch (Exception e){
                    // Reached for non-numeric text or a number outside int range, such as
                    // "99999999999". Setting "0" calls this watcher again, which then parses 0.
                    Log.d(TAG,"onTextChanged: Catch");
                    if (!_edt_val.getText().toString().isEmpty()){
                        Log.d(TAG,"onTextChanged: Catch If");
                        v_val = 0;
                        _edt_val.setText("0");
                    }
                }
            }@Override
            public void afterTextChanged(Editable editable) {

            }
        });
        _edt_val.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // The spinner and value are set to 0 before acc is filled, so acc starts with value 0.
        // posicion and val_if are still 0 at this point, and padre is still null.
        setIndDis(0);
        setVal(0);
        acc.setValor(v_val);
        acc.setPosicion(posicion);
        acc.setPadre(padre);
        acc.setVal_if(val_if);
    }

    /*************************************************************************
     * Acceso al dispositivo seleccionado
     *************************************************************************/
    public int getDis(){
        // The spinner adapter is built from EnumAct.values(), so the position equals the enum
        // index. With no selection the position is -1 and this lookup throws.
        return Auxiliares.EnumAct.values()[_spn_dis.getSelectedItemPosition()].getDis();
    }
    public void setDis(int valor){
        int inx = valor - 1;

        // Maps a stored device code to a spinner index. 1 to 5 become 0 to 4, 19 to 21 become 9 to
        // 11, and 22 to 25 become 5 to 8. For example, 20 gives 10 and 23 gives 6. Any other code,
        // including 0, gives -1.
        if (valor<1 || valor>5){//Siguiente Bloque
            if (valor >= 19 && valor <= 21 ) {
                inx = valor - 10;
            }else if (valor >= 22 && valor <= 25 ) {
                inx = valor - 17;
            }else {
                inx = -1;}
        }
            setIndDis(inx);}

    public int getIndDis(){return _spn_dis.getSelectedItemPosition();}
    public void setIndDis(int valor){_spn_dis.setSelection(valor);}

    public int getVal(){
        return v_val;
    }
    public void setVal(int valor){
        _edt_val.setText(""+valor);
    }

    public String getIdProyecto() {
        return idProyecto;
    }
    public void setIdProyecto(String idProyecto) {
        this.idProyecto = idProyecto;
    }

    public BD_Monkibot.TAB_Acciones getAcc() {
        return acc;
    }

    public int getPosicion() {
        return posicion;
    }
    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    /**
     * Returns null until setPadre is called.
     */
    public Integer getPadre() {
        return padre;
    }
    public void setPadre(int idPadre) {
        this.padre = idPadre;
    }

    public int getVal_if() {
        return val_if;
    }
    public void setVal_if(int val_if) {
        this.val_if = val_if;
    }

    @Override
    public int tipo() {
        return  1;
    }
}
