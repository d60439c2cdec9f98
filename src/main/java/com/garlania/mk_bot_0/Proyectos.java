/*
 * Lists the projects stored in the "Proyectos" table, each as a name label followed by an image
 * button, and opens Joy_Atm with the project's name and image when a button is tapped. A long
 * press opens an options dialog and records the chosen project in shared fields; onClick later
 * reads those fields to rename or delete that row, so the long press must come first. The floating
 * button creates a project after a duplicate-name check. After a create, rename or delete the
 * activity finishes and relaunches itself so the list is rebuilt from the database. It also sets
 * up the navigation drawer and asks for Bluetooth to be turned on.
 */
package com.garlania.mk_bot_0;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Dialogos.Dia_Col_AEE;
import com.garlania.mk_bot_0.Dialogos.Dia_DisBlue;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.Librerias.ConBlue;

public class Proyectos extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Dia_DisBlue.IntLitDisBlue{

    private static final String TAG = "Proyectos";
    //Variables Actividad
    //Auxliar
    private String _v_nomProy ="";
    /**
     * Set true when the typed name matches an existing row; it is reset only when the table has at
     * least one row.
     */
    private boolean _v_check = false;

    //Estructura
    private Context context = this;
    /**
     * Receives a label then a button for each project, in cursor order.
     */
    private LinearLayout _lay_proy;
    /**
     * Reassigned for every row and for every new project, and set to the long-pressed button, so
     * onClick reads that project's tag as the image to keep on rename.
     */
    private ImageButton _imgBtn_proy;

    //Interface
    private EditText _edtTxt_nomProy;
    /**
     * Reassigned for every row and for a newly created project; only the most recent label is
     * kept.
     */
    private TextView _txtView_nomProy;
    /**
     * New-name field of the latest options dialog, prefilled with the current name and read by
     * onClick.
     */
    private EditText _edtTxt_cmbNom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proyectos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Cargar Pantalla de selección de proyecto
        //Obtiene el Layout donde se listan los proyectos
        _lay_proy = findViewById(R.id.lay_proy);

        // Any exception while reading rows shows a generic toast and keeps the rows added so far;
        // the rest of onCreate still runs.
        try{
            //TODO: Validar Base de datos
            Cursor cur = BD_Monkibot.cur_Select(
                    "*","Proyectos","","",false,context);

            // An empty table skips the loop and only prompts the user to create a project.
            if (cur.moveToFirst()) { //Valida Base de datos
                do {

                    // Column 0 holds the project name, which also serves as its key in updates and
                    // deletes.
                    final String aux_nombre = cur.getString(0);
                    // Column 2 holds a drawable resource id, used as the button background.
                    final int _aux_img = cur.getInt(2);

                    _txtView_nomProy=new TextView(context);
                    _txtView_nomProy.setText(aux_nombre);

                    _imgBtn_proy = new ImageButton(context);
                    _imgBtn_proy.setBackgroundResource(_aux_img);
                    // The image id is kept on the button so a rename can rewrite the row with the
                    // same image.
                    _imgBtn_proy.setTag(_aux_img);
                    // Buttons are a fixed 200 by 200 pixels.
                    _imgBtn_proy.setLayoutParams(new LinearLayout.LayoutParams(200,200));

                    // The final locals are captured per row, so each button opens its own project
                    // rather than the last one read.
                    _imgBtn_proy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context,"Proyecto: "+ aux_nombre
                                    , Toast.LENGTH_SHORT).show();

                            //Abre el proyecto seleccionado con su nombre e imagen
                            Intent intent = new Intent().setClass(Proyectos.this
                                    ,Joy_Atm.class);
                            // Joy_Atm receives the name as "id_proyecto" and the drawable id as
                            // "imagen".
                            intent.putExtra("id_proyecto", aux_nombre);
                            intent.putExtra("imagen", _aux_img);
                            startActivity(intent);
                        }
                    });

                    _imgBtn_proy.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            AlertDialog.Builder mbuilder = new AlertDialog.Builder(context);
                            View mview = getLayoutInflater().inflate(R.layout.dia_opciones_proy, null);
                            // Reassigned on every long press, so onClick always reads the field of
                            // the dialog shown last.
                            _edtTxt_cmbNom = mview.findViewById(R.id.edtTxt_cmbNom);

                            mbuilder.setView(mview);
                            // Records which project the dialog acts on before any of its buttons
                            // can be pressed.
                            _v_nomProy = aux_nombre;
                            // After the loop the field points at the last row's button; this
                            // resets it to the pressed one so onClick reads the right tag.
                            _imgBtn_proy = (ImageButton) v;
                            mbuilder.setTitle(aux_nombre);

                            _edtTxt_cmbNom.setText(aux_nombre);

                            mbuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(context, "Cancelando", Toast.LENGTH_SHORT).show();

                                }
                            });

                            AlertDialog dialog = mbuilder.create();
                            dialog.show();
                            // Returning true consumes the long press, so the ordinary click does
                            // not also open the project.
                            return true;
                        }
                    });

                    //Agrega vista texto
                    _lay_proy.addView(_txtView_nomProy);
                    //Agrega vista imagen
                    _lay_proy.addView(_imgBtn_proy);

                }while (cur.moveToNext());
            }else {
                Toast.makeText(context, "Crea un nuevo proyecto", Toast.LENGTH_SHORT).show();
            }
            // Closed only on the normal path; an exception jumps to the catch first.
            cur.close();
        }catch (Exception e){
            Toast.makeText(context, "Algo salió mal",Toast.LENGTH_SHORT).show();
        }

        // Opens the create dialog; its positive button validates, inserts and reloads.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder mbuilder = new AlertDialog.Builder(context);
                final View mview = getLayoutInflater().inflate(R.layout.dia_crear_proy_nom, null);
                mbuilder.setView(mview);
                mbuilder.setTitle("Crea un Nuevo Proyecto");
                // Reassigned each time the dialog opens, so the positive button reads this
                // dialog's field.
                _edtTxt_nomProy = mview.findViewById(R.id.edtTxt_nomProy);

                mbuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an empty string is rejected; a name of spaces passes the check.
                        String v_nom = _edtTxt_nomProy.getText().toString();

                        //Valida campo
                        if (!v_nom.isEmpty()) {

                            //Valida si existe en la base de datos
                            Cursor cur = BD_Monkibot.cur_Select(
                                    "*", "Proyectos", "", "", false, context);

                            // Scans every row comparing column 0 exactly and case-sensitively; the
                            // loop stops at the first match.
                            if (cur.moveToFirst()) {
                                _v_check = false;
                                do {
                                    if (v_nom.contentEquals(cur.getString(0))) {
                                        _v_check = true;
                                        Toast.makeText(context, "El nombre ya existe!", Toast.LENGTH_SHORT).show();
                                    }
                                } while (cur.moveToNext() && _v_check == false);
                            }
                            cur.close();

                            // A new project gets the generic drawable and a description made from
                            // its name, e.g. "Robot" becomes "Desc-Robot".
                            if (_v_check == false) {
                                //Guarda en la base de datos
                                BD_Monkibot.bol_Insertar(new BD_Monkibot.TAB_Proyectos(v_nom, "Desc-" + v_nom, R.drawable.proyectos_gen),
                                        true, context);
                                Toast.makeText(context, "Creado Correctamente", Toast.LENGTH_SHORT).show();

                                //Llena la lista de proyectos
                                _txtView_nomProy=new TextView(context);
                                _txtView_nomProy.setText(v_nom);

                                // This button has no tag or listeners; the relaunch below rebuilds
                                // the row from the database with both.
                                _imgBtn_proy = new ImageButton(context);
                                _imgBtn_proy.setBackgroundResource(R.drawable.proyectos_gen);

                                //Agrega vista texto
                                _lay_proy.addView(_txtView_nomProy);
                                //Agrega vista imagen
                                _lay_proy.addView(_imgBtn_proy);


                                // Finishing and restarting with the same intent reloads the list
                                // from the database; the zero transitions hide the swap.
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(getIntent());
                                overridePendingTransition(0, 0);

                            }
                        } else {
                            //Alerta
                            Toast.makeText(context, "Debes agregar un nombre con al menos un caracter", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                mbuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context, "Cancelando", Toast.LENGTH_SHORT).show();

                    }
                });

                AlertDialog dialog = mbuilder.create();
                dialog.show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // A null tint list shows menu icons in their own colors instead of a single tint.
        navigationView.setItemIconTintList(null);

        //Logo Panel Navegación
        View hView =  navigationView.getHeaderView(0);
        hView.setBackground(getResources().getDrawable(R.drawable.logo_mkb_jr_hor_760));

        //Blue: Habilita el bluetooth
        Auxiliares.setCtx(getApplicationContext());
        // The adapter is a shared static field; it is null on a device without Bluetooth, and
        // pro_Activacion fetches it again.
        ConBlue.blueAdp = BluetoothAdapter.getDefaultAdapter();

        pro_Activacion();

        Auxiliares.getScrenWHD(getApplicationContext());

    }

    //Cierra el panel de navegación o sale mediante botón atrás
    @Override
    public void onBackPressed() {
        // The first Back closes an open drawer; only a Back with the drawer closed leaves the
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.proyectos, menu);
        // Returning false keeps the inflated options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        //Si se presiona en el ítem dispositvos
        if (id == R.id.nav_blu) {
            // Shows the device dialog titled "Dispositivos"; this class implements its callbacks
            // pro_OkDisBlu and pro_CanDisBlu.
            Dia_DisBlue dialog = new Dia_DisBlue();
            Bundle args = new Bundle();
            args.putString("titulo", "Dispositivos");
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(),"Dis Blue");
        } else if (id == R.id.nav_m1) {

            //TODO: Borrar y colocar en otro botón
            Dia_Col_AEE dg = new Dia_Col_AEE();

            // The dialog's color field is assigned before show().
            dg.color = new BD_Monkibot.TAB_Colores("Rojo", 2, 2, 2);
            dg.show(getSupportFragmentManager(), "COLOR_AEE");
        }

        // The drawer closes after any item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //Botones del diálogo de opciones del proyecto
    @Override
    public void onClick(View v) {
        String v_nom = "";

        switch (v.getId()){
            case R.id.btn_cmbNom:

                // The new name is taken as typed, with no empty or duplicate check here.
                v_nom= _edtTxt_cmbNom.getText().toString();
                // The rewritten row keeps the old image from the button tag and gets "-" as its
                // description; the WHERE clause matches the old name with single quotes doubled
                // for SQL, e.g. O'Neil becomes 'O''Neil'.
                BD_Monkibot.TAB_Proyectos tPro = new BD_Monkibot.TAB_Proyectos(v_nom,"-",(int)_imgBtn_proy.getTag());

                //Actualizar el valor de la base de datos
                BD_Monkibot.int_Update(tPro,String.format("%s = '%s'",
                                BD_Monkibot.TAB_Proyectos.Campos.ID.getNom(), _v_nomProy.replace("'", "''"))
                        ,true,getApplicationContext());

                // Restarts to show the renamed project, here with the default transition.
                finish();
                startActivity(getIntent());

                break;
            // Deletes by the old name, escaped the same way, then restarts without animation so
            // the row disappears.
            case R.id.btn_eliminar:

                //Borra el proyecto de la base de datos
                BD_Monkibot.int_Delete("Proyectos",
                        String.format("%s = '%s'",
                                BD_Monkibot.TAB_Proyectos.Campos.ID.getNom(),
                                _v_nomProy.replace("'", "''")),false,context);
                Toast.makeText(context, "Eliminando", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);

                break;
        }


    }

    //Devolución de Dispositivos Blue
    @Override
    public void pro_OkDisBlu(String v_nombre, String v_hard) {
    }

    @Override
    public void pro_CanDisBlu() {
        // Confirms to the user that the device choice was cancelled.
        Toast.makeText(this, R.string.pro_sel_dis_can, Toast.LENGTH_SHORT).show();
    }

    //Obtiene la activación del blue
    private void pro_Activacion() {
        // The adapter is fetched again here, so this method does not depend on the assignment in
        // onCreate.
        ConBlue.blueAdp = BluetoothAdapter.getDefaultAdapter();

        // No adapter means no Bluetooth hardware, reported through an error notification; an
        // adapter that is off triggers the system enable prompt.
        if (ConBlue.blueAdp != null) {
            if (!ConBlue.blueAdp.isEnabled()) {
                Intent mAI = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1 is the value onActivityResult checks for the enable prompt.
                startActivityForResult(mAI, 1);
            }
        } else {
            Auxiliares.tc_NotErr(1, R.array.err_con_blue, 0);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the Bluetooth enable request is handled, and only a refusal produces a notice;
        // acceptance needs no action.
        if (requestCode == 1) {
            switch (resultCode) {
                // The user declined to turn Bluetooth on.
                case RESULT_CANCELED://No se activó el bluetooth
                    Auxiliares.tc_NotErr(0, R.array.not_con_blue, 0);
                    break;
            }
        }
    }

}
