/*
 * Runs a navigation-drawer screen that swaps several fragments in one container and passes their
 * Bluetooth output to a single ConBlue connection held in cb. Each fragment gets an anonymous
 * callback whose write and ProBlue forward to cb. Incoming frames reach Handler han as messages
 * with what 0 and an Integer list under "mat". Frames of six or more entries go to the receiver
 * that matches the fragment currently shown. onCreate builds the fragments, drawer, header and
 * handler, then loads the joystick fragment, creates the connection and queues servo configuration
 * frames. onDestroy drops queued frames and may close the connection.
 */
package com.garlania.mk_bot_0;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlania.mk_bot_0.Dialogos.Dia_Col_AEE;
import com.garlania.mk_bot_0.Dialogos.Dia_DisBlue;
import com.garlania.mk_bot_0.Fragmentos.Fra_Atm;
import com.garlania.mk_bot_0.Fragmentos.Fra_Joy;
import com.garlania.mk_bot_0.Fragmentos.Fra_Modos;
import com.garlania.mk_bot_0.Fragmentos.Fra_STR;
import com.garlania.mk_bot_0.Fragmentos.Fra_SenCol;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.Librerias.ConBlue;
import com.garlania.mk_bot_0.VistasCompuestas.Main;

import java.util.ArrayList;
import java.util.List;

public class Joy_Atm extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
        , Dia_DisBlue.IntLitDisBlue
        , Fra_STR.Int_STR
        {
    /**
     * Log tag used by every Log call in this class.
     */
    private static final String TAG = "MainActivity";
    /**
     * Project id read from the intent extra "id_proyecto"; it is passed to Fra_Joy and Fra_Atm and
     * shown as the drawer header title.
     */
    public String idProyecto;
    //Joystick
    Fra_Joy fra_joy;
    /**
     * The fragment instances are built once in onCreate and reused by pro_carga_fra, so each keeps
     * its state between menu selections.
     */
    Fra_Atm fra_atm;
    //Modos
    Fra_Modos fra_mod;
    Fra_SenCol fra_sen_col;
    //Sensores
    Fra_STR fra_str;
    // Back imagen
    ImageView _img_back;
    Menu mmnu_nav;
    MenuItem mmnu_itm_mod;
    //Métodos de Bluetooth
    ConBlue cb = null;
    //dirección del Bluetooth
    String add = null;
    ArrayList<Integer> trama; //trama general a enviar

    ImageView mimg_pro;
    TextView mtxv_pro_nom;
    TextView mtxv_pro_des;

    /**
     * Created in onCreate and passed to every ConBlue.creaBlue call; handleMessage routes received
     * frames, and configurarServo also posts its delayed frame writes here.
     */
    Handler han;
    boolean env; //resultado del último byte de configuración enviado

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Re-picks the background after a configuration change, because the screen's proportions
        // may have flipped.
        super.onConfigurationChanged(config);
        pro_SetBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joy__atm);

        // On a fresh activity the field is null, so the id is always read here; this must happen
        // before the fragments below, which receive it.
        if (idProyecto == null){
            idProyecto = getIntent().getStringExtra("id_proyecto");
        }

        // Each callback forwards to cb inside try, so a null or failing cb shows err_joy_1 instead
        // of crashing. The Parcel methods are left empty, so a parceled callback carries no data.
        fra_joy = Fra_Joy.newInstance(new Fra_Joy.Int_Fra_Joy() {
            @Override
            public void write(int dato) {
                try{ cb.write(dato); }
                catch (Exception e){ Toast.makeText(getApplicationContext(), R.string.err_joy_1, Toast.LENGTH_SHORT).show(); e.printStackTrace(); }
            }

            @Override
            public void ProBlue(ArrayList<Integer> mat) {
                // setLimpiaTrama(true) is called on cb before pro_ProBlue hands it the list; every
                // fragment callback uses this same order.
                try { cb.setLimpiaTrama(true); cb.pro_ProBlue(mat); }
                catch (Exception e) { Toast.makeText(getApplicationContext(), R.string.err_joy_1, Toast.LENGTH_SHORT).show(); e.printStackTrace(); }
            }

            @Override
            public int describeContents() { return 0; }

            @Override
            public void writeToParcel(Parcel dest, int flags) { }
        }, idProyecto);

        fra_atm = Fra_Atm.newInstance(new Fra_Atm.Int_Fra_Atm() {
            @Override
            public void write(int dato) {
                try{ cb.write(dato); }
                catch (Exception e){ Toast.makeText(getApplicationContext(), R.string.err_joy_1, Toast.LENGTH_SHORT).show(); e.printStackTrace(); }
            }

            @Override
            public void ProBlue(ArrayList<Integer> mat) {
                // Unlike write, a failure here is only printed, with no toast; the Fra_Modos and
                // Fra_SenCol callbacks do the same.
                try{ cb.setLimpiaTrama(true); cb.pro_ProBlue(mat); }
                catch(Exception e){ e.printStackTrace(); }
            }


            @Override
            public int describeContents() { return 0; }

            @Override
            public void writeToParcel(Parcel dest, int flags) { }
        }, idProyecto);

        // Fra_Modos takes the shared Auxiliares.Int_Bluetooth callback type and no project id.
        fra_mod = Fra_Modos.newInstance(new Auxiliares.Int_Bluetooth() {
            @Override
            public void write(int dato) {
                try{ cb.write(dato); }
                catch (Exception e){ Toast.makeText(getApplicationContext(), R.string.err_joy_1, Toast.LENGTH_SHORT).show(); e.printStackTrace(); }
            }

            @Override
            public void ProBlue(ArrayList<Integer> mat) {
                try{ cb.setLimpiaTrama(true); cb.pro_ProBlue(mat); }
                catch( Exception e) { e.printStackTrace(); }

            }

            @Override
            public int describeContents() { return 0; }

            @Override
            public void writeToParcel(Parcel dest, int flags) {  }
        });

        fra_sen_col = Fra_SenCol.newInstance(new Fra_SenCol.Int_FraSenCol() {
            @Override
            public void write(int dato) {
                try{ cb.write(dato); }
                catch (Exception e){ Toast.makeText(getApplicationContext(), R.string.err_joy_1, Toast.LENGTH_SHORT).show(); e.printStackTrace(); }
            }

            @Override
            public void ProBlue(ArrayList<Integer> mat) {
                try{ cb.setLimpiaTrama(true); cb.pro_ProBlue(mat); }
                catch( Exception e) { e.printStackTrace(); }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });

        // Fra_STR is built with its constructor and no callback; its output reaches this activity
        // through the Fra_STR.Int_STR methods write and ProBlue below.
        fra_str = new Fra_STR();

        // Edit mode is on from the start; pro_carga_fra(0) at the end of onCreate sets it again.
        fra_joy.setMod_edt(true);

        _img_back = (ImageView) findViewById(R.id.img_back_joy_atm);
        // This image is replaced by pro_SetBack a few steps later.
        _img_back.setImageResource(R.drawable.back_vertical);

        //Iniciando barras navegadoras
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_joy_atm);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_joy_atm);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_joy_atm);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        //Header del Proyecto
        View view = navigationView.getHeaderView(0);
        mimg_pro = (ImageView) view.findViewById(R.id.img_pro);
        mtxv_pro_nom = (TextView) view.findViewById(R.id.txv_pro_nom);
        mtxv_pro_des = (TextView) view.findViewById(R.id.txv_pro_des);
        view.setBackground(getResources().getDrawable(R.drawable.logo_mkb_jr_hor_760));
        Intent intent = getIntent();
        // The extra is used directly as a drawable resource id, and 2 is used when it is missing.
        int id_drw_img = intent.getIntExtra("imagen", 2);
        mimg_pro.setImageResource(id_drw_img);
        Log.d(TAG, "onCreate: recibido: "+ id_drw_img);

        // Reads the same extra as above from the same intent, so the value is unchanged.
        idProyecto = intent.getStringExtra("id_proyecto");
        mtxv_pro_nom.setText(idProyecto);
        mtxv_pro_des.setText(R.string.pro_des);

        //Iconos del menú con sus colores originales
        navigationView.setItemIconTintList(null);

        han = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                // Only what 0 is handled; messages with any other what are ignored.
                if (msg.what == 0) {
                    //Lee la trama recibida
                    ArrayList<Integer> mat = msg.getData().getIntegerArrayList("mat");
                    // Builds text for the logs, e.g. [200, 1, 5] gives "200 1 5 ".
                    String msj_rec = "";
                    for (Integer indice : mat) {
                        msj_rec += (indice + " ");
                    }

                    // Frames shorter than six entries are logged as an error and dropped before
                    // routing; a four-entry frame returns here.
                    if(mat.size() >= 6){
                        Log.d(TAG, "***** Recibiendo Respuesta ****** ");
                        Log.d(TAG, "Longitude de trama " + String.valueOf(mat.size()));
                        Log.d(TAG, "Mensaje Recibido: " + msj_rec);
                        Log.d(TAG, "******* Fin de Mensaje ******");
                    }else{
                        Log.d(TAG, "***** Recibiendo Respuesta ****** ");
                        Log.e(TAG, "Respuesta muy corta");
                        Log.d(TAG, "Longitude de trama " + String.valueOf(mat.size()));
                        Log.d(TAG, "Mensaje Recibido: " + msj_rec);
                        Log.d(TAG, "******* Fin de Mensaje ******");
                        return;
                    }

                    // Routing uses the exact class of the fragment in frm_contenedor: Fra_STR goes
                    // to the fra_str instance, while Fra_Atm, Fra_Modos and Fra_SenCol go to
                    // static receivers. With Fra_Joy shown or an empty container, the frame is
                    // dropped.
                    Fragment fr_act = getSupportFragmentManager().findFragmentById(R.id.frm_contenedor);

                    if(fr_act != null){

                        if(fr_act.getClass().equals(Fra_STR.class)){
                            fra_str.set_ValSen(mat);
                        }
                        else if(fr_act.getClass().equals(Fra_Atm.class)){
                            Main.pro_Recibir(mat);
                        }
                        else if(fr_act.getClass().equals(Fra_Modos.class)){
                            Fra_Modos.pro_Recibir(mat);
                        }

                        else if(fr_act.getClass().equals(Fra_SenCol.class)){
                            Dia_Col_AEE.set_ValSen(mat);
                        }
                    }
                }
            }
        };

        // Gives Auxiliares the application context before any of its helpers run further on.
        Auxiliares.setCtx(getApplicationContext());
        // Order matters: the fragment and connection exist before configurarServo, which polls
        // ConBlue.estaConectado and writes through cb.
        pro_SetBack();
        pro_carga_fra(0);
        ConBlueCreaDestroy(true);
        configurarServo();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Items map to pro_carga_fra indices 0 to 6. nav_dis opens a device dialog whose result
        // comes back through pro_OkDisBlu or pro_CanDisBlu, and nav_off_all sends one frame per
        // actuator. Every branch ends by closing the drawer and returning true.
        if (id == R.id.nav_joy_edt) {
            pro_carga_fra(0);

        } else if (id == R.id.nav_mod_ply) {
            pro_carga_fra(1);

        } else if (id == R.id.nav_str) {
            pro_carga_fra(2);

        } else if (id == R.id.nav_atm) {
            pro_carga_fra(3);

        } else if (id == R.id.nav_sen_col) {
            pro_carga_fra(4);

        } else if (id == R.id.nav_mod) {
            pro_carga_fra(5);

        } else if (id == R.id.nav_dis) {
            Dia_DisBlue ddb = new Dia_DisBlue();

            Bundle bundle = new Bundle();
            bundle.putString("titulo", "Dispositivos");
            ddb.setArguments(bundle);
            ddb.show(getSupportFragmentManager(), "Dis Blue");

        } else if (id == R.id.nav_off_all) {

            for(final Auxiliares.EnumAct ea : Auxiliares.EnumAct.values()){
                // For each EnumAct value it sends [1, 202, dis, v] through this class's ProBlue,
                // where v is 1 for dis 19 to 21 and 0 otherwise. For example, dis 20 sends [1,
                // 202, 20, 1] and dis 5 sends [1, 202, 5, 0].
                if(ea.getDis() >= 19  && ea.getDis()<= 21  )
                    ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, ea.getDis(), 0x1}));
                else
                    ProBlue(Auxiliares.ArrayToArraylist(new int[]{1, 202, ea.getDis(), 0x0}));

            }

        } else if (id == R.id.nav_pry) {
            pro_carga_fra(6);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_joy_atm);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    //Métodos de Bluetooth
    public void ConBlueCreaDestroy(boolean mod){

        //verdadero crea el bluetooth
        if(mod){

            //Crea conBlue si no esta ya establecido
            if(ConBlue.pro_EstadoBlue(false) < 2){
                // When true, cb is replaced only while pro_EstadoBlue(false) returns 0 or 1. When
                // false, cb is closed only when it returns 0.
                cb = ConBlue.creaBlue(getApplicationContext(), han, true);
            }
        }else{ //falso destruye el ConBlue

            if(ConBlue.pro_EstadoBlue(false) == 0){
                cb.close();
            }
        }
    }

    /**
     * def picks the screen. Cases 0, 3, 4 and 5 replace the container only when it is empty or
     * holds another class, so reselecting the shown item does not recreate it. Case 2 always
     * replaces.
     */
    void pro_carga_fra(int def){
        Fragment fragment_act = getSupportFragmentManager().findFragmentById(R.id.frm_contenedor);

        switch(def){
            case 0:
                fra_joy.setMod_edt(true);
                //condición de si el fragmento actual ya coincide con la petición
                if (fragment_act == null || fragment_act.getClass().equals(Fra_Joy.class) == false){
                    getSupportFragmentManager().beginTransaction().replace(R.id.frm_contenedor, fra_joy).commit();
                }

                break;

            case 1:

                // Play mode reuses fra_joy with edit mode off. State 0 shows it, and state 1
                // recreates cb, calling pro_EstadoBlue(true) when creaBlue returns null. State 2
                // asks the system to turn Bluetooth on with request code 1, which onActivityResult
                // handles. configurarServo then runs whatever the state.
                int estado = ConBlue.pro_EstadoBlue(false);
                switch(estado){
                    case 0:
                        // When Fra_Joy is already shown, only its mode changes and no transaction
                        // is made.
                        fra_joy.setMod_edt(false);
                        //condición de si el fragmento actual ya coincide con la petición
                        if (fragment_act == null || fragment_act.getClass().equals(Fra_Joy.class) == false){
                            getSupportFragmentManager().beginTransaction().replace(R.id.frm_contenedor, fra_joy).commit();
                        }
                        break;

                    case 1:
                        //Crea conBlue si no esta ya establecido
                        if ((cb = ConBlue.creaBlue(getApplicationContext(), han, true)) == null)
                            ConBlue.pro_EstadoBlue(true);
                        break;

                    case 2:

                        int REQUEST_ENABLE_BT = 1;
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                }

                configurarServo();
                break;

            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.frm_contenedor, fra_str).commit();
                break;

            case 3:
                //condición de si el fragmento actual ya coincide con la petición
                if (fragment_act == null || fragment_act.getClass().equals(Fra_Atm.class) == false){
                    getSupportFragmentManager().beginTransaction().replace(R.id.frm_contenedor, fra_atm).commit();
                }
                break;

            case 4:
                //condición de si el fragmento actual ya coincide con la petición
                if (fragment_act == null || fragment_act.getClass().equals(Fra_SenCol.class) == false){
                    getSupportFragmentManager().beginTransaction().replace(R.id.frm_contenedor, fra_sen_col).commit();
                }
                break;

            case 5:
                //condición de si el fragmento actual ya coincide con la petición
                if (fragment_act == null || fragment_act.getClass().equals(Fra_Modos.class) == false){
                    getSupportFragmentManager().beginTransaction().replace(R.id.frm_contenedor, fra_mod).commit();
                }
                break;

            case 6:
                //condición de si el fragmento actual ya coincide con la petición
                if (fragment_act == null || fragment_act.getClass().equals(Proyectos.class) == false){
                    // Starts Proyectos and finishes this activity, so onDestroy then clears queued
                    // frames and may close the connection.
                    Intent intent = new Intent().setClass(this, Proyectos.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    //configuración de servo
    void configurarServo(){

        // Polls ConBlue.estaConectado up to 5000 times with no pause. On the first true, it queues
        // four frames and stops polling. If no check is true, nothing is queued and the end toast
        // appears at once.
        Toast.makeText(getApplicationContext(), "CARGANDO CONFIGURACIÓN", Toast.LENGTH_SHORT).show();
        Log.e(TAG, "**********CONFIGURACION*************");
        // Delay in ms for the next post: 0, 500, 1000 and 1500 for the frames, then 2000 for the
        // end toast, or 0 if nothing was queued.
        int espera = 0;
        for (int i = 0; i<  5000 ; i++){
            if(ConBlue.estaConectado()){
                List<int[]> svs = new ArrayList<>();
                // Each frame is six ints that run() writes one at a time through cb.write.
                svs.add(new int[]{200, 0x01  , 204, 1 , 2, 0xf9});
                svs.add(new int[]{200, 0x01  , 204, 2, 700, 0xf9});
                svs.add(new int[]{200, 0x01  , 204, 3, 8, 0xf9});
                svs.add(new int[]{200, 0x01  , 204, 4, 2200, 0xf9});

                // Reset so the first queued frame is always attempted, even if an earlier run left
                // env false.
                env = true;

                for (final int[] t:svs){
                    // Each frame is posted 500 ms after the previous one, so the four frames take
                    // about 2 s without holding the UI thread. env holds the result of the last
                    // byte written in the previous frame; once that write returns false the later
                    // frames send nothing.
                    han.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (env == false) return;
                            for (int escribe: t){
                                env = cb.write(escribe);
                            }
                            // Called after each frame's bytes are written, matching the
                            // setLimpiaTrama-before-send order used elsewhere.
                            cb.setLimpiaTrama(true);
                        }
                    }, espera);
                    espera += 500;
                }
                // Leaves the polling loop once the frames are queued, so they are posted only once
                // per call.
                break;
            }

        }
        Log.e(TAG, "**********FIN CONFIGURACION*************");
        // Shown once the posted frames have gone out.
        han.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "FIN DE CONFIGURACIÓN", Toast.LENGTH_SHORT).show();
            }
        }, espera);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Configuration frames still waiting are dropped, so none is written after leaving.
        han.removeCallbacksAndMessages(null);
        // Closes cb only when pro_EstadoBlue(false) returns 0.
        ConBlueCreaDestroy(false);
    }

    //Recibe por defecto el nombre y mac del dispositivo seleccionado para conexión
    @Override
    public void pro_OkDisBlu(String name, String mac) {

        cb = ConBlue.creaBlue(getApplicationContext(), han, true);
    }

    @Override
    public void pro_CanDisBlu() {

        // Called by Dia_DisBlue when the selection is cancelled; it only shows a toast.
        Toast.makeText(this, R.string.pro_sel_dis_can, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void write(int datInt){
        try{ cb.write(datInt); }
        catch (Exception e){ Toast.makeText(this, R.string.err_joy_1, Toast.LENGTH_SHORT).show(); e.printStackTrace(); }
    }

    @Override
    public void ProBlue(ArrayList<Integer> list_int) {
        // setLimpiaTrama is called on ConBlue.getInstancia() rather than on cb, then cb sends the
        // list. The nav_off_all loop also sends through here.
        try { ConBlue.getInstancia().setLimpiaTrama(true); cb.pro_ProBlue(list_int); }
        catch (Exception e) { Toast.makeText(this, R.string.err_joy_1, Toast.LENGTH_SHORT).show(); e.printStackTrace(); }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_joy_atm);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.joy_atm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches REQUEST_ENABLE_BT in pro_carga_fra case 1.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                // Once Bluetooth is enabled, the connection is created and play mode is loaded
                // again.
                cb = ConBlue.creaBlue(getApplicationContext(), han, true);
                pro_carga_fra(1);
                configurarServo();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                // Declining the request shows the not_con_blue notice through Auxiliares.
                Auxiliares.tc_NotErr(0, R.array.not_con_blue, 0);
            }
        }
    }

    private void pro_SetBack(){
        // Compares the first two entries of getScrenWHD: when the first is smaller, e.g. 720
        // against 1280, the vertical background is used. Otherwise, equal values included, the
        // horizontal one is used.
        if (Auxiliares.getScrenWHD(getApplicationContext())[0] < Auxiliares.getScrenWHD(getApplicationContext())[1]){
            _img_back.setImageResource(R.drawable.back_v_760_b);
        } else{
            _img_back.setImageResource(R.drawable.back_h_760_b);
        }
    }
}
