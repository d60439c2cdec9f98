/*
 * A collapsible form block for a counting loop, built on ConstraintLayout: a header, an arrow
 * toggle, three labelled numeric fields for start, end and increment, and a body container that
 * other views can be dropped into. Each constructor stores the project id and then calls iniViews,
 * which inflates the layout into this view, positions every child with constraints and attaches
 * the listeners. Text watchers parse each field into v_ini, v_fin or v_inc, so the getters return
 * the last parsed value and the setters only write text. Long-click and drag handling come from
 * static listeners on Fra_Atm, shared with other views.
 */
package com.garlania.mk_bot_0.VistasCompuestas;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlania.mk_bot_0.Fragmentos.Fra_Atm;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

public class For_Gen extends ConstraintLayout {

    private final static String TAG = "For_Gen";
    private static final String STATE_SC = "SuperClass";
    private static final String STATE_INI = "ValueIni";
    private static final String STATE_FIN = "ValueFin";
    private static final String STATE_INC = "ValueInc";
    private String idProyecto;
    /**
     * These cache the parsed field contents. Only the text watchers in iniViews write them, and
     * they fall back to 0 when a field is empty or cannot be parsed.
     */
    private int v_ini = 0;
    private int v_fin = 0;
    private int v_inc = 0;
    /**
     * Starts as true to match the initial up arrow set in iniViews and the body container, which
     * starts visible.
     */
    boolean v_extended = true;
    TextView _txv_enc;
    ImageView _img_vista;
    TextView _txv_ini;
    TextView _txv_fin;
    TextView _txv_inc;
    EditText _edt_ini;
    EditText _edt_fin;
    EditText _edt_inc;

    LinearLayout _lay_con;

    /**
     * The project id is stored before iniViews runs. The context must be an Activity, because
     * iniViews casts it to read the display metrics.
     */
    public For_Gen(Context context, AttributeSet attrs, int defStyle, String idProyecto) {
        super(context, attrs, defStyle);
        setIdProyecto(idProyecto);
        iniViews(context,attrs);
    }

    public For_Gen(Context context, AttributeSet attrs, String idProyecto) {
        super(context, attrs);
        setIdProyecto(idProyecto);
        iniViews(context,attrs);
    }

    public For_Gen(Context context, String idProyecto) {
        super(context);
        setIdProyecto(idProyecto);
        iniViews(context,null);
    }

    public int get_ini() {
        return v_ini;
    }

    public void set_ini(int value) {
        // Writing the text fires the field's watcher synchronously, so get_ini returns the new
        // value right after this call. For example, set_ini(5) sets the text to "5", and the
        // watcher then sets v_ini to 5.
        this._edt_ini.setText(""+value);
    }

    public int get_fin() {
        return v_fin;
    }

    public void set_fin(int value) {
        // Like set_ini: the value reaches v_fin through the end field's watcher, not by direct
        // assignment.
        this._edt_fin.setText(""+value);
    }

    public int get_inc() {
        return v_inc;
    }

    public void set_inc(int value) {
        // Like set_ini: the value reaches v_inc through the increment field's watcher.
        this._edt_inc.setText(""+value);
    }

    public boolean is_extended() {
        return v_extended;
    }

    /**
     * Keeps the flag, the arrow icon and the body visibility in step. Collapsing uses GONE rather
     * than INVISIBLE, so the body takes no space and the block shrinks to its header and fields.
     */
    public void set_extended(boolean extended) {
        this.v_extended = extended;

        if (extended){
            _img_vista.setImageResource(android.R.drawable.arrow_up_float);
            _lay_con.setVisibility(View.VISIBLE);
        }else {
            _img_vista.setImageResource(android.R.drawable.arrow_down_float);
            _lay_con.setVisibility(View.GONE);
        }
    }

    public String getIdProyecto() {
        return idProyecto;
    }

    public void setIdProyecto(String idProyecto) {
        this.idProyecto = idProyecto;
    }

    /**
     * Callers add child views here. Each addition or removal goes through the hierarchy listener
     * set in iniViews, which resizes the container.
     */
    public LinearLayout get_lay_con() {
        return _lay_con;
    }

    private void iniViews(Context context, AttributeSet attrs){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is what lets the findViewById calls below find them.
        inflater.inflate(R.layout.view_for_gen, this);

        // Se obtiene el tamaño de la pantalla del dispositivo
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // PARENT LAYOUT
        ConstraintLayout.LayoutParams mililay = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        this.setBackground(ContextCompat.getDrawable(context,R.drawable.borde_demo_b));
        this.setPadding(20,0,20,20);
        this.setLayoutParams(mililay);
        // The block itself and each of its children get a shared long-click listener; the children
        // use the separate childLongClickListener.
        this.setOnLongClickListener(Fra_Atm.longClickListener);

        // ENCABEZADO TEXT
        ConstraintLayout.LayoutParams txvencparams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        txvencparams.topToTop= ConstraintLayout.LayoutParams.PARENT_ID;
        txvencparams.leftToLeft= ConstraintLayout.LayoutParams.PARENT_ID;
        txvencparams.setMargins(20, 30,10,10);
        _txv_enc = findViewById(R.id.txv_forg_enc);
        _txv_enc.setLayoutParams(txvencparams);
        _txv_enc.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // IMAGEN VISTA
        ConstraintLayout.LayoutParams imvvistaparams = new ConstraintLayout.LayoutParams(50,50);
        imvvistaparams.setMargins(20, 30, 20, 0);
        _img_vista = findViewById(R.id.imv_forg_vista);
        imvvistaparams.topToTop= ConstraintLayout.LayoutParams.PARENT_ID;
        imvvistaparams.leftToRight= _txv_enc.getId();
        _img_vista.setLayoutParams(imvvistaparams);
        _img_vista.setImageResource(android.R.drawable.arrow_up_float);
        _img_vista.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between expanded and collapsed through set_extended, so the
                // icon and the visibility change together.
                set_extended(!is_extended());
            }
        });
        _img_vista.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // INICIO TEXT
        ConstraintLayout.LayoutParams txvinicioparams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The start label sits under the header, aligned to its start edge. The end and increment
        // labels share its top and are chained to the right, one after the other.
        txvinicioparams.topToBottom= _txv_enc.getId();
        txvinicioparams.startToStart= _txv_enc.getId();
        txvinicioparams.setMargins(0, 10,10,0);
        _txv_ini = findViewById(R.id.txv_forg_ini);
        _txv_ini.setLayoutParams(txvinicioparams);
        _txv_ini.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // FINAL TEXT
        ConstraintLayout.LayoutParams txvfinparams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        txvfinparams.topToTop= _txv_ini.getId();
        txvfinparams.leftToRight= _txv_ini.getId();
        txvfinparams.setMargins(50, 0,10,0);
        _txv_fin = findViewById(R.id.txv_forg_fin);
        _txv_fin.setLayoutParams(txvfinparams);
        _txv_fin.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // INCREMENTO TEXT
        ConstraintLayout.LayoutParams txvvalcondparams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        txvvalcondparams.topToTop= _txv_ini.getId();
        txvvalcondparams.leftToRight= _txv_fin.getId();
        txvvalcondparams.setMargins(50, 0,10,0);
        _txv_inc = findViewById(R.id.txv_forg_inc);
        _txv_inc.setLayoutParams(txvvalcondparams);
        _txv_inc.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // INICIO EDIT TEXT
        ConstraintLayout.LayoutParams edtiniparams = new ConstraintLayout.LayoutParams(120,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        edtiniparams.topToBottom= _txv_ini.getId();
        edtiniparams.startToStart= ConstraintLayout.LayoutParams.PARENT_ID;
        edtiniparams.setMargins(0, 0,0,0);
        _edt_ini = findViewById(R.id.edt_forg_ini);
        _edt_ini.setTextSize(Auxiliares.getTextSizeA(getContext()));
        _edt_ini.setLayoutParams(edtiniparams);
        _edt_ini.setGravity(Gravity.LEFT);
        // A numeric input type brings up a digit keyboard, but the parse below still guards
        // against text it cannot read.
        _edt_ini.setInputType(InputType.TYPE_CLASS_NUMBER);
        _edt_ini.setText("1");
        _edt_ini.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // The whole field text is parsed on every change. Any failure sets v_ini to 0.
                    // A non-empty field is then overwritten with "0", which re-enters this watcher
                    // and parses cleanly. For example, typing 3000000000 overflows int, so the
                    // field resets to "0". An empty field is left empty, with v_ini at 0.
                    v_ini = Integer.parseInt(s.toString());
                } catch (Exception e){
                    v_ini = 0;
                    if (!_edt_ini.getText().toString().isEmpty())
                        _edt_ini.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        _edt_ini.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // FINAL EDIT TEXT
        ConstraintLayout.LayoutParams edtfinparams = new ConstraintLayout.LayoutParams(120,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        edtfinparams.topToBottom= _txv_fin.getId();
        edtfinparams.leftToRight= _edt_ini.getId();
        edtfinparams.setMargins(50, 0,0,0);
        _edt_fin = findViewById(R.id.edt_forg_fin);
        _edt_fin.setTextSize(Auxiliares.getTextSizeA(getContext()));
        _edt_fin.setLayoutParams(edtfinparams);
        _edt_fin.setGravity(Gravity.LEFT);
        _edt_fin.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The end and increment fields start at "0", while the start field starts at "1".
        _edt_fin.setText("0");
        _edt_fin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Follows the same rule as the start field: unreadable, non-empty text is
                    // reset to "0" and v_fin becomes 0.
                    v_fin = Integer.parseInt(s.toString());
                } catch (Exception e){
                    v_fin = 0;
                    if (!_edt_fin.getText().toString().isEmpty())
                        _edt_fin.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        _edt_fin.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // INCREMENTO EDIT TEXT
        ConstraintLayout.LayoutParams edtvalcondparams = new ConstraintLayout.LayoutParams(120,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        edtvalcondparams.topToTop= _edt_ini.getId();
        edtvalcondparams.leftToRight= _edt_fin.getId();
        edtvalcondparams.setMargins(50, 0,0,0);
        _edt_inc = findViewById(R.id.edt_forg_inc);
        _edt_inc.setTextSize(Auxiliares.getTextSizeA(getContext()));
        _edt_inc.setLayoutParams(edtvalcondparams);
        _edt_inc.setGravity(Gravity.LEFT);
        _edt_inc.setInputType(InputType.TYPE_CLASS_NUMBER);
        _edt_inc.setText("0");
        _edt_inc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Follows the same rule as the start field: unreadable, non-empty text is
                    // reset to "0" and v_inc becomes 0.
                    v_inc = Integer.parseInt(s.toString());
                } catch (Exception e){
                    v_inc = 0;
                    if (!_edt_inc.getText().toString().isEmpty())
                        _edt_inc.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        _edt_inc.setOnLongClickListener(Fra_Atm.childLongClickListener);

        // LINEAR LAYOUT CONTENEDOR CUERPO
        ConstraintLayout.LayoutParams laycuerpoparams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,200);
        laycuerpoparams.topToBottom= _edt_fin.getId();
        laycuerpoparams.rightToRight= ConstraintLayout.LayoutParams.PARENT_ID;
        laycuerpoparams.setMargins(10, 10, 10, 10);
        _lay_con = findViewById(R.id.lay_forg_con);
        _lay_con.setPadding(10,10,10,10);
        _lay_con.setLayoutParams(laycuerpoparams);
        _lay_con.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Once any child is added, the height switches to WRAP_CONTENT, so the body grows
                // to fit its contents instead of staying at 200 pixels.
                _lay_con.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // The child count is read after the removal. Only when it reaches 0 does the
                // container go back to the fixed 200-pixel height. For example, removing the last
                // of two children gives a count of 0 and restores 200.
                int last = _lay_con.getChildCount();
                if(last == 0){
                    _lay_con.getLayoutParams().height = 200;
                }
            }
        });
        // Drops onto the body are handled by the shared drag listener, which is presumably how
        // nested views reach this container.
        _lay_con.setOnDragListener(Fra_Atm.dragDropListener);
        _lay_con.setOnLongClickListener(Fra_Atm.childLongClickListener);

    }
}
