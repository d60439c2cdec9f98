package com.garlania.mk_bot_0.Fragmentos;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlania.mk_bot_0.BaseDatos.BD_Monkibot;
import com.garlania.mk_bot_0.Librerias.Auxiliares;
import com.garlania.mk_bot_0.R;
import com.garlania.mk_bot_0.VistasCompuestas.Actuador;
import com.garlania.mk_bot_0.VistasCompuestas.Delay;
import com.garlania.mk_bot_0.VistasCompuestas.For_Gen;
import com.garlania.mk_bot_0.VistasCompuestas.If_Gen;
import com.garlania.mk_bot_0.VistasCompuestas.Main;
import com.garlania.mk_bot_0.VistasCompuestas.While_Gen;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;

/***************************************************************************************************
 Esta clase es la encargada de dibujar el area de trabajo donde se arman los bloques del proyecto,
 carga los bloques guardados en la base de datos y maneja el arrastre y borrado de los mismos

 **************************************************************************************************/
public class Fra_Atm extends Fragment {

    private static final String TAG = "Fra_Atm";
    private Int_Fra_Atm mListener;
    Main main;

    //region ---------------------------------------------------------- VISTAS --------------------
    ConstraintLayout _cl_base;       // constraint layout principal, va dentro de scrollview
    /**
     * These views are static so the static dragDropListener can reach them. They are reassigned in
     * every onCreateView, so they always point to the most recently inflated layout.
     */
    static ImageView _imv_trash;
    static LinearLayout _con_add;
    static FloatingActionsMenu _fam_add;
    FloatingActionButton _fab_acc;
    FloatingActionButton _fab_str;

    //endregion ------------------------------------------------------- FIN VISTAS --------------

    public static String idProyecto;

    Delay delay;
    Actuador actuad;

    // region -------------------------------------------------- DECLARACION DE LISTENER Y DRAGS ---
    // funcion que escucha los LongClik en las vistas hijas de las vistas agregadas
    // Cuando son arrastradas desde el LongClik, el estado es guardado por la vista arrastrada
    // mas no la que le inicio el drag, es necesario guardar el estado desde el drago, ademas de
    // hacer la vista que le inicio el drag invisible, el pensamiento es el siguiente, la vista
    // qu si se elimina, es la que se arrastra por el area de trabajo, mas el hilo que es borrado es
    // el contenedor de dicha vista. Ese contenedor es la vista que inicio el drag
    public static View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // El objetivo de esto es hacer la vista contenedora en lugar de las vistas que componen a esa vista
            // La altura y el ancho de la vista a arrastrar debe ser guardado por la vista que es arrastrada y no por las
            // vistas que se agregan al contenedor actual
            View da_con = (View) v.getParent();
            // The drag is started on the pressed view's parent, and that parent is also the local
            // state. A drop therefore moves or deletes the whole block container, not the inner
            // child that was long-pressed.
            da_con.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(da_con), da_con, 0);
            // The original container is hidden while its shadow is dragged. A drop on the work area
            // sets it back to VISIBLE, and so does a drag that ends where nothing takes it.
            da_con.setVisibility(View.GONE);
            return true;
        }
    };
    // funcion que escucha los LongClik en los view que se agregan por defecto
    // cuando son arrastradas desde el LongClik, el estado es guardado por la vista arrastrada
    // eso permite que las vistas pueda conservar los valores que se gravan en cada una de las vistas
    public static View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            ClipData dragData = ClipData.newPlainText("", "");
            view.startDrag(dragData, new View.DragShadowBuilder(view), view, 0);
            view.setVisibility(View.GONE);
            return true;
        }
    };
    // Con esto se indentifican cuando ocurre el toque en la vista de un bloque cargado
    public static View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // con esto se obtiene que tipo de modificaion ocurre en el estado del objeto al que se le haya hecho el touch
            int accion = motionEvent.getAction() & MotionEvent.ACTION_MASK;

            switch (accion) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "onTouch: Downie");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d(TAG, "onTouch: MoveMove");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "onTouch: UPuououp");
                    break;
                default:
                    Log.d(TAG, "onTouch: Nop");
            }
            // Returning true consumes every touch event, so the view's own onTouchEvent, and with
            // it click and long-click handling, is never reached for views using this listener.
            return true;
        }
    };

    //region ------------- ANIMACIONES DE VISTA -------------------------------
    static long animationDuration = 200;
    private static void viewGoneAnimator(final View view) {
        // The view is set to GONE only after the fade to alpha 0 finishes, so it stays visible and
        // touchable for the 200 ms of the animation.
        view.animate()
                .alpha(0.0f)
                .setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                });
    }

    public static void viewVisibleAnimator(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1.0f)
                .setDuration(animationDuration)
                .setListener(null);
    }
    //endregion ------------ FIN ANIMACIONES DE VISTA -----------------------------------------
    /*
    El dragDropListener es la variable que contiene el control del evento drag para las vista compuestas hijas
    de constraiLayout
     */
    public static View.OnDragListener dragDropListener = new View.OnDragListener() {

        @Override
        public boolean onDrag(View v, DragEvent ev) {
            // Every drag event, whatever its action, hides the add palette and collapses the
            // floating menu, so neither stays open during a drag.
            _con_add.setVisibility(View.GONE);
            _fam_add.collapse();
            final int estadoDrag = ev.getAction();

            switch (estadoDrag) {
                case DragEvent.ACTION_DRAG_STARTED:
                    viewVisibleAnimator(_imv_trash);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:

                    // The local state is the exact view passed to startDrag: a block container for
                    // childLongClickListener, or the block itself for longClickListener.
                    View casting = (View) ev.getLocalState();
                    ViewGroup propietario = (ViewGroup) casting.getParent();
                    ViewGroup nuevoPropietario = (ViewGroup) v;
                    // The class is compared exactly, so a subclass of LinearLayout or
                    // ConstraintLayout matches neither branch and the view keeps its previous
                    // layout params.
                    if (nuevoPropietario.getClass().equals(LinearLayout.class)) {
                        ConstraintLayout.LayoutParams parametros = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Width and height are copied from the current params so the block keeps
                        // its size after it is re-parented.
                        parametros.width = casting.getLayoutParams().width;
                        parametros.height = casting.getLayoutParams().height;
                        casting.setLayoutParams(parametros);
                    } else if (nuevoPropietario.getClass().equals(ConstraintLayout.class)) {
                        ConstraintLayout.LayoutParams parametros = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        parametros.width = casting.getLayoutParams().width;
                        parametros.height = casting.getLayoutParams().height;
                        parametros.startToStart = nuevoPropietario.getId();
                        parametros.topToTop = nuevoPropietario.getId();
                        // The drop coordinates are relative to the target view. They become the
                        // top and start margins from the target's top and start edges, so a drop
                        // at x=120, y=300 places the block with marginStart 120 and topMargin 300.
                        parametros.topMargin = (int) ev.getY();
                        parametros.setMarginStart((int) ev.getX());
                        casting.setLayoutParams(parametros);
                        int[] localizacion = new int[2];
                        casting.getLocationOnScreen(localizacion);
                    }
                    Log.d(TAG, "onDrag: DROP: " + nuevoPropietario.getLayoutParams().width);
                    // A view that still has a parent cannot be added to another group, so it must
                    // be removed from its current owner before addView below.
                    propietario.removeView(casting);
                    // Se agrega a la vista actual
                    nuevoPropietario.addView(casting);
                    // Undoes the GONE set by the long-click listener that started the drag.
                    casting.setVisibility(View.VISIBLE);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    viewGoneAnimator(_imv_trash);
                    // Released where no listener took the drop: the block comes back where it was.
                    if (!ev.getResult()) ((View) ev.getLocalState()).setVisibility(View.VISIBLE);
                    break; // se libero el dedo
            }
            // Returning true on ACTION_DRAG_STARTED is what keeps this listener receiving the
            // later events, including DROP and DRAG_ENDED.
            return true;
        }
    };
    //endregion ----------------------------------- FIN DECLARACION LISTENER Y DRAGS -------------

    public Fra_Atm() {
        super();
    }

    /**
     * Both values travel in the arguments Bundle and are read back in onCreateView, not stored in
     * fields here.
     */
    public static Fra_Atm newInstance(Int_Fra_Atm listener, String idProyecto) {
        Fra_Atm _frg = new Fra_Atm();
        Bundle args = new Bundle();
        args.putParcelable("lis", listener);
        args.putString("idProyecto", idProyecto);
        _frg.setArguments(args);
        Log.d(TAG, "newInstance: Autonomo cargado");
        return _frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _vw = inflater.inflate(R.layout.fra_atm, container, false);

        // Precondition: the fragment must be built through newInstance. With the bare constructor
        // getArguments() returns null and this line throws.
        mListener = getArguments().getParcelable("lis");
        // idProyecto is static, so it is shared by every instance and is overwritten each time a
        // view is created.
        idProyecto = getArguments().getString("idProyecto");
        main = new Main(getContext(), idProyecto);
        main.setmListener(mListener);
        // inicializo el layout que soporta todos los bloques
        _cl_base = _vw.findViewById(R.id.lay_atm_root);
        // The blocks come from Acciones: no saved view state is restored over them by view id.
        _cl_base.setSaveFromParentEnabled(false);

        _cl_base.setOnDragListener(dragDropListener);

        // The trash icon starts hidden and fully transparent, so the first fade-in in
        // viewVisibleAnimator runs from alpha 0 to 1.
        _imv_trash = _vw.findViewById(R.id.imv_trash);
        _imv_trash.setVisibility(View.GONE);
        _imv_trash.setAlpha(0.0f);
        // Set the OnDragListener for myView.
        _imv_trash.setOnDragListener(dragDeleteListener);
        //region ------ CONTENEDOR DE MENU DE AGREGAR ---------------
        _con_add = _vw.findViewById(R.id.lay_con_add);
        _con_add.setVisibility(View.GONE);
        _fam_add = _vw.findViewById(R.id.fam_add);
        //region ---------- Menu viene de cambiar ----------------------
        _fam_add.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // When main reports that it is executing, expanding the menu leaves the palette as
                // it is.
                if (!main.getEjecutando())
                    _con_add.setVisibility(View.GONE);
            }

            @Override
            public void onMenuCollapsed() {
                _con_add.setVisibility(View.GONE);
            }
        });
        //endregion ------- FIN Menu viene de cambiar ---------------
        //region ------------- ACCIONES -------------------------------------------------------------------------
        _fab_acc = _vw.findViewById(R.id.mnu_acc);
        _fab_acc.setTitle(getResources().getString(R.string.block_actions));
        _fab_acc.setIcon(R.drawable.led);
        _fab_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _fam_add.collapse();
                // The palette is cleared on every click so repeated clicks do not stack duplicate
                // sample blocks.
                _con_add.removeAllViews();
                View delBase = Auxiliares.DelBase(getContext(), idProyecto);
                _con_add.addView(delBase);
                ImageView imgSeparador = new ImageView(getContext());
                // A fixed 25x25 px empty view acts as a spacer between palette blocks.
                imgSeparador.setLayoutParams(new LinearLayout.LayoutParams(25, 25));
                _con_add.addView(imgSeparador);

                View actBase = Auxiliares.ActBase(getContext(), idProyecto);
                _con_add.addView(actBase);
                _con_add.setVisibility(View.VISIBLE);
            }
        });
        //endregion ---------------- FIN ACCIONES -------------------------------------------------------------
        _fab_str = _vw.findViewById(R.id.mnu_con_str);
        _fab_str.setTitle(getResources().getString(R.string.block_control_structures));
        _fab_str.setIcon(R.drawable.bloques);
        _fab_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _fam_add.collapse();
                _con_add.removeAllViews();
                If_Gen _if = new If_Gen(getContext(), idProyecto);
                _if.set_ind_sen(0);
                _if.set_extended_true(false);
                _if.set_extended_false(false);
                _con_add.addView(_if);
                ImageView imgSeparador = new ImageView(getContext());
                imgSeparador.setLayoutParams(new LinearLayout.LayoutParams(25, 25));
                _con_add.addView(imgSeparador);

                For_Gen _for = new For_Gen(getContext(), idProyecto);
                // Palette default: a loop from 1 to 3 with step 1.
                _for.set_ini(1);
                _for.set_fin(3);
                _for.set_inc(1);
                _for.set_extended(false);
                _con_add.addView(_for);
                ImageView imgSeparador2 = new ImageView(getContext());
                imgSeparador2.setLayoutParams(new LinearLayout.LayoutParams(25, 25));
                _con_add.addView(imgSeparador2);

                While_Gen _While = new While_Gen(getContext(), idProyecto);
                _While.set_ind_sen(0);
                _While.set_extended(false);
                _con_add.addView(_While);
                _con_add.setVisibility(View.VISIBLE);

            }
        });
        // endregion ------------ FIN CONTENEDOR DE MENU DE AGREGAR -------------------------------------------------

        // Main debe siempre estar el 1er lugar y con 0 de tiempo de ciclo
        main.set_tpo_cic(0);
        // Main is added to the base layout before loading, because level-0 rows are placed into
        // main through addItem.
        _cl_base.addView(main);
        try {
            // A null parent is allowed only with level 0, since objPadre is dereferenced only when
            // nvl > 0. Any exception while loading is printed and the partly built view is still
            // returned.
            agregaComponentesView(null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _vw;
    }

    @Override
    public void onPause() {
        // Saves the blocks whenever the fragment leaves the foreground.
        main.autoSave.blockUpdated();
        super.onPause();
    }
//--------------------------------------

    /**
     * Obtengo los elementos de la DB del proyecto con el nivel dado (y, si el nivel es mayor a 0,
     * cuyo padre es objPadre), cargo esos elementos en la vista que les corresponde, luego verifico
     * si cada estructura cargada tiene hijos, si tiene hijos hago una llamada recursiva
     *
     * @param objPadre objeto que se va a asignar como padre de los nuevos objetos que se agregan a la interfaz
     * @param nvl      nivel del padre
     */
    public void agregaComponentesView(View objPadre, int nvl) throws Exception {

        If_Gen ic_If = null;
        For_Gen ic_For = null;
        While_Gen ic_While = null;
        String lin_Padre = " ";
        // Level-0 rows are filtered by project and level only. Deeper rows also need the PADRE
        // filter added below.
        String lin_Nivel = " " + BD_Monkibot.TAB_Acciones.Campos.ID_PROYECTO.getNom() + " = '" + idProyecto + "' and  " +
                BD_Monkibot.TAB_Acciones.Campos.NIVEL.name() + " = " + nvl;
        // For nvl > 0, objPadre must be non-null. If it is not an If_Gen, For_Gen or While_Gen,
        // all three holders stay null and its children are placed into main.
        if (nvl > 0) {
            lin_Padre = " and " + BD_Monkibot.TAB_Acciones.Campos.PADRE.name() + " = " + objPadre.getId();
            // encontrar ha quien le pertencen los componentes
            // armo el condicional para un padre dado
            //  procedo a cargar los elementos

            if (objPadre.getClass().equals(If_Gen.class))
                ic_If = (If_Gen) objPadre;
            else {
                if (objPadre.getClass().equals(For_Gen.class)) {
                    ic_For = (For_Gen) objPadre;
                } else {
                    if (objPadre.getClass().equals(While_Gen.class)) {
                        ic_While = (While_Gen) objPadre;
                    }
                }
            }
        }
        // Ordering by POSICION ascending makes children appear in their saved order, because each
        // addView appends at the end.
        Cursor curSubComponentes = BD_Monkibot.cur_Select("*",
                "Acciones", lin_Nivel + lin_Padre, " order by " + BD_Monkibot.TAB_Acciones.Campos.POSICION.name() + " ASC",
                false, getContext());
        if (curSubComponentes.moveToFirst()) {

            // se leen las columnas por su indice dentro de la tabla Acciones
            do {
                // Column 2 holds the type name compared below. The match ignores case, and a row
                // with any other type is skipped without being added to the view.
                String _tipo = curSubComponentes.getString(2);
                Log.d(TAG, "COMPONENTE " + _tipo);
                Log.d(TAG, "id del [" + _tipo + "] agregar a la vista con id: " + curSubComponentes.getString(0));
                if (_tipo.equalsIgnoreCase("Actuador")) {
                    Actuador actuador = new Actuador(getContext(), idProyecto);
                    actuador.setId(curSubComponentes.getInt(0));
                    actuador.setIndDis(curSubComponentes.getInt(7));
                    actuador.setVal(curSubComponentes.getInt(9));
                    if (ic_If != null) {
                        // Column 3 picks the If branch: 1 goes to the true container and 2 to the
                        // false one. Any other value leaves the block created but not attached.
                        int rama = curSubComponentes.getInt(3);
                        if (rama == 1) {
                            ic_If.set_extended_true(true);
                            ic_If.get_lay_con_true().addView(actuador);
                        } else {
                            if (rama == 2) {
                                ic_If.set_extended_false(true);
                                ic_If.get_lay_con_false().addView(actuador);
                            }
                        }
                    } else {
                        if (ic_For != null) {
                            ic_For.set_extended(true);
                            ic_For.get_lay_con().addView(actuador);
                        } else {
                            if (ic_While != null) {
                                ic_While.set_extended(true);
                                ic_While.get_lay_con().addView(actuador);
                            } else
                                main.addItem(actuador);
                        }

                    }
                } else {
                    if (_tipo.equalsIgnoreCase("Delay")) {
                        Delay delay = new Delay(getContext(), idProyecto);
                        delay.setId(curSubComponentes.getInt(0));
                        delay.set_val(curSubComponentes.getInt(9));
                        if (ic_If != null) {
                            int rama = curSubComponentes.getInt(3);
                            if (rama == 1) {
                                ic_If.set_extended_true(true);
                                ic_If.get_lay_con_true().addView(delay);
                            } else {
                                if (rama == 2) {
                                    ic_If.set_extended_false(true);
                                    ic_If.get_lay_con_false().addView(delay);
                                }
                            }
                        } else {
                            if (ic_For != null) {
                                ic_For.set_extended(true);
                                ic_For.get_lay_con().addView(delay);
                            } else {
                                if (ic_While != null) {
                                    ic_While.set_extended(true);
                                    ic_While.get_lay_con().addView(delay);
                                } else
                                    main.addItem(delay);
                            }

                        }
                    } else {
                        if (_tipo.equalsIgnoreCase("Estructura_If")) {
                            If_Gen _iff = new If_Gen(getContext(), idProyecto);
                            _iff.setId(curSubComponentes.getInt(0));
                            _iff.setV_ind_sen(curSubComponentes.getInt(7));
                            _iff.setV_ind_con(curSubComponentes.getInt(8));
                            _iff.set_val(curSubComponentes.getInt(9));
                            _iff.set_ind_sen(curSubComponentes.getInt(7));
                            _iff.set_ind_con(curSubComponentes.getInt(8));
                            _iff.set_extended_true(false);
                            _iff.set_extended_false(false);
                            _iff.pro_SetTpoSal();
                            if (ic_If != null) {
                                int rama = curSubComponentes.getInt(3);
                                if (rama == 1) {
                                    ic_If.set_extended_true(true);
                                    ic_If.get_lay_con_true().addView(_iff);
                                } else {
                                    if (rama == 2) {
                                        ic_If.set_extended_false(true);
                                        ic_If.get_lay_con_false().addView(_iff);
                                    }
                                }
                            } else {
                                if (ic_For != null) {
                                    ic_For.get_lay_con().addView(_iff);
                                } else {
                                    if (ic_While != null) {
                                        ic_While.get_lay_con().addView(_iff);
                                    } else
                                        main.addItem(_iff);
                                }
                            }
                            // Recursion goes one level deeper per nested structure, and each
                            // child's container exists only after its own block has been built
                            // here. Children are loaded after the parent has been attached.
                            if (hayHijos(_iff.getId())) {
                                agregaComponentesView(_iff, nvl + 1);
                            }
                        } else {
                            if (_tipo.equalsIgnoreCase("Estructura_For")) {
                                For_Gen _for = new For_Gen(getContext(), idProyecto);
                                _for.setId(curSubComponentes.getInt(0));
                                _for.set_ini(curSubComponentes.getInt(7));
                                _for.set_fin(curSubComponentes.getInt(9));
                                _for.set_inc(curSubComponentes.getInt(8));
                                _for.set_extended(false);
                                if (ic_If != null) {
                                    int rama = curSubComponentes.getInt(3);
                                    if (rama == 1) {
                                        ic_If.set_extended_true(true);
                                        ic_If.get_lay_con_true().addView(_for);
                                    } else {
                                        if (rama == 2) {
                                            ic_If.set_extended_false(true);
                                            ic_If.get_lay_con_false().addView(_for);
                                        }

                                    }
                                } else {
                                    if (ic_For != null) {
                                        ic_For.set_extended(true);
                                        ic_For.get_lay_con().addView(_for);
                                    } else {
                                        if (ic_While != null) {
                                            ic_While.set_extended(true);
                                            ic_While.get_lay_con().addView(_for);
                                        } else
                                            main.addItem(_for);
                                    }
                                }
                                if (hayHijos(_for.getId())) {
                                    agregaComponentesView(_for, nvl + 1);
                                }
                            } else {
                                if (_tipo.equalsIgnoreCase("Estructura_while")) {
                                    While_Gen _while = new While_Gen(getContext(), idProyecto);
                                    _while.setId(curSubComponentes.getInt(0));
                                    _while.set_ind_sen(curSubComponentes.getInt(7));
                                    _while.set_ind_con(curSubComponentes.getInt(8));
                                    _while.set_val(curSubComponentes.getInt(9));
                                    _while.set_extended(true);
                                    if (ic_If != null) {
                                        int rama = curSubComponentes.getInt(3);
                                        if (rama == 1) {
                                            ic_If.set_extended_true(true);
                                            ic_If.get_lay_con_true().addView(_while);
                                        } else {
                                            if (rama == 2) {
                                                ic_If.set_extended_false(true);
                                                ic_If.get_lay_con_false().addView(_while);
                                            }
                                        }
                                    } else {
                                        if (ic_For != null) {
                                            ic_For.set_extended(true);
                                            ic_For.get_lay_con().addView(_while);
                                        } else {
                                            if (ic_While!= null) {
                                                ic_While.set_extended(true);
                                                ic_While.get_lay_con().addView(_while);
                                            } else
                                                main.addItem(_while);
                                        }
                                    }
                                    if (hayHijos(_while.getId())) {
                                        agregaComponentesView(_while, nvl + 1);
                                    }
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "id de Actuador agregado a la vista [" + curSubComponentes.getString(0) + "]  tipo : " + _tipo);
            } while (curSubComponentes.moveToNext());
        }
        curSubComponentes.close();
    }

    /**
     * en esta funcion se hace un select a la base de datos en la tabla acciones, con la idea
     * de verificar que el parametro idPadre posea hijos, si es asi este retorna true, por
     * otra parte si la funcion no devuelve resultados este retorna false
     *
     * @param idPadre el parametro requerido es el numero de identificacion de aquel elemento
     *                que se presume sea utilizado como padre.
     * @return true si el elemento tiene hijos
     */
    public boolean hayHijos(int idPadre) {
        // True when at least one row in this project has PADRE equal to idPadre. The level is not
        // checked.
        Cursor curWhile = BD_Monkibot.cur_Select(
                "*",
                "Acciones", " " + BD_Monkibot.TAB_Acciones.Campos.ID_PROYECTO.getNom() + " = '" + idProyecto + "' and  " +
                        BD_Monkibot.TAB_Acciones.Campos.PADRE.name() + " = " + idPadre, "", false, getContext());
        boolean hay = curWhile.getCount() > 0;
        curWhile.close();
        return hay;
    }

    /**
     * borro los elementos de la tabla accion referenciados por el padre, para luego autoliminarlo
     *
     * @param obj vista cuyo registro se borra junto con sus hijos
     * @param nvl nivel de la vista
     */
    public void borrar(View obj, int nvl) {
        // Deletion is post-order. Each structure's children, and recursively theirs, are deleted
        // before the structure's own row, and the row for obj is deleted last.
        if (hayHijos(obj.getId())) {
            Cursor curSubComponentes = BD_Monkibot.cur_Select("*", "Acciones", " " +
                    BD_Monkibot.TAB_Acciones.Campos.ID_PROYECTO.getNom() + " = '" + idProyecto + "' and  " +
                    BD_Monkibot.TAB_Acciones.Campos.PADRE.name() + " = " + obj.getId(), "", false, getContext());
            if (curSubComponentes.moveToFirst()) {
                do {
                    //region ---- SE IDENTIFICA EL COMPONENTE -------
                    String _tipo = curSubComponentes.getString(2);
                    Log.d(TAG, "COMPONENTE " + _tipo);
                    //endregion ---- FIN SE IDENTIFICA EL COMPONENTE ------
                    //region ---- VALIDO EL COMPONENTE -------------
                    if (_tipo.equalsIgnoreCase("Actuador") || _tipo.equalsIgnoreCase("Delay")) {
                        //region ---- BORRADO DE UN ACTUADOR O DELAY -------------
                        BD_Monkibot.int_Delete("Acciones", BD_Monkibot.TAB_Acciones.Campos.ID.name() + " = " + curSubComponentes.getInt(0), true, getContext());
                        //endregion ---- FIN BORRADO DE UN ACTUADOR O DELAY ------------
                    } else {
                        if (_tipo.equalsIgnoreCase("Estructura_If")) {
                            //region ---- BORRADO DE LA ESTRUCTURA IF --------------
                            If_Gen _iff = new If_Gen(getContext(), idProyecto);
                            _iff.setId(curSubComponentes.getInt(0));
                            _iff.set_ind_sen(curSubComponentes.getInt(7));
                            _iff.set_ind_con(curSubComponentes.getInt(8));
                            _iff.set_val(curSubComponentes.getInt(9));
                            if (hayHijos(curSubComponentes.getInt(0)))
                                borrar(_iff, nvl + 1);
                            BD_Monkibot.int_Delete("Acciones", BD_Monkibot.TAB_Acciones.Campos.ID.name() + " = " + curSubComponentes.getInt(0), true, getContext());
                            //endregion ---- FIN BORRADO DE LA ESTRUCTURA IF -------
                        } else {
                            if (_tipo.equalsIgnoreCase("Estructura_For")) {
                                //region ---- BORRAR DE LA ESTRUCTURA FOR ---------
                                For_Gen _for = new For_Gen(getContext(), idProyecto);
                                _for.setId(curSubComponentes.getInt(0));
                                _for.set_fin(curSubComponentes.getInt(9));

                                if (hayHijos(curSubComponentes.getInt(0)))
                                    borrar(_for, nvl + 1);

                                BD_Monkibot.int_Delete("Acciones", BD_Monkibot.TAB_Acciones.Campos.ID.name() + " = " + curSubComponentes.getInt(0), true, obj.getContext());
                                //endregion ---- BORRAR DE LA ESTRUCTURA FOR ------
                            } else {
                                if (_tipo.equalsIgnoreCase("Estructura_while")) {
                                    //region ---- BORRAR ESTRUCTURA WHILE ----------
                                    While_Gen _while = new While_Gen(getContext(), idProyecto);
                                    _while.setId(curSubComponentes.getInt(0));
                                    _while.set_ind_sen(curSubComponentes.getInt(7));
                                    _while.set_ind_con(curSubComponentes.getInt(8));
                                    _while.set_val(curSubComponentes.getInt(9));
                                    if (hayHijos(curSubComponentes.getInt(0)))
                                        borrar(_while, nvl + 1);
                                    BD_Monkibot.int_Delete("Acciones", BD_Monkibot.TAB_Acciones.Campos.ID.name() + " = " + curSubComponentes.getInt(0), true, obj.getContext());
                                    //endregion ---- FIN BORRAR ESTRUCTURA WHILE -------
                                }
                            }
                        }
                    }
                    //endregion ---- VALIDO EL COMPONENTE -------------
                    //region ---- INFORMO SOBRE EL BORRADO -----------
                    Log.d(TAG, "id de Actuador agregado a la vista [" + curSubComponentes.getString(0) + "]  tipo : " + curSubComponentes.getString(2));
                    //endregion ---- INFORMO SOBRE EL BORRADO --------
                } while (curSubComponentes.moveToNext());
            }
            curSubComponentes.close();
            // The parent's own row is deleted only after all child rows are gone.
            BD_Monkibot.int_Delete("Acciones", BD_Monkibot.TAB_Acciones.Campos.ID.name() + " = " + obj.getId(), true, getContext());
        } else {
            BD_Monkibot.int_Delete("Acciones", BD_Monkibot.TAB_Acciones.Campos.ID.name() + " = " + obj.getId(), true, obj.getContext());
        }
    }

    /**
     * Funcion obtener Nivel: lee de la base de datos el nivel guardado para la vista dada
     *
     * @param obj la vista del objeto que se esta eliminando
     * @return el nivel de la vista, 0 si no se encuentra
     */
    public int obtenerNivel(View obj) {
        int nvl = 0;
        Log.e(TAG, "id de la vista " + obj.getId());
        Cursor curWhile = BD_Monkibot.cur_Select(
                "*",
                "Acciones", " " + BD_Monkibot.TAB_Acciones.Campos.ID_PROYECTO.getNom() + " = '" + idProyecto + "' and  " +
                        BD_Monkibot.TAB_Acciones.Campos.ID.name() + " = " + obj.getId(), "", false, obj.getContext());
        if (curWhile.moveToFirst()) {
            do {
                // Column 6 is read as the level. If several rows match, the last one wins, and 0
                // is returned when none match.
                nvl = curWhile.getInt(6);
            } while (curWhile.moveToNext());
        }
        curWhile.close();
        return nvl;
    }

    // Funcion de borrar contenido de la vista
    public View.OnDragListener dragDeleteListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent ev) {
            final int estadoDrag = ev.getAction();
            switch (estadoDrag) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // A drop on the trash icon is handled here, not by dragDropListener, so the
                    // dragged block is never re-added. It stays GONE, is detached from its owner
                    // and then deleted from the table together with its descendants.
                    View casting = (View) ev.getLocalState();
                    ViewGroup propietario = (ViewGroup) casting.getParent();
                    propietario.removeView(casting);
                    borrar(casting, obtenerNivel(casting));
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    break;
            }
            return true;
        }
    };


    /**
     * The listener extends Parcelable only so that newInstance can store it in the arguments
     * Bundle.
     */
    public interface Int_Fra_Atm extends Parcelable {
        void ProBlue(ArrayList<Integer> _pin);

        void write(int tx);
    }
}
