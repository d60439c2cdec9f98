/*
 * A collapsible block that edits a condition made of a sensor, a comparison type and a value, and
 * holds a container into which other views are dragged. The constructors inflate the layout and
 * wire each child view in iniViews, then select sensor 0, which makes pro_SetTpoSal choose the
 * condition list and the value input for that sensor. The spinners and the text field write their
 * choices into v_ind_sen, v_ind_con and v_val through their listeners, and the public getters and
 * setters read and write the same fields. Long clicks and drops are passed to shared static
 * listeners in Fra_Atm.
 */
package com.garlania.mk_bot_0.VistasCompuestas;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Fragmentos.Fra_Atm;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ConstraintLayout, so the child views are placed with the constraint rules set up in
 * iniViews rather than by the inflated layout alone.
 */
public class While_Gen extends ConstraintLayout {

    private static final String TAG = While_Gen.class.getSimpleName();

    private String idProyecto;

    private static final String STATE_SUPERCLASS = "SuperClass";
    private static final String STATE_SELECTED_SENSOR = "SelectedIndexSensor";
    private static final String STATE_SELECTED_CONDITION = "SelectedIndexCondition";
    private static final String STATE_SELECTED_VALUE = "SelectedValue";

    Spinner _spn_sen;   //sensor
    Spinner _spn_tpo_con;   //tipo de condición
    Spinner _spn_val;   //val fijo
    EditText _edt_val;  //val variable
    ImageView _img_vista;
    TextView _txv_enc;
    LinearLayout _lay_con;
    /**
     * Starts true to match the up arrow and the visible container set in iniViews.
     */
    boolean v_extended = true;
    private int v_ind_sen = -1;//indice del sensor (-1 hasta elegir el primero)
    private int v_ind_con = 0;//indice del tipo de condicion
    /**
     * For sensors that use the value spinner this is a list position, not the item's text. For the
     * colour sensor it is the index into the list of colour IDs, not the ID itself.
     */
    private int v_val=0;//valor

    public int get_ind_sen() {
        return v_ind_sen;
    }

    /**
     * Moves the spinner and, for a new sensor, sets v_ind_sen and the condition and value lists at
     * once, so a set_ind_con or set_val call made right after this one applies to the new sensor.
     */
    public void set_ind_sen(int p_ind_sen) {
        //verificar cual tipo de salida usar
        _spn_sen.setSelection(p_ind_sen);
        if (p_ind_sen != v_ind_sen) {
            v_ind_sen = p_ind_sen;
            pro_SetTpoSal();
        }
    }

    public int get_ind_con() {
        return v_ind_con;
    }

    /**
     * Sets v_ind_con at once instead of waiting for the spinner listener, which runs later, so
     * get_ind_con reflects the call right away.
     */
    public void set_ind_con(int p_ind_con) {
        _spn_tpo_con.setSelection(p_ind_con);
        v_ind_con = p_ind_con;
    }

    public int get_val() {
            return v_val;
    }

    /**
     * Branches on v_ind_sen, so the sensor must be set first. Spinner sensors (0 to 3 and 9) move
     * the selection and store val. If that throws, the spinner falls back to item 0 and v_val
     * keeps its old value. Text sensors (4 to 8) only write the text, and v_val is then updated by
     * the text watcher.
     */
    public void set_val(int val) {
        if(v_ind_sen<=3) {
            try {
                _spn_val.setSelection(val);
                v_val = val;
            }
            catch (Exception ex){
                _spn_val.setSelection(0);
            }
        }
        else{
            // Sensors 4 to 6 and 7 to 8 take the same path here: the number is shown as text, e.g.
            // 25 becomes "25", which the watcher parses back to 25.
            if(v_ind_sen<=6) {
                _edt_val.setText("" + val);
            }
            else {
                if(v_ind_sen<=8) {
                    _edt_val.setText("" + val);
                }
                else {
                    if(v_ind_sen<=9) {
                        try {
                            _spn_val.setSelection(val);
                            v_val = val;
                        }
                        catch (Exception ex){
                            _spn_val.setSelection(0);
                        }
                    }
                }
            }
        }
    }

    public boolean is_extended() {
        return v_extended;
    }

    /**
     * Collapsing uses GONE, so the container and its children give up their space and the block
     * shrinks to its header row.
     */
    public void set_extended(boolean p_extended) {
        this.v_extended = p_extended;

        if(v_extended){
            _img_vista.setImageResource(android.R.drawable.arrow_up_float);
            _lay_con.setVisibility(VISIBLE);
        }
        else{
            _img_vista.setImageResource(android.R.drawable.arrow_down_float);
            _lay_con.setVisibility(GONE);
        }
    }

    public String getIdProyecto() {
        return idProyecto;
    }

    public void setIdProyecto(String idProyecto) {
        this.idProyecto = idProyecto;
    }

    public LinearLayout get_lay_con() {
        return _lay_con;
    }

    /**
     * Each constructor stores the project ID before iniViews runs, so it is already set during
     * setup.
     */
    public While_Gen(Context context, String p_Proyecto) {
        super(context);
        setIdProyecto(p_Proyecto);
        iniViews(context, null);
    }

    public While_Gen(Context context, AttributeSet attrs, String p_proyecto) {
        super(context, attrs);
        setIdProyecto(p_proyecto);
        iniViews(context, attrs);
    }

    public While_Gen(Context context, AttributeSet attrs, int defStyleAttr, String p_Proyecto) {
        super(context, attrs, defStyleAttr);
        setIdProyecto(p_Proyecto);
        iniViews(context, attrs);
    }

    /**
     * The context must be an Activity, because the cast below fails for any other kind of context.
     */
    private void iniViews(Context context, AttributeSet attrs) {

        //region Inflate
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this layout, and every
        // findViewById below depends on that.
        inflater.inflate(R.layout.view_while_gen, this);
        //endregion

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        //region ---Cambiar propiedades "while_gen" Raiz---
        ConstraintLayout.LayoutParams p_whilegRaiz = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        setBackground(ContextCompat.getDrawable(context, R.drawable.borde_demo_b));
        int dp_pad1 = 20;
        // The padding values are raw pixels, not dp, so the inset looks different on screens with
        // different densities.
        setPadding(dp_pad1, 0, dp_pad1, dp_pad1);
        setLayoutParams(p_whilegRaiz);
        // The whole block answers long clicks through a shared static listener, and each child
        // below uses the separate child listener instead.
        setOnLongClickListener(Fra_Atm.longClickListener);
        //endregion

        //region --- p_txv_Enc ---
        ConstraintLayout.LayoutParams p_txv_Enc = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        p_txv_Enc.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        p_txv_Enc.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        p_txv_Enc.setMargins(20, 30, 10, 10);
        _txv_enc = (TextView) findViewById(R.id.txv_whileg_enc);
        _txv_enc.setLayoutParams(p_txv_Enc);
        _txv_enc.setOnLongClickListener(Fra_Atm.childLongClickListener);
        //endregion

        //region --- Vista_Img ---
        ConstraintLayout.LayoutParams p_img_vista = new ConstraintLayout.LayoutParams(50, 50);
        p_img_vista.setMargins(0, 30, 20, 0);
        _img_vista = (ImageView) findViewById(R.id.imv_whileg_vista);
        p_img_vista.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // The arrow sits right of the header text, so moving or resizing the header also shifts
        // the arrow.
        p_img_vista.leftToRight = _txv_enc.getId();
        _img_vista.setLayoutParams(p_img_vista);
        _img_vista.setImageResource(android.R.drawable.arrow_up_float);
        _img_vista.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the arrow toggles between collapsed and expanded.
                set_extended(!is_extended());
            }
        });
        _img_vista.setOnLongClickListener(Fra_Atm.childLongClickListener);
        //endregion

        //region --- Spinner Sensor ---
        int widthSp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,125,context.getResources().getDisplayMetrics());
        ConstraintLayout.LayoutParams p_lay_spn_Sensor = new ConstraintLayout.LayoutParams(widthSp, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        p_lay_spn_Sensor.topToBottom = _txv_enc.getId();
        p_lay_spn_Sensor.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        p_lay_spn_Sensor.setMargins(20, 10, 0, 0);
        _spn_sen = (Spinner) findViewById(R.id.spn_whileg_sen);
        // The sensor list position is the index used everywhere else, so the order of EnumSen
        // values decides which sensors fall in the 0–3, 4–6, 7–8 and 9 ranges.
        ArrayAdapter<Auxiliares.EnumSen> adapter_Sensor = new ArrayAdapter<Auxiliares.EnumSen>(this.getContext(), R.layout.spinner_item, Auxiliares.EnumSen.values());
        _spn_sen.setAdapter(adapter_Sensor);
        _spn_sen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A sensor change rebuilds the condition and value adapters and resets both to 0,
                // so any condition or value chosen earlier is lost. Reporting the sensor already
                // set keeps them.
                if (position != v_ind_sen) {
                    v_ind_sen = position;
                    pro_SetTpoSal();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        _spn_sen.setLayoutParams(p_lay_spn_Sensor);
        _spn_sen.setOnLongClickListener(Fra_Atm.childLongClickListener);

        //endregion

        //region --- Spinner TpoConIgual ---
        int widthTp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,70,context.getResources().getDisplayMetrics());
        ConstraintLayout.LayoutParams p_lay_spn_sel_0 = new ConstraintLayout.LayoutParams(widthTp, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        p_lay_spn_sel_0.topToTop = _spn_sen.getId();
        p_lay_spn_sel_0.leftToRight = _spn_sen.getId();
        p_lay_spn_sel_0.setMargins(20, 0, 0, 0);
        _spn_tpo_con = (Spinner) findViewById(R.id.spn_whileg_tpo_con);
        // This adapter is only the first one; pro_SetTpoSal replaces it whenever the sensor
        // changes.
        ArrayAdapter<Auxiliares.EnumTpoConIgual> adapter_TpoConIgual = new ArrayAdapter<Auxiliares.EnumTpoConIgual>(this.getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConIgual.values());
        _spn_tpo_con.setAdapter(adapter_TpoConIgual);
        _spn_tpo_con.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                v_ind_con = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        _spn_tpo_con.setLayoutParams(p_lay_spn_sel_0);
        _spn_tpo_con.setOnLongClickListener(Fra_Atm.childLongClickListener);

        //endregion

        //region --- Spinner val (solo usa un spinner para todo)---
        int widthVl = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,80,context.getResources().getDisplayMetrics());
        ConstraintLayout.LayoutParams p_lay_spn_val = new ConstraintLayout.LayoutParams(widthVl, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        p_lay_spn_val.topToTop = _spn_tpo_con.getId();
        p_lay_spn_val.leftToRight = _spn_tpo_con.getId();
        p_lay_spn_val.setMargins(20, 0, 0, 0);
        _spn_val = (Spinner) findViewById(R.id.spn_whileg_val);
        // This adapter is replaced right away by pro_SetTpoSal when the final set_ind_sen(0) runs.
        ArrayAdapter<Auxiliares.EnumTpoConIgual> adapter_TpoConIgual2 = new ArrayAdapter<Auxiliares.EnumTpoConIgual>(this.getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConIgual.values());
        _spn_val.setAdapter(adapter_TpoConIgual2);
        _spn_val.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only sensors whose value is chosen in this spinner take it; the others keep the
                // number typed in the text field.
                if (v_ind_sen <= 3 || v_ind_sen == 9)
                    v_val = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        _spn_val.setLayoutParams(p_lay_spn_val);
        _spn_val.setOnLongClickListener(Fra_Atm.childLongClickListener);


        //endregion

        //region ---edt_VAl---
        ConstraintLayout.LayoutParams p_lay_edt_val = new ConstraintLayout.LayoutParams(120, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        p_lay_edt_val.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        p_lay_edt_val.leftToRight = _spn_tpo_con.getId();
        // The field is anchored to the parent top with a 67 px margin and to the right of the
        // condition spinner, so it sits at the same spot as the value spinner. Only one of the two
        // is made visible at a time.
        p_lay_edt_val.setMargins(0, 67, 20, 0);
        _edt_val = (EditText) findViewById(R.id.edt_whileg_val);
        _edt_val.setTextSize(Auxiliares.getTextSizeA(getContext()));
        _edt_val.setTextColor(Color.BLACK);
        _edt_val.setLayoutParams(p_lay_edt_val);
        _edt_val.setGravity(Gravity.LEFT);
        // A plain number input accepts digits only, so text that fails parsing is either empty or
        // too large for an int.
        _edt_val.setInputType(InputType.TYPE_CLASS_NUMBER);
        _edt_val.setText("0");
        _edt_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Runs on every edit, so v_val follows the typed text at each keystroke.
                    v_val = Integer.parseInt(s.toString());
                }
                catch (Exception eA){
                    v_val = 0;
                    // Empty text is left empty with v_val at 0, so the field can be cleared and
                    // typed again. Non-empty text that fails, such as "3000000000" which is above
                    // 2147483647, is replaced by "0". That fires this watcher again and parses to
                    // 0.
                    if(!_edt_val.getText().toString().isEmpty()) {//para que no ande clickeando cada vez
                        _edt_val.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        _edt_val.setOnLongClickListener(Fra_Atm.childLongClickListener);

        //endregion


        //region --- p_lay_con ---
        ConstraintLayout.LayoutParams p_lay_con = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 200);
        p_lay_con.topToBottom = _spn_sen.getId();
        p_lay_con.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        p_lay_con.setMargins(10, 10, 10, 10);
        _lay_con = (LinearLayout) findViewById(R.id.lay_whileg_con);
        _lay_con.setPadding(10, 10, 10, 10);
        _lay_con.setLayoutParams(p_lay_con);
        _lay_con.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                LinearLayout lay_con = ((LinearLayout) parent);
                // Once a child is added, the height follows the content.
                lay_con.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                LinearLayout lay_con = ((LinearLayout) parent);
                if (lay_con.getChildCount() == 0) {
                    // Returns to the fixed 200 px only when the last child is removed.
                    lay_con.getLayoutParams().height = 200;
                }
            }
        });

        // Drops onto the container are handled by the shared Fra_Atm listener.
        _lay_con.setOnDragListener(Fra_Atm.dragDropListener);
        _lay_con.setOnLongClickListener(Fra_Atm.childLongClickListener);
        //endregion
                set_ind_sen(0);
                set_ind_con(0);
                set_val(0);
    }

    /**
     * Rebuilds the condition and value inputs for the current v_ind_sen, which the caller must set
     * first, and resets both to 0. Hiding both inputs first means only the one chosen below ends
     * up visible. INVISIBLE keeps their space in the layout.
     */
    void pro_SetTpoSal(){
        _spn_val.setVisibility(INVISIBLE);
        _edt_val.setVisibility(INVISIBLE);
        // Sensors 0 to 3 use the equality-condition list and pick the value from the fixed
        // EnumValoConIgual list in a 70 dp spinner.
        if(v_ind_sen<=3) {//int
            //region Spinner Igual
            _spn_tpo_con.setAdapter(new ArrayAdapter<Auxiliares.EnumTpoConIgual>(this.getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConIgual.values()));
            int widthVl = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,70,this.getContext().getResources().getDisplayMetrics());
            _spn_val.getLayoutParams().width = widthVl;
            _spn_val.setAdapter(new ArrayAdapter<Auxiliares.EnumValoConIgual>(this.getContext(), R.layout.spinner_item, Auxiliares.EnumValoConIgual.values()));
            set_ind_con(0);
            set_val(0);
            _spn_val.setVisibility(VISIBLE);
            //endregion
        }
        else{
            // Sensors 4 to 6 use the general condition list, with the value typed as a number.
            if(v_ind_sen<=6){//float
                //region Edit
                _spn_tpo_con.setAdapter(new ArrayAdapter<Auxiliares.EnumTpoConGen>(this.getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConGen.values()));
                set_ind_con(0);
                set_val(0);
                _edt_val.setVisibility(VISIBLE);
                //endregion
            }
            else{
                // Sensors 7 to 8 are set up the same way as 4 to 6.
                if(v_ind_sen<=8){//dist
                    //region Edit
                    _spn_tpo_con.setAdapter(new ArrayAdapter<Auxiliares.EnumTpoConGen>(this.getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConGen.values()));
                    set_ind_con(0);
                    set_val(0);
                    _edt_val.setVisibility(VISIBLE);
                    //endregion
                }
                else{
                    if(v_ind_sen<=9){//Color
                        //region Spinner Igual (colores)
                        _spn_tpo_con.setAdapter(new ArrayAdapter<Auxiliares.EnumTpoConIgual>(this.getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConIgual.values()));
                        // The colour sensor widens the value spinner to 100 dp to fit the colour
                        // IDs.
                        int widthVl = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,this.getContext().getResources().getDisplayMetrics());
                        _spn_val.getLayoutParams().width= widthVl;
                        List<String> lista1 = new ArrayList<String>();
                        // Reads the ID column of the Colores table. Each row's first column is
                        // added as a string, and with no rows the list stays empty.
                        Cursor c = BD_Monkibot.cur_Select(BD_Monkibot.TAB_Colores.Campos.ID.getNom(),"Colores", "", "", false, getContext());

                        if (c.moveToFirst()) {
                            do {
                                lista1.add(c.getString(0));
                            } while (c.moveToNext());
                        }
                        // Closed once the IDs are copied into the list, because the adapter below
                        // uses only the list.
                        c.close();

                        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this.getContext(), R.layout.spinner_item, lista1);
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        _spn_val.setAdapter(adapter1);
                        // set_val(0) selects the first colour ID, and v_val stores that position,
                        // not the ID text.
                        set_ind_con(0);
                        set_val(0);
                        _spn_val.setVisibility(VISIBLE);
                        //endregion
                    }
                }
            }
        }
    }



}
