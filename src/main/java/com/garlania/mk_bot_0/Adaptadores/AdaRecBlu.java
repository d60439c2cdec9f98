/*
 * Shows a list of name/address string pairs as tappable rows, each with an icon chosen from the
 * name. The adapter hands its listener to each holder when the holder is created. Binding copies
 * row[0] and row[1] into the holder's text views. A tap sends the row's layout position and those
 * two displayed texts back through Int_RecBlue.
 */
package com.garlania.mk_bot_0.Adaptadores;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlania.mk_bot_0.R;

public class AdaRecBlu extends RecyclerView.Adapter<AdaRecBlu.VH_DisBlu>{

//VAR
    String[][] listado;
    /**
     * Listener handed to each new holder. A holder keeps its own copy, so replacing this field
     * affects only holders created afterwards.
     */
    Int_RecBlue intlis;

//SET

    public void setIntlis(Int_RecBlue intlis) {
        // Holders that already exist keep the listener they were built with. Only rows inflated
        // after this call report to the new one.
        this.intlis = intlis;
    }

//CONSTRUCTOR

    public AdaRecBlu(String[][] listado, Int_RecBlue intlis) {
        this.listado = listado;
        this.intlis = intlis;
        System.out.println("Constructor");
    }

//OBLIGATORIOS
    @NonNull
    @Override
    public AdaRecBlu.VH_DisBlu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        System.out.println("Create");
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_blu,null,false);
        // The view was inflated with no parent, so the layout root's own size params are dropped.
        // These params make each row full width and as tall as its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new VH_DisBlu(view,intlis);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaRecBlu.VH_DisBlu holder, int position) {

        // Each row must hold at least two strings, the name at 0 and the address at 1. Any extra
        // entries are ignored, and a shorter row throws ArrayIndexOutOfBoundsException.
        final String[] aux=listado[position];
        holder.pro_AsiVal( aux[0],aux[1]);
        System.out.println("Bind");

    }

    @Override
    public int getItemCount() {
        return listado.length;
    }

//HOLDER---------------------------------------------------------------------------------------------------------------
    public class VH_DisBlu extends RecyclerView.ViewHolder{


 // VAR--------------------------------------------------------------------------------------------------------------

        ImageView _img_tpo;
        TextView _txv_nom,_txv_add;
        Int_RecBlue int_lis;



 // CONSTRUCTOR----------------------------------------------------------------------------------------------------------

        public VH_DisBlu(@NonNull View itemView,Int_RecBlue int_lis) {
            super(itemView);
            this.int_lis=int_lis;

            _img_tpo=itemView.findViewById(R.id.rb_imv_tpo);
            _txv_nom=itemView.findViewById(R.id.rb_txv_nom);
            _txv_add=itemView.findViewById(R.id.rb_txv_add);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vista) {
                    // Reports the text currently shown in the row, not a fresh read of listado.
                    // The position is the layout position at the moment of the tap.
                    int_lis.disListener(getLayoutPosition(), _txv_nom.getText().toString(),_txv_add.getText().toString());
                }
            });

        }

//ASIGNAR VALORES////////////////////////////////////////////////////////////////////////////
        void pro_AsiVal(String nom,String add) {

            System.out.println("Item: "+nom);
            _txv_nom.setText(nom);
            _txv_add.setText(add);

            // The check is case-sensitive. "MONKITS-01" gets the app icon, while "monkits" or
            // "Robot" gets the system Bluetooth icon.
            if(nom.contains("MONKITS"))
                _img_tpo.setImageResource(R.drawable.iso_monkits_a);
            else
                _img_tpo.setImageResource(android.R.drawable.stat_sys_data_bluetooth);
        }


    } //HOLDER: FIN------------------------------------------------------------------------------------------------------

 //INTERFACE-----------------------------------------------------------------------------
    public interface Int_RecBlue{
        void disListener(int position, String nom, String add);
    }


}
