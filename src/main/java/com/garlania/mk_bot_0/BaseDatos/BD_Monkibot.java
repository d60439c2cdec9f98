/*
 * Stores the app's devices, projects, joystick elements and their values, colours, code entries
 * and actions in a local SQLite database, and provides static helpers to insert, query, update and
 * delete rows. Each nested TAB_ class pairs a plain row object with a Campos enum whose constants
 * hold a column's name, type and modifiers. onCreate turns those enums into CREATE TABLE
 * statements. The insert and update helpers pick the table and fill ContentValues by checking the
 * object's exact class. Each helper builds its own helper instance and connection, runs one
 * statement, and closes the connection before returning. The AllItems readers go through
 * cur_Select and read columns by position, so they depend on the enum order used at creation.
 */
package com.garlania.mk_bot_0.BaseDatos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.garlania.mk_bot_0.Librerias.Auxiliares;

import java.util.ArrayList;

public class BD_Monkibot extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open call onUpgrade, which drops every table and rebuilds
     * it empty. Lowering it reaches onDowngrade, which does nothing here.
     */
    private static final int ver_BD = 7; //Version de la base de datos
    /**
     * The constructor appends ".db" to this, so the file on the device is monkibot.db.
     */
    private static final String nom_BD = "monkibot"; //Nombre de la base de datos

    /**
     * Inserts one row object into the table chosen by its exact runtime class, and returns true
     * only when the insert gave back a positive row id. Matching uses getClass().equals, so a
     * subclass of a row type matches no branch. ob must not be null, because getClass is called on
     * it first. With bol_Toast set, the outcome is shown as a toast. On failure, a description of
     * the error is also copied to the clipboard through Auxiliares.
     */
    public static boolean bol_Insertar(Object ob, boolean bol_Toast, Context ctx) {
        boolean bol_res = false;
        long lon_index;
        // str_con names the row in user messages. It stays empty for joystick elements and their
        // values, which set none.
        String str_sql, str_mens, str_con = "";
        //instanciar la clase conexion a la base de datos
        BD_Monkibot bdhelper = new BD_Monkibot(ctx);
        //abre para leer y escribir
        SQLiteDatabase bd = bdhelper.getWritableDatabase();
        // Keys come from each table's Campos enum, so every value lands in the column of the same
        // name that onCreate declared.
        ContentValues ctv_valores = new ContentValues();
        if (ob.getClass().equals(TAB_Dispositivos.class)) {
            TAB_Dispositivos ldp = (TAB_Dispositivos) ob;
            ctv_valores.put(TAB_Dispositivos.Campos.ID.getNom(), ldp.getId_mac());
            ctv_valores.put(TAB_Dispositivos.Campos.NOMBRE.getNom(), ldp.getNombre());
            ctv_valores.put(TAB_Dispositivos.Campos.ALIAS.getNom(), ldp.getAlias());
            // Messages name the device by nombre, although the key column is the MAC.
            str_con = ldp.nombre;
            str_sql = TAB_Dispositivos.Nombre;
        }
        else if (ob.getClass().equals(TAB_Proyectos.class)){
            TAB_Proyectos lpp = (TAB_Proyectos) ob;
            ctv_valores.put(TAB_Proyectos.Campos.ID.getNom(), lpp.getId_nombre());
            ctv_valores.put(TAB_Proyectos.Campos.DESCRIPCION.getNom(), lpp.getDescripcion());
            ctv_valores.put(TAB_Proyectos.Campos.IMAGEN.getNom(), lpp.getImagen());
            str_con = lpp.id_nombre;
            str_sql = TAB_Proyectos.Nombre;
        }
        else if (ob.getClass().equals(TAB_Elementos_Joystick.class)){
            TAB_Elementos_Joystick leje = (TAB_Elementos_Joystick) ob;
            // Id is not put, so the AUTOINCREMENT primary key assigns the next id and the object's
            // own id is ignored on insert.
            ctv_valores.put(TAB_Elementos_Joystick.Campos.ID_PROYECTO.getNom(), leje.getId_proyecto());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.TIPO.getNom(), leje.getTipo());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.LABEL.getNom(), leje.getLabel());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.COLOR.getNom(), leje.getColor());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.TAMAÑO.getNom(), leje.getTamaño());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.LM.getNom(), leje.getLm());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.TM.getNom(), leje.getTm());
            str_sql = TAB_Elementos_Joystick.Nombre;
        }
        else if (ob.getClass().equals(TAB_Valores_EJ.class)) {
            TAB_Valores_EJ lvej = (TAB_Valores_EJ) ob;
            // As for joystick elements, Id is left out and the database assigns it. id_ej must
            // name an existing element once foreign keys are on.
            ctv_valores.put(TAB_Valores_EJ.Campos.ID_EJ.getNom(), lvej.getId_ej());
            ctv_valores.put(TAB_Valores_EJ.Campos.DISPOSITIVO.getNom(), lvej.getDispositivo());
            ctv_valores.put(TAB_Valores_EJ.Campos.V1.getNom(), lvej.getV1());
            ctv_valores.put(TAB_Valores_EJ.Campos.V2.getNom(), lvej.getV2());
            ctv_valores.put(TAB_Valores_EJ.Campos.CONF.getNom(), lvej.getConf());
            str_sql = TAB_Valores_EJ.Nombre;
        }
        else if (ob.getClass().equals(TAB_Colores.class)){
            TAB_Colores lcp = (TAB_Colores) ob;
            ctv_valores.put(TAB_Colores.Campos.ID.getNom(), lcp.getId_nombre());
            ctv_valores.put(TAB_Colores.Campos.VAL_R.getNom(), lcp.getvR());
            ctv_valores.put(TAB_Colores.Campos.VAL_G.getNom(), lcp.getvG());
            ctv_valores.put(TAB_Colores.Campos.VAL_B.getNom(), lcp.getvB());
            str_con = lcp.id_nombre;
            str_sql = TAB_Colores.Nombre;
        }
        else if (ob.getClass().equals(TAB_Codigo.class)){
            TAB_Codigo lc = (TAB_Codigo) ob;
            // lc.id is written as given. A null Integer is stored as NULL, and SQLite then assigns
            // the next id to the INTEGER PRIMARY KEY column.
            ctv_valores.put(TAB_Codigo.Campos.ID.getNom(), lc.id);
            ctv_valores.put(TAB_Codigo.Campos.PROYECTO.getNom(), lc.getProy());
            ctv_valores.put(TAB_Codigo.Campos.EJECUCION.getNom(), lc.ejecucion);
            str_con = String.valueOf(lc.id); //int to string "" + i or String.valueOf(i)
            str_sql = TAB_Codigo.Nombre;
        }
        else if (ob.getClass().equals(TAB_Acciones.class)){
            TAB_Acciones la = (TAB_Acciones) ob;
            // Id is not written, so the database numbers the action. str_con below uses the
            // object's id, which may differ from the id actually assigned.
            ctv_valores.put(TAB_Acciones.Campos.ID_PROYECTO.getNom(), la.getId_proyecto());
            ctv_valores.put(TAB_Acciones.Campos.TIPO.getNom(), la.getTipo());
            ctv_valores.put(TAB_Acciones.Campos.LABEL.getNom(), la.label);
            ctv_valores.put(TAB_Acciones.Campos.OPERADOR.getNom(), la.getOperador());
            ctv_valores.put(TAB_Acciones.Campos.VALOR.getNom(), la.getValor());
            ctv_valores.put(TAB_Acciones.Campos.POSICION.getNom(), la.getPosicion());
            ctv_valores.put(TAB_Acciones.Campos.PADRE.getNom(), la.getPadre());
            ctv_valores.put(TAB_Acciones.Campos.VALOR_IF.getNom(), la.getVal_if());
            ctv_valores.put(TAB_Acciones.Campos.NIVEL.getNom(), la.getNivel());
            str_con = String.valueOf(la.id); //int to string "" + i or String.valueOf(i)
            str_sql = TAB_Acciones.Nombre;
        }
        else {
            // An unknown type leaves the values empty and the table name empty. The insert below
            // still runs, and any exception it throws is reported through the catch branch.
            str_sql = "";
            Log.d("ContentValues", "pro_Insertar: Alx: NO es");
        }
        try {
            // insertOrThrow raises an exception instead of returning -1, so constraint failures
            // such as a repeated primary key end up in the catch block. The returned value is the
            // new rowid. For text-keyed tables like Dispositivos this is SQLite's own rowid, not
            // the MAC or name.
            lon_index = bd.insertOrThrow(str_sql, null, ctv_valores);
            bd.close();
            str_mens = str_con + " agregado a " + str_sql;
            if (bol_Toast) Toast.makeText(ctx, str_mens, Toast.LENGTH_SHORT).show();
            // bol_res stays false unless a positive rowid came back.
            if (lon_index > 0) bol_res = true;
        }
        catch (Exception e) {
            bd.close();
            e.printStackTrace();
            // If the exception message contains UNIQUE, as SQLite reports for a repeated key, the
            // message names the row and table. For example, inserting colour Rojo twice gives "Ya
            // existe Rojo en Colores". Any other error gives the generic text.
            str_mens = e.getMessage().contains("UNIQUE") ? "Ya existe "+str_con+" en "+str_sql : "No fue posible agregar el elemento";
            if (bol_Toast) Toast.makeText(ctx, str_mens + " error copiado al portapapeles", Toast.LENGTH_SHORT).show();
            // The clipboard copy keeps the raw exception message next to the table name.
            Auxiliares.pro_MenToClip("Insert: " + str_mens + " desde " + str_sql + " - Error: " + e.getMessage(), ctx);
        }
        return bol_res;
    }

    /**
     * Builds and runs SELECT str_cam FROM str_tab, with an optional WHERE str_cond and a trailing
     * str_ord, and returns the cursor, which the caller must close. Both clauses are pasted in as
     * raw SQL text. str_ord must therefore carry its own ORDER BY keyword, and str_cond must
     * already quote any text values. On failure it returns an empty cursor instead of null, so the
     * AllItems readers can always call moveToFirst and close on the result.
     */
    public static Cursor cur_Select(String str_cam, String str_tab, String str_cond, String str_ord, boolean bol_Toast, Context ctx) {
        String str_mens;
        Cursor cur_res;
        // The special value MAX keeps only the row with the largest Id. For the table Acciones it
        // becomes Id = (SELECT MAX(Id) FROM Acciones). It needs a column named Id, which
        // Dispositivos, Proyectos and Colores do not have.
        if ("MAX".equals(str_cond)) str_cond = String.format("Id = (SELECT MAX(Id)  FROM %s)", str_tab);
        // Only a non-empty condition gets the WHERE prefix. With "" for both clauses the statement
        // is "SELECT * FROM Colores  ;" and returns every row.
        if (!"".equals(str_cond)) str_cond = " WHERE " + str_cond;
        try {
            String SQL = String.format("SELECT %s FROM %s %s %s;", str_cam, str_tab, str_cond, str_ord);
            //instanciar la clase conexion a la base de datos
            BD_Monkibot bdhelper = new BD_Monkibot(ctx);
            //abre para leer
            SQLiteDatabase bd = bdhelper.getReadableDatabase();
            cur_res = bd.rawQuery(SQL, null);
            // The count is taken here, before the close below, and the same number feeds both the
            // toast and the console line.
            str_mens = "Consulta realizada, " + cur_res.getCount()  + " resultados";
            bd.close();
            if (bol_Toast) Toast.makeText(ctx, str_mens, Toast.LENGTH_SHORT).show();
            System.out.println("Select: " + str_mens + " desde " + str_tab + " con la condición: " + str_cond);
        } catch (Exception e) {
            e.printStackTrace();
            if (bol_Toast) Toast.makeText(ctx, "Problemas al realizar consulta error copiado al portapapeles", Toast.LENGTH_SHORT).show();
            Auxiliares.pro_MenToClip("Select: Problemas al realizar consulta desde " + str_tab + " con la condición: " + str_cond + " - Error: " + e.getMessage(), ctx);
            //Cursor vacío para que quien lo recorra no encuentre resultados en lugar de un null
            cur_res = new Cursor() {
                // Every method of this anonymous cursor is a no-op or returns zero, false, null or
                // an empty array, so it reports no rows and no columns.
                @Override
                public void close() {}

                @Override
                public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {}

                @Override
                public void deactivate() {}

                @Override
                public byte[] getBlob(int columnIndex) {
                    return new byte[0];
                }

                @Override
                public int getColumnCount() {
                    return 0;
                }

                @Override
                public int getColumnIndex(String columnName) {
                    return 0;
                }

                @Override
                public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
                    return 0;
                }

                @Override
                public String getColumnName(int columnIndex) {
                    return null;
                }

                @Override
                public String[] getColumnNames() {
                    return new String[0];
                }

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public double getDouble(int columnIndex) {
                    return 0.0;
                }

                @Override
                public Bundle getExtras() {
                    return null;
                }

                @Override
                public float getFloat(int columnIndex) {
                    return 0.0F;
                }

                @Override
                public int getInt(int columnIndex) {
                    return 0;
                }

                @Override
                public long getLong(int columnIndex) {
                    return 0L;
                }

                @Override
                public Uri getNotificationUri() {
                    return null;
                }

                @Override
                public int getPosition() {
                    return 0;
                }

                @Override
                public short getShort(int columnIndex) {
                    return 0;
                }

                // Column reads return defaults instead of throwing, so a caller that reads without
                // moving first gets null or zero.
                @Override
                public String getString(int columnIndex) {
                    return null;
                }

                @Override
                public int getType(int columnIndex) {
                    return 0;
                }

                @Override
                public boolean getWantsAllOnMoveCalls() {
                    return false;
                }

                @Override
                public boolean isAfterLast() {
                    return false;
                }

                @Override
                public boolean isBeforeFirst() {
                    return false;
                }

                @Override
                public boolean isClosed() {
                    return false;
                }

                @Override
                public boolean isFirst() {
                    return false;
                }

                @Override
                public boolean isLast() {
                    return false;
                }

                @Override
                public boolean isNull(int columnIndex) {
                    return false;
                }

                @Override
                public boolean move(int offset) {
                    return false;
                }

                @Override
                public boolean moveToFirst() {
                    return false;
                }

                @Override
                public boolean moveToLast() {
                    return false;
                }

                @Override
                public boolean moveToNext() {
                    return false;
                }

                @Override
                public boolean moveToPosition(int position) {
                    return false;
                }

                @Override
                public boolean moveToPrevious() {
                    return false;
                }

                @Override
                public void registerContentObserver(ContentObserver observer) {}

                @Override
                public void registerDataSetObserver(DataSetObserver observer) {}

                @Override
                public boolean requery() {
                    return false;
                }

                @Override
                public Bundle respond(Bundle extras) {
                    return null;
                }

                @Override
                public void setExtras(Bundle extras) {}

                @Override
                public void setNotificationUri(ContentResolver cr, Uri uri) {}

                @Override
                public void unregisterContentObserver(ContentObserver observer) {}

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {}
            };
        }
        return cur_res;
    }

    /**
     * Runs a complete SQL statement written by the caller and returns its cursor, or null when
     * opening or querying throws. Unlike the other overload it has no empty-cursor fallback, toast
     * or clipboard message. Callers must therefore check for null before moving, and close the
     * result themselves.
     */
    public static Cursor cur_Select(String Consulta, Context ctx) {
        Cursor cur_res;
        try {
            //instanciar la clase conexion a la base de datos
            BD_Monkibot bdhelper = new BD_Monkibot(ctx);
            //abre para leer
            SQLiteDatabase bd = bdhelper.getReadableDatabase();
            cur_res = bd.rawQuery(Consulta, null);
            // getCount fills the cursor's first window before the close below.
            cur_res.getCount();
            bd.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cur_res;
    }

    /**
     * Overwrites the rows of the object's table that match str_cond with every field the branch
     * puts, and returns the number of rows changed, or -1 when the update throws. Table and values
     * are chosen by exact class, as in bol_Insertar. str_cond is the raw WHERE clause with no
     * arguments, and a null clause lets SQLiteDatabase.update change every row of the table.
     */
    public static int int_Update(Object ob, String str_cond, boolean bol_Toast, Context ctx) {
        int int_res = -1;
        String str_sql, str_con, str_mens = "";
        BD_Monkibot bdhelper = new BD_Monkibot(ctx);
        SQLiteDatabase bd = bdhelper.getWritableDatabase();
        ContentValues ctv_valores = new ContentValues();
        if (ob.getClass().equals(TAB_Dispositivos.class)) {
            TAB_Dispositivos ldp = (TAB_Dispositivos) ob;
            ctv_valores.put(TAB_Dispositivos.Campos.ID.getNom(), ldp.getId_mac());
            ctv_valores.put(TAB_Dispositivos.Campos.NOMBRE.getNom(), ldp.getNombre());
            ctv_valores.put(TAB_Dispositivos.Campos.ALIAS.getNom(), ldp.getAlias());
            str_con = ldp.nombre;
            str_sql = TAB_Dispositivos.Nombre;
        }
        else if (ob.getClass().equals(TAB_Proyectos.class)){
            TAB_Proyectos lpp = (TAB_Proyectos) ob;
            // Writing a new Nombre key carries over to Elementos_Joystick and Acciones rows,
            // through their ON UPDATE CASCADE foreign keys, while foreign keys are enabled.
            ctv_valores.put(TAB_Proyectos.Campos.ID.getNom(), lpp.getId_nombre());
            ctv_valores.put(TAB_Proyectos.Campos.DESCRIPCION.getNom(), lpp.getDescripcion());
            ctv_valores.put(TAB_Proyectos.Campos.IMAGEN.getNom(), lpp.getImagen());
            str_con = lpp.id_nombre;
            str_sql = TAB_Proyectos.Nombre;
        }
        else if (ob.getClass().equals(TAB_Elementos_Joystick.class)){
            TAB_Elementos_Joystick leje = (TAB_Elementos_Joystick) ob;
            // Unlike bol_Insertar, Id is written here, so each matched row takes the object's id.
            // Through ON UPDATE CASCADE, a changed element id is also carried into the Id_EJ of
            // its values.
            ctv_valores.put(TAB_Elementos_Joystick.Campos.ID.getNom(), leje.getId());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.ID_PROYECTO.getNom(), leje.getId_proyecto());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.TIPO.getNom(), leje.getTipo());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.LABEL.getNom(), leje.getLabel());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.COLOR.getNom(), leje.getColor());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.TAMAÑO.getNom(), leje.getTamaño());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.LM.getNom(), leje.getLm());
            ctv_valores.put(TAB_Elementos_Joystick.Campos.TM.getNom(), leje.getTm());
            str_con = "";
            str_sql = TAB_Elementos_Joystick.Nombre;
        }
        else if (ob.getClass().equals(TAB_Valores_EJ.class)) {
            TAB_Valores_EJ lvej = (TAB_Valores_EJ) ob;
            // The value's Id is written as well, so the matched row ends up with the object's id.
            ctv_valores.put(TAB_Valores_EJ.Campos.ID.getNom(), lvej.getId());
            ctv_valores.put(TAB_Valores_EJ.Campos.ID_EJ.getNom(), lvej.getId_ej());
            ctv_valores.put(TAB_Valores_EJ.Campos.DISPOSITIVO.getNom(), lvej.getDispositivo());
            ctv_valores.put(TAB_Valores_EJ.Campos.V1.getNom(), lvej.getV1());
            ctv_valores.put(TAB_Valores_EJ.Campos.V2.getNom(), lvej.getV2());
            ctv_valores.put(TAB_Valores_EJ.Campos.CONF.getNom(), lvej.getConf());
            str_con = "";
            str_sql = TAB_Valores_EJ.Nombre;
        }
        else if (ob.getClass().equals(TAB_Colores.class)){
            TAB_Colores lcp = (TAB_Colores) ob;
            // The colour name is the key and is rewritten too. Renaming to a name that already
            // exists fails on the key and is reported as "Ya existe".
            ctv_valores.put(TAB_Colores.Campos.ID.getNom(), lcp.getId_nombre());
            ctv_valores.put(TAB_Colores.Campos.VAL_R.getNom(), lcp.getvR());
            ctv_valores.put(TAB_Colores.Campos.VAL_G.getNom(), lcp.getvG());
            ctv_valores.put(TAB_Colores.Campos.VAL_B.getNom(), lcp.getvB());
            Log.d("Constraints","onClick Text Axeptar: "+lcp.getId_nombre()+" "+lcp.getvR()+" "+lcp.getvG()+" "+lcp.getvB());
            str_con = lcp.id_nombre;
            str_sql = TAB_Colores.Nombre;
        }
        else if (ob.getClass().equals(TAB_Codigo.class)){
            TAB_Codigo lc = (TAB_Codigo) ob;
            ctv_valores.put(TAB_Codigo.Campos.ID.getNom(), lc.id);
            ctv_valores.put(TAB_Codigo.Campos.PROYECTO.getNom(), lc.getProy());
            ctv_valores.put(TAB_Codigo.Campos.EJECUCION.getNom(), lc.ejecucion);
            str_con = String.valueOf(lc.id);
            str_sql = TAB_Codigo.Nombre;
        }
        else if (ob.getClass().equals(TAB_Acciones.class)){

            TAB_Acciones la = (TAB_Acciones) ob;
            // Id is not written, so an action keeps its database id whatever the object holds.
            // getId below is used only in messages.
            ctv_valores.put(TAB_Acciones.Campos.ID_PROYECTO.getNom(), la.getId_proyecto());
            ctv_valores.put(TAB_Acciones.Campos.TIPO.getNom(), la.getTipo());
            ctv_valores.put(TAB_Acciones.Campos.LABEL.getNom(), la.label);
            ctv_valores.put(TAB_Acciones.Campos.OPERADOR.getNom(), la.getOperador());
            ctv_valores.put(TAB_Acciones.Campos.VALOR.getNom(), la.getValor());
            ctv_valores.put(TAB_Acciones.Campos.POSICION.getNom(), la.getPosicion());
            ctv_valores.put(TAB_Acciones.Campos.PADRE.getNom(), la.getPadre());
            ctv_valores.put(TAB_Acciones.Campos.VALOR_IF.getNom(), la.getVal_if());
            ctv_valores.put(TAB_Acciones.Campos.NIVEL.getNom(), la.getNivel());
            str_con = String.valueOf(la.getId());
            Log.d("Constraints","onClick Edit Acciones: "+la.getId()+" "+la.getId_proyecto()+" "+la.getPadre()+" "+la.getVal_if());
            str_sql = TAB_Acciones.Nombre;

        }
        else {
            // An unknown type sends an empty table name and empty values to the update, and any
            // exception from it is handled below.
            str_con = "";
            str_sql = "";
            Log.d("ContentValues", "pro_Insertar: Alx: NO es");
        }
        try {
            // whereArgs is null, so any value inside str_cond must already be quoted. For example,
            // the clause Nombre = 'Rojo' for a colour.
            int_res = bd.update(str_sql, ctv_valores, str_cond, null);
            bd.close();
            // More than one row gives the plural message, exactly one gives the singular, and zero
            // reports that nothing matched. Zero is still returned as 0, not -1.
            str_mens = int_res > 1 ? "Elemendos modificados" : (int_res == 1 ? "Elemendo modificado" : "No se encontraron elementos dentro de esa condición");
            if (bol_Toast) Toast.makeText(ctx, str_mens, Toast.LENGTH_SHORT).show();
            System.out.println("Update: " + str_mens + " desde " + str_sql + " con la condición: " + str_cond);
        }
        catch (Exception e) {
            bd.close();
            e.printStackTrace();
            str_mens = e.getMessage().contains("UNIQUE") ? "Ya existe "+str_con+" en "+str_sql : "No fue posible modificar el elemento";
            if (bol_Toast) Toast.makeText(ctx, str_mens + " error copiado al portapapeles", Toast.LENGTH_SHORT).show();
            Auxiliares.pro_MenToClip("Update: " + str_mens + " desde " + str_sql + " con la condición: " + str_cond + " - Error: " + e.getMessage(), ctx);
            // Returning -1 keeps a failed statement distinct from a condition that matched no
            // rows.
            return -1;
        }
        return int_res;
    }

    /**
     * Deletes the rows of str_tab that match the raw clause str_cond and returns how many went, or
     * -1 when the delete throws. A null clause removes every row. With foreign keys on, deleting a
     * project also removes its joystick elements and actions, and deleting an element removes its
     * values. SQLite does not count those cascaded rows in the returned number.
     */
    public static int int_Delete(String str_tab, String str_cond, boolean bol_Toast, Context ctx) {
        int int_res = -1;
        String str_mens = "";
        BD_Monkibot bdhelper = new BD_Monkibot(ctx);
        SQLiteDatabase bd = bdhelper.getWritableDatabase();
        try {
            int_res = bd.delete(str_tab, str_cond, null);
            bd.close();
            // Uses the same three-way message as int_Update: plural above one, singular for one,
            // and a no-match message for zero.
            str_mens = int_res > 1 ? "Elementos eliminados" : (int_res == 1 ? "Elemento eliminado" : "No se encontraron elementos dentro de esa condición");
            if (bol_Toast) Toast.makeText(ctx, str_mens, Toast.LENGTH_SHORT).show();
            System.out.println("Delete: " + str_mens + " desde " + str_tab + " con la condición: " + str_cond);

        } catch (Exception e) {
            bd.close();
            // The stack trace is not printed here. The message goes only to the toast and the
            // clipboard.
            if (bol_Toast) Toast.makeText(ctx, "No fue posible eliminar el elemento error copiado al portapapeles", Toast.LENGTH_SHORT).show();
            Auxiliares.pro_MenToClip("Delete: No fue posible eliminar el elemento desde " + str_tab + " con la condición: " + str_cond + " - Error: " + e.getMessage(), ctx);
            return -1;
        }
        return int_res;
    }

    /**
     * Only configures the helper. The file is opened, created or upgraded on the first
     * getWritableDatabase or getReadableDatabase call, and that is when onCreate or onUpgrade
     * runs.
     */
    public BD_Monkibot(Context context) {
        super (context, nom_BD + ".db", null, ver_BD);
    }

    /**
     * Builds each CREATE TABLE column list from its Campos enum in declaration order, joining
     * "name type modifiers" entries with commas. For Dispositivos the list comes out as MAC TEXT
     * PRIMARY KEY NOT NULL, Nombre TEXT NOT NULL, Alias TEXT NOT NULL. The same order is the
     * column order that the AllItems readers index by position, so adding or moving a constant
     * changes what each index returns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String str_sql = "";
        //Crear tabla dispositivos
        for (TAB_Dispositivos.Campos c : TAB_Dispositivos.Campos.values()){
            str_sql += c.getNom() + " " + c.getTpo() + " " + c.getMod();
            // A comma follows every entry except the last, found by comparing ordinal with the
            // count minus one. A three-constant enum gets commas after ordinals 0 and 1 only.
            if (c.ordinal() < TAB_Dispositivos.Campos.values().length-1) str_sql += ", ";
        }
        db.execSQL("CREATE TABLE " + TAB_Dispositivos.Nombre + " (" + str_sql + ");");
        str_sql = "";

        //Crear tabla proyectos
        for (TAB_Proyectos.Campos c : TAB_Proyectos.Campos.values()){
            str_sql += c.getNom() + " " + c.getTpo() + " " + c.getMod();
            if (c.ordinal() < TAB_Proyectos.Campos.values().length-1) str_sql += ", ";
        }
        db.execSQL("CREATE TABLE " + TAB_Proyectos.Nombre + " (" + str_sql + ");");
        str_sql = "";

        //Crear tabla Elementos_Joystick
        for (TAB_Elementos_Joystick.Campos c : TAB_Elementos_Joystick.Campos.values()){
            // FK_PRO has an empty name and type, so it adds only its FOREIGN KEY text, as a table
            // constraint. SQLite accepts table constraints only after all column definitions, so
            // FK_PRO must remain the last constant.
            str_sql += c.getNom() + " " + c.getTpo() + " " + c.getMod();
            if (c.ordinal() < TAB_Elementos_Joystick.Campos.values().length-1) str_sql += ", ";
        }
        db.execSQL("CREATE TABLE " + TAB_Elementos_Joystick.Nombre + " (" + str_sql + ");");
        str_sql = "";

        //Crear tabla Valores_EJ
        for (TAB_Valores_EJ.Campos c : TAB_Valores_EJ.Campos.values()){
            str_sql += c.getNom() + " " + c.getTpo() + " " + c.getMod();
            if (c.ordinal() < TAB_Valores_EJ.Campos.values().length-1) str_sql += ", ";
        }
        db.execSQL("CREATE TABLE " + TAB_Valores_EJ.Nombre + " (" + str_sql + ");");

        str_sql = "";

        //Crear tabla colores
        for (TAB_Colores.Campos c : TAB_Colores.Campos.values()){
            str_sql += c.getNom() + " " + c.getTpo() + " " + c.getMod();
            if (c.ordinal() < TAB_Colores.Campos.values().length-1) str_sql += ", ";
        }
        str_sql = "CREATE TABLE " + TAB_Colores.Nombre + " (" + str_sql + ");";
        Log.d("ContentValues", "BD_SQLite_Helper: AlxAlx Constructor/Clase: " + str_sql);
        db.execSQL(str_sql);
        str_sql = "";

        //Crear tabla codigo
        for (TAB_Codigo.Campos c : TAB_Codigo.Campos.values()) {
            str_sql += c.getNom() + " " + c.getTpo() + " " + c.getMod();
            if (c.ordinal() < TAB_Codigo.Campos.values().length-1) str_sql += ", ";
        }
        db.execSQL("CREATE TABLE " + TAB_Codigo.Nombre + " (" + str_sql + ");");
        str_sql = "";

        //crear tabla acciones
        for (TAB_Acciones.Campos c : TAB_Acciones.Campos.values()) {
            str_sql += c.getNom() + " " + c.getTpo() + " " + c.getMod();
            if (c.ordinal() < TAB_Acciones.Campos.values().length-1) str_sql += ", ";
        }
        // Acciones also ends with its FK_PRO constraint, so the same last-position rule applies to
        // its enum.
        db.execSQL("CREATE TABLE " + TAB_Acciones.Nombre + " (" + str_sql + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop run even when that table was never created under the schema
        // being replaced.
        db.execSQL("drop table IF EXISTS "+ TAB_Dispositivos.Nombre);
        db.execSQL("drop table IF EXISTS "+ TAB_Proyectos.Nombre);
        db.execSQL("drop table IF EXISTS "+ TAB_Elementos_Joystick.Nombre);
        db.execSQL("drop table IF EXISTS "+ TAB_Valores_EJ.Nombre);
        db.execSQL("drop table IF EXISTS "+ TAB_Colores.Nombre);
        db.execSQL("drop table IF EXISTS "+ TAB_Codigo.Nombre);
        db.execSQL("drop table IF EXISTS "+ TAB_Acciones.Nombre);
        // Recreating through onCreate keeps the upgraded schema identical to a fresh install. No
        // rows survive, because oldVersion and newVersion are not consulted.
        onCreate(db);
    }

    /**
     * SQLite leaves foreign key enforcement off unless it is switched on per connection. Without
     * this call, the ON DELETE and ON UPDATE CASCADE clauses would have no effect. Read-only
     * connections skip it.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Habilitar soporte para foreign keys en cada conexión
        if (!db.isReadOnly()) {
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    /**
     * Runs on each connection before onCreate, onUpgrade or onOpen, and adds nothing to the
     * default.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    /**
     * The empty body replaces the default, which throws on a lower version. Opening with a smaller
     * ver_BD therefore leaves the tables as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * One row of Dispositivos, keyed by the MAC text. The fields are package-private, so the
     * helpers above read nombre directly.
     */
    public static class TAB_Dispositivos {
        String id_mac;
        String nombre;
        String alias;
        public static final String Nombre = "Dispositivos";
        public TAB_Dispositivos(String id_mac, String nombre, String alias) {
            this.id_mac = id_mac;
            this.nombre = nombre;
            this.alias = alias;
        }

        public String getId_mac() {
            return id_mac;
        }

        public void setId_mac(String id_mac) {
            this.id_mac = id_mac;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        /**
         * Constant order is column order: MAC at 0, Nombre at 1 and Alias at 2, which AllItems
         * reads by position.
         */
        public enum Campos {
            ID      ("MAC", "TEXT", "PRIMARY KEY NOT NULL"),
            NOMBRE  ("Nombre", "TEXT", "NOT NULL"),
            ALIAS   ("Alias", "TEXT", "NOT NULL");

            final String nom;
            final String tpo;
            final String mod;

            Campos(String nom, String tpo, String mod) {
                this.nom = nom;
                this.tpo = tpo;
                this.mod = mod;
            }
            public String getNom(){
                return nom;
            }
            public String getTpo(){
                return tpo;
            }
            public String getMod(){
                return mod;
            }

            /**
             * Returning the column name lets a constant be concatenated straight into SQL text as
             * the column.
             */
            @Override
            public String toString() {
                return nom;
            }

        }

        /**
         * Reads the whole table into new objects, one per row. An empty table or a failed query
         * gives an empty list, because the fallback cursor's moveToFirst returns false.
         */
        public static ArrayList<TAB_Dispositivos> AllItems(Context ctx) {
            ArrayList<TAB_Dispositivos> LDs = new ArrayList<>();

            Cursor cur_res = cur_Select("*", "Dispositivos", "", "", false, ctx);
            //si hay resultados en la consulta
            if (cur_res.moveToFirst()) {
                do {
                    LDs.add(new TAB_Dispositivos(cur_res.getString(0), cur_res.getString(1), cur_res.getString(2)));
                } while (cur_res.moveToNext());
            }
            cur_res.close();
            return LDs;
        }



    }
    /**
     * One project row. The name is the primary key that Elementos_Joystick and Acciones reference
     * through their Id_Proyecto columns.
     */
    public static class TAB_Proyectos {
        public static final String Nombre = "Proyectos";
        String id_nombre;
        String descripcion;
        /**
         * The column is INTEGER NOT NULL, so inserting while this is null fails on that
         * constraint.
         */
        Integer imagen;

        public TAB_Proyectos(String name, String descripcion, Integer imagen) {
            this.id_nombre = name;
            this.descripcion = descripcion;
            this.imagen = imagen;
        }

        public String getId_nombre() {
            return id_nombre;
        }

        public void setId_nombre(String id_nombre) {
            this.id_nombre = id_nombre;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }

        public Integer getImagen() {
            return imagen;
        }

        public void setImagen(Integer imagen) {
            this.imagen = imagen;
        }

        public enum Campos {
            ID           ("Nombre", "TEXT", "PRIMARY KEY NOT NULL"),
            DESCRIPCION ("Descripcion", "TEXT", "NOT NULL"),
            IMAGEN   ("Imagen", "INTEGER", "NOT NULL");

            final String nom;
            final String tpo;
            final String mod;

            Campos(String nom, String tpo, String mod) {
                this.nom = nom;
                this.tpo = tpo;
                this.mod = mod;
            }
            public String getNom(){
                return nom;
            }
            public String getTpo(){
                return tpo;
            }
            public String getMod(){
                return mod;
            }

            @Override
            public String toString() {return nom;}
        }

        /**
         * Columns 0 to 2 are Nombre, Descripcion and Imagen, in Campos order, and the image is
         * read back as an int.
         */
        public static ArrayList<TAB_Proyectos> AllItems(Context ctx) {
            ArrayList<TAB_Proyectos> lp = new ArrayList<>();

            Cursor cur_res = cur_Select("*", "Proyectos", "", "", false, ctx);
            //si hay resultados en la consulta
            if (cur_res.moveToFirst()) {
                do {
                    lp.add(new TAB_Proyectos(cur_res.getString(0), cur_res.getString(1), cur_res.getInt(2)));
                } while (cur_res.moveToNext());
            }
            cur_res.close();
            return lp;
        }

        /**
         * Instance method that lists the joystick elements whose Id_Proyecto equals this project's
         * name. Column 1 is read as text and the other seven as integers, matching the eight
         * column constants before FK_PRO.
         */
        public ArrayList<TAB_Elementos_Joystick> AllElementosJoystick(Context ctx) {
            ArrayList<TAB_Elementos_Joystick> lp = new ArrayList<>();

            //el identificador es texto, se escapa y entrecomilla para la consulta
            String condicion = " " + TAB_Elementos_Joystick.Campos.ID_PROYECTO.nom +" = " + DatabaseUtils.sqlEscapeString(String.valueOf(id_nombre)) + " ";
            // For a project named Demo the condition is Id_Proyecto = 'Demo', and sqlEscapeString
            // doubles any single quote inside the name.
            Cursor cur_res = cur_Select("*", "Elementos_Joystick", condicion, "", false, ctx);

            //si hay resultados en la consulta
            if (cur_res.moveToFirst()) {
                do {
                    lp.add(new TAB_Elementos_Joystick(cur_res.getInt(0), cur_res.getString(1), cur_res.getInt(2), cur_res.getInt(3), cur_res.getInt(4), cur_res.getInt(5), cur_res.getInt(6), cur_res.getInt(7)));
                } while (cur_res.moveToNext());
            }
            cur_res.close();
            return lp;
        }



    }
    /**
     * One joystick element of a project, linked by project name. Its id comes from the database on
     * insert and is then needed by update conditions and AllValoresEJ.
     */
    public static class TAB_Elementos_Joystick {
        public static final String Nombre = "Elementos_Joystick";
        int id;
        String id_proyecto;
        int tipo;
        int label;
        int color;
        int tamaño;
        int lm;
        int tm;

        public TAB_Elementos_Joystick(int id, String id_proyecto, int tipo, int label, int color, int tamaño, int lm, int tm) {
            this.id = id;
            this.id_proyecto = id_proyecto;
            this.tipo = tipo;
            this.label = label;
            this.color = color;
            this.tamaño = tamaño;
            this.lm = lm;
            this.tm = tm;
        }

        public String getId_proyecto() {
            return id_proyecto;
        }

        public void setId_proyecto(String id_proyecto) {
            this.id_proyecto = id_proyecto;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTipo() {
            return tipo;
        }

        public void setTipo(int tipo) {
            this.tipo = tipo;
        }

        public int getLabel() {
            return label;
        }

        public void setLabel(int label) {
            this.label = label;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getTamaño() {
            return tamaño;
        }

        public void setTamaño(int tamaño) {
            this.tamaño = tamaño;
        }

        public int getLm() {
            return lm;
        }

        public void setLm(int lm) {
            this.lm = lm;
        }

        public int getTm() {
            return tm;
        }

        public void setTm(int tm) {
            this.tm = tm;
        }

        /**
         * This enum keeps the default toString, which gives the constant name, such as
         * ID_PROYECTO, not the column name. Code here reads nom or getNom instead.
         */
        public enum Campos {
            ID              ("Id", "INTEGER", "PRIMARY KEY AUTOINCREMENT NOT NULL"),
            ID_PROYECTO     ("Id_Proyecto", "TEXT", " NOT NULL"),
            TIPO            ("Tipo", "INTEGER", "NOT NULL"),
            LABEL           ("Etiqueta", "INTEGER", "NOT NULL"),
            COLOR           ("Color", "INTEGER", "NOT NULL"),
            TAMAÑO          ("Tamaño", "INTEGER", "NOT NULL"),
            LM              ("Left_Margin", "INTEGER", "NOT NULL"),
            TM              ("Top_Margin", "INTEGER", "NOT NULL"),
            /**
             * ID_PROYECTO is already initialised here because enum constants are built in
             * declaration order. The text becomes FOREIGN KEY(Id_Proyecto) REFERENCES
             * Proyectos(Nombre) ON DELETE CASCADE ON UPDATE CASCADE.
             */
            FK_PRO          ("", "", "FOREIGN KEY("+ ID_PROYECTO.nom +") REFERENCES "+ TAB_Proyectos.Nombre +"("+ TAB_Proyectos.Campos.ID.nom +") ON DELETE CASCADE ON UPDATE CASCADE");

            final String nom;
            final String tpo;
            final String mod;

            Campos(String nom, String tpo, String mod) {
                this.nom = nom;
                this.tpo = tpo;
                this.mod = mod;
            }
            public String getNom(){
                return nom;
            }
            public String getTpo(){
                return tpo;
            }
            public String getMod(){
                return mod;
            }

        }

        /**
         * Lists the elements of every project, reading the same eight columns by position as
         * AllElementosJoystick.
         */
        public static ArrayList<TAB_Elementos_Joystick> AllItems(Context ctx) {
            ArrayList<TAB_Elementos_Joystick> leje = new ArrayList<>();

            Cursor cur_res = cur_Select("*", "Elementos_Joystick", "", "", false, ctx);
            //si hay resultados en la consulta
            if (cur_res.moveToFirst()) {
                do {
                    leje.add(new TAB_Elementos_Joystick(cur_res.getInt(0), cur_res.getString(1), cur_res.getInt(2), cur_res.getInt(3), cur_res.getInt(4), cur_res.getInt(5), cur_res.getInt(6), cur_res.getInt(7)));
                } while (cur_res.moveToNext());
            }
            cur_res.close();
            return leje;
        }

        /**
         * Instance method that lists the values whose Id_EJ equals this element's id. The id is an
         * int, so it goes into the condition unquoted, for example Id_EJ = 12.
         */
        public ArrayList<TAB_Valores_EJ> AllValoresEJ(Context ctx){
            ArrayList<TAB_Valores_EJ> lvejs = new ArrayList<>();
            String condicion = " " + TAB_Valores_EJ.Campos.ID_EJ.nom +" = " + id + " ";
            Cursor cur_res = cur_Select("*", "Valores_EJ", condicion, "", false, ctx);
            //si hay resultados en la consulta
            if (cur_res.moveToFirst()) {
                do {
                    lvejs.add(new TAB_Valores_EJ(cur_res.getInt(0),cur_res.getInt(1),cur_res.getInt(2),cur_res.getInt(3),cur_res.getInt(4),cur_res.getInt(5)));
                } while (cur_res.moveToNext());
            }
            cur_res.close();
            return lvejs;
        }
    }
    /**
     * One value row tied to a joystick element through id_ej. dispositivo, v1, v2 and conf are
     * stored as plain integers.
     */
    public static class TAB_Valores_EJ {
        public static final String Nombre = "Valores_EJ";
        int id;
        int id_ej;
        int dispositivo;
        int v1;
        int v2;
        int conf;

        public TAB_Valores_EJ(int id, int id_ej, int dispositivo, int v1, int v2, int conf) {
            this.id = id;
            this.id_ej = id_ej;
            this.dispositivo = dispositivo;
            this.v1 = v1;
            this.v2 = v2;
            this.conf = conf;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId_ej() {
            return id_ej;
        }

        public void setId_ej(int id_ej) {
            this.id_ej = id_ej;
        }

        public int getDispositivo() {
            return dispositivo;
        }

        public void setDispositivo(int dispositivo) {
            this.dispositivo = dispositivo;
        }

        public int getV1() {
            return v1;
        }

        public void setV1(int v1) {
            this.v1 = v1;
        }

        public int getV2() {
            return v2;
        }

        public void setV2(int v2) {
            this.v2 = v2;
        }

        public int getConf() {
            return conf;
        }

        public void setConf(int conf) {
            this.conf = conf;
        }

        public enum Campos {
            ID          ("Id", "INTEGER", "PRIMARY KEY AUTOINCREMENT NOT NULL"),
            ID_EJ       ("Id_EJ", "INTEGER", "NOT NULL"),
            DISPOSITIVO ("Dispositivo", "INTEGER", "NOT NULL"),
            V1          ("V1", "INTEGER", "NOT NULL"),
            V2          ("V2", "INTEGER", "NOT NULL"),
            CONF        ("Configuracion", "INTEGER", "NOT NULL"),
            /**
             * Named FK_PRO like the others, but it references Elementos_Joystick(Id). Deleting an
             * element therefore removes its values, and changing the element's id rewrites their
             * Id_EJ.
             */
            FK_PRO      ("", "", "FOREIGN KEY("+ ID_EJ.nom +") REFERENCES "+ TAB_Elementos_Joystick.Nombre +"("+ TAB_Elementos_Joystick.Campos.ID.nom +") ON DELETE CASCADE ON UPDATE CASCADE");

            final String nom;
            final String tpo;
            final String mod;

            Campos(String nom, String tpo, String mod) {
                this.nom = nom;
                this.tpo = tpo;
                this.mod = mod;
            }
            public String getNom(){
                return nom;
            }
            public String getTpo(){
                return tpo;
            }
            public String getMod(){
                return mod;
            }

            @Override
            public String toString() {
                return nom;
            }
        }

        /**
         * Reads all six columns of every value row as integers, in Campos order.
         */
        public static ArrayList<TAB_Valores_EJ> AllItems(Context ctx) {
            ArrayList<TAB_Valores_EJ> lvejs = new ArrayList<>();

            Cursor cur_res = cur_Select("*", "Valores_EJ", "", "", false, ctx);
            //si hay resultados en la consulta
            if (cur_res.moveToFirst()) {
                do {
                    lvejs.add(new TAB_Valores_EJ(cur_res.getInt(0),cur_res.getInt(1),cur_res.getInt(2),cur_res.getInt(3),cur_res.getInt(4),cur_res.getInt(5)));
                } while (cur_res.moveToNext());
            }
            cur_res.close();
            return lvejs;
        }

    }
    /**
     * A named colour with red, green and blue components, keyed by its name.
     */
    public static class TAB_Colores {
        public static final String Nombre = "Colores";
        String id_nombre;
        Integer vR;
        Integer vG;
        Integer vB;

        public TAB_Colores(String id_nombre, Integer vR, Integer vG, Integer vB) {
            this.id_nombre = id_nombre;
            this.vR = vR;
            this.vG = vG;
            this.vB = vB;
        }

        public String getId_nombre() {
            return id_nombre;
        }

        public void setId_nombre(String id_nombre) {
            this.id_nombre = id_nombre;
        }

        public Integer getvR() {
            return vR;
        }

        public void setvR(Integer vR) {
            this.vR = vR;
        }

        public Integer getvG() {
            return vG;
        }

        public void setvG(Integer vG) {
            this.vG = vG;
        }

        public Integer getvB() {
            return vB;
        }

        public void setvB(Integer vB) {
            this.vB = vB;
        }

        /**
         * Two colours are the same row when their names, the primary key, match.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof TAB_Colores && String.valueOf(id_nombre).equals(((TAB_Colores) o).id_nombre);
        }

        /**
         * Built from the same String.valueOf(id_nombre) as equals, so colours that are equal also
         * share a hash code and collapse to one entry in hash-based sets.
         */
        @Override
        public int hashCode() {
            return String.valueOf(id_nombre).hashCode();
        }

        public enum Campos {
            ID      ("Nombre", "TEXT", "PRIMARY KEY NOT NULL"),
            VAL_R  ("Val_R", "INTEGER", "NOT NULL"),
            VAL_G   ("Val_G", "INTEGER", "NOT NULL"),
            VAL_B   ("Val_B", "INTEGER", "NOT NULL");

            final String nom;
            final String tpo;
            final String mod;

            Campos(String nom, String tpo, String mod) {
                this.nom = nom;
                this.tpo = tpo;
                this.mod = mod;
            }
            public String getNom(){
                return nom;
            }
            public String getTpo(){
                return tpo;
            }
            public String getMod(){
                return mod;
            }

            @Override
            public String toString() {
                return nom;
            }

        }

        /**
         * Column 0 is the name, and columns 1 to 3 are read as the red, green and blue integers.
         */
        public static ArrayList<TAB_Colores> AllItems(Context ctx) {
            ArrayList<TAB_Colores> lp = new ArrayList<>();

            Cursor cur_res = cur_Select("*", "Colores", "", "", false, ctx);
            //si hay resultados en la consulta
            if (cur_res.moveToFirst()) {
                do {
                    lp.add(new TAB_Colores(cur_res.getString(0), cur_res.getInt(1), cur_res.getInt(2), cur_res.getInt(3)));
                } while (cur_res.moveToNext());
            }
            cur_res.close();
            return lp;
        }

    }
    /**
     * A code entry tied to a project by name through the proyecto column. id and ejecucion are
     * boxed Integers and may be null.
     */
    public static class TAB_Codigo {
        public static final String Nombre = "Codigo";
        Integer id;
        String proy;
        Integer ejecucion;

        public TAB_Codigo(Integer id, String proy, Integer ejecucion) {
            this.id = id;
            this.proy = proy;
            this.ejecucion = ejecucion;
        }

        /**
         * Unboxes id, so it throws NullPointerException while id is null, for example before an
         * entry has an assigned id.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setEjecucion(int ejecucion) {
        }

        /**
         * Unboxes ejecucion, so it throws NullPointerException while that field is null.
         */
        public int getEjecucion() {
            return ejecucion;
        }

        /**
         * Unlike the joystick and action tables, this one declares no foreign key to Proyectos, so
         * deleting a project leaves its code rows in place.
         */
        public enum Campos {
            ID          ("Id", "INTEGER", "PRIMARY KEY AUTOINCREMENT NOT NULL"),
            PROYECTO    ("proyecto", "TEXT", "NOT NULL"),
            EJECUCION ("Ejecucion", "INTEGER", "NOT NULL");

            final String nom;
            final String tpo;
            final String mod;

            Campos(String nom, String tpo, String mod) {
                this.nom = nom;
                this.tpo = tpo;
                this.mod = mod;
            }
            public String getNom(){
                return nom;
            }
            public String getTpo(){
                return tpo;
            }
            public String getMod(){
                return mod;
            }

            @Override
            public String toString() {
                return nom;
            }

        }

        /**
         * Reads Id, proyecto and Ejecucion by position into new entries.
         */
        public static ArrayList<TAB_Codigo> AllItems(Context ctx) {
            ArrayList<TAB_Codigo> lp = new ArrayList<>();

            Cursor cur_res = cur_Select("*", "Codigo", "", "", false, ctx);
            //si hay resultados en la consulta
            if (cur_res.moveToFirst()) {
                do {
                    lp.add(new TAB_Codigo(cur_res.getInt(0), cur_res.getString(1), cur_res.getInt(2)));
                } while (cur_res.moveToNext());
            }
            cur_res.close();
            return lp;
        }

        public String getProy() {
            return proy;
        }

        public void setProy(String proy) {
            this.proy = proy;
        }
    }

    /**
     * One action of a project. label, operador, padre and val_if are boxed and their columns
     * accept NULL, while the other numeric fields are primitive.
     */
    public static class TAB_Acciones {
        public static final String Nombre = "Acciones";
        int id;
        String id_proyecto;
        String tipo;
        Integer label;
        Integer operador;
        int valor;
        int posicion;
        Integer padre;
        Integer val_if;
        int nivel;

        /**
         * Leaves every field at its default: 0 for the int fields and null for the Integer and
         * String fields.
         */
        public TAB_Acciones(){}

        /**
         * val_if is taken as an int and boxed on assignment, so this constructor never leaves it
         * null. setVal_if accepts null.
         */
        public TAB_Acciones(int id, String id_proyecto, String tipo, Integer label, Integer operador, int valor, int posicion, Integer padre, int val_if, int nivel) {
            this.id = id;
            this.id_proyecto = id_proyecto;
            this.tipo = tipo;
            this.label = label;
            this.operador = operador;
            this.valor = valor;
            this.posicion = posicion;
            this.padre = padre;
            this.val_if = val_if;
            this.nivel = nivel;
        }

        public String getId_proyecto() {
            return id_proyecto;
        }

        public void setId_proyecto(String id_proyecto) {
            this.id_proyecto = id_proyecto;
        }

        public String getTipo() {
            return tipo;
        }

        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Unboxes label, so it throws NullPointerException while label is null, as after the
         * no-argument constructor.
         */
        public int getLabel() {
            return label;
        }

        public void setLabel(int label) {
            this.label = label;
        }

        public int getValor() {
            return valor;
        }

        public void setValor(int valor) {
            this.valor = valor;
        }

        public int getPosicion() {
            return posicion;
        }

        public void setPosicion(int posicion) {
            this.posicion = posicion;
        }

        public Integer getPadre() {
            return padre;
        }

        public void setPadre(Integer padre) {
            this.padre = padre;
        }

        public Integer getVal_if() {
            return val_if;
        }

        public void setVal_if(Integer val_if) {
            this.val_if = val_if;
        }

        public Integer getOperador() {
            return operador;
        }

        public void setOperador(Integer operador) {
            this.operador = operador;
        }

        public int getNivel() {
            return nivel;
        }

        public void setNivel(int nivel) {
            this.nivel = nivel;
        }

        /**
         * Declaration order here differs from the constructor's parameter order. Moving a constant
         * shifts the positions that AllItems reads, so both must change together.
         */
        public enum Campos {
            ID          ("Id", "INTEGER", "PRIMARY KEY AUTOINCREMENT NOT NULL"),
            ID_PROYECTO ("Id_Proyecto", "TEXT", " NOT NULL"),
            TIPO        ("Tipo", "TEXT", "NOT NULL"),
            VALOR_IF    ("Valor_If", "INTEGER", "NULL"),
            POSICION    ("Posicion", "INTEGER", "NOT NULL"),
            PADRE       ("Padre", "INTEGER", "NULL"),
            NIVEL       ("Nivel", "INTEGER", "NOT NULL"),
            LABEL       ("Etiqueta", "INTEGER", "NULL"),
            OPERADOR    ("Operador", "String", "NULL"),
            VALOR       ("Valor", "INTEGER", "NOT NULL"),
            FK_PRO          ("", "", "FOREIGN KEY("+ ID_PROYECTO.nom +") REFERENCES "+ TAB_Proyectos.Nombre +"("+ TAB_Proyectos.Campos.ID.nom +") ON DELETE CASCADE ON UPDATE CASCADE");

            final String nom;
            final String tpo;
            final String mod;

            Campos(String nom, String tpo, String mod) {
                this.nom = nom;
                this.tpo = tpo;
                this.mod = mod;
            }
            public String getNom(){
                return nom;
            }
            public String getTpo(){
                return tpo;
            }
            public String getMod(){
                return mod;
            }

        }

        /**
         * Lists the actions of every project in the order the query returns them. An empty table
         * or a failed query gives an empty list.
         */
        public static ArrayList<TAB_Acciones> AllItems(Context ctx) {
            ArrayList<TAB_Acciones> LD = new ArrayList<>();

            Cursor cur_res = cur_Select("*", "Acciones", "", "", false, ctx);
            //si hay resultados en la consulta
            if (cur_res.moveToFirst()) {
                do {
                    // Table order is Id, Id_Proyecto, Tipo, Valor_If, Posicion, Padre, Nivel, Etiqueta,
                    // Operador, Valor; the constructor takes them in its own order.
                    LD.add(new TAB_Acciones(cur_res.getInt(0),cur_res.getString(1),cur_res.getString(2),cur_res.getInt(7),cur_res.getInt(8),cur_res.getInt(9),cur_res.getInt(4),cur_res.getInt(5),cur_res.getInt(3),cur_res.getInt(6)));
                } while (cur_res.moveToNext());
            }
            cur_res.close();
            return LD;
        }
    }
}
