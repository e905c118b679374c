/*
 * Sends timer 2 as a 10-byte frame: f1 0e, then the low byte of timerData2 entries 0 to 7. Any
 * exception is swallowed silently.
 */
package com.norvabex.stucchi.PinnaMaster;

class TimerCronoSendTimer2Runnable implements Runnable{

	private final TimerCrono activity;

	TimerCronoSendTimer2Runnable(TimerCrono activity) {
		this.activity = activity;
	}
		
	@Override
	public void run() {
		try {
			byte i;
	        byte[] rx = new byte[10];
	        rx[0] = (byte)(0xf1);
	        rx[1] = (byte)(0x0e);
	        for(i=0; i<8; i++){
	        	rx[i+2] = (byte)TimerCrono.timerData2[i];
	        }
	        MainActivity.bleInterface.bleService.writeTx(rx);
		} catch (Exception x) {
			
		}
	}
}
