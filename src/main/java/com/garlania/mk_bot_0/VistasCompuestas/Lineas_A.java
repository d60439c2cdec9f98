/*
 * Builds a collapsible panel where the user picks two sensors, two motors and one whole number.
 * Each constructor calls iniViews, which inflates the panel layout into this ConstraintLayout and
 * places every child through code-built constraints and pixel margins. It fills the sensor
 * spinners from Auxiliares.EnumDig and the motor spinners from Auxiliares.EnumMot, then applies
 * default choices. The context must be an Activity, because iniViews casts it to read display
 * metrics. Private int fields mirror the choices: listeners, the text watcher and the setters
 * update them, the getters read only them, and the arrow image shows or hides every input through
 * set_extended.
 */
package com.garlania.mk_bot_0.VistasCompuestas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

public class Lineas_A extends ConstraintLayout {
    private static final String TAG = "Lineas_A";
    private static final String STATE_SC = "SuperClass";
    private static final String STATE_INDSEN = "SelectedIndexSensor";
    private static final String STATE_INDM1 = "SelectedIndexMotor1";
    private static final String STATE_INDM2 = "SelectedIndexMotor2";
    private static final String STATE_VAL = "SelectedValue";

    // Contructores
    public Lineas_A(Context context) {
        super(context);
        // The field initializers below have already run at this point, since Java runs them right
        // after super returns, so the defaults applied at the end of iniViews are not overwritten
        // by the initial zeros.
        iniViews(context, null);
    }

    public Lineas_A(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniViews(context, attrs);
    }

    public Lineas_A(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniViews(context, attrs);
    }

    //Inicializacion de vistas
    private void iniViews(Context context, AttributeSet attrs) {

        // Inflar View para poder obtener las vistas de la clase
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this view, which is
        // what lets the findViewById calls below find them.
        inflater.inflate(R.layout.view_lineas_a, this);

        // Obtener tamaño de la pantalla para colocar los elementos
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Obtener el layout maximo
        LayoutParams _lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        this.setBackground(ContextCompat
                .getDrawable(context, R.drawable.borde_demo_c));
        setPadding(0, 0, 10, 0);
        // The panel asks to wrap its content, so when set_extended hides the inputs with GONE the
        // panel can shrink.
        this.setLayoutParams(_lp);

        // TextView
        _lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        _lp.topToTop = LayoutParams.PARENT_ID;
        _lp.leftToLeft = LayoutParams.PARENT_ID;
        // These margins, like all setMargins values here, are raw pixels, so their on-screen size
        // varies with screen density, unlike the spinner widths converted from dp.
        _lp.setMargins(50, 30, 10, 10);
        _txv_enc = findViewById(R.id.txv_lineas_a_enc);
        _txv_enc.setLayoutParams(_lp);

        // ImageView
        _lp = new LayoutParams(100, 100);
        _lp.setMargins(380, 10, 0, 0);
        _img_vista = findViewById(R.id.imv_lineas_a_vista);
        _lp.topToTop = LayoutParams.PARENT_ID;
        // The arrow is constrained to the right edge of the header text plus a 380 px gap, so it
        // moves whenever the header text changes width.
        _lp.leftToRight = _txv_enc.getId();
        _img_vista.setLayoutParams(_lp);
        // The up arrow matches v_extended starting true. set_extended switches to the down arrow
        // on collapse.
        _img_vista.setImageResource(android.R.drawable.arrow_up_float);
        _img_vista.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_extended(!is_extended());
            }
        });

        // Spinners
        // Sensor Izquierdo
        _lp = new LayoutParams((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 140, context.getResources().getDisplayMetrics()),
                LayoutParams.WRAP_CONTENT);
        // With the 140 dp width built just above (280 px at density 2.0), this puts the left
        // sensor spinner in the row under the header.
        _lp.topToBottom = _txv_enc.getId();
        _lp.leftToLeft = LayoutParams.PARENT_ID;
        _lp.setMargins(30, 20, 0, 0);
        _spn_sen1 = findViewById(R.id.spn_lineas_a_sen1);
        // Entries are the EnumDig constants in declaration order, so a stored sensor index equals
        // the ordinal of the chosen constant.
        _spn_sen1.setAdapter(new ArrayAdapter<>(this.getContext(), R.layout.spinner_item,
                Auxiliares.EnumDig.values()));
        _spn_sen1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                // The field follows the user's choice through this callback, which Android delivers
                // after the selection changes; the setters write it at once.
                v_ind_sen1 = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        _spn_sen1.setLayoutParams(_lp);
        // Sensor Derecho
        _lp = new LayoutParams((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 140, context.getResources().getDisplayMetrics()),
                LayoutParams.WRAP_CONTENT);
        _lp.topToBottom = _txv_enc.getId();
        _lp.leftToLeft = LayoutParams.PARENT_ID;
        // Both sensor spinners hang from the header and differ only in left margin, 30 px against
        // 450 px, which places them side by side.
        _lp.setMargins(450, 20, 0, 0);
        _spn_sen2 = findViewById(R.id.spn_lineas_a_sen2);
        _spn_sen2.setAdapter(new ArrayAdapter<>(this.getContext(), R.layout.spinner_item,
                Auxiliares.EnumDig.values()));
        _spn_sen2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                v_ind_sen2 = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        _spn_sen2.setLayoutParams(_lp);
        // Motor Izquierdo
        _lp = new LayoutParams((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics()),
                LayoutParams.WRAP_CONTENT);
        // Both motor spinners are anchored under the left sensor spinner, not the right one, so
        // they follow its height.
        _lp.topToBottom = _spn_sen1.getId();
        _lp.leftToLeft = LayoutParams.PARENT_ID;
        _lp.setMargins(150, 20, 50, 0);
        _spn_m1 = findViewById(R.id.spn_lineas_a_m1);
        // Motor indices are ordinals of EnumMot, a different enum from the sensors', so the two
        // kinds of index cannot be swapped.
        _spn_m1.setAdapter(new ArrayAdapter<>(this.getContext(), R.layout.spinner_item,
                Auxiliares.EnumMot.values()));
        _spn_m1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                v_ind_m1 = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        _spn_m1.setLayoutParams(_lp);
        // Motor Derecho
        _lp = new LayoutParams((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics()),
                LayoutParams.WRAP_CONTENT);
        _lp.topToBottom = _spn_sen1.getId();
        _lp.leftToLeft = LayoutParams.PARENT_ID;
        _lp.setMargins(450, 20, 0, 0);
        _spn_m2 = findViewById(R.id.spn_lineas_a_m2);
        _spn_m2.setAdapter(new ArrayAdapter<>(this.getContext(), R.layout.spinner_item,
                Auxiliares.EnumMot.values()));
        _spn_m2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                v_ind_m2 = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        _spn_m2.setLayoutParams(_lp);

        // Editext valor
        _lp = new LayoutParams(120, LayoutParams.WRAP_CONTENT);
        _lp.topToBottom = _spn_sen1.getId();
        _lp.leftToLeft = LayoutParams.PARENT_ID;
        _lp.setMargins(320, 70, 20, 0);
        _edt_val = findViewById(R.id.edt_lineas_a_val);
        _edt_val.setTextSize(Auxiliares.getTextSizeA(getContext()));
        _edt_val.setTextColor(Color.BLACK);
        _edt_val.setLayoutParams(_lp);
        _edt_val.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Number input gives a digits-only keyboard. An empty field or a number beyond int range
        // is then the usual text the parser below rejects.
        _edt_val.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This is written before the watcher is attached, so v_val keeps its initial 0 here until
        // set_val runs at the end.
        _edt_val.setText("0");
        _edt_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // The whole current text is parsed on each change, not just the edited part.
                    // For example, typing 7 after 12 gives 127.
                    v_val = Integer.parseInt(charSequence.toString());
                } catch (Exception e) {
                    // This runs for an empty field or for digits past Integer.MAX_VALUE
                    // (2147483647); 3000000000, for instance, leaves v_val at 0.
                    v_val = 0;
                    // Non-empty bad text is rewritten to 0, which fires this callback again and
                    // parses to 0. An empty field stays empty while v_val reads 0.
                    if (!_edt_val.getText().toString().isEmpty())
                        _edt_val.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Colocar los valores predeterminados
        set_ind_sen1(0);
        // Left sensor and motor default to the first enum entry and the right ones to the second,
        // so a fresh panel starts with distinct left and right indices.
        set_ind_sen2(1);
        set_ind_m1(0);
        set_ind_m2(1);
        // This runs after the watcher is attached, so v_val becomes 1 through onTextChanged rather
        // than by direct assignment.
        set_val(1);
    }

    /**
     * This starts true because iniViews leaves all inputs visible with the up arrow. set_extended
     * keeps this flag, the arrow image and the visibility in step.
     */
    boolean v_extended = true;
    private int v_ind_sen1 = 0;
    private int v_ind_sen2 = 0;
    private int v_ind_m1 = 0;
    private int v_ind_m2 = 0;
    /**
     * Holds the last number parsed from the edit field, or 0 after an empty or unparsable text.
     */
    private int v_val = 0;
    TextView _txv_enc;
    ImageView _img_vista;
    Spinner _spn_sen1, _spn_sen2;
    Spinner _spn_m1, _spn_m2;
    EditText _edt_val;

    public int get_ind_sen1() {
        return v_ind_sen1;
    }

    public void set_ind_sen1(int _ind_sen) {
        // Because the field is written right here, a get call straight after returns the new
        // index. The spinner listener later writes the same value again.
        _spn_sen1.setSelection(_ind_sen);
        v_ind_sen1 = _ind_sen;
    }

    public int get_ind_sen2() {
        return v_ind_sen2;
    }

    public void set_ind_sen2(int _ind_sen) {
        _spn_sen2.setSelection(_ind_sen);
        v_ind_sen2 = _ind_sen;
    }

    public int get_ind_m1() {
        return v_ind_m1;
    }

    public void set_ind_m1(int _ind_m) {
        _spn_m1.setSelection(_ind_m);
        v_ind_m1 = _ind_m;
    }

    public int get_ind_m2() {
        return v_ind_m2;
    }

    public void set_ind_m2(int _ind_m) {
        _spn_m2.setSelection(_ind_m);
        v_ind_m2 = _ind_m;
    }

    public int get_val() {
        return v_val;
    }

    public void set_val(int _val) {
        // Only the text is written. setText runs the text watcher synchronously, so v_val, and
        // therefore get_val, already holds the new number when this returns.
        _edt_val.setText(_val + "");
    }

    public boolean is_extended() {
        return v_extended;
    }

    /**
     * GONE, unlike INVISIBLE, frees the space of the hidden inputs, so a collapsed panel takes
     * less room.
     */
    public void set_extended(boolean _extended) {
        v_extended = _extended;
        if (_extended) {
            _img_vista.setImageResource(android.R.drawable.arrow_up_float);
            _spn_sen1.setVisibility(View.VISIBLE);
            _spn_sen2.setVisibility(View.VISIBLE);
            _spn_m1.setVisibility(View.VISIBLE);
            _spn_m2.setVisibility(View.VISIBLE);
            _edt_val.setVisibility(View.VISIBLE);
        } else {
            _img_vista.setImageResource(android.R.drawable.arrow_down_float);
            _spn_sen1.setVisibility(View.GONE);
            _spn_sen2.setVisibility(View.GONE);
            _spn_m1.setVisibility(View.GONE);
            _spn_m2.setVisibility(View.GONE);
            _edt_val.setVisibility(View.GONE);
        }
    }
}
