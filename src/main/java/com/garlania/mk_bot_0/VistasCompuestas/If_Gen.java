package com.garlania.mk_bot_0.VistasCompuestas;

import android.app.Activity;
import android.content.Context;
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

import com.garlania.mk_bot_0.Fragmentos.Fra_Atm;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

/**
 * Compound view for an if/else block. A header row holds the sensor, condition and value
 * selectors. Below it sit two drop-target containers, one for the true branch and one for the else
 * branch, and each can be collapsed. The sensor index picks the value widget: 0–3 and 9 use the
 * value spinner, and 4–8 use the numeric text field.
 */
public class If_Gen extends ConstraintLayout {

    private static final String TAG  = "If_Gen";
    private static final String STATE_SC = "SuperClass";
    private static final String STATE_INDSEN = "SelectedIndexSensor";
    private static final String STATE_INDCON = "SelectedIndexCondition";
    private static final String STATE_VAL = "SelectedValue";

    private String idProyecto;

    TextView _txv_enc;
    ImageView _img_min_true;
    ImageView _img_min_false;
    LinearLayout _lay_con_true;
    LinearLayout _lay_con_false;
    TextView _txv_else;

    Spinner _spn_sen;
    Spinner _spn_tpo_con;

    Spinner _spn_val;

    EditText _edt_val;

    /**
     * Both branches start expanded, which matches the up arrows set in iniViews.
     */
    boolean v_extended_true =true;
    boolean v_extended_false=true;

    /**
     * v_val_spn holds the value spinner position, and v_val holds the number for text-field
     * sensors. A spinner selection writes to both.
     */
    private int v_ind_sen=0;
    private int v_ind_con=0;
    private int v_val=0;
    private int v_val_spn=0;

    /**
     * The context must be an Activity, because iniViews casts it to read the screen width.
     */
    public If_Gen(Context context, String id_Proyecto){
        super(context);

        setIdProyecto(id_Proyecto);

        iniViews(context, null);
    }

    public If_Gen(Context context, AttributeSet attrs, String id_Proyecto){
        super(context, attrs);

        setIdProyecto(id_Proyecto);

        iniViews(context, attrs);
    }

    public If_Gen(Context context, AttributeSet attrs, int defStyleAttr, String id_Proyecto){
        super(context, attrs, defStyleAttr);

        setIdProyecto(id_Proyecto);

        iniViews(context, attrs);
    }

    public String getIdProyecto() {
        return idProyecto;
    }

    public void setIdProyecto(String idProyecto) {
        this.idProyecto = idProyecto;
    }

    public int get_ind_sen() {
        return v_ind_sen;
    }

    /**
     * This only moves the spinner. v_ind_sen and the condition and value lists change in the
     * selection listener, and only when the index differs from the current one.
     */
    public void set_ind_sen(int v_ind_sen) {
        _spn_sen.setSelection(v_ind_sen);
    }

    public int get_ind_con() {
        return v_ind_con;
    }

    /**
     * v_ind_con is updated by the condition spinner's listener, not here.
     */
    public void set_ind_con(int v_ind_con) {
        _spn_tpo_con.setSelection(v_ind_con);
    }

    public int get_val_sen() {
        return v_val_spn;
    }

    /**
     * This acts only for spinner-valued sensors (0–3 and 9); for other sensors it does nothing. If
     * setSelection throws, position 0 is used instead. v_val is left untouched.
     */
    public void set_val_sen(int v_val) {
        if(v_ind_sen<=3) { //Lineas
            try {
                _spn_val.setSelection(v_val);
                this.v_val_spn = v_val;
            } catch (Exception ex) {
                _spn_val.setSelection(0);
                this.v_val_spn = 0;
            }
        }
        else if(v_ind_sen==9){

            try {
                _spn_val.setSelection(v_val);
                this.v_val_spn = v_val;
            } catch (Exception ex) {
                _spn_val.setSelection(0);
                this.v_val_spn = 0;
            }

        }
    }

    /**
     * Spinner-valued sensors report the spinner position, and the others report the last number
     * parsed from the text field.
     */
    public int get_val() {
        if(v_ind_sen<=3 || v_ind_sen==9) { //Lineas y Color
            return v_val_spn;
        }
        else {
            return v_val;
        }
    }

    /**
     * The value goes to the widget that matches the current sensor index, so v_ind_sen must
     * already hold the new sensor. Indexes above 9 change nothing.
     */
    public void set_val(int v_val) {
        if(v_ind_sen<=3) { // Lineas
            try {
                _spn_val.setSelection(v_val);
                this.v_val_spn = v_val;
                this.v_val = v_val;
            }
            catch (Exception ex){
                _spn_val.setSelection(0);
                this.v_val_spn = 0;
                this.v_val = 0;
            }
        }
        else if(v_ind_sen<=6){ // Analogicos
            // setText also runs the TextWatcher, which parses the same number back into v_val.
            _edt_val.setText(v_val+"");
            this.v_val = v_val;
        }
        else if(v_ind_sen<=8) { // Fuerza
            _edt_val.setText(v_val+"");
            this.v_val = v_val;
        }
        else if(v_ind_sen<=9) { // Color
            try {
                _spn_val.setSelection(v_val);
                this.v_val_spn = v_val;
                this.v_val = v_val;
            }
            catch (Exception ex){
                _spn_val.setSelection(0);
                this.v_val_spn = 0;
                this.v_val = 0;
            }
        }
    }

    public boolean is_extended_true() {
        return v_extended_true;
    }

    /**
     * GONE rather than INVISIBLE frees the container's height, so the else text, which is
     * constrained below it, moves up.
     */
    public void set_extended_true(boolean v_extended_true) {
        this.v_extended_true = v_extended_true;
        if(v_extended_true){
            _img_min_true.setImageResource(android.R.drawable.arrow_up_float);
            _lay_con_true.setVisibility(View.VISIBLE);
        }
        else{
            _img_min_true.setImageResource(android.R.drawable.arrow_down_float);
            _lay_con_true.setVisibility(View.GONE);
        }

    }

    public boolean isV_extended_false() {
        return v_extended_false;
    }

    public void set_extended_false(boolean v_extended_false) {
        this.v_extended_false = v_extended_false;
        if(v_extended_false){
            _img_min_false.setImageResource(android.R.drawable.arrow_up_float);
            _lay_con_false.setVisibility(View.VISIBLE);
        }
        else{
            _img_min_false.setImageResource(android.R.drawable.arrow_down_float);
            _lay_con_false.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the container itself, so views added to it go into the true branch.
     */
    public LinearLayout get_lay_con_true() {
        return _lay_con_true;
    }

    public LinearLayout get_lay_con_false() {
        return _lay_con_false;
    }

    public int getV_ind_sen() {
        return v_ind_sen;
    }

    /**
     * These setters change the field only. They do not move the spinners or rebuild the condition
     * and value lists; use set_ind_sen, set_ind_con and set_val to keep the widgets in step.
     */
    public void setV_ind_sen(int v_ind_sen) {
this.v_ind_sen = v_ind_sen;
    }

    public int getV_ind_con() {
        return v_ind_con;
    }

    public void setV_ind_con(int v_ind_con) {
this.v_ind_con = v_ind_con;
    }

    public int getV_val() {
        return v_val;
    }

    public void setV_val(int v_val) {
this.v_val = v_val;
    }

    private void iniViews(Context xContext, AttributeSet xAttrs){
        //Instancia interfaz
        LayoutInflater layoutInflater = (LayoutInflater) xContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view puts the layout's children directly inside this
        // ConstraintLayout, which is why the findViewById calls below find them.
        layoutInflater.inflate(R.layout.view_if_gen, this);

        //Obtenemos un DisplayMetrics
        DisplayMetrics dm = new DisplayMetrics();
        //Obtenemos las medidas de nuestro display y las guardamos en nuestro DisplayMetrics
        ((Activity)xContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        //obtenemos el ancho de nuestra pantalla
        int width = dm.widthPixels;

        // The block is 90% of the screen width, e.g. a 1080 px wide screen gives 972 px. Height
        // follows the content.
        ConstraintLayout.LayoutParams constraintParam = new ConstraintLayout.LayoutParams((int) (width*0.9), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        //Le asignamos un borde a nuestra vista
        setBackground(ContextCompat.getDrawable(xContext, R.drawable.borde_demo_b));
        //Le asiganamos padding a la vista
        setPadding(20, 0, 20, 20);
        //Aplicamos las proporciones a la vista
        setLayoutParams(constraintParam);
        // Le asignamos un Long Click Listener
        setOnLongClickListener(Fra_Atm.longClickListener);

        // Texto If
        constraintParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        //Arreglo de reglas de alineacion
        constraintParam.topToTop= ConstraintLayout.LayoutParams.PARENT_ID;
        constraintParam.leftToLeft=ConstraintLayout.LayoutParams.PARENT_ID;

        //Le asiganamos margenes
        constraintParam.setMargins(20,30,10,10);

        _txv_enc = findViewById(R.id.txv_ifg_enc);

        //Le asignamos las reglas de alineacion y medidas al texto
        _txv_enc.setLayoutParams(constraintParam);

        _txv_enc.setOnLongClickListener(Fra_Atm.childLongClickListener);


        //Indicador de minimizar true

        constraintParam = new ConstraintLayout.LayoutParams(50,50);

        //Le asiganamos margenes
        constraintParam.setMargins(20,30,20,0);

        //Obtenemos el control de la imagen
        _img_min_true=findViewById(R.id.imv_ifg_min_true);
        //Arreglo de reglas de alineacion
        constraintParam.topToTop=ConstraintLayout.LayoutParams.PARENT_ID;
        // The arrow sits to the right of the header text.
        constraintParam.leftToRight=_txv_enc.getId();

        //Le asignamos las reglas de alineacion y medidas al indicador de minimizado
        _img_min_true.setLayoutParams(constraintParam);
        //Aasiganamos predeterminado expandido
        _img_min_true.setImageResource(android.R.drawable.arrow_up_float);
        //Asignamos la funcionalidad del Click
        _img_min_true.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click toggles the true-branch container between shown and collapsed.
                set_extended_true(!is_extended_true());
            }
        });

        _img_min_true.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // Sensor
        //Calculamos los el valor de conversion de dip a pixeles
        int dpInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, xContext.getResources().getDisplayMetrics());

        // 125 dp converted to pixels, e.g. 250 px at density 2.0.
        constraintParam = new ConstraintLayout.LayoutParams(dpInPx, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        //Arreglo de reglas de alineacion
        constraintParam.topToBottom = _txv_enc.getId();
        constraintParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        //Le asiganamos margenes
        constraintParam.setMargins(20,10,0,0);


        //Obtenemos el control de Spinner del sensor
        _spn_sen = findViewById(R.id.spn_ifg_sen);

        //Creamos el ArrayAdapter para los sensores
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Auxiliares.EnumSen.values());
        //Aplica el adapter al spinner
        _spn_sen.setAdapter(adapter);
        _spn_sen.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int _index, long id) {
                        // Spinners also report programmatic and initial selections. This guard
                        // skips the reset and rebuild when the sensor index has not changed.
                        if(_index!=v_ind_sen) {

                            // This must be assigned before set_val and pro_SetTpoSal, since both
                            // branch on v_ind_sen.
                            v_ind_sen = _index;

                            // Changing sensor resets the value to 0 in the widget of the new kind,
                            // so a number or list position from the old sensor does not carry
                            // over.
                            if(_edt_val.getText()!=null)
                                set_val(0);
                            // Rebuilds the condition and value lists for the new sensor and shows
                            // the matching value widget.
                            pro_SetTpoSal();

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );

        //Le asignamos las reglas de alineacion y medidas al spinner
        _spn_sen.setLayoutParams(constraintParam);
        _spn_sen.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // Condicion
        //Calculamos los el valor de conversion de dip a pixeles
        dpInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, xContext.getResources().getDisplayMetrics());

        constraintParam = new ConstraintLayout.LayoutParams(dpInPx, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        //Arreglo de reglas de alineacion
        constraintParam.topToTop = _spn_sen.getId();
        constraintParam.leftToRight =  _spn_sen.getId();
        //Le asiganamos margenes
        constraintParam.setMargins(20,0,0,0);


        //Obtenemos el control de Spinner de la condicion
        _spn_tpo_con = findViewById(R.id.spn_ifg_tpo_con);

        //Creamos el ArrayAdapter para los tipos de condicion
        adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConIgual.values());
        //Aplica el adapter al spinner
        _spn_tpo_con.setAdapter(adapter);
        _spn_tpo_con.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int _index, long id) {
                        v_ind_con=_index;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );

        //Le asignamos las reglas de alineacion y medidas al spinner
        _spn_tpo_con.setLayoutParams(constraintParam);
        _spn_tpo_con.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // Valor
        //Calculamos los el valor de conversion de dip a pixeles
        dpInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, xContext.getResources().getDisplayMetrics());

        constraintParam = new ConstraintLayout.LayoutParams(dpInPx, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        //Arreglo de reglas de alineacion
        constraintParam.topToTop = _spn_tpo_con.getId();
        // The value spinner and the text field below both sit to the right of the condition
        // spinner. pro_SetTpoSal shows only one of them at a time.
        constraintParam.leftToRight =  _spn_tpo_con.getId();
        //Le asiganamos margenes
        constraintParam.setMargins(20,0,0,0);


        //Obtenemos el control de Spinner del valor
        _spn_val = findViewById(R.id.spn_ifg_val);

        //Creamos el ArrayAdapter para los valores
        adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Auxiliares.EnumValoConIgual.values());
        //Aplica el adapter al spinner
        _spn_val.setAdapter(adapter);
        _spn_val.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int _index, long id) {
                        // Spinner positions are also copied into v_val, so getV_val matches
                        // get_val for spinner sensors; text-field sensors keep their number.
                        v_val_spn=_index;
                        if(v_ind_sen<=3 || v_ind_sen==9)
                            v_val=_index;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );

        //Le asignamos las reglas de alineacion y medidas al spinner
        _spn_val.setLayoutParams(constraintParam);
        _spn_val.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // Val Edit Text
        constraintParam = new ConstraintLayout.LayoutParams(120, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        //Arreglo de reglas de alineacion
        constraintParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintParam.leftToRight =  _spn_tpo_con.getId();
        //Le asiganamos margenes
        constraintParam.setMargins(0,60,20,0);

        //Obtenemos el control de EditText
        _edt_val = findViewById(R.id.edt_ifg_val);

        _edt_val.setTextSize(Auxiliares.getTextSizeA(getContext()));
        _edt_val.setTextColor(Color.BLACK);

        //Le asignamos las reglas de alineacion y medidas al EditText
        _edt_val.setLayoutParams(constraintParam);

        _edt_val.setGravity(Gravity.LEFT);
        // TYPE_CLASS_NUMBER without the signed flag limits the keyboard to digits, with no minus
        // sign.
        _edt_val.setInputType(InputType.TYPE_CLASS_NUMBER);

        _edt_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty text, or a number beyond int range such as "3000000000", throws here.
                    v_val = Integer.parseInt(s.toString());
                } catch (Exception ex) {
                    // The value becomes 0 on failure. Only non-empty bad text is replaced by "0",
                    // so the user can still clear the field. Replacing the text runs this listener
                    // again, and that pass parses "0".
                    v_val = 0;
                    if (!_edt_val.getText().toString().isEmpty()) {
                        _edt_val.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _edt_val.setOnLongClickListener(Fra_Atm.childLongClickListener);


        // The branch container starts 200 px tall, so an empty branch still offers an area to drop
        // onto.
        constraintParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 200);
        //Arreglo de reglas de alineacion
        constraintParam.topToBottom = _spn_sen.getId();
        constraintParam.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        //Le asiganamos margenes
        constraintParam.setMargins(10,10,10,10);


        //Obtenemos el control LinearLayout
        _lay_con_true = findViewById(R.id.lay_ifg_con_true);

        //Le asiganamos padding al linearlayout
        _lay_con_true.setPadding(10,10,10,10);
        //Le asignamos las reglas de alineacion y medidas al linearlayout
        _lay_con_true.setLayoutParams(constraintParam);
        // Cambiamos el tamaño si se agregan mas bloques
        _lay_con_true.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Once any child is added, the height follows the content.
                _lay_con_true.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

                // The height goes back to the 200 px placeholder only when the last child is
                // removed.
                if(_lay_con_true.getChildCount()==0){
                    _lay_con_true.getLayoutParams().height = 200;
                }
            }
        });
        _lay_con_true.setOnDragListener(Fra_Atm.dragDropListener);
        _lay_con_true.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // Texto ELSE
        constraintParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        //Arreglo de reglas de alineacion
        constraintParam.topToBottom=_lay_con_true.getId();
        constraintParam.leftToLeft=ConstraintLayout.LayoutParams.PARENT_ID;

        //Le asiganamos margenes
        constraintParam.setMargins(20,30,10,10);

        _txv_else = findViewById(R.id.txv_ifg_else);

        //Le asignamos las reglas de alineacion y medidas al texto
        _txv_else.setLayoutParams(constraintParam);

        _txv_else.setOnLongClickListener(Fra_Atm.childLongClickListener);

        //Indicador de minimizar False

        constraintParam = new ConstraintLayout.LayoutParams(50,50);

        //Le asiganamos margenes
        constraintParam.setMargins(0,10,20,0);

        //Obtenemos el control de la imagen
        _img_min_false =findViewById(R.id.imv_ifg_min_false);
        //Arreglo de reglas de alineacion
        constraintParam.topToBottom=_lay_con_true.getId();
        constraintParam.leftToRight=_txv_else.getId();

        //Le asignamos las reglas de alineacion y medidas al indicador de minimizado
        _img_min_false.setLayoutParams(constraintParam);
        //Aasiganamos predeterminado expandido
        _img_min_false.setImageResource(android.R.drawable.arrow_up_float);
        //Asignamos la funcionalidad del Click
        _img_min_false.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_extended_false(!isV_extended_false());
            }
        });

        _img_min_false.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // The else container follows the same 200 px placeholder rule as the true container.
        constraintParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 200);
        //Arreglo de reglas de alineacion
        constraintParam.topToBottom = _img_min_false.getId();
        constraintParam.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        //Le asiganamos margenes
        constraintParam.setMargins(10,40,10,10);


        //Obtenemos el control LinearLayout
        _lay_con_false = findViewById(R.id.lay_ifg_con_false);

        //Le asiganamos padding al linearlayout
        _lay_con_false.setPadding(10,10,10,10);
        //Le asignamos las reglas de alineacion y medidas al linearlayout
        _lay_con_false.setLayoutParams(constraintParam);
        // Cambiamos el tamaño si se agregan mas bloques
        _lay_con_false.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                _lay_con_false.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

                if(_lay_con_false.getChildCount()==0){
                    _lay_con_false.getLayoutParams().height = 200;
                }
            }
        });
        _lay_con_false.setOnDragListener(Fra_Atm.dragDropListener);
        _lay_con_false.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // The block starts on sensor 0, condition 0 and value 0. set_val(0) goes to the value
        // spinner because sensor 0 is spinner-valued.
        set_ind_sen(0);
        set_ind_con(0);
        set_val(0);

        setIdProyecto(idProyecto);




    }

    /**
     * Rebuilds the condition and value widgets for the current sensor. Both value widgets are
     * hidden first so that only the matching one ends up visible. A new adapter resets a spinner's
     * selection, so the condition and value are re-applied after each adapter change.
     */
    public void pro_SetTpoSal() {
        _spn_val.setVisibility(INVISIBLE);
        _edt_val.setVisibility(INVISIBLE);

        if(v_ind_sen<=3) //Lineas digital
        {
            final ArrayAdapter<Auxiliares.EnumTpoConIgual> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConIgual.values());
            //Aplica el adapter al spinner
            _spn_tpo_con.setAdapter(adapter);

            int dpInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getContext().getResources().getDisplayMetrics());

            // The value spinner is 70 dp wide for line sensors and 100 dp for the color list.
            _spn_val.getLayoutParams().width=dpInPx;
            final ArrayAdapter<Auxiliares.EnumValoConIgual> adapterV = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Auxiliares.EnumValoConIgual.values());
            //Aplica el adapter al spinner
            _spn_val.setAdapter(adapterV);

            // Condition indexes above 1 fall back to 0, e.g. 4 left over from a numeric sensor
            // becomes 0.
            if(v_ind_con>=0) {
                int val =v_ind_con;
                if (v_ind_con <= 1) {
                    val = v_ind_con;
                } else {
                    val = 0;
                }
                set_ind_con(val);
            }
            // Values 0 and 1 are kept. A larger number, e.g. 250 from a numeric sensor, is
            // replaced by the last spinner position.
            if(v_val>=0) {
                if (v_val <= 1) {
                    set_val(v_val);
                } else {
                    set_val(v_val_spn);
                }
            }
            _spn_val.setVisibility(VISIBLE);
        }
        else if(v_ind_sen<=6) //Valor numerico
        {
            // Numeric sensors use the general condition list. Indexes up to 5 are kept, and any
            // higher index becomes 0.
            final ArrayAdapter<Auxiliares.EnumTpoConGen> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConGen.values());
            //Aplica el adapter al spinner
            _spn_tpo_con.setAdapter(adapter);

            if(v_ind_con>=0) {
                int val =v_ind_con;
                if (v_ind_con <= 5) {
                    val = v_ind_con;
                } else {
                    val = 0;
                }
                set_ind_con(val);
            }
            // The number is written back to the text field, and the TextWatcher re-parses it.
            if(v_val>=0) {
                set_val(v_val);
            }
            _edt_val.setVisibility(VISIBLE);
        }
        else if(v_ind_sen<=8) //Valor numerico
        {
            final ArrayAdapter<Auxiliares.EnumTpoConGen> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConGen.values());
            //Aplica el adapter al spinner
            _spn_tpo_con.setAdapter(adapter);

            if(v_ind_con>=0) {
                int val =v_ind_con;
                if (v_ind_con <= 5) {
                    val = v_ind_con;
                } else {
                    val = 0;
                }
                set_ind_con(val);
            }
            if(v_val>=0) {
                set_val(v_val);
            }
            _edt_val.setVisibility(VISIBLE);
        }
        else if(v_ind_sen<=9) //Color
        {
            final ArrayAdapter<Auxiliares.EnumTpoConIgual> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Auxiliares.EnumTpoConIgual.values());
            //Aplica el adapter al spinner
            _spn_tpo_con.setAdapter(adapter);

            int dpInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getContext().getResources().getDisplayMetrics());
            _spn_val.getLayoutParams().width=dpInPx;
            ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Auxiliares.list_Colores());
            // Only the color list sets the platform drop-down row layout.
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            _spn_val.setAdapter(dataAdapter);

            if(v_ind_con>=0) {
                int val =v_ind_con;
                if (v_ind_con <= 1) {
                    val = v_ind_con;
                } else {
                    val = 0;
                }
                set_ind_con(val);
            }
            // This applies the same 0/1 rule as line sensors; larger values fall back to the last
            // spinner position.
            if(v_val>=0) {
                if (v_val <= 1) {
                    set_val(v_val);
                } else {
                    set_val(v_val_spn);
                }
            }
            _spn_val.setVisibility(VISIBLE);
        }
    }

}
