package com.norvabex.stucchi.PinnaMaster;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Ten countdown slots held in static fields shared by every instance. Each call to tick decrements
 * every nonzero slot once every fifth call.
 */
public final class CommandSender extends Thread {
	private static volatile boolean running = true;
	
	private static Timer timer = null;
	private static TimerTask task = null;
	private static int period = 5;
	private static int counter=0;
	
	// volatile: the UI thread busy-waits on these slots while the timer thread counts them down.
	private static volatile int [] delays = new int[10];
	
	public CommandSender(Context context, Handler handler) {
		task = null;
		running = true;
		Arrays.fill(delays, 0);
		timer = new Timer();
    }
	
	public static void shutdown(){
		try {
			running = false;
			Arrays.fill(delays, 0);
			// task is null until run has scheduled the first one.
			if (task != null)
				task.cancel();
			task = null;
			
			timer.cancel();
			timer = null;
		} catch (Exception x) {
			Log.d("ServiceTimer", "Exceprion from close Service Timer Thread");
		}
	}
	
	/**
	 * id must be 0 to 9. The five-tick divider is reset, so the first decrement comes a full five
	 * ticks later.
	 */
	public static void setCounter(byte id, int x){
		counter = 0;
		delays[id]=x;
	}
	
	
	public static boolean isExpired(byte id){
		return (delays[id]==0)?true:false;
	}
	
	
	// Ogni 5 tick decrementa i contatori attivi e rischedula il timer.
	static void tick() {
		byte i = 0;
		task = new ServiceTimerTickTask();
		// This is a post-increment, so it fires when counter was 4. With a 5 ms period, a slot set
		// to 15 expires after about 375 ms.
		if((counter++)>=4){
			counter = 0;
			for(i=0; i<10; i++){
				if(delays[i]>0){
					delays[i]--;
				}
			}
		}
		timer.schedule(task, period);
	}

	@Override
	public void run() {
		// Schedules the first task only while task is null. tick keeps task non-null afterwards.
		while (running) {
			if (task == null) {
				task = new ServiceTimerTask(this);
				timer.schedule(task, period);
			}
		}
	}
}
