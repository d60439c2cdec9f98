/*
 * Wraps a standard Button so it also holds one joystick element record and its list of value
 * records, exposing both through Fra_Joy.ElementJoystick so code working with that interface can
 * read or swap them regardless of the widget type. Each constructor forwards the Android arguments
 * to Button and then stores both references.
 */
package com.garlania.mk_bot_0.VistasCompuestas;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Elementos_Joystick;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Valores_EJ;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy;

import java.util.ArrayList;

public class JoyButton extends Button implements Fra_Joy.ElementJoystick {

    /**
     * Package-private, so classes in this package can read it directly as well as through
     * getEleJoy.
     */
    TAB_Elementos_Joystick eleJoy;
    /**
     * Stored by reference: the caller's list is not copied, so later additions to it are seen here
     * and through getValEJ.
     */
    ArrayList<TAB_Valores_EJ> valEJ;

    public JoyButton(Context context, TAB_Elementos_Joystick eleJoy, ArrayList<TAB_Valores_EJ> valEJ) {
        super(context);
        this.eleJoy = eleJoy;
        this.valEJ = valEJ;
    }

    public JoyButton(Context context, AttributeSet attrs, TAB_Elementos_Joystick eleJoy, ArrayList<TAB_Valores_EJ> valEJ) {
        super(context, attrs);
        initializeViews(context, attrs);
        this.eleJoy = eleJoy;
        this.valEJ = valEJ;
    }

    public JoyButton(Context context, AttributeSet attrs, int defStyleAttr, TAB_Elementos_Joystick eleJoy, ArrayList<TAB_Valores_EJ> valEJ) {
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
