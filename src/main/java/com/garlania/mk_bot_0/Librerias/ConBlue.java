/*
 * Keeps one Bluetooth serial connection to the device whose address is stored first in the
 * Dispositivos table, and exchanges byte frames with it. creaBlue builds or reuses the cached
 * instance, whose constructor connects through pro_valores and then starts the instance itself as
 * the listener thread. run rebuilds incoming bytes into frames that open with 200 and close with
 * 249, and hands each complete frame to the caller's Handler. pro_ProBlue posts outgoing frames to
 * the main thread, which wraps them in 200 and 249 and writes them byte by byte. The recibido flag
 * links both directions: sending clears it, a received frame sets it, and a new send first waits a
 * bounded time for it.
 */
package com.garlania.mk_bot_0.Librerias;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class  ConBlue extends Thread {
    private static final String TAG = "ConBlue";
    //uuid estandar para modulos bluetooth serie
    private final UUID BTMODULEUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    //variables globales
    public static BluetoothAdapter blueAdp;
    /**
     * Static, so creaBlue, estaConectado and pro_EstadoBlue can reach the current socket without
     * an instance; each new connection replaces it.
     */
    private static BluetoothSocket blueSkt;
    private String address = null;
    private BluetoothDevice device;
    private InputStream mmInStream;
    private OutputStream mmOutStream;
    /**
     * Frame being collected by the listener thread, stored without the opening 200 and closing
     * 249; it is replaced by a new list after delivery, so the delivered list is not changed
     * afterwards.
     */
    ArrayList<Integer> trama;
    /**
     * Last frame sent for each value at index 2, used by pro_ProBlue to skip repeats; it is only
     * touched inside the runnable posted to the main thread.
     */
    HashMap<Integer, ArrayList<Integer>> tramasCortex = new HashMap<>();

    //Manejos de los Cortex
    volatile boolean recibido = true;
    //manejo de envio de trama
    volatile boolean enviado = true;

    //Manejo de longitud de trama
    volatile int longitudTrama = 0;

    //Manejo de Handler y de activity
    private static Context mCtx;
    /**
     * Receives each complete frame as an integer list under the key "mat" in the message data.
     */
    Handler blueHanIn;

    //Manejo de llegada de trama
    boolean lec_act;
    /**
     * Set by the listener after each delivered frame; only setLimpiaTrama clears it.
     */
    boolean limpiaTrama = false;
    public boolean isLimpiaTrama() {
        return limpiaTrama;
    }
    public void setLimpiaTrama(boolean v) {
        limpiaTrama = v;
    }

    //Objetos
    private static ConBlue cb;


    /**
     * Private so instances come only from creaBlue. Only column 0 of the first Dispositivos row is
     * used, as the device address.
     */
    private ConBlue(Context ctx, Handler ma) {
        mCtx = ctx;
        Cursor c = BD_Monkibot.cur_Select("*", "Dispositivos","","",false, ctx);

        if (c.getCount()>0 && c.moveToFirst()) {
            address = c.getString(0);
            blueAdp = BluetoothAdapter.getDefaultAdapter();
            blueHanIn = ma;
            pro_valores();
            // The thread starts even when pro_valores reported an error; a null input stream then
            // makes run end at its first read through the generic catch.
            start();
        }else{
            // Without a stored device nothing connects and no thread starts, yet creaBlue still
            // caches this instance.
            Toast.makeText(ctx,"Seleccione un dispositivo apra realizar la conexión",Toast.LENGTH_SHORT).show();
        }
        c.close();

    }

    public static ConBlue creaBlue(Context ctx, Handler ma, boolean bnd) {
        // With bnd set the cached instance is rebuilt (its socket closed first, if it has one), so a
        // device chosen since then is connected; otherwise the cached instance is reused.
        if(cb!=null && bnd){
            try {
                if (blueSkt != null) {
                    blueSkt.close();
                    cb.close();
                }
                cb = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(cb== null){
            cb = new ConBlue(ctx,ma);
        }
        return cb;
    }

    /**
     * Null until creaBlue has run.
     */
    public static ConBlue getInstancia(){
        return cb;
    }


    /**
     * Returns the last failing step: 1 socket creation, 2 connect, 3 closing after a failed
     * connect, 4 streams, 0 none. Without a socket nothing further runs; after a failed connect
     * the later steps still run.
     */
    public int pro_valores() {

        //declaracion de variables
        int n_error = 0;
        // Address comes from the Dispositivos row read in the constructor.
        device = blueAdp.getRemoteDevice(address);
        OutputStream outStream = null;
        InputStream inStream = null;

        //crear el Socket

        try {
            blueSkt = device.createRfcommSocketToServiceRecord(BTMODULEUUID);

        } catch (IOException e) {
            n_error = 1;
            Toast.makeText(mCtx, "Error(): La creacción del Socket falló", Toast.LENGTH_LONG).show();
            return n_error;
        }

        // Establecer conección
        try {
            // Blocks until the link is made or fails.
            blueSkt.connect();

        } catch (IOException e) {
            try {

                n_error = 2;
                Toast.makeText(mCtx, "Error(): No fue posible realizar la conexión, reinicie el dispositivo.", Toast.LENGTH_LONG).show();
                blueSkt.close();
            } catch (IOException e2) {
                n_error = 3;
            }
        }

        // Abrir streams para entrada y salida
        try {

            inStream = blueSkt.getInputStream();
            outStream = blueSkt.getOutputStream();
        } catch (IOException e) {
            n_error = 4;
            Toast.makeText(mCtx, "Error(): Problemas al crear I/O streams", Toast.LENGTH_LONG).show();
        }

        // Fields are set even after a failed step, so they can stay null; write then fails through
        // its catch.
        mmInStream = inStream;
        mmOutStream = outStream;
        return n_error;
    }

    @Override
    public void run() {


        int bytes;
        // A read returns up to 20 bytes, so a frame may span several reads; trama keeps its
        // content between them.
        byte[] buffer = new byte[20];
        trama = new ArrayList<>();
        Message msg;
        Bundle b;
        boolean errorTrama = false;
        int butons=0;
        // Sit around listening to the input stream
        try {

            while (true) {


                bytes = mmInStream.read(buffer);

                int[] valor = new int[bytes];
                for(int x=0; x<bytes;x++){

                    // Java bytes are signed, so 256 is added to negatives: a received 0xC8 reads
                    // as -56 and becomes 200.
                    valor[x] = buffer[x];
                    if(valor[x]<0){
                        valor[x]=valor[x]+256;
                    }

                    Log.d(TAG, "Escuchandoooooo..............[" + valor[x] + "] ------- longitud --- [" + String.valueOf( trama.size() ) + "] --- hay Error [" + errorTrama + "]");

                    // A list longer than 11 entries is dropped and collection goes on into a new
                    // list. The size checks below run before the current byte is stored, so size n
                    // means this byte becomes index n.
                    if(trama.size()>11){
                        trama = new ArrayList<>();
                    }

                    // A 224 at index 1 marks a frame of the other layout, whose length is decided
                    // one byte later.
                    if(trama.size()==1){
                        if(valor[x]==224){
                            errorTrama =true;
                        }else{
                            errorTrama =false;
                        }
                    }

                    // With 204 at index 3 the frame holds 6 entries; otherwise the byte landing at
                    // index 4 decides: 1 to 25 gives 8, 29 to 43 gives 7, 44 gives 11. For example
                    // 30 gives 7 and also sets butons.
                    if(trama.size()==4 && !errorTrama){
                        switch (trama.get(3)){
                            case 204:
                                longitudTrama = 6;
                                break;
                            default:
                                if(valor[x]>=1 && valor[x]<=25){
                                    longitudTrama = 8;
                                }else
                                if(valor[x]>=29 && valor[x]<=43){
                                    longitudTrama = 7;
                                }else
                                    if(valor[x]==44){
                                        longitudTrama = 11;
                                    }
                                break;
                        }

                        if(valor[x]>=29 && valor[x]<=32){
                            butons=1;

                        }else{
                            butons=0;
                        }

                        Log.d(TAG, "LONgitud...........longitudTrama........SIN.ERORR............."+longitudTrama);
                    }

                    // For 224 frames the byte landing at index 5 decides: 1 to 25 gives 9, 29 to
                    // 44 gives 6.
                    if(trama.size()==5 && errorTrama){
                        if(valor[x]>=1 && valor[x]<=25){
                            longitudTrama = 9;
                        }else
                        if(valor[x]>=29 && valor[x]<=44){
                            longitudTrama = 6;
                        }

                        if(valor[x]>=29 && valor[x]<=32){
                            butons=1;

                        }else{
                            butons=0;
                        }

                        Log.d(TAG, "LONgitud...........longitudTrama..........CON.ERROR.........."+longitudTrama);
                    }

                    // A 200 opens a frame only when nothing is collected yet; inside a frame it is
                    // stored as data.
                    if (trama.isEmpty() && valor[x]==200){
                        trama = new ArrayList<>();
                        lec_act = true;
                    }else{
                        // A 249 ends the frame only when the stored count matches longitudTrama;
                        // elsewhere it is kept as data.
                        if (249 ==  valor[x] && longitudTrama==trama.size()){
                            Log.d(TAG, "....ultimo codigo...");

                            msg = new Message();
                            b  = new Bundle();
                            b.putIntegerArrayList("mat", trama );
                            trama = new ArrayList<>();
                            msg.setData(b);
                            blueHanIn.sendMessage(msg);
                            recibido = true;
                            limpiaTrama = true;
                        }else{
                            if (lec_act){
                                // While butons is set, the entry stored at index 5 becomes 1 when
                                // the byte is 0 and 0 otherwise.
                                if(butons==1 && trama.size()==5){
                                    trama.add(valor[x] == 0 ? 1 : 0);
                                    butons=0;
                                }else{
                                    trama.add(valor[x]);
                                }
                            }
                        }
                    }
                }


                String s = "";
                for (Integer integer : trama) {
                    s =s.concat(String.valueOf(integer)).concat(", ");
                }
                Log.e(TAG, "La trama llegando :" + s);


            }
        } catch (IOException e) {
            // Any failure, including a read of -1 at end of stream that makes the array size
            // negative, ends the loop and so the listener thread, discarding the partial frame.
            System.err.println(e);
            trama = new ArrayList<>();
            Log.e(TAG, "run: Error - Problemas en la recepción de datos", e);
        }catch (Exception e) {
            System.err.println(e);
            trama = new ArrayList<>();
            Log.e(TAG, "run: Error - Problemas en la recepción de datos", e);
        }
    }


    public void close() {

        try {
            blueSkt.close();
        } catch (IOException|NullPointerException e) {
            // Also reached when no socket was ever created.
            Toast.makeText(mCtx, "Error(): Problemas al cerrar el soket", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns 0 when usable or no socket exists yet, 3 without an adapter, 2 with it off, 1 with a
     * socket that is not connected, 4 on an exception. With bnd set, the matching index 0 to 3 of
     * err_con_blue goes to Auxiliares.tc_NotErr.
     */
    public static int pro_EstadoBlue(boolean bnd) {

            int estado = 0;

            blueAdp = BluetoothAdapter.getDefaultAdapter();
            try {
                if (blueAdp == null) {
                    if (bnd)
                        Auxiliares.tc_NotErr(1, R.array.err_con_blue,0);
                    estado = 3;
                } else {
                    if (!blueAdp.isEnabled()) {
                        if (bnd)
                            Auxiliares.tc_NotErr(1, R.array.err_con_blue,1);
                        estado = 2;
                    } else {
                        if (blueSkt != null && !blueSkt.isConnected()) {
                            if (bnd)
                                Auxiliares.tc_NotErr(1, R.array.err_con_blue,2);
                            estado = 1;
                        }
                    }
                }
            } catch (Exception ignored) {
                if (bnd)
                    Auxiliares.tc_NotErr(1, R.array.err_con_blue,3);
                estado = 4;
            }


        return estado;
    }

    public static boolean estaConectado(){
        return (blueSkt==null) ? false : blueSkt.isConnected();
    }


    /**
     * OutputStream.write keeps only the low 8 bits, so -3 goes out as 253 and 300 as 44.
     */
    public boolean write(int b){
        Log.e(TAG, "valor al escribir " + String.valueOf(b) );
        try {
            mmOutStream.write(b);
            return  true;
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "ERROR AL ESCRIBIR TRAMA ", e);
            Toast.makeText(mCtx,"Error ():No se pudo completar la petición, Se desconecto del dispositivo.",Toast.LENGTH_LONG).show();
            // A failed write reports false and reconnects once per frame (enviado turns false with
            // the frame's first failed byte): the dropped socket is closed first, and a new
            // listener reads the replies, as the old one ended with the link.
            if (enviado) {
                enviado = false;
                close();
                if (pro_valores() == 0) new Thread(this).start();
            }
            return  false;
        }

    }

    //el envio de la trama en el Bluetooth
    public boolean pro_ProBlue(ArrayList<Integer> trama) {
        //el envio se publica en el hilo principal
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            // Runs on the main thread, so the wait loop below holds that thread for up to 10000
            // iterations.
            @Override
            public void run() {

                int iAux =0;
                boolean motor = false;
                boolean itemTrama = false;
                // wait until the listener thread sets recibido=true,
                // or until the counter reaches 10000
                while(!recibido && iAux<10000) {
                    iAux++;
                    Log.d(TAG, "");
                }

                // Frames with 203 at index 1 are always sent, even repeats.
                if(trama.get(1).equals(203)){
                    motor = true;
                }

                // A frame sent before with the same index 2 is resent only when its index 3
                // differs, unless the earlier reply has arrived.
                if(!tramasCortex.isEmpty()) {
                    if(tramasCortex.containsKey(trama.get(2)) && !motor){
                        ArrayList<Integer> itemTr = tramasCortex.get(trama.get(2));

                        if(itemTr.get(2).equals(trama.get(2))){
                            if(!itemTr.get(3).equals(trama.get(3))){
                                itemTrama = true;
                            }
                        }
                    }
                }

                // Clearing recibido before writing makes the next call wait for the reply to this
                // frame.
                if(recibido || !tramasCortex.containsKey(trama.get(2)) || itemTrama  || motor ){
                    Log.e(TAG, "Escribir tramasCortex ..............");
                    recibido = false;
                    enviado = true;

                    enviado = write(200);

                    // For 202 frames, entries past index 2 go out as three bytes: the value,
                    // Auxiliares.fun_Bits of its absolute value, then 0 for negative or 1
                    // otherwise; -3 gives 253, fun_Bits(3,8,9), 0.
                    if(trama.get(1) == 202){
                        //recorre los elementos de la trama
                        int cont=0;
                        for(int valor:trama){
                            if(cont>2){
                                enviado = write(valor);
                                enviado = write(Auxiliares.fun_Bits(Math.abs(valor),8, 9)) ? enviado : false;

                                if(valor<0){
                                    enviado = write(0);
                                }else{
                                    enviado = write(1);
                                }
                            }else{
                                enviado = write(valor);
                            }
                            cont++;
                        }

                    }else{
                        for (int valor:trama) {
                            enviado = write(valor) ? enviado : false;
                        }
                    }
                    enviado = write(249) ? enviado : false;

                    if(tramasCortex.containsKey(trama.get(2)))
                        tramasCortex.remove(trama.get(2));




                    // Stored even when a write failed, so a repeat with the same index 3 is
                    // skipped until recibido turns true.
                    tramasCortex.put(trama.get(2),trama);

                    String t="200 ";
                    for (int a:trama) {
                        t += String.valueOf(a) + " ";
                    }
                    Log.e(TAG, "Escribio EN tramasCortex " + t);

                    Log.e(TAG, "Escribio tramasCortex ..............");
                }

            }
        });

        // Always true, because sending happens later on the main thread; failures show only in
        // enviado and the logs.
        return true;

    }
}
