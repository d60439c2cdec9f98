/*
 * Sensor-check screen. Its button sends ten request frames through the host's Int_STR listener,
 * each made of 1, 203 and one of the ten codes that set_ValSen switches on at index 4. set_ValSen
 * then writes each reply into the text view for its code. Digital codes show index 5 as it is,
 * analog and ultrasonic codes join indexes 5 and 6 into one number, and the colour code shows
 * indexes 5, 7 and 9. The host activity must implement Int_STR: onAttach enforces this and
 * onDetach drops the reference.
 */
package com.garlania.mk_bot_0.Fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

/**
 * fragmento para validar sensores
 */
public class Fra_STR extends Fragment {

    private static final String TAG = "Fra_STR";

    private Int_STR mListener;

    /**
     * One text view per sensor code that set_ValSen handles.
     */
    TextView  txt_dig1,txt_dig2,txt_dig3,txt_dig4,txt_analog1,txt_analog2,txt_analog3,txt_ultra1,txt_ultra2,txt_color1 ;
    RecyclerView rcv_dispos;

    Button btn_env_prot;


    /**
     * Implemented by the host activity; ProBlue takes one frame as a list of integers.
     */
    public interface Int_STR {
        void ProBlue(ArrayList<Integer> arr);
        void write(int tmt);
    }

    public Fra_STR() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fra_str, container, false); // Fragmento validar sensores


        txt_dig1 = (TextView) v.findViewById(R.id.Txt_dig1);
        txt_dig2 = (TextView) v.findViewById(R.id.Txt_dig2);
        txt_dig3 = (TextView) v.findViewById(R.id.Txt_dig3);
        txt_dig4 = (TextView) v.findViewById(R.id.Txt_dig4);

        txt_analog1 = (TextView) v.findViewById(R.id.Txt_Analog1);
        txt_analog2 = (TextView) v.findViewById(R.id.Txt_Analog2);
        txt_analog3 = (TextView) v.findViewById(R.id.Txt_Analog3);

        txt_ultra1 = (TextView) v.findViewById(R.id.Txt_Ultra1);
        txt_ultra2 = (TextView) v.findViewById(R.id.Txt_Ultra2);

        txt_color1 = (TextView) v.findViewById(R.id.Txt_Color1);
        btn_env_prot = (Button) v.findViewById(R.id.btn_env_pro);

        btn_env_prot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends all ten requests back to back without waiting for replies; set_ValSen
                // picks the view from each reply's own code, so the order of replies does not
                // matter to it.
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,29}));
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,30}));
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,31}));
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,32}));
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,36}));
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,37}));
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,38}));
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,42}));
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,43}));
                mListener.ProBlue(Auxiliares.ArrayToArraylist(new int[]{1,203,44}));

            }

        });


        return v;
    }

    /**
     * Fills the text view that matches the code at index 4. A frame must hold the values its code
     * reads: ten for colour (44) and seven for the others, as the link delivers them; a shorter one
     * is ignored. It calls setText, so it must run on the UI thread.
     */
    public void set_ValSen(ArrayList<Integer> arr) {

        // These start empty and at 0, and each case below builds its own text.
        String txt = "";
        double dist=0;

        // The size and colour checks guard the indexes read below; a frame with an unlisted code
        // at index 4 passes this check but changes no view.
        if (arr.size() > 6 && (arr.get(4) != 44 || arr.size() > 9)) {

                switch (arr.get(4)) {
                    case 29:
                        txt= "Valor digital 1: " + String.valueOf(arr.get(5));
                        txt_dig1.setText(txt);
                        break;
                    case 30:
                        txt= "Valor digital 2: " + String.valueOf(arr.get(5));
                        txt_dig2.setText(txt);
                        break;
                    case 31:
                        txt= "Valor digital 3: " + String.valueOf(arr.get(5));
                        txt_dig3.setText(txt);
                        break;
                    case 32:
                        txt= "Valor digital 4: " + String.valueOf(arr.get(5));
                        txt_dig4.setText(txt);
                        break;

                    case 36:

                        int AnalogH1 = arr.get(5);
                        int adc = 0;

                        // Index 6 times 256 plus index 5 when index 6 is positive, otherwise index
                        // 5 alone: 2 and 10 give 522, while 0 and 10 give 10.
                        if (arr.get(6) > 0) {
                            adc = ((arr.get(6) * 256) + AnalogH1);
                        }else{
                            adc = (AnalogH1);
                        }


                        txt= "Valor analógico 1: " + adc;
                        txt_analog1.setText(txt);
                        break;

                    case 37:

                        int AnalogH2 = arr.get(5);
                        int adc2 = 0;

                        if (arr.get(6) > 0)
                            adc2 = ((arr.get(6) * 256) + AnalogH2);
                        else
                            adc2 = (AnalogH2);

                        txt= "Valor analógico 2: " + adc2;
                        txt_analog2.setText(txt);
                        break;

                    case 38:

                        int AnalogH3 = arr.get(5);
                        int adc3 = 0;


                        if (arr.get(6) > 0) {
                            adc3 = ((arr.get(6) * 256) + AnalogH3);
                        }else{
                            adc3 = (AnalogH3);
                        }

                        txt_analog3.setText("Valor analógico 3: " + adc3);
                        break;

                    case 42:



                        // Shift binds tighter than the masks, so the low byte of index 6 becomes
                        // the high byte and the low byte of index 5 the low byte. For example, 1
                        // and 44 give 300, which is shown as 300 × 0.01715 = 5.145.
                        int dis = (arr.get(6) << 8 & 0XFF00) | arr.get(5) & 0xFF;
                        dist = dis * .01715;

                        txt_ultra1.setText("Valor ultrasónico 1: " + dist);
                        break;

                    case 43:


                        int dis1 = (arr.get(6) << 8 & 0XFF00) | arr.get(5) & 0xFF;

                        dist = dis1 * .01715;

                        txt_ultra2.setText("Valor ultrasónico 2: " + dist);
                        break;

                    case 44:


                        // The colour values sit at indexes 5, 7 and 9; indexes 6 and 8 are not
                        // read.
                        int r = arr.get(5);
                        int g = arr.get(7);
                        int b = arr.get(9);

                        txt_color1.setText( "Rojo: "+r +" Verde: "+g+" Azul: "+b);
                        break;
                }
            }

        }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host does not implement Int_STR, since the button calls
        // mListener directly.
        if (context instanceof Int_STR) {
            mListener = (Int_STR) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep a reference to the detached activity.
        mListener = null;
    }

}
