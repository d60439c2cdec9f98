/*
 * Delay is a horizontal row view that shows an alarm icon, a fixed "DELAY" label and a numeric
 * edit field, and keeps the field's parsed integer in v_val. Each constructor stores the project
 * id and then calls iniViews. iniViews inflates R.layout.view_delay into this view, sizes and
 * styles the children, and attaches the shared Fra_Atm long-click listeners. set_val writes text
 * into the field, and the text watcher parses that text back into v_val, so get_val returns the
 * last parsed value. posicion, padre and val_if are only stored and returned.
 */
package com.garlania.mk_bot_0.VistasCompuestas;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlania.mk_bot_0.Fragmentos.Fra_Atm;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

public class Delay extends LinearLayout implements Auxiliares.VistaCompuesta{
    /**
     * Only the text watcher changes this value, and it falls back to 0 whenever the text does not
     * parse as an int.
     */
    private int v_val=0;
    private int val_if;
    private int posicion;
    /**
     * This is a boxed Integer, so getPadre returns null until setPadre has been called.
     */
    private Integer padre;
    private String idProyecto;
    private EditText _edt_val;
    private ImageView _img_ico;
    private TextView _txv_lbl;

    /*************************************************************************
     * Constructor Method
     *************************************************************************/
    public Delay(Context context, String proyecto) {
        super(context);
        setIdProyecto(proyecto);
        iniViews(context, null);
    }

    public Delay(Context context, AttributeSet attrs, String proyecto) {
        super(context, attrs);
        setIdProyecto(proyecto);
        iniViews(context,attrs);
    }

    public Delay(Context context, AttributeSet attrs, int defStyle, String proyecto) {
        super(context, attrs, defStyle);
        setIdProyecto(proyecto);
        iniViews(context, attrs);
    }

    public Delay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, String proyecto) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setIdProyecto(proyecto);
        iniViews(context, attrs);
    }

    /*************************************************************************
     * Inicialization process
     *************************************************************************/
    private void iniViews(Context context , AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //El post del inflador es el padre que englosa
        //Regreasa un vista inflada
        inflater.inflate(R.layout.view_delay, this);

        // Layout Principal
        //.......................
        ConstraintLayout.LayoutParams ly_principal;
        // 200 dp is converted to pixels for the current screen density and then truncated by the
        // cast, so a density of 2.0 gives 400 px.
        int pixeles  = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 200f, context.getResources().getDisplayMetrics() );

        int _height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        int _width = pixeles;

        ly_principal = new ConstraintLayout.LayoutParams(_width,_height);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundColor(this.getResources().getColor(R.color.c3));
        this.setPadding(20,0,10,0);
        this.setLayoutParams(ly_principal);
        // The row uses Fra_Atm.longClickListener, while the icon, label and field each get
        // childLongClickListener, so a long press on a child is handled separately from a long
        // press on the row.
        this.setOnLongClickListener(Fra_Atm.longClickListener);

        //Inicializar los elementos
        //Objeto imagen
        _img_ico = (ImageView) findViewById(R.id.img_del_ico);
        _img_ico.setImageResource(android.R.drawable.ic_lock_idle_alarm);
        _img_ico.setOnLongClickListener(Fra_Atm.childLongClickListener);



        // Define layout para TextView_Labe
        //...................................
        LinearLayout.LayoutParams ly_Tex ;
        _width = LinearLayout.LayoutParams.WRAP_CONTENT;
        _height = LinearLayout.LayoutParams.WRAP_CONTENT;

        ly_Tex = new LinearLayout.LayoutParams(_width,_height);
        ly_Tex.setMargins(20,0,10,0);

        // Inicializar textview etiqueta
        _txv_lbl = (TextView) findViewById(R.id.txv_del_lbl);
        _txv_lbl.setTextSize(Auxiliares.getTextSizeA(getContext()));
        _txv_lbl.setText("DELAY");
        _txv_lbl.setLayoutParams(ly_Tex);
        _txv_lbl.setOnLongClickListener(Fra_Atm.childLongClickListener);



        // Define layout para edit val
        //................................
        LinearLayout.LayoutParams val_Edit ;

        // Unlike the row width, this width and the margins below are raw pixels, not dp, so their
        // size on screen changes with density.
        _width = 200;
        _height = LinearLayout.LayoutParams.WRAP_CONTENT;

        val_Edit = new LinearLayout.LayoutParams(_width,_height);
        val_Edit.setMargins(100,0,10,0);

        // Inicializar edit val
        //...----------------...
        _edt_val = (EditText) findViewById(R.id.edt_del_val);
        _edt_val.setTextSize(Auxiliares.getTextSizeA(getContext()));

        // Asigna layout a elemento
        _edt_val.setLayoutParams(val_Edit);

        // Inicializar valores del edit text Delay
        _edt_val.setGravity(Gravity.LEFT);
        // This asks for a plain number keyboard with no signed or decimal flag, but
        // afterTextChanged still handles text that does not parse.
        _edt_val.setInputType(InputType.TYPE_CLASS_NUMBER );

        // The text is set before the watcher is added, so this first "0" is never parsed; v_val
        // already starts at 0, so the two agree.
        _edt_val.setText("0");
        _edt_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }@Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }@Override
            public void afterTextChanged(Editable editable) {
                // For "125", v_val becomes 125. Empty text throws, so v_val becomes 0 but the
                // field stays empty and the user can keep typing. "99999999999" overflows int and
                // throws, so v_val becomes 0 and the text is reset to "0". That reset triggers
                // this method again, "0" parses cleanly, and the nesting stops there.
                try{
                    v_val = Integer.parseInt(editable.toString());
                }catch (Exception e){
                    v_val = 0;
                    if (!_edt_val.getText().toString().isEmpty()){
                        _edt_val.setText("0");}

                }
            }
        });
        _edt_val.setOnLongClickListener(Fra_Atm.childLongClickListener);
    }

    /*************************************************************************
     * Acceso al valor del delay
     *************************************************************************/

    public int get_val() {
        return v_val;
    }
    /**
     * Setting the text fires the watcher, so after set_val(500) a call to get_val returns 500.
     */
    public void set_val(int val_ms) {
        _edt_val.setText(String.valueOf(val_ms));
    }

    public String getIdProyecto() {
        return idProyecto;
    }
    public void setIdProyecto(String idProyecto) {
        this.idProyecto = idProyecto;
    }

    public int getPosicion() {
        return posicion;
    }
    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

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
        return  2;
    }
}
