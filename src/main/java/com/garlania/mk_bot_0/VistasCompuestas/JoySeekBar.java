/*
 * A SeekBar that also carries one joystick element record and the list of its value records, so
 * code working through the ElementJoystick interface can reach that data from the view itself.
 * Each constructor builds the SeekBar part first and then stores both references, and the setters
 * can replace them at any time afterwards.
 */
package com.garlania.mk_bot_0.VistasCompuestas;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Elementos_Joystick;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Valores_EJ;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy.ElementJoystick;

import java.util.ArrayList;

public class JoySeekBar extends SeekBar implements ElementJoystick {

    /**
     * Kept by reference, not copied, so changes a caller makes to the same record or list are seen
     * through the getters.
     */
    TAB_Elementos_Joystick eleJoy;
    ArrayList<TAB_Valores_EJ> valEJ;


    public JoySeekBar(Context context, TAB_Elementos_Joystick ele, ArrayList<TAB_Valores_EJ> arrayList) {
        super(context);
        eleJoy = ele;
        valEJ = arrayList;
    }

    public JoySeekBar(Context context, @Nullable AttributeSet attrs, TAB_Elementos_Joystick ele, ArrayList<TAB_Valores_EJ> arrayList) {
        super(context, attrs);
        initializeViews(context, attrs);
        eleJoy = ele;
        valEJ = arrayList;
    }

    public JoySeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, TAB_Elementos_Joystick ele, ArrayList<TAB_Valores_EJ> arrayList) {
        super(context, attrs, defStyleAttr);
        initializeViews(context, attrs);
        eleJoy = ele;
        valEJ = arrayList;
    }

    public TAB_Elementos_Joystick getEleJoy() {
        return eleJoy;
    }

    public void setEleJoy(TAB_Elementos_Joystick eleJoy) {
        this.eleJoy = eleJoy;
    }

    @Override
    public ArrayList<TAB_Valores_EJ> getValEJ() {
        return valEJ;
    }

    public void setValEJ(ArrayList<TAB_Valores_EJ> valEJ) {
        this.valEJ = valEJ;
    }

    private void initializeViews(Context context, AttributeSet attrs) {
    }

}
