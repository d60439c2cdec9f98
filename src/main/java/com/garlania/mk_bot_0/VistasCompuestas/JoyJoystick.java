/*
 * Extends the virtual JoystickView from the controlwear library so the on-screen stick also
 * carries one joystick element record and its value records, made available through
 * Fra_Joy.ElementJoystick just as JoyButton does. Constructors pass context, attributes and style
 * to JoystickView and only then store the two references, so both are still null while the parent
 * constructor runs.
 */
package com.garlania.mk_bot_0.VistasCompuestas;

import android.content.Context;
import android.util.AttributeSet;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Elementos_Joystick;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Valores_EJ;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy;

import io.github.controlwear.virtual.joystick.android.JoystickView;

import java.util.ArrayList;

public class JoyJoystick extends JoystickView implements Fra_Joy.ElementJoystick {

    // Variables de proyeccto
    TAB_Elementos_Joystick eleJoy;
    /**
     * Held as the same list object the caller passed; setValEJ swaps the reference rather than
     * merging entries.
     */
    ArrayList<TAB_Valores_EJ> valEJ;

    public JoyJoystick(Context context, TAB_Elementos_Joystick eleJoy, ArrayList<TAB_Valores_EJ> valEJ){
        super(context);
        this.eleJoy = eleJoy;
        this.valEJ = valEJ;
    }

    public JoyJoystick(Context context, AttributeSet attrs, TAB_Elementos_Joystick eleJoy, ArrayList<TAB_Valores_EJ> valEJ){
        super(context, attrs);
        initializeViews(context, attrs);

        this.eleJoy = eleJoy;
        this.valEJ = valEJ;
    }

    public JoyJoystick(Context context, AttributeSet attrs, int defStyleAttr, TAB_Elementos_Joystick eleJoy, ArrayList<TAB_Valores_EJ> valEJ){
        super(context, attrs, defStyleAttr);
        initializeViews(context, attrs);

        this.eleJoy = eleJoy;
        this.valEJ = valEJ;
    }

    private void initializeViews(Context context, AttributeSet attrs) {
    }

    @Override
    public TAB_Elementos_Joystick getEleJoy() {
        return eleJoy;
    }

    @Override
    public void setEleJoy(TAB_Elementos_Joystick eleJoy) {
        this.eleJoy = eleJoy;
    }

    @Override
    public ArrayList<TAB_Valores_EJ> getValEJ() {
        return valEJ;
    }

    @Override
    public void setValEJ(ArrayList<TAB_Valores_EJ> valEJ) {
        this.valEJ = valEJ;
    }
}
