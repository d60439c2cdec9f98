/*
 * Builds an on-screen control panel for one project from SQLite rows and turns touches on it into
 * integer frames handed to a listener. onCreateView reads the listener and the project id from the
 * arguments, then agregaComponentesView loads each element row with its value rows, and
 * creaComponenten adds a button, switch, slider or joystick view at the stored margins. When
 * mod_edt is true the add menu shows, controls can be dragged, and a tap opens Dia_EleJoy_Bas; its
 * OK path saves through pro_CreView and rebuilds the view, and its cancel path goes to
 * deleteComponente. When mod_edt is false each control sends frames of the form {1, 202, device,
 * value} through mListener.ProBlue. All touch listeners share the drag fields xIni, _xD and _yD
 * and read mod_edt on every event.
 */
package com.garlania.mk_bot_0.Fragmentos;

import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Dialogos.Dia_EleJoy_Bas;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;
import com.garlania.mk_bot_0.VistasCompuestas.JoyButton;
import com.garlania.mk_bot_0.VistasCompuestas.JoyJoystick;
import com.garlania.mk_bot_0.VistasCompuestas.JoySeekBar;
import com.garlania.mk_bot_0.VistasCompuestas.JoySwitch;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import io.github.controlwear.virtual.joystick.android.JoystickView;

import java.util.ArrayList;

public class Fra_Joy extends Fragment{

    private static final String TAG = "Fra_Joy";


    /**
     * For devices 19 to 21 a scaled value has VALOR_MINIMO_SERVO added to it, and
     * VALOR_MAXIMO_SERVO is the cap applied after that addition, in every control type.
     */
    private static final int VALOR_MINIMO_SERVO = 700;
    private static final int VALOR_MAXIMO_SERVO = 2200;


    /**
     * Drag state shared by every control's touch listener. xIni is the raw x of the last
     * ACTION_DOWN, and _xD and _yD are the finger's offset from the view's left and top margins at
     * that moment. Because the fields belong to the fragment and not to a view, one drag is
     * tracked at a time.
     */
    int xIni, _xD, _yD ;
    int buf_v_skb;
    int buf_angulo = -1;
    /**
     * The ConstraintLayout that every control is added to. Its id anchors each view's top and
     * start constraints, so it must be set before any view is built, as onCreateView does before
     * calling agregaComponentesView.
     */
    ConstraintLayout _root;
    /**
     * Selects edit mode. The listeners test it on each event rather than when they are attached,
     * so changing it alters behaviour on the next touch without rebuilding any view.
     */
    boolean mod_edt;


    public boolean isMod_edt() {
        return mod_edt;
    }
    /**
     * Keeps the flag and shows or hides the add menu. Before onCreateView has run, mfam is still
     * null, so only the flag is stored and onCreateView applies it to the menu later.
     */
    public void setMod_edt(boolean bol_mod_edt) {
        this.mod_edt = bol_mod_edt;

        if(mfam!=null)
            mfam.setVisibility(mod_edt ? View.VISIBLE : View.GONE);

    }

    /**
     * Receives the output frames. It extends Parcelable so newInstance can place it in the
     * arguments Bundle. ProBlue gets each frame as a list of four integers built by
     * Auxiliares.ArrayToArraylist.
     */
    public interface Int_Fra_Joy extends Parcelable{
        void write(int data);
        void ProBlue(ArrayList<Integer> alIntSal);
    }
    /**
     * Static, so it is shared by every instance of this fragment and replaced whenever any
     * instance runs onCreateView. Every send path reads it at event time, not when the listener
     * was attached.
     */
    static  Int_Fra_Joy mListener ;
    /**
     * Stores the listener under "lis" and the project id under "idProyecto"; onCreateView reads
     * both back under the same keys.
     */
    public static Fra_Joy newInstance(Int_Fra_Joy lis,String Id_Proyecto) {
        Fra_Joy fragment = new Fra_Joy();
        Bundle args = new Bundle();
        args.putParcelable("lis",lis);
        args.putString("idProyecto",Id_Proyecto);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also static. agregaComponentesView filters rows by it, and each add-menu entry stamps it on
     * the new element.
     */
    public static String   idProyecto;
    /**
     * mfam is the add menu, visible only in edit mode. Each of mfab_btn, mfab_swt, mfab_sld and
     * mfab_joy starts a new element of one type, and mfab_tst runs loopViews.
     */
    FloatingActionsMenu mfam;
    FloatingActionButton mfab_btn,mfab_swt,mfab_sld,mfab_joy,mfab_tst;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fra_joy,container,false);
        _root = (ConstraintLayout) _view.findViewById(R.id.lay_joy_root);

        // The fragment must come from newInstance: getArguments() returns null otherwise. Both
        // values are read before agregaComponentesView, which needs idProyecto for its query and
        // attaches listeners that call mListener.
        mListener  = getArguments().getParcelable("lis");
        idProyecto = getArguments().getString("idProyecto");


        // Saved controls are built here, after _root is set and before the menu is wired, so they
        // are on screen as soon as the view is returned.
        agregaComponentesView();


        mfam = (FloatingActionsMenu) _view.findViewById(R.id.fam_joy_add_view);
        mfab_btn = (FloatingActionButton) _view.findViewById(R.id.mnu_btn);
        // The title index is the same number the click handler below passes as the element type.
        mfab_btn.setTitle(Auxiliares.EnumEleJoy.values()[1].getNom());
        mfab_btn.setIcon(R.drawable.boton);
        mfab_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new element has id 0, so the dialog's OK path goes to insertBaseDatos. Type is
                // 1, the button. The trailing 0, 0, 1, 100, 100 fill label, color, size and the
                // left and top margins, in the order insertBaseDatos copies those fields.
                BD_Monkibot.TAB_Elementos_Joystick ej = new BD_Monkibot.TAB_Elementos_Joystick(0,idProyecto,1,0,0,1,100,100);
                pro_DiaCV(ej,new ArrayList<BD_Monkibot.TAB_Valores_EJ>());
                mfam.collapse();
            }
        });


        mfab_swt = (FloatingActionButton) _view.findViewById(R.id.mnu_swt);
        mfab_swt.setTitle(Auxiliares.EnumEleJoy.values()[2].getNom());
        mfab_swt.setIcon(R.drawable.switch_b);
        mfab_swt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the button entry but with type 2, a switch, and an empty value list.
                BD_Monkibot.TAB_Elementos_Joystick ej = new BD_Monkibot.TAB_Elementos_Joystick(0,idProyecto,2,0,0,1,100,100);
                pro_DiaCV(ej,new ArrayList<BD_Monkibot.TAB_Valores_EJ>());
                mfam.collapse();
            }
        });

        mfab_sld = (FloatingActionButton) _view.findViewById(R.id.mnu_sld);
        mfab_sld.setTitle(Auxiliares.EnumEleJoy.values()[3].getNom());
        mfab_sld.setIcon(R.drawable.slider_b);
        mfab_sld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3, a slider; its width is fixed later in creaComponenten.
                BD_Monkibot.TAB_Elementos_Joystick ej = new BD_Monkibot.TAB_Elementos_Joystick(0,idProyecto,3,0,0,1,100,100);
                pro_DiaCV(ej,new ArrayList<BD_Monkibot.TAB_Valores_EJ>());
                mfam.collapse();
            }
        });

        mfab_joy = (FloatingActionButton) _view.findViewById(R.id.mnu_joy);
        mfab_joy.setTitle(Auxiliares.EnumEleJoy.values()[4].getNom());
        mfab_joy.setIcon(R.drawable.joy_3);
        mfab_joy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4, a joystick. Its onMove handler reads at least two value rows, so the
                // dialog has to supply them.
                BD_Monkibot.TAB_Elementos_Joystick ej = new BD_Monkibot.TAB_Elementos_Joystick(0,idProyecto,4,0,0,1,100,100);
                pro_DiaCV(ej,new ArrayList<BD_Monkibot.TAB_Valores_EJ>());
                mfam.collapse();
            }
        });



        mfab_tst = (FloatingActionButton) _view.findViewById(R.id.mnu_tst_01);
        mfab_tst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Rolo it's here",Toast.LENGTH_SHORT).show();
                // Logs the label text of every control under _root.
                loopViews(_root);
            }
        });

        // Applies a mode set before the view existed, which setMod_edt could not push to the menu
        // at that time.
        mfam.setVisibility(mod_edt ? View.VISIBLE : View.GONE);
        return _view;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rearranges the controls already on screen; the element objects keep their stored lm and
        // tm.
        pro_WidthToHeigth(_root);
    }

    /**
     * Swaps leftMargin and topMargin of each direct child of _root, so a view at left 100, top 400
     * moves to left 400, top 100. Running it twice restores the original positions. Every child
     * must carry ConstraintLayout.LayoutParams or the cast throws ClassCastException.
     */
    public static void pro_WidthToHeigth(ViewGroup _root)
    {
        for (int i = 0; i < _root.getChildCount(); i++ ) {
            View _v = _root.getChildAt(i);
            ConstraintLayout.LayoutParams  xParams = (ConstraintLayout.LayoutParams) _v.getLayoutParams();
            int lm,tm ;

            lm = xParams.leftMargin;
            tm = xParams.topMargin;

            xParams.leftMargin = tm;
            xParams.topMargin  = lm;
            _v.setLayoutParams(xParams);
        }
    }

    /**Metodos que crea Componentes de acuerdo al tipo de joystick
     * **/


    public void pro_CreView(BD_Monkibot.TAB_Elementos_Joystick el,ArrayList<BD_Monkibot.TAB_Valores_EJ> va )
    {
        // Runs on the dialog's OK result. It builds layout params from the element's margins,
        // saves the element and its values, then builds the view. Anchoring top and start to _root
        // makes the margins offsets from _root's top and start edges.
        ConstraintLayout.LayoutParams xParams ;
        xParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        xParams.topToTop = _root.getId();
        xParams.startToStart = _root.getId();
        xParams.leftMargin = el.getLm();
        xParams.topMargin  = el.getTm();

        // Types 0, 2 and 3 keep wrap_content here. The slider's width of 350 is set later, inside
        // creaComponenten.
        switch (el.getTipo())
        {
            case 0:
            case 2:
            case 3:
                break;
            case 1:
                // Square button: the smaller of the first two values returned by
                // Auxiliares.getScrenWHD, later divided by 8. With 1080 and 1920 this gives 1080,
                // and 1080 / 8 = 135.
                xParams.width = xParams.height = (Auxiliares.getScrenWHD(getContext())[0]<Auxiliares.getScrenWHD(getContext())[1])?Auxiliares.getScrenWHD(getContext())[0]:Auxiliares.getScrenWHD(getContext())[1];
                // The compound assignment divides height first and copies the result into width,
                // so the view stays square.
                xParams.width = xParams.height /=8;
                break;
            case 4:
                // The joystick uses the same smaller value halved, so 1080 gives a 540 by 540
                // square.
                xParams.width = xParams.height = (Auxiliares.getScrenWHD(getContext())[0]<Auxiliares.getScrenWHD(getContext())[1])?Auxiliares.getScrenWHD(getContext())[0]:Auxiliares.getScrenWHD(getContext())[1];
                xParams.width = xParams.height /=2;
                break;
        }

        // A positive id means the element is already stored, so it and each stored value row are
        // updated, value rows new to it are inserted and stored rows no longer in va are deleted.
        // Otherwise both are inserted, which also sets their ids before the view is built.
        if(el.getId()>0)
        {
            actualizaBD(BD_Monkibot.TAB_Elementos_Joystick.Campos.ID.getNom(),el);
            // ids collects the value rows that already exist and were just updated. nuevos
            // collects rows with id 0 or less that still need an insert.
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<BD_Monkibot.TAB_Valores_EJ> nuevos = new ArrayList<>();
            for (BD_Monkibot.TAB_Valores_EJ _va:va) {
                if (_va.getId() > 0) {
                    actualizaBD(BD_Monkibot.TAB_Valores_EJ.Campos.ID.getNom(),_va);
                    ids.add(_va.getId());
                } else nuevos.add(_va);
            }
            // A writable handle is opened for the deletes below and closed before insertaValores
            // runs its inserts through BD_Monkibot's helpers.
            SQLiteDatabase bd = new BD_Monkibot(getContext()).getWritableDatabase();
            for (BD_Monkibot.TAB_Valores_EJ _old : el.AllValoresEJ(getContext())) {
                if (!ids.contains(_old.getId()))
                    bd.delete(BD_Monkibot.TAB_Valores_EJ.Nombre, BD_Monkibot.TAB_Valores_EJ.Campos.ID.getNom() + " = ?",
                            new String[]{String.valueOf(_old.getId())});
            }
            bd.close();
            // New rows are inserted only after the delete pass. Inserted earlier, they would be
            // among the stored rows but not in ids, and the loop would remove them again.
            insertaValores(el, nuevos);
        }
        else
        {
            insertBaseDatos(el,va);
        }

        // Built after saving, so el and every row in va already carry their database ids when the
        // view and its listeners capture them. A later edit can then update those rows instead of
        // inserting copies.
        creaComponenten(el.getTipo(),el,va,xParams);
    }

    /**
     * Result callbacks for the element dialog. pro_DiaCV wires OK to pro_CreView and cancel to
     * deleteComponente.
     */
    public interface Int_DiaCreaEleJoy_Lis
    {
        void pro_OkCV(BD_Monkibot.TAB_Elementos_Joystick ej,ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ);
        void pro_CanCV(BD_Monkibot.TAB_Elementos_Joystick ej,ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ);
    }

    /**Metodos que crea Dialogo
     * **/
    void pro_DiaCV(BD_Monkibot.TAB_Elementos_Joystick el, ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ)
    {
        // Opens the element dialog for el and valEJ. After a tap in edit mode the view has already
        // been removed, so OK rebuilds it through pro_CreView. Cancel goes to deleteComponente,
        // which finds nothing to delete for an element from the add menu because its id is still
        // 0.
        Dia_EleJoy_Bas dej = new Dia_EleJoy_Bas();
        dej.iLis = new Int_DiaCreaEleJoy_Lis() {
            @Override
            public void pro_OkCV(BD_Monkibot.TAB_Elementos_Joystick ej, ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ) {
                pro_CreView(ej,valEJ);
            }

            @Override
            public void pro_CanCV(BD_Monkibot.TAB_Elementos_Joystick ej, ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ) {
                deleteComponente(ej,valEJ);

            }
        };
        dej.ej = el;
        dej.valEJ = valEJ;
        // Shown through the child fragment manager under a fixed tag, so the dialog belongs to
        // this fragment.
        dej.show(getChildFragmentManager(),"Elementos_Base_Joy");
    }


    /**
     * Returns the text at position id of R.array.arr_ids. An index outside that array throws
     * ArrayIndexOutOfBoundsException, so element labels must stay within it.
     */
    String id_toString(int id)
    {
        return getResources().getStringArray(R.array.arr_ids)[id];
    }


    /**
     * Walks the view tree depth first. A view implementing ElementJoystick has its label logged
     * and is not searched further; any other ViewGroup is searched recursively, and other views
     * are skipped.
     */
    private void loopViews (ViewGroup vg)
    {
        String buff;

        for (int i = 0;i<vg.getChildCount(); i++)
        {
            View v = vg.getChildAt(i);

            if(v instanceof ElementJoystick)
            {

                buff = id_toString(((ElementJoystick) v).getEleJoy().getLabel());

                Log.d(TAG, "loopViews: " + buff);
            }
            else if(v instanceof ViewGroup)
                loopViews((ViewGroup)v);
        }
    }


    /**Metodos que se conecta con la base de datos
     * **/
    //*******************************************************************************************inserta en base de datos*/
    public void insertBaseDatos (BD_Monkibot.TAB_Elementos_Joystick ej,ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ)
    {
        // A null element is ignored. Otherwise the element's fields are copied into a new row
        // object whose first argument is 1 rather than the element's id, and that object is
        // inserted.
        if(ej != null)
        {
            /**Inertamos en Elementos Joystick **/
            BD_Monkibot.TAB_Elementos_Joystick ej_buf = new BD_Monkibot.TAB_Elementos_Joystick(1,ej.getId_proyecto(),ej.getTipo(),ej.getLabel(),ej.getColor(),ej.getTamaño(),ej.getLm(),ej.getTm());
            // If the insert fails, nothing else happens: ej keeps its id and none of its values
            // are inserted.
            if(BD_Monkibot.bol_Insertar(ej_buf,true,getContext()))
            {
                //Buscamos el id del ultimo elemento insertado =)
                Cursor cur = BD_Monkibot.cur_Select("*","Elementos_Joystick","","",false,getContext());
                // The id is read from the first column of the last row returned by the unfiltered
                // query, taken as the row just inserted, and written back into ej.
                if(cur.moveToFirst())
                {
                    do {
                        if(cur.isLast())
                        {
                            ej.setId(cur.getInt(0));
                        }
                    }while (cur.moveToNext());
                }
                cur.close();

                // Runs after setId, so every value row is linked to the new element id.
                insertaValores(ej, valEJ);
            }
        }
    }

    /**Inertamos en Valores Elementos Joystick **/
    void insertaValores(BD_Monkibot.TAB_Elementos_Joystick ej, ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ)
    {
        // ej must already hold its database id, because every row is linked to ej.getId(). An
        // empty list inserts nothing.
        for (BD_Monkibot.TAB_Valores_EJ itm: valEJ) {
            // Each value row is inserted with id 0 under the parent's id. Its id
            // and Id_Ej are then read back from the last row in the same way.
            BD_Monkibot.TAB_Valores_EJ val_buf = new BD_Monkibot.TAB_Valores_EJ(0,ej.getId(),itm.getDispositivo(),itm.getV1(),itm.getV2(),itm.getConf());
            // A failed insert leaves that item's ids unchanged, and the loop moves on to the next
            // item.
            if(BD_Monkibot.bol_Insertar(val_buf,true,getContext()))
            {
                Cursor curVEJ = BD_Monkibot.cur_Select("*","Valores_EJ","","",false,getContext());
                if(curVEJ.moveToFirst())
                {
                    do {
                        if(curVEJ.isLast())
                        {
                            // Writing the ids back into the caller's objects means a later save of
                            // the same list sees ids above 0 and updates these rows instead of
                            // inserting them again.
                            itm.setId(curVEJ.getInt(0));
                            itm.setId_ej(curVEJ.getInt(1));
                        }
                    }while (curVEJ.moveToNext());
                }
                curVEJ.close();
            }
        }
    }



    //*******************************************************************************************Agrega en view  componentes de joystick  de acuerdo a los registros de la base de datos*/
    public void agregaComponentesView ()
    {
        // Selects this project's rows from Elementos_Joystick; each row becomes one view. The
        // project id is placed inside quotes in the selection text.
        String sel = "Id_Proyecto = '" + idProyecto + "'";

        Cursor cur = BD_Monkibot.cur_Select("*","Elementos_Joystick",sel,"",false,getContext());
        if(cur.moveToFirst())
        {
            do
            {
                ArrayList<BD_Monkibot.TAB_Valores_EJ> valores_ejs = new ArrayList<>();
                // Columns 0 to 7 are passed in the same order in which insertBaseDatos passes the
                // element's fields: id, project, type, label, color, size, left margin and top
                // margin. _tpo is column 2, the type.
                int _tpo = cur.getInt(2);
                BD_Monkibot.TAB_Elementos_Joystick elementos_joystick = new BD_Monkibot.TAB_Elementos_Joystick(cur.getInt(0), cur.getString(1), cur.getInt(2), cur.getInt(3), cur.getInt(4), cur.getInt(5), cur.getInt(6), cur.getInt(7));

                /**Creamos Sub Objetos***/
                sel = "Id_Ej = " + String.valueOf(elementos_joystick.getId());
                // Value rows are matched on Id_Ej and read as id, parent id, device, v1, v2 and
                // conf, the order insertaValores builds them in.
                Cursor curVEJ = BD_Monkibot.cur_Select("*","Valores_EJ",sel,"",false,getContext());
                if(curVEJ.moveToFirst())
                {
                    do
                    {
                        valores_ejs.add(new BD_Monkibot.TAB_Valores_EJ(curVEJ.getInt(0),curVEJ.getInt(1),curVEJ.getInt(2),curVEJ.getInt(3),curVEJ.getInt(4),curVEJ.getInt(5)));
                    }while (curVEJ.moveToNext());
                }
                // Each inner cursor is closed before the outer loop moves to the next element.
                curVEJ.close();

                /**Una ves teniendo todos los datos pasamos a crearlos en el ViewGrub ***/
                ConstraintLayout.LayoutParams xParams;
                // Same layout rules as pro_CreView: anchored to _root, margins taken from the row,
                // buttons an eighth and joysticks half of the smaller screen value.
                xParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
                xParams.topToTop = _root.getId();
                xParams.startToStart = _root.getId();
                xParams.leftMargin = elementos_joystick.getLm();
                xParams.topMargin  = elementos_joystick.getTm();

                switch (_tpo)
                {
                    case 1:
                        xParams.width = xParams.height = (Auxiliares.getScrenWHD(getContext())[0]<Auxiliares.getScrenWHD(getContext())[1])?Auxiliares.getScrenWHD(getContext())[0]:Auxiliares.getScrenWHD(getContext())[1];
                        xParams.width = xParams.height /=8;
                        break;
                    case 4:
                        xParams.width = xParams.height = (Auxiliares.getScrenWHD(getContext())[0]<Auxiliares.getScrenWHD(getContext())[1])?Auxiliares.getScrenWHD(getContext())[0]:Auxiliares.getScrenWHD(getContext())[1];
                        xParams.width = xParams.height /=2;
                        break;
                }

                // Built from stored data with no database write, unlike pro_CreView.
                creaComponenten(elementos_joystick.getTipo(),elementos_joystick,valores_ejs,xParams);
                Log.d(TAG,"id de jostick agregado a la vista [" + cur.getString(0) + "]  tipo : " + cur.getString(2));

            }while (cur.moveToNext());
        }
        cur.close();

    }


    /**
     * Builds one control of the given type, attaches its listeners and adds it to _root; any type
     * other than 1 to 4 adds nothing. The listeners capture eleJoy and valEJ, so each send uses
     * the rows the list holds at the moment of the event.
     */
    public void creaComponenten(final int tipo, final BD_Monkibot.TAB_Elementos_Joystick eleJoy, final ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ, ConstraintLayout.LayoutParams xParams)
    {
        switch (tipo)
        {
            case 1:
                final JoyButton mbutton = new JoyButton(getContext(),eleJoy,valEJ);
                mbutton.setText(id_toString(eleJoy.getLabel()));
                // Colors 0 to 2 pick one of three drawable backgrounds; any other value goes
                // through col_toCol.
                switch (eleJoy.getColor())
                {
                    case 0: mbutton.setBackground(getResources().getDrawable(R.drawable.btn_ver));        break;
                    case 1: mbutton.setBackground(getResources().getDrawable(R.drawable.btn_nar));        break;
                    case 2: mbutton.setBackground(getResources().getDrawable(R.drawable.btn_azu));        break;
                    default: mbutton.setBackgroundColor(getResources().getColor(col_toCol(eleJoy.getColor())));break;
                }

                mbutton.setLayoutParams(xParams);
                mbutton.setOnTouchListener(new View.OnTouchListener() {
                    // x and y belong to this listener and are refreshed only in edit mode.
                    int x,y;

                    @Override
                    public boolean onTouch(View _v, MotionEvent _ev) {
                        // Edit mode moves the view by its margins and treats a short press as a
                        // tap. Outside edit mode, DOWN sends every row's v1 and UP sends its v2.
                        // Either way the event is consumed.
                        if (mod_edt) {
                            x = (int) _ev.getRawX();
                            y = (int) _ev.getRawY();
                            ConstraintLayout.LayoutParams xParams = (ConstraintLayout.LayoutParams) _v.getLayoutParams();


                            // The mask keeps only the action code and drops the pointer index.
                            switch (_ev.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_UP:
                                    // A release within 10 pixels of the press on the x axis counts
                                    // as a tap. Pressing at 300 and lifting at 305 opens the
                                    // dialog; lifting at 320 just ends a drag. Only x is compared.
                                    if (Math.abs(xIni - x) < 10) {
                                        // The current margins are saved into the element before
                                        // the dialog opens, so a saved edit keeps the dragged
                                        // position. The view is removed because the OK path builds
                                        // a new one.
                                        eleJoy.setLm(xParams.leftMargin);
                                        eleJoy.setTm(xParams.topMargin);

                                        pro_DiaCV(eleJoy, valEJ);
                                        _root.removeView(_v);

                                    }
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    // The finger's offset from the view's corner is kept so MOVE
                                    // can place the view without a jump. A press at x 500 with
                                    // leftMargin 400 gives _xD 100, and a move to 650 sets
                                    // leftMargin 550.
                                    _xD = x - xParams.leftMargin;
                                    _yD = y - xParams.topMargin;
                                    xIni = x;
                                    break;
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    break;
                                case MotionEvent.ACTION_MOVE:

                                    xParams.leftMargin = x - _xD;
                                    xParams.topMargin = y - _yD;
                                    xParams.rightMargin = -250;
                                    xParams.bottomMargin = -250;

                                    _v.setLayoutParams(xParams);

                                    break;
                            }
                            _root.invalidate();
                        } else {

                            switch (_ev.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    // One frame per value row, sent in list order.
                                    for (BD_Monkibot.TAB_Valores_EJ Elemento_valor : valEJ) {
                                        int valor_a_mandar = Elemento_valor.getV1();
                                        // Devices 19 to 21 are scaled: v1 * 11.11, truncated, plus
                                        // 700, capped at 2200. For v1 = 90, 999.9 truncates to
                                        // 999, giving 1699. For v1 = 136, 1510 + 700 = 2210, which
                                        // is cut to 2200.
                                        if ((Elemento_valor.getDispositivo() >= 19) && (Elemento_valor.getDispositivo() <= 21))
                                        {
                                            Log.d(TAG, "ANTES DE ASIGNAR EL VALOR  DEL SERVO........." + Elemento_valor.getV1());
                                            valor_a_mandar = (int) (Elemento_valor.getV1()*11.11)+VALOR_MINIMO_SERVO;
                                            if(valor_a_mandar > VALOR_MAXIMO_SERVO)
                                                valor_a_mandar = VALOR_MAXIMO_SERVO;


                                        }

                                        // Frame layout: the fixed values 1 and 202, then the
                                        // device, then the value. Auxiliares.ArrayToArraylist
                                        // turns the array into the list ProBlue takes.
                                        int[] trama = {1, 202, Elemento_valor.getDispositivo(), valor_a_mandar};
                                        mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    for (BD_Monkibot.TAB_Valores_EJ Elemento_valor : valEJ) {
                                        // Release sends v2 with the same scaling for devices 19 to
                                        // 21.
                                        int valor_a_mandar = Elemento_valor.getV2();
                                        if ((Elemento_valor.getDispositivo() >= 19) && (Elemento_valor.getDispositivo() <= 21))
                                        {
                                            Log.d(TAG, "ANTES DE ASIGNAR EL VALOR  DEL SERVO........." + Elemento_valor.getV2());
                                            valor_a_mandar = (int) (Elemento_valor.getV2()*11.11)+VALOR_MINIMO_SERVO;
                                            if(valor_a_mandar > VALOR_MAXIMO_SERVO)
                                                valor_a_mandar = VALOR_MAXIMO_SERVO;
                                        }
                                        int[] trama = {1, 202, Elemento_valor.getDispositivo(), valor_a_mandar};
                                        mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                                    }
                                    break;
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    break;
                            }
                        }
                        return true;
                    }
                });

                _root.addView(mbutton);
                break;
            case 2:
                JoySwitch mSwitch = new JoySwitch(getContext(),eleJoy,valEJ);
                mSwitch.setText(id_toString(eleJoy.getLabel()));
                mSwitch.setTextSize(20);

                mSwitch.setPadding(15,15,15,15);
                mSwitch.setBackgroundColor(getResources().getColor(col_toCol(eleJoy.getColor())));
                mSwitch.setLayoutParams(xParams);
                // Checked sends v1 of every row and unchecked sends v2, with the same scaling for
                // devices 19 to 21 as the button uses.
                mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                        {
                            for (BD_Monkibot.TAB_Valores_EJ Elemento_valor:valEJ ) {
                                int valor_a_mandar = Elemento_valor.getV1();
                                if((Elemento_valor.getDispositivo() >= 19) && (Elemento_valor.getDispositivo() <= 21))
                                {
                                    Log.d(TAG, "ANTES DE ASIGNAR EL VALOR  DEL SERVO........." + Elemento_valor.getV1());
                                    valor_a_mandar = (int) (Elemento_valor.getV1()*11.11)+VALOR_MINIMO_SERVO;
                                    if(valor_a_mandar > VALOR_MAXIMO_SERVO)
                                        valor_a_mandar = VALOR_MAXIMO_SERVO;


                                }

                                int[] trama = {1,202,Elemento_valor.getDispositivo(),valor_a_mandar};
                                mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                            }

                        }
                        else
                        {
                            for (BD_Monkibot.TAB_Valores_EJ Elemento_valor:valEJ ) {
                                int valor_a_mandar =  Elemento_valor.getV2();
                                if((Elemento_valor.getDispositivo() >= 19) && (Elemento_valor.getDispositivo() <= 21))
                                {
                                    Log.d(TAG, "ANTES DE ASIGNAR EL VALOR  DEL SERVO........." + Elemento_valor.getV2());
                                    valor_a_mandar = (int) (Elemento_valor.getV2()*11.11)+VALOR_MINIMO_SERVO;
                                    if(valor_a_mandar > VALOR_MAXIMO_SERVO)
                                        valor_a_mandar = VALOR_MAXIMO_SERVO;


                                }

                                int[] trama = {1,202,Elemento_valor.getDispositivo(),valor_a_mandar};
                                mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                            }
                        }
                    }
                });

                // In edit mode every event is consumed, so a drag or a tap does not toggle the
                // switch. Outside edit mode it returns false, which lets the switch handle the
                // touch and fire onCheckedChanged.
                mSwitch.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View _v, MotionEvent _ev) {
                        int x,y;
                        // Raw screen coordinates are used because the margins move the view, so
                        // view-relative coordinates would shift during the drag.
                        x=(int) _ev.getRawX();
                        y=(int) _ev.getRawY();

                        if(mod_edt) {

                            ConstraintLayout.LayoutParams xParams = (ConstraintLayout.LayoutParams) _v.getLayoutParams();


                      /*
                     int ACTION_DOWN             El evento del puntero inicial que se envia a una vista.
                     int ACTION_UP               Un evento del puntero de la ventana de vista después de que todos los punteros hayan subido.
                     int ACTION_MOVE             Un cambio se ha producido durante un movimiento de evento del puntero.
                     int ACTION_CANCEL           Se ha cancelado una secuencia de eventos.
                     int ACTION_OUTSIDE          Indica que el evento de toque fuera de los límites todos los ventanas.
                     int ACTION_POINTER_DOWN     evento puntero (motionevent No. getactionindex()) ha sido presionado.
                     int ACTION_POINTER_UP       Un evento auxiliar pulsador (No. motionevent getactionindex()) se deja.
                     int ACTION_HOVER_MOVE       Cursor de mouse o un stylus no hay contacto.
                     int ACTION_SCROLL           Rueda de desplazamiento del mouse se ha girado.
                     int ACTION_HOVER_ENTER      Referenciador ha entrado en los límites de un widget.
                     int ACTION_HOVER_EXIT       Referenciador se ha movido de los límites de un widget.*/

                            switch (_ev.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_UP:
                                    // Same tap test and edit hand-off as the button.
                                    if (Math.abs(xIni - x) < 10) {
                                        eleJoy.setLm(xParams.leftMargin);
                                        eleJoy.setTm(xParams.topMargin);

                                        pro_DiaCV(eleJoy, valEJ);
                                        _root.removeView(_v);
                                    }
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    _xD = x - xParams.leftMargin;
                                    _yD = y - xParams.topMargin;
                                    xIni = x;
                                    break;
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    break;
                                case MotionEvent.ACTION_MOVE:

                                    xParams.leftMargin = x - _xD;
                                    xParams.topMargin = y - _yD;
                                    xParams.rightMargin = -250;
                                    xParams.bottomMargin = -250;

                                    _v.setLayoutParams(xParams);

                                    break;
                            }
                            _root.invalidate();
                        }
                        else
                        {
                           return false;
                        }
                        return true;
                    }
                });
                _root.addView(mSwitch);
                break;
            case 3:
                // Sliders get a fixed width of 350, with the wrap_content height passed in by the
                // caller.
                xParams.width = 350;

                JoySeekBar mskb = new JoySeekBar(getContext(),eleJoy,valEJ);
                mskb.setPadding(35,15,35,15);
                mskb.setBackgroundColor(getResources().getColor(col_toCol(eleJoy.getColor())));
                mskb.setLayoutParams(xParams);
                // Progress runs from 0 to 100, which onProgressChanged divides by 100 to get a
                // fraction.
                mskb.setMax(100);

                mskb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Last value sent, one per value row (by its position in valEJ), 0 at first.
                    SparseIntArray buf_v_skb = new SparseIntArray();

                    @Override
                    public void onProgressChanged(SeekBar _sk, int _i, boolean _b) {

                        // Each row maps progress linearly from v1 to v2. With v1 = 0, v2 = 255 and
                        // progress 40, round(0 + 255 * 0.4) = 102. A v2 below v1 gives a range
                        // that falls as the slider rises.
                        for (BD_Monkibot.TAB_Valores_EJ Elemento_valor:valEJ ) {
                            int v_ini = Elemento_valor.getV1();
                            int rango = Elemento_valor.getV2() - Elemento_valor.getV1();
                            double e = (double) _i / 100;
                            int valorAMandar = Math.round(v_ini + rango * (float) e);

                            // buf_v_skb belongs to this listener and keeps one value per row of the
                            // slider. A row is sent only when its value is more than 5 away from
                            // the last value sent for that row.
                            int fila = valEJ.indexOf(Elemento_valor);
                            // The test uses the linear value even for rows of devices 19 to 21,
                            // and that linear value is what gets stored. A row not yet sent reads
                            // 0, so with range 0 to 255 nothing goes out until progress 3, whose
                            // value is 8.
                            if (Math.abs(valorAMandar-buf_v_skb.get(fila)) > 5) {
                                buf_v_skb.put(fila, valorAMandar);
                              /*.................................... ESTA HARODCOSIADO LA SITUACION DE ALOS DISPOSITIVOS.........*/


                                if((Elemento_valor.getDispositivo() >= 19) && (Elemento_valor.getDispositivo() <= 21))
                                {
                                    Log.d(TAG, "ANTES DE ASIGNAR EL VALOR  DEL SERVO........." + _i);

                                    int menor = Elemento_valor.getV1();
                                    int mayor = Elemento_valor.getV2();


                                    Log.e(TAG, "Valor de 1 " + menor);
                                    Log.e(TAG, "Valor de 2 " + mayor);

                                    int vRes =  (Elemento_valor.getV2() - Elemento_valor.getV1());
                                    if(vRes < 0)
                                         vRes = vRes * - 1;

                                    Log.d(TAG, "vRes " + vRes);
                                    Log.d(TAG, "porcentaje " + e);
                                    double valor = vRes * e;

                                    Log.d(TAG, "valor de previo " + valor);

                                    // Servo value: the smaller of v1 and v2 plus the span scaled by
                                    // progress, times 11.11 as buttons and switches do, then add 700
                                    // and cap at 2200. With v1=10, v2=50 and progress 50:
                                    // round(11.11 * 30) = 333, plus 700 gives 1033.
                                    int valor_2 = (int) Math.round(11.11 * (menor + valor));

                                    // When v1 is larger, the smaller end is v2. With v1 = 50, v2 =
                                    // 10 and progress 50 this gives round(11.11 * (10 + 20)) =
                                    // 333, and 333 + 700 = 1033; the value rises with progress
                                    // even though the linear range falls.
                                    if(menor > mayor)
                                        valor_2 = (int) Math.round(11.11 * (mayor + valor));

                                    Log.d(TAG, "valor * 11.11 + menor " + valor_2);
                                    valor_2 = valor_2 + VALOR_MINIMO_SERVO;
                                    if(valor_2 > VALOR_MAXIMO_SERVO)
                                        valor_2 = VALOR_MAXIMO_SERVO;


                                    valorAMandar = valor_2;
                                }


                                Log.d(TAG, "valor de Servo ***" + valorAMandar);
                                int[] trama = {1, 202, Elemento_valor.getDispositivo(), valorAMandar};
                                mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                            }
                        }
                    }

                    // Only progress changes send data; starting or stopping a touch does nothing.
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                /*--------------------------------<<Touch Event>>------------------------------------------------------------------*/
                mskb.setOnTouchListener(new View.OnTouchListener() {
                    // Returns false outside edit mode so the seek bar handles its own drags and
                    // reports progress.
                    @Override public boolean onTouch(View _v, MotionEvent _ev) {
                        if(mod_edt) {
                            int x, y;
                            x = (int) _ev.getRawX();
                            y = (int) _ev.getRawY();

                            ConstraintLayout.LayoutParams xParams = (ConstraintLayout.LayoutParams) _v.getLayoutParams();

                            switch (_ev.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_UP:
                                    if (Math.abs(xIni - x) < 10) {
                                        eleJoy.setLm(xParams.leftMargin);
                                        eleJoy.setTm(xParams.topMargin);
                                        pro_DiaCV(eleJoy, valEJ);
                                        _root.removeView(_v);
                                    }
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    _xD = x - xParams.leftMargin;
                                    _yD = y - xParams.topMargin;
                                    xIni = x;
                                    break;
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    break;
                                case MotionEvent.ACTION_MOVE: {
                                    xParams.leftMargin = x - _xD;
                                    xParams.topMargin = y - _yD;
                                    xParams.rightMargin = -250;
                                    xParams.bottomMargin = -250;

                                    _v.setLayoutParams(xParams);
                                }
                                break;
                            }
                            _root.invalidate();
                        }else{
                            return false;
                        }
                        return true;
                    }
                });/*----------------->--------------------------<<Touch Event>>------------------------------------------------------------------*/
                _root.addView(mskb);

                break;
            case 4:


                final  JoyJoystick mjoy = new JoyJoystick(getContext(),eleJoy,valEJ );
                Log.d(TAG, id_toString(mjoy.getEleJoy().getLabel()));

                mjoy.setBackgroundColor(getResources().getColor(col_toCol(mjoy.getEleJoy().getColor())));

                mjoy.setLayoutParams(xParams);
                // Each joystick listener keeps its own last angle, strength and sent pair,
                // starting at -1 and zeros. These fields shadow the fragment's buf_angulo.
                mjoy.setOnMoveListener(new JoystickView.OnMoveListener() {
                    int buf_angulo = -1;
                    int buf_der_joy = 0;
                    int buf_izq_joy = 0;
                    int buf_fuerza = 0;


                    @Override
                    public void onMove(int angle, int strength) {

                        Log.d(TAG, "FUNCION EN ONMOVE*****" + "angulo " + String.valueOf(angle));
                        Log.d(TAG, "FUNCION EN ONMOVE*****"+ "strength " + String.valueOf(strength));
                        Log.d(TAG, "FUNCION EN ONMOVE*****" + "buf_angulo " + String.valueOf(buf_angulo));
                        Log.d(TAG, "FUNCION EN ONMOVE*****" + "buf_x_joy " + String.valueOf(buf_der_joy));
                        Log.d(TAG, "FUNCION EN ONMOVE*****" + "buf_y_joy " + String.valueOf(buf_izq_joy));


                        // Strength 0 sends 0 to the first two rows, and to rows 2 and 3 when there
                        // are exactly four, then clears the buffers so the next move is always
                        // handled. At least two value rows are required; with three, only the
                        // first two are used.
                        if(strength == 0)
                        {
                            Log.e(TAG,"valor de strength: " + strength);
                            int[] trama = {1,202,mjoy.getValEJ().get(0).getDispositivo(),0};
                            Log.d(TAG, "Tomas: trama 1 : {" + "1,"+ "202," + mjoy.getValEJ().get(0).getDispositivo() +",0}");
                            mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                            trama = new int[]{1,202,mjoy.getValEJ().get(1).getDispositivo(),0};
                            Log.d(TAG, "Tomas: trama 2 : {" + "1,"+ "202," + mjoy.getValEJ().get(1).getDispositivo() +",0}");
                            mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                            if(mjoy.getValEJ().size() == 4)
                            {
                                trama = new int[]{1,202,mjoy.getValEJ().get(2).getDispositivo(),0};
                                Log.d(TAG, "Tomas: trama 1 : {" + "1,"+ "202," + mjoy.getValEJ().get(2).getDispositivo() +",0}");
                                mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                                trama = new int[]{1,202,mjoy.getValEJ().get(3).getDispositivo(),0};
                                Log.d(TAG, "Tomas: trama 2 : {" + "1,"+ "202," + mjoy.getValEJ().get(3).getDispositivo() +",0}");
                                mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                            }
                            buf_angulo = -1;
                            buf_der_joy = 0;
                            buf_izq_joy = 0;
                            buf_fuerza = 0;
                        }
                        else {

                           // A new pair of motor values is worked out when the angle differs from
                           // the last one handled, or the strength moved more than 10 from it.
                           // buf_angulo starts at -1, so the first nonzero move always passes.
                           if(angle != buf_angulo ||
                                    (buf_fuerza + 10 < strength ||
                                            buf_fuerza - 10 > strength)) {

                                buf_angulo = angle;
                                buf_fuerza  = strength;

                                int buf_valor_derecha = 0;
                                int buf_valor_izquierda = 0;
                                // Right value: positive for 45 to 225 degrees and negative for 226
                                // to 360 and 0 to 44, each strength * 10. At strength 50, 90 gives
                                // +500, 180 gives +500, 270 gives -500 and 0 gives -500.
                                if (angle >= 45 && angle <= 135 || angle >= 136 && angle <= 225) {
                                    buf_valor_derecha = strength * 10;
                                }
                                else if (angle >= 226 && angle <= 315 || angle >= 316 && angle <= 360 || angle >= 0 && angle <= 44) {
                                    buf_valor_derecha = strength * 10 * -1;
                                }




                                // Left value: positive for 45 to 135 and for 316 to 44, negative
                                // for 136 to 315. At strength 50, 90 gives +500, 180 gives -500,
                                // 270 gives -500 and 0 gives +500.
                                if (angle >= 45 && angle <= 135) {
                                    buf_valor_izquierda = strength * 10;
                                } else if (angle >= 136 && angle <= 225 || angle >= 226 && angle <= 315) {
                                    buf_valor_izquierda = strength * 10 * -1;
                                } else if (angle >= 316 && angle <= 360 || angle >= 0 && angle <= 44) {
                                    buf_valor_izquierda = strength * 10;
                                }





                                Log.e(TAG, "angulo******************** " + angle);
                                Log.e(TAG, "fuerza******************** " + strength);
                                Log.e(TAG, "valorIzq******************** " + buf_valor_izquierda);
                                Log.e(TAG, "valorDer******************** " + buf_valor_derecha);
                                Log.e(TAG, "buff X******************** " + buf_der_joy);
                                Log.e(TAG, "buff Y******************** " + buf_izq_joy);
                                Log.e(TAG, "buf_fuerza******************** " + buf_fuerza);
                                // Frames go out only when the pair differs from the last pair
                                // sent. Moving from 90 to 100 degrees at strength 50 changes the
                                // angle, but both values stay +500, so nothing is sent.
                                if(buf_valor_derecha != buf_der_joy || buf_valor_izquierda != buf_izq_joy)
                                {
                                    buf_izq_joy = buf_valor_izquierda;
                                    buf_der_joy = buf_valor_derecha;

                                    //si la velocidad del motor lleva polaridad invertida invertirlo aqui
                                    BD_Monkibot.TAB_Valores_EJ Elemento_valor_Izquierda_1 = mjoy.getValEJ().get(0);
                                    BD_Monkibot.TAB_Valores_EJ Elemento_valor_Derecha_1 = mjoy.getValEJ().get(1);

                                    // conf 1 flips the sign for that row alone: a left value of
                                    // 500 with conf 1 on row 0 is sent as -500.
                                    int buf_valor_izquierda_1 = buf_valor_izquierda * (Elemento_valor_Izquierda_1.getConf() == 1 ? -1 : 1);
                                    int buf_valor_derecha_1   = buf_valor_derecha * (Elemento_valor_Derecha_1.getConf() == 1 ? -1 : 1);

                                    BD_Monkibot.TAB_Valores_EJ Elemento_valor_Izquierda_2 = null;
                                    BD_Monkibot.TAB_Valores_EJ Elemento_valor_Derecha_2 = null;
                                    int buf_valor_izquierda_2 = 0;
                                    int buf_valor_derecha_2 = 0;
                                    // Rows 2 and 3 form a second left and right pair, driven only
                                    // when the list has exactly four rows.
                                    if(mjoy.getValEJ().size() == 4) {
                                        Elemento_valor_Izquierda_2 = mjoy.getValEJ().get(2);
                                        Elemento_valor_Derecha_2 = mjoy.getValEJ().get(3);

                                        buf_valor_izquierda_2 = buf_valor_izquierda * (Elemento_valor_Izquierda_2.getConf() == 1 ? -1 : 1);
                                        buf_valor_derecha_2 = buf_valor_derecha * (Elemento_valor_Derecha_2.getConf() == 1 ? -1 : 1);
                                    }

                                    // Send order is left 1, right 1, then left 2 and right 2.
                                    int[] trama = {1, 202, Elemento_valor_Izquierda_1.getDispositivo(), buf_valor_izquierda_1};
                                    mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                                    Log.d(TAG, "onMove: Izq1 " + Elemento_valor_Izquierda_1.getDispositivo() + " " +  buf_valor_izquierda_1);

                                    trama = new int[]{1, 202, Elemento_valor_Derecha_1.getDispositivo(), buf_valor_derecha_1};
                                    mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                                    Log.d(TAG, "onMove: Der1 " + Elemento_valor_Derecha_1.getDispositivo() + " " +  buf_valor_derecha_1);

                                    if(mjoy.getValEJ().size() == 4)
                                    {
                                        trama = new int[]{1, 202, Elemento_valor_Izquierda_2.getDispositivo(), buf_valor_izquierda_2};
                                        mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                                        Log.d(TAG, "onMove: Izq2 " + Elemento_valor_Izquierda_2.getDispositivo() + " " +  buf_valor_izquierda_2);

                                        trama = new int[]{1, 202, Elemento_valor_Derecha_2.getDispositivo(), buf_valor_derecha_2};
                                        mListener.ProBlue(Auxiliares.ArrayToArraylist(trama));
                                        Log.d(TAG, "onMove: Der2 " + Elemento_valor_Derecha_2.getDispositivo() + " " +  buf_valor_derecha_2);
                                    }
                                }

                            }
                        }

                    }
                });
                // Edit-mode touches move the joystick, and a tap opens its dialog with mjoy's own
                // element and list. Outside edit mode it returns false, so the touch reaches the
                // joystick and onMove fires.
                mjoy.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View _v, MotionEvent _ev)
                    {
                        if(mod_edt) {

                            int x, y;
                            x = (int) _ev.getRawX();
                            y = (int) _ev.getRawY();

                            ConstraintLayout.LayoutParams xParams = (ConstraintLayout.LayoutParams) _v.getLayoutParams();

                            switch (_ev.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_UP:
                                    if (Math.abs(xIni - x) < 10) {
                                        mjoy.getEleJoy().setLm(xParams.leftMargin);
                                        mjoy.getEleJoy().setTm(xParams.topMargin);
                                        pro_DiaCV(mjoy.getEleJoy(), mjoy.getValEJ());
                                        _root.removeView(_v);
                                    }
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    _xD = x - xParams.leftMargin;
                                    _yD = y - xParams.topMargin;
                                    xIni = x;
                                    break;
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    xParams.leftMargin = x - _xD;
                                    xParams.topMargin = y - _yD;
                                    xParams.rightMargin = -250;
                                    xParams.bottomMargin = -250;
                                    _v.setLayoutParams(xParams);
                                    break;
                            }
                            _root.invalidate();
                        }
                        else
                            return false;
                        return true;
                    }
                 });

                _root.addView(mjoy);

                break;
        }
    }

    /**
     * Updates the row whose Id column equals the object's id, compared as quoted text. An element
     * logs its type and id if the update fails. Any other object is cast to a value row and logged
     * with type 0. A negative result from int_Update is logged and shown in a long toast.
     */
    public  void actualizaBD (final String Id, Object o)
    {
        int up = -1;
        String msg = "";
        Integer log_tipo = 0;
        Integer log_id = 0;


        if(o instanceof BD_Monkibot.TAB_Elementos_Joystick)
        {
            // Actualizando ElementoJoystick
            log_tipo= ((BD_Monkibot.TAB_Elementos_Joystick)o).getTipo();
            log_id = ((BD_Monkibot.TAB_Elementos_Joystick)o).getId();
            up = BD_Monkibot.int_Update(o,String.format("%s = '%s'", Id,((BD_Monkibot.TAB_Elementos_Joystick)o).getId()),true,getContext());
        }
        else
        {
            // Actulizando Valores EJ
            log_tipo= 0;
            log_id = ((BD_Monkibot.TAB_Valores_EJ)o).getId();
            up = BD_Monkibot.int_Update(o,String.format("%s = '%s'", Id,((BD_Monkibot.TAB_Valores_EJ)o).getId()),true,getContext());
        }

        if(up < 0)
        {
            msg= "Error  no se actaulizo objeto con id:[" + log_id .toString() + "] y tipo:[" + log_tipo.toString() + "]";
            Log.e(TAG,msg);
            Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
        }


    }
    /**
     * Removes the element row whose id column matches ej's id. An id of 0, as on an element from
     * the add menu, skips the delete. A negative result is logged and shown in a short toast.
     */
    public void deleteComponente(BD_Monkibot.TAB_Elementos_Joystick ej,ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ)
    {

        int del;
            /**Eliminar de elementos joystick**/

            if(ej.getId()!=0)
            {
                Integer id = ej.getId();
                del =  BD_Monkibot.int_Delete("Elementos_Joystick",String.format("%s = '%s'",BD_Monkibot.TAB_Elementos_Joystick.Campos.ID.getNom(),id),false,getContext());
                if(del<0)
                {
                    String msg = "Error  no se borro de la bd objeto con id:" + id.toString() ;
                    Log.e(TAG,msg);
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                }



            }
    }


    /**
     * Maps color 0 to R.color.c1, 1 to c2 and 2 to c3. Any other value returns 0.
     */
    int col_toCol (int col)
    {
        switch (col){
            case 0:return  R.color.c1;
            case 1:return  R.color.c2;
            case 2:return  R.color.c3;

        }
        return 0;
    }


    /*-----------------------------------<<Pro_Ele_Joy>>-----------------------------------------------------------------*/
    public static class Pro_Ele_Joy
    {
        /**
         * Plain holder whose public fields are set by the constructor in the order tpo, ide, col,
         * tam, lm, tm, dvv.
         */
        public int tpo;
        public int ide, col, tam, lm, tm;
        public ArrayList<DVV> dvv;
        public Pro_Ele_Joy (int _tpo,int _ide,int _col,int _tam,int _lm,int _tm, ArrayList<DVV> _dvv){tpo = _tpo; ide  = _ide; col = _col; tam = _tam; lm  = _lm; tm  = _tm; dvv = _dvv;}
    }
    public static class DVV
    {
        /**
         * Holder for dis, v1, v2 and conf, set by the constructor in that order.
         */
        public int dis,v1,v2,conf;
        public DVV (int _dis,int _v1,int _v2,int _conf){dis = _dis;v1=_v1;v2=_v2;conf=_conf;
        }

    }/*---------------->---------------------<<Pro_Ele_Joy>>-----------------------------------------------------------------*/


    /**
     * loopViews treats any view of this type as a control and logs the label of its element.
     */
    public interface ElementJoystick
    {
        BD_Monkibot.TAB_Elementos_Joystick getEleJoy();

        void setEleJoy(BD_Monkibot.TAB_Elementos_Joystick eleJoy);

        ArrayList<BD_Monkibot.TAB_Valores_EJ> getValEJ();

        void setValEJ(ArrayList<BD_Monkibot.TAB_Valores_EJ> valEJ);
    }
}
