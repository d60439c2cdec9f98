/*
 * Shows a list of TAB_Valores_EJ entries as rows of a device name and two integers, and removes a
 * row when any part of it is tapped. Device names come from the R.array.arr_dis string array,
 * indexed by the entry's device number. Removal edits the same ArrayList the caller passed in,
 * then notifies the adapter of the removal so only that row is taken out.
 */
package com.garlania.mk_bot_0.Adaptadores;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Valores_EJ;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

public class AdaRecDVV extends RecyclerView.Adapter<AdaRecDVV.VH_DVV>{

//VAR--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    ArrayList<TAB_Valores_EJ> listado;

//CONTRUCTOR-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public AdaRecDVV(ArrayList<TAB_Valores_EJ> listado) {
        // Only the reference is kept, so a deletion made here also empties the caller's list.
        this.listado = listado;
    }


//OBLIGATORIOS-----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @NonNull
    @Override
    public VH_DVV onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so its root layout params are lost and have to be
        // set explicitly. The holder constructor sets the same params again.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_dvv,null,false);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new VH_DVV(v);

    }

    @Override
    public void onBindViewHolder(@NonNull VH_DVV holder, int position) {

        holder.pro_AsiVal(listado.get(position));
    }

    @Override
    public int getItemCount() {
        return listado.size();
    }


//HOLDER-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public class VH_DVV extends RecyclerView.ViewHolder{

        //VAR------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        TextView mtxv_dvv_d,mtxv_dvv_v1,mtxv_dvv_v2;

        /**
         * Captured once so binding can look up the arr_dis string array.
         */
        Context ctx;


        //CONTRUCTOR---------------------------------------------------------------------------------------------------------------------------------------------------------------------
        public VH_DVV(@NonNull View itemView) {
            super(itemView);

            mtxv_dvv_d = (TextView)itemView.findViewById(R.id.dvv_d);
            mtxv_dvv_v1 = (TextView)itemView.findViewById(R.id.dvv_v1);
            mtxv_dvv_v2 = (TextView)itemView.findViewById(R.id.dvv_v2);

            // OnClickDelete is a field initializer. Java runs it after super() and before this
            // body, so it is already non-null when assigned here.
            mtxv_dvv_d.setOnClickListener(OnClickDelete);
            mtxv_dvv_v1.setOnClickListener(OnClickDelete);
            mtxv_dvv_v2.setOnClickListener(OnClickDelete);

            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // The row itself also deletes, so a tap outside the three text views still removes the
            // row.
            itemView.setOnClickListener(OnClickDelete);


            ctx=itemView.getContext();

        }

        //ASIGNAR VALORES
        void pro_AsiVal(TAB_Valores_EJ ej){
            // getDispositivo() must be a valid index into arr_dis. For example, 2 shows the
            // array's third string, and a value past the end throws.
            mtxv_dvv_d.setText(ctx.getResources().getStringArray(R.array.arr_dis)[ej.getDispositivo()]);

            // Integer.toString gives text. Passing the raw int to setText would look it up as a
            // string resource id.
            mtxv_dvv_v1.setText(Integer.toString(ej.getV1()));

            mtxv_dvv_v2.setText(Integer.toString(ej.getV2()));
        }

            //OnClick------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        View.OnClickListener OnClickDelete = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition accounts for changes still pending, so a second fast tap on a
                // row being removed gets NO_POSITION.
                int position = getAdapterPosition();
                // Item already being removed
                if (position == RecyclerView.NO_POSITION) return;
                // Because position is an int, this calls remove(int index) and not remove(Object).
                listado.remove(position);// = Remove from DATA
                // Only this row is removed from the view. Later rows shift up by one: removing
                // index 2 from five rows leaves four, and the old index 3 becomes index 2.
                notifyItemRemoved(position);
            }
        };

    }

}
