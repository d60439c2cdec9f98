/*
 * Lets the user pick one bonded Bluetooth device and records it as the app's device. The host
 * activity must implement IntLitDisBlue and pass a "titulo" argument. Every resume runs
 * pro_Activacion, which stores the default adapter in ConBlue.blueAdp and then either lists the
 * bonded devices or, once per dialog, asks the system to enable Bluetooth. When the user agrees,
 * onActivityResult lists the devices. Tapping a row writes the device to the Dispositivos table
 * and calls pro_OkDisBlu, or pro_CanDisBlu on failure, and then closes the dialog.
 */
package com.garlania.mk_bot_0.Dialogos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.garlania.mk_bot_0.Adaptadores.AdaRecBlu;
import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Librerias.ConBlue;
import com.garlania.mk_bot_0.R;

import java.util.Set;

//####################### DIALOGO DISPOSITIVOS BLUETOOTH #######################
public class Dia_DisBlue extends DialogFragment
{
    private static final String TAG = "Dia_DisBlue";
    Set<BluetoothDevice> parDev; //Set de dispositivos vinculados
    /**
     * Set from the hosting context in onAttach; every outcome of the dialog is reported through
     * it.
     */
    IntLitDisBlue iLis;
    RecyclerView mrcv_dis; //Reciclerview dispositivos
    boolean bol_ped; //Ya se pidió encender el Bluetooth

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View vista = inflater.inflate(R.layout.dia_dis_blue, null);
        // getArguments() must hold a "titulo" string for the title.
        builder.setView(vista)
                .setTitle(getArguments().getString("titulo"))
                .setCancelable(true)
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {iLis.pro_CanDisBlu();}})
                .setIcon(android.R.drawable.stat_sys_data_bluetooth);

        mrcv_dis = (RecyclerView)vista.findViewById(R.id.rcv_dis);
        // The adapter is set later by pro_Listado, once Bluetooth is known to be on.
        mrcv_dis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        return builder.create();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the return from the enable request, so the list is
        // rebuilt each time Bluetooth is found on.
        pro_Activacion();
    }

    /** @brief Asigna la instancia del listener
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement IntLitDisBlue fails with a
        // RuntimeException.
        if (context instanceof IntLitDisBlue) {
            iLis = (IntLitDisBlue) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private void pro_Activacion()
    {
        Log.d(TAG, "pro_Activacion: Activación");
        // The adapter is kept in the shared static ConBlue.blueAdp, which pro_Listado reads
        // afterwards.
        ConBlue.blueAdp = BluetoothAdapter.getDefaultAdapter();
        if (ConBlue.blueAdp != null)
        {
            if (ConBlue.blueAdp.isEnabled()) {
                pro_Listado();
            }
            else if (!bol_ped)
            {
                // Asked once per dialog, so declining does not bring the request back on every
                // resume. Request code 1 must match the check in onActivityResult.
                bol_ped = true;
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            }

        }
        else
        {
            // On a device with no Bluetooth adapter, a message is shown and the dialog closes.
            Toast.makeText(getContext(), "Tu dispositivo no cuenta con un bluetooth", Toast.LENGTH_LONG).show();
            dismiss();
        }
    }
    private void pro_Listado()
    {
        Log.d(TAG, "pro_Activacion: Listado");
        // Only devices already bonded with the phone are listed; no discovery is started.
        parDev = ConBlue.blueAdp.getBondedDevices();
        // With no bonded devices, the adapter receives an empty list.
        String[][] dispositivos = new String[0][2];

        if (parDev.size() > 0)
        {
            // One row per device, with column 0 the name and column 1 the address, in the set's
            // iteration order; two bonded devices give a 2 by 2 array.
            dispositivos = new String[parDev.size()][2];
            int x = 0;

            for (BluetoothDevice device : parDev)
            {
                dispositivos[x][0] = device.getName();
                dispositivos[x][1] = device.getAddress();
                x++;
            }
        }
        else{Toast.makeText(getContext(), "No Paired Bluetooth Devices Found.", Toast.LENGTH_LONG).show();}
        //Recycler
        AdaRecBlu adaBlu = new AdaRecBlu(dispositivos, new AdaRecBlu.Int_RecBlue() {
            @Override
            public void disListener(int position, String name, String address)
            {Log.d(TAG, "disListener: 1");
                try
                {
                    Log.d(TAG, "disListener: 2");
                    // Any exception from the delete, the insert or the success callback goes to
                    // the catch, which reports failure through pro_CanDisBlu instead.
                    BD_Monkibot.int_Delete("Dispositivos", "", false, getContext());
                    BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Dispositivos(address, name, "MKB"), true, getContext());
                    Toast.makeText(getContext(), R.string.ok_dia_agr_dis, Toast.LENGTH_SHORT).show();
                    iLis.pro_OkDisBlu(name, address);}
                    catch (Exception e){
                    Log.d(TAG, "disListener: 3");
                        Toast.makeText(getContext(), R.string.err_dia_agr_dis, Toast.LENGTH_SHORT).show();
                        iLis.pro_CanDisBlu();
                    }
                // The dialog closes after either outcome.
                getDialog().dismiss();
            }});
        // Each call replaces the previous adapter, so listing again does not duplicate rows.
        mrcv_dis.setAdapter(adaBlu);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 1)
        {
            // Results other than OK and CANCELED are ignored; a cancel only shows the message and
            // leaves the dialog open with no list.
            if(resultCode == Activity.RESULT_OK){pro_Listado();} if (resultCode == Activity.RESULT_CANCELED) { Toast.makeText(getContext(), "Es necesario encender el dispositivo bluetooth", Toast.LENGTH_SHORT).show(); }
        }
    }

    /**
     * Callbacks the host implements: the chosen device's name and address on success, or a cancel
     * from the button or a failed save.
     */
    public interface IntLitDisBlue{
        public void pro_OkDisBlu(String titulo, String direccion);
        public void pro_CanDisBlu();
    }
}
