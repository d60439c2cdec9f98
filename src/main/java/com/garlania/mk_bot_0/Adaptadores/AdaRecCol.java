/*
 * Lists TAB_Colores records as rows showing a name and its R, G and B values, and reports a long
 * press on a row through Int_RecCol. The adapter passes its listener into each holder. Binding
 * stores the record in the holder and attaches one shared long-click listener to the row's four
 * text views and its root. The callback therefore receives whichever record was most recently
 * bound to that holder.
 */
package com.garlania.mk_bot_0.Adaptadores;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot.TAB_Colores;
import com.garlania.mk_bot_0.R;

import java.util.ArrayList;

public class AdaRecCol extends RecyclerView.Adapter<AdaRecCol.VH_Color> {

// VAR
    ArrayList<TAB_Colores> listado;
    Int_RecCol iLis;


//CONTRUCTOR--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public AdaRecCol(ArrayList<TAB_Colores> listado,Int_RecCol iLis) {
        this.listado = listado;
        this.iLis=iLis;
    }

//OBLIGATORIOS--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @NonNull
    @Override
    public VH_Color onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it lets the XML root's layout attributes
        // resolve. The next line still forces full width and content height.
        View vista= LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_color,parent,false);
        vista.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new VH_Color(vista, iLis);
    }

    @Override
    public void onBindViewHolder(@NonNull VH_Color holder, int position) {
        // The list is read by index at bind time, so the caller's later changes to it appear only
        // once the adapter is notified.
        holder.pro_AsiVal(listado.get(position));
    }

    @Override
    public int getItemCount() {
        return listado.size();
    }

//HOLDER--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public class VH_Color extends RecyclerView.ViewHolder{

     // VAR-------------------------------------------------------------------------------------------
        TextView _txv_nom,_txv_r,_txv_g,_txv_b;
        ConstraintLayout _root;
        /**
         * Record shown by this holder. It is replaced on every bind, so a recycled holder reports
         * its current row rather than an earlier one.
         */
        TAB_Colores color;
        Int_RecCol iLis;



     // CONSTRUCTOR-------------------------------------------------------------------------------------------
        public VH_Color(@NonNull View itemView, Int_RecCol iLis) {
            super(itemView);

            this.iLis=iLis;

            _txv_nom=itemView.findViewById(R.id.txv_rcv_col_nom);
            _txv_r=itemView.findViewById(R.id.txv_rcv_col_r);
            _txv_g=itemView.findViewById(R.id.txv_rcv_col_g);
            _txv_b=itemView.findViewById(R.id.txv_rcv_col_b);

            _root=itemView.findViewById(R.id.lyt_rcv_col_root);




        }


//ASIGNACION ONCLICK
        View.OnLongClickListener lClick= new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                iLis.pro_PassCol(color);
                // Returning true consumes the long press, so the view does not go on to show a
                // context menu.
                return true;
            }
        };

//ASIGNAR VALORES
        public void pro_AsiVal(TAB_Colores color) {

           this.color=color;
            _txv_nom.setText(color.getId_nombre());
            // Concatenating with "" turns the int into text. TextView.setText(int) would treat a
            // number such as 120 as a string resource id instead.
            _txv_r.setText(""+ color.getvR());
            _txv_g.setText(""+ color.getvG());
            _txv_b.setText(""+ color.getvB());

            // The same listener goes on all five views, so a long press anywhere in the row yields
            // the same record. setOnLongClickListener replaces the previous listener, so rebinding
            // does not stack listeners.
            _txv_nom.setOnLongClickListener(lClick);
            _txv_r.setOnLongClickListener(lClick);
            _txv_g.setOnLongClickListener(lClick);
            _txv_b.setOnLongClickListener(lClick);

            _root.setOnLongClickListener(lClick);
        }
    } // FIN HOLDER------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------


    // INTERFACE
    public interface Int_RecCol{
        void pro_PassCol(TAB_Colores color);
    }
}
