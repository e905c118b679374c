package com.norvabex.stucchi.PinnaMaster;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Il Timer utilizzato è composto da due parti la prima è un Handler e la seconda un Timer. La gestione del timer avviene mediante la classe MessageTimerTask
 * e MessageTimerRescheduleTask(rescheduling del timer). 
 */
public class BusLock extends Thread {
        private static boolean paused = false;
        private static volatile boolean running= true;
        private static Timer timer = null;
        private static TimerTask task = null;
        private static int interval = 10;
        public static Handler handler;

        /**
         * All fields are static, so this constructor resets the timer, task and handler shared by
         * every instance.
         */
        public BusLock(Context context, Handler _handler){
        		handler = _handler;
        		paused = false;
        		task = null;
        		running = true;
        		timer = new Timer();
        }
        
        // Riprende il processo del Timer.
        public static void unpause(){
                paused = false;
        }
        
        // Pausa il processo del Timer.
        public static void pause(){
                paused = true;
        }
        
        // Richiede lo stato del Timer.
        public static boolean isPaused(){
                return paused;
        }
        
        // Ferma il Timer.
        public static void shutdown(){
        	try{
	                running = false;
	                paused = false;
	                // running is cleared first, so the loop ends even if a null timer throws here.
	                // task is null until run has scheduled the first one.
	                if (task != null)
	                        task.cancel();
	                task = null;
	                timer.cancel();
	                timer = null;
        	} catch(Exception x){
        		Log.d("Thread", "Exceprion from close Thread");
        	}
        }

        // Invio di un messaggio ad ogni tick.
        void sendTick() {
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("Handle Message", "Timer Event");
                
                // The next tick is scheduled before sending. The 10 ms chain keeps running while
                // paused.
                task = new MessageTimerRescheduleTask(this);
                
                // Rinnovo del Timer.
                timer.schedule(task, interval);
                // While paused, the message is dropped, not queued.
                if(!paused){
                        msg.setData(b);
                        handler.sendMessage(msg);
                }
        }

        @Override
        public void run() {
                // Spins until a first task exists. After that, sendTick keeps task non-null, so
                // the loop only waits for shutdown.
                while (running) {
                        if (task == null) {
                 				task = new MessageTimerTask(this);
        		        		try{
                					timer.schedule(task, interval);
        		        		} catch(Exception x){
        		        			Log.d("Thread", "Exceprion from close Thread");
        		        		}
                        }
                }
        }
}
