/*
 * Lists the stored colours from the Colores table and lets the user add or edit one in a
 * Dia_Col_AEE dialog. The floating button opens the dialog empty, and a row tap opens it with that
 * row's colour. Both share iLis_Dialogo, whose pro_Ok puts the returned colour into arr_col and
 * refreshes the adapter. The dialog's write and ProBlue calls are passed on to the Parcelable
 * listener given to newInstance.
 */
package com.garlania.mk_bot_0.Fragmentos;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlania.mk_bot_0.Adaptadores.AdaRecCol;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Dialogos.Dia_Col_AEE;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

/**
 * fragmento para seleccionar colores
 */
public class Fra_SenCol extends Fragment {


    FloatingActionButton _fab_add;
    RecyclerView _rcv_col;

    AdaRecCol adp;

    Int_FraSenCol iLis;

    /**
     * Passed to AdaRecCol when the adapter is built; pro_Ok edits it and then notifies the
     * adapter.
     */
    public ArrayList<BD_Monkibot.TAB_Colores> arr_col;

    public Fra_SenCol() {

    }

    public static Fra_SenCol newInstance(Int_FraSenCol lis) {

        Fra_SenCol fragment = new Fra_SenCol();

        Bundle args = new Bundle();

        args.putParcelable("lis",lis);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v =inflater.inflate(R.layout.fra_sen_col, container, false); // Fragmento seleccionar colores

        // Listener stored by newInstance; iLis_Dialogo forwards the dialog's Bluetooth calls to
        // it.
        iLis = getArguments().getParcelable("lis");

        _fab_add = (FloatingActionButton) v.findViewById(R.id.fra_sc_fab_add);

        _fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dia_Col_AEE dia = new Dia_Col_AEE();
                dia.iLis = iLis_Dialogo;
                dia.show(getChildFragmentManager(),"COLOR_AEE");
            }
        });

        // configurar recyclerview

        _rcv_col = (RecyclerView) v.findViewById(R.id.fra_sc_rcv_col);

        _rcv_col.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        _rcv_col.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // llenar y cargar adaptador

        pro_LlenaAdp();

        // pro_LlenaAdp has to run first, because it is what creates adp.
        _rcv_col.setAdapter(adp);

        return v;
    }

    /**
     * Reads every row of Colores into a new arr_col, turning columns 0 to 3 (one string, then
     * three ints) into a TAB_Colores. It then closes the cursor and builds a fresh adapter whose
     * row taps open the dialog with that colour. An empty table gives an empty list.
     */
    private void pro_LlenaAdp(){
        Cursor cur;

        cur = BD_Monkibot.cur_Select("*", "Colores", "", "", true, getContext());

        arr_col = new ArrayList<>();
        if (cur.moveToFirst()){

            do {
                BD_Monkibot.TAB_Colores col = new BD_Monkibot.TAB_Colores(
                        cur.getString(0),cur.getInt(1),cur.getInt(2),cur.getInt(3));

                arr_col.add(col);
            }while (cur.moveToNext());
        }
        cur.close();

        adp = null;

        adp = new AdaRecCol(arr_col, new AdaRecCol.Int_RecCol() {
            @Override
            public void pro_PassCol(BD_Monkibot.TAB_Colores col) {
                Dia_Col_AEE dia = new Dia_Col_AEE();
                dia.color = col;
                dia.iLis = iLis_Dialogo;
                dia.show(getChildFragmentManager(),"COLOR_AEE");
            }
        });


    }

    /**
     * Created with the fragment, so it exists before either dialog opens; pro_Ok relies on the
     * arr_col and adp that onCreateView sets up.
     */
    Dia_Col_AEE.Int_DiaCol iLis_Dialogo = new Dia_Col_AEE.Int_DiaCol() {
        @Override
        public void pro_Ok(BD_Monkibot.TAB_Colores col) {
            // Removes the first entry equal to col (same name), if any, then appends col, so the
            // updated colour always ends up last at index size()-1.
            arr_col.remove(col);
            arr_col.add(col);
            adp.notifyDataSetChanged();


        }

        @Override
        public void write(int tmt) {
            iLis.write(tmt);
        }

        @Override
        public void ProBlue(ArrayList<Integer> arr) {
            iLis.ProBlue(arr);
        }
    };


    /**
     * Extends Parcelable so an instance can be stored in the fragment arguments.
     */
    public interface Int_FraSenCol extends Parcelable {
        void write(int tmt);
        void ProBlue(ArrayList<Integer> arr);
    }



}
