package com.garlania.mk_bot_0;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the intro screen and opens Proyectos after a delay, or at once through the "skip" menu
 * item.
 */
public class Splash extends AppCompatActivity {

    private final Timer _tmr = new Timer();
    /**
     * Delay in milliseconds: 10000 ms is 10 seconds.
     */
    private static long _v_retardo = 10000;
    private Button _btn_saltar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Introducción

        TimerTask _tmr_0 = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread.
                pro_CargaPantalla();
            }
        };

        _tmr.schedule(_tmr_0, _v_retardo);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_saltar) {
            pro_CargaPantalla();
            // Cancelling the timer keeps the scheduled task from opening Proyectos a second time.
            _tmr.cancel();
            _tmr.purge();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash, by Back or once it opened Proyectos, stops the timer, so its task
        // cannot open Proyectos afterwards.
        _tmr.cancel();
    }

    void pro_CargaPantalla(){
        startActivity(new Intent().setClass(Splash.this, Proyectos.class));
        finish();
    }

    //TODO: Validar Fecha Aplicación
    public boolean validaApp() {

        // Compares today, truncated to the start of the day, with a fixed expiry day.
        Calendar fecha_hoy = Calendar.getInstance();
        Calendar fecha_expira = Calendar.getInstance();

        //fecha de hoy
        fecha_hoy.setTime(new Date());
        //formatea a 00
        fecha_hoy.set(Calendar.HOUR, 0);
        fecha_hoy.set(Calendar.MINUTE, 0);
        fecha_hoy.set(Calendar.SECOND, 0);
        //fecha de expiración
        /**
         * Ajustar el la fecha autoajustable.
         */
        fecha_expira.set(2025, 6, 7);
        //formatea a 00
        fecha_expira.set(Calendar.HOUR, 0);
        fecha_expira.set(Calendar.MINUTE, 0);
        fecha_expira.set(Calendar.SECOND, 0);

        // True only while the current day is before the expiry day.
        return fecha_hoy.getTime().before(fecha_expira.getTime())
                && fecha_hoy.getTimeInMillis() < fecha_expira.getTimeInMillis();
    }

}
