/*
 * Runs a lamp address scan and a single lamp query as a state machine kept in the static
 * LightProperty.searchState, doing one step for each "Timer Event" message. A step sends a frame
 * through LightProperty, arms counter 1 of CommandSender, and sets the next state; the next step
 * polls readResponseValue while isExpired is false and moves to state 200 once it expires. States
 * 1 and 2 scan addresses and fill lampAddresses and foundLampList; states 10 to 19 fill the detail
 * fields of the lamp at pendingIndex. State 200 shows a timeout dialog, 120 ends quietly, and 0
 * idles.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.Arrays;

/**
 * Keeps only the LightProperty screen it updates; all machine state lives in LightProperty
 * statics, so this handler holds none of its own.
 */
class TimerEventHandler extends Handler
   {
      final LightProperty property;
      
      TimerEventHandler( LightProperty property )
         {
            this.property = property;
         }

        /* State machine driven by the timer messages */
        @Override
        public void handleMessage(Message msg)
        { 
        	// A message whose "Handle Message" text is anything other than "Timer Event" is
        	// ignored, and the bus lock is then not paused at all.
        	String data=msg.getData().getString("Handle Message");
        	if(data.equals("Timer Event")==true)
        		{
        		  // The bus lock stays paused while one step runs. BusLock.unpause() follows the
        		  // switch.
        		  BusLock.pause();
        		  // searchState is a static of LightProperty, so it persists between ticks and any
        		  // code can steer the machine by writing it.
        		  switch(LightProperty.searchState)
        		  	{
        		  	case 1: // easy search: try the next short address
                        // A new address is tried only once the previous counter has expired,
                        // whether it was set to 100 by a send or to 3 after an answer.
                        if (CommandSender.isExpired((byte) 1) == true)
                           {
                           	 // The post increment compares the old value: pointer_search 63 is
                           	 // still tried, and the scan ends on the tick that sees 64.
                           	 if (LightProperty.pointer_search++ > 63)
                                 {
                                  LogFile.log(getClass().getSimpleName(),"End Easy Search Dali Lamps");
                                  //Toast result
                                  Toast.makeText(property,property.getString(R.string.end_easy_lamp_search), Toast.LENGTH_SHORT).show();
                                  // The bar is pinned to 63, the last address, before it is
                                  // hidden.
                                  LightProperty.searchProgressBar.setProgress(63);
                                  LightProperty.searchProgressBar.setVisibility(View.INVISIBLE);
                                  property.optionsMenu.findItem(R.id.menu_search_lamp).setVisible(true);
                                  property.optionsMenu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
                                  property.optionsMenu.findItem(R.id.return_main_page).setVisible(true);
                                  // Returning to 0 stops further scan steps, since idle ticks fall
                                  // to the default case.
                                  LightProperty.searchState = 0;
                                  // break, not return, so that BusLock.unpause() after the switch runs
                                  break;
                                 }else {
					       				  // Each tried address reserves the next slot with "!", so
					       				  // foundCount advances even when no lamp answers;
					       				  // SearchDialogListener later lists such slots as free.
					       				  LightProperty.lampAddresses[LightProperty.foundCount++] = "!";
	      	 							  // The address sent is the slot index just reserved
	      	 							  // (foundCount-1), passed through
	      	 							  // BitUtils.shiftAndSetLowBit.
	      	 							  property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.foundCount-1), 145, 1, 0);
	      	 							  // A counter of 100 bounds how long state 2 waits for the
	      	 							  // answer.
	      	 							  CommandSender.setCounter((byte) 1,100);
	      	 							  LightProperty.searchProgressBar.setProgress(LightProperty.pointer_search);
                                      	  LightProperty.searchState = 2;
                                     }
                           }
                         break;
                        case 2: // easy search: wait for the lamp answer
                          // While the counter runs, each tick reads at most one response; 65536
                          // leaves the state unchanged so the next tick reads again.
                          if(CommandSender.isExpired((byte) 1)==false) 
                          {
                            int element;
                          	element = property.readResponseValue();
                           if ( element!= 65536)
                             {
                            	 // Only values below 256 (high byte zero) are taken as data; a
                            	 // data byte other than 0xFF changes nothing, so that step ends
                            	 // through counter expiry and state 200.
                            	 int msb=(element>>8);
                               if (msb == 0x0000)
                                 {
                                   if ((element & 0x00ff) == 0x00ff) // lamp answered on this address
                                     {
                                      // pointer_search was already incremented in state 1, so
                                      // pointer_search-1 is the address just tried; trying 5
                                      // leaves pointer_search at 6 and stores "5".
                                      LightProperty.lampAddresses[LightProperty.foundCount - 1] = String.valueOf(LightProperty.pointer_search-1);
                                      property.foundLampList.add(property.getString(R.string.text_lamp_on_address)+LightProperty.lampAddresses[LightProperty.foundCount - 1]);
                                      LightProperty.adapter.notifyDataSetChanged();
                                      LightProperty.searchState = 1;
                                      // A counter of 3 instead of 100 lets state 1 go on to the
                                      // next address as soon as it expires.
                                      CommandSender.setCounter((byte) 1,3);
                                     }
                                 } else if(element==61440)
             	  						{
           							  		LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: ...SEARCH_WAIT_STATE on ONETRACK_RESPONSE_TIMEOUT");
           							  		// 61440 aborts the whole scan through state 200, while
           							  		// 61696 below only moves on to the next address.
           							  		LightProperty.searchState = 200;
    			 						} else if(element==61696)
    			 							{
    			 								LightProperty.searchState = 1;
											  	CommandSender.setCounter((byte) 1,3);
    			 							}
                             }
                          } else
      					  	{
         						LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_EASY_SEARCH_WAIT_STATE");
        						// An expired counter without a usable answer ends the scan as a
        						// timeout.
        						LightProperty.searchState = 200;
      					  	}
                        break;
					  case 10: // start the analysis of the selected lamp
						// The eight detail fields are blanked first so values from a previously
						// queried lamp do not stay on screen.
						property.index.setText("N/A");
						property.DDT.setText("N/A");
						property.SN.setText("N/A");
						property.FW.setText("N/A");
						property.minL.setText("N/A");
						property.maxL.setText("N/A");
						property.POL.setText("N/A");
						property.AL.setText("N/A");
						// The 165 frame goes out without a lamp address and is followed by
						// waitMillis(320) before the addressed 153 frame.
						property.sendQueryFrame(165,0,0,0);
	    				property.waitMillis(320);	 
    		  			// pendingIndex selects the lamp for states 10 to 19; the answer to this
    		  			// frame is read in state 12.
    		  			property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.pendingIndex), 153, 1, 0);
    		  			CommandSender.setCounter((byte) 1,100); 
    		  			LightProperty.searchState = 12;
    		  			break;
					  case 12: // wait for the device type
						if (CommandSender.isExpired((byte) 1) == false)
          					{
          					  int element;
          					  element = property.readResponseValue();
          					  if (element != 65536)
          						  {
          						   	int msb=(element>>8);
          						    if (msb == 0x0000)
                      					{                       					 
          						    	  //DDT
          							      property.index.setText(""+LightProperty.pendingIndex);
          							      // The device type is the low byte of the answer, shown
          							      // in decimal.
          							      property.DDT.setText(""+(element&0xff));
          							      // Three frames go out in order with waitMillis(100)
          							      // between them; only the answer to the last, addressed
          							      // 197 frame is read, in state 14.
          							      property.sendConfigFrame(163,0,0,0);
          						    	  property.waitMillis(100);	
          							      property.sendConfigFrame(195,0,0,0);
      						    		  property.waitMillis(100);
    		  							  property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.pendingIndex), 197, 1, 0);
    		  							  CommandSender.setCounter((byte) 1,100);
    		  							  // Clearing the buffer and both indexes starts state 14
    		  							  // at sub-step 0 with an empty buffer; bytes never read
    		  							  // stay zero, which also fixes what the serial and
    		  							  // firmware fields show when the length byte is small.
    		  							  Arrays.fill(LightProperty.requestBuffer, (byte) 0);
              							  LightProperty.lastCommandByte=0;
              							  LightProperty.lastStatusByte=0;
    		  							  LightProperty.searchState = 14;
                      					} else if(element==61440)
          							  		{
                  								LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: ...SEARCH_WAIT_STATE on ONETRACK_RESPONSE_TIMEOUT");
          										LightProperty.searchState = 200;
          							  		} else if(element==61696)
          							  			{
          							  				// Here 61696 also aborts, unlike in state 2 where it
          							  				// moves the scan on.
          							  				LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: ...SEARCH_WAIT_STATE on ONETRACK_RESPONSE_TIMEOUT");
          											LightProperty.searchState = 200;
          							  			}
          						  }
          					} else
         					  	{
            						 LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_WAIT_QUERY_DEVICE_TYPE");
           						  	 LightProperty.searchState = 200;
         					  	}
						break;
					  case 14: // read the lamp memory bank
							if (CommandSender.isExpired((byte) 1) == false)
       		  				  {
              					int element=property.readResponseValue();
             					if (element != 65536)
               						{
                					if ((element >> 8) == 0x0000)
                  					 {
                    				  // Every data answer in this state is followed by
                    				  // waitMillis(60) before the next frame.
                    				  property.waitMillis(60);	 
                					  // lastStatusByte is a sub-step counter: 0 takes the first
                					  // byte as the number of bytes to read, 1 ignores the answer
                					  // to the 152 frame and requests the next byte, and 2 stores
                					  // each further byte.
                					  switch(LightProperty.lastStatusByte)
                  					   {
                						   case 0:
                							   // The first byte lands in requestBuffer[0] and
                							   // becomes the target that lastCommandByte is
                							   // compared with.
                							   LightProperty.requestBuffer[LightProperty.lastCommandByte++]=(byte) (element&0xff);
                							   LightProperty.searchProgressBar.setIndeterminate(false);
                							   LightProperty.searchProgressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                							   // The bar's range is the length byte plus 5; states
                							   // 16 to 18 advance it further after the buffer is
                							   // read.
                							   LightProperty.searchProgressBar.setMax(LightProperty.requestBuffer[0]+5);
                							   LightProperty.searchProgressBar.setProgress(0);
                							   property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.pendingIndex), 152, 1, 0);
                							   CommandSender.setCounter((byte) 1,100);
                							   LightProperty.lastStatusByte++;
                							   break;
                						   case 1:
        	               						property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.pendingIndex), 197, 1, 0);
         	               						CommandSender.setCounter((byte) 1,100);
         	               						LightProperty.lastStatusByte++;
                							   break;
                						   case 2:
                							   LightProperty.requestBuffer[LightProperty.lastCommandByte++]=(byte) (element&0xff);
                							   // A new 197 request is sent only while bytes remain;
                							   // after the last byte nothing is sent here, and the
                							   // check below moves on to the decode.
                							   if(LightProperty.lastCommandByte<LightProperty.requestBuffer[0])
                							   	{
                								   property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.pendingIndex), 197, 1, 0);
                								   CommandSender.setCounter((byte) 1,100);
                							   	}
                							   break;
                						   default:
                							   break;
                  					   } 
                					  LightProperty.searchProgressBar.setProgress(LightProperty.lastCommandByte);                				                				  
                					  // Example: requestBuffer[0] of 20 keeps this state until
                					  // lastCommandByte reaches 20, that is after twenty stored
                					  // bytes counting the length byte itself.
                					  if (LightProperty.lastCommandByte<LightProperty.requestBuffer[0])
                						  LightProperty.searchState = 14;
                					  else
	 	            		  			{
	 	            		  				// Byte 12 is the high byte and byte 11 the low byte,
	 	            		  				// each masked to stay unsigned; bytes 0x01 and 0x2C
	 	            		  				// give 300.
	 	            		  				int serialNumber=(LightProperty.requestBuffer[12]&0xff)<<8 | (LightProperty.requestBuffer[11]&0xff);
	 	            		  				property.SN.setText(""+serialNumber);
	 	            		  				// Bytes 9 and 10 are shown joined by a dot, so 2 and
	 	            		  				// 15 give "2.15".
	 	            		  				property.FW.setText((LightProperty.requestBuffer[9]&0xff)+"."+(LightProperty.requestBuffer[10]&0xff));
	 	            		  				// The answer to the 160 frame is read in state 16.
	 	            		  				property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.pendingIndex), 160, 1, 0);
	 	            		  				CommandSender.setCounter((byte) 1,100);
	 	            		  				LightProperty.searchState = 16;
	 	            		  			} 	                    		  	                    		  	 
                					} else if(element==61440)
          							  		{
          										LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_READ_LOCATION_MEMORY");
          										LightProperty.searchState = 200;
          							  		} else if(element==61696)
          							  			{
          											LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_READ_LOCATION_MEMORY");
          											LightProperty.searchState = 200;
          							  			}
               					}
          					} else
          					  	{
             						 LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_WAIT_QUERY_DEVICE_TYPE");
            						 LightProperty.searchState = 200;
          					  	}
						break;
					  case 16: // actual level answer
						if (CommandSender.isExpired((byte) 1) == false)
    		  				  {
           					int element=property.readResponseValue();
          					if (element != 65536)
            						{
             					if ((element >> 8) == 0x0000)
               					 {
           						  	// logarithmic dimming curve
										    float actualLevel=Math.round(Math.pow(10, ((element&0xff)-1.0f)/84.333336f-1.0f));
 	             							property.AL.setText((int)actualLevel+"%");
 	             							property.waitMillis(60);	 							  
 	             							property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.pendingIndex), 161, 1, 0);
 	             							CommandSender.setCounter((byte) 1,100);
 	             							// The post increment shows the current count, then
 	             							// advances it by one per level query.
 	             							LightProperty.searchProgressBar.setProgress(LightProperty.lastCommandByte++);
 	             							LightProperty.searchState = 17;
               					} else if(element==61440)
          							  		{
                  								LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_ACTUAL_LEVEL_LOCATION_STATE");
          										LightProperty.searchState = 200;
          							  		} else if(element==61696)
          							  			{
          											LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_ACTUAL_LEVEL_LOCATION_STATE");
          											LightProperty.searchState = 200;
          							  			}
						 }
					} else
						{
   						  LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_ACTUAL_LEVEL_LOCATION_STATE");
  						  LightProperty.searchState = 200;
						}
						break;
					  case 17: // max level answer
						if (CommandSender.isExpired((byte) 1) == false)
    		  				  {
           					int element=property.readResponseValue();
          					if (element != 65536)
            						{
             					if ((element >> 8) == 0x0000)
               					 {
 	             				  // The byte is scaled against 254 and truncated: 254 shows 100%,
 	             				  // 127 shows 50%, and 255 also shows 100%.
 	             				  property.maxL.setText((int)((element&0xff)/254.0*100.0)+"%");
 	             				  property.waitMillis(60);
 	             				  // The answer to the 162 frame is read in state 18.
 	             				  property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.pendingIndex), 162, 1, 0);
 	             				  CommandSender.setCounter((byte) 1,100);
 	             				  LightProperty.searchProgressBar.setProgress(LightProperty.lastCommandByte++);
 	             				  LightProperty.searchState = 18;
           						} else if(element==61440)
           							  		{
                  								LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: ...SEARCH_WAIT_STATE on ONETRACK_RESPONSE_TIMEOUT");
           										LightProperty.searchState = 200;
           							  		} else if(element==61696)
           							  			{
           											LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: ...SEARCH_WAIT_STATE on ONETRACK_RESPONSE_TIMEOUT");
           											LightProperty.searchState = 200;
           							  			}
						}
					} else
						{
    						 LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_MAX_LEVEL_LOCATION_STATE");
   							 LightProperty.searchState = 200;
						}
						break;
					  case 18: // min level answer
						if (CommandSender.isExpired((byte) 1) == false)
    		  				  {
           					int element=property.readResponseValue();
          					if (element != 65536)
            						{
             					if ((element >> 8) == 0x0000)
               					 {
 	             				  // Same scaling as the max level; for example 25 shows 9%.
 	             				  property.minL.setText((int)((element&0xff)/254.0*100.0)+"%");
 	             				  property.waitMillis(60);
 	             				  // The answer to the 163 frame is read in state 19, the last
 	             				  // query of the sequence.
 	             				  property.sendConfigFrame(BitUtils.shiftAndSetLowBit(LightProperty.pendingIndex), 163, 1, 0);
 	             				  CommandSender.setCounter((byte) 1,100);
 	             				  LightProperty.searchProgressBar.setProgress(LightProperty.lastCommandByte++);
 	             				  LightProperty.searchState = 19;
           						} else if(element==61440)
           							  		{
                  								LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_MIN_LEVEL_LOCATION_STATE");
           										LightProperty.searchState = 200;
           							  		} else if(element==61696)
           							  			{
           											LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_MIN_LEVEL_LOCATION_STATE");
           											LightProperty.searchState = 200;
           							  			}
						}
					} else
						{
    						 LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_MIN_LEVEL_LOCATION_STATE");
   							 LightProperty.searchState = 200;
						}
						break;
					  case 19: // power on level answer
						if (CommandSender.isExpired((byte) 1) == false)
    		  				  {
           					int element=property.readResponseValue();
          					if (element != 65536)
            						{
             					if ((element >> 8) == 0x0000)
               					 {
 	             						// State 19 sends nothing further: it shows the value,
 	             						// hides the bar and returns the machine to idle state 0.
 	             						property.POL.setText((int)((element&0xff)/254.0*100.0)+"%");
 	             						LightProperty.searchProgressBar.setVisibility(View.INVISIBLE);
      								LightProperty.searchState = 0;
           						} else if(element==61440)
           							  		{
                  								LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_MIN_LEVEL_LOCATION_STATE");
           							  			LightProperty.searchState = 200;
           							  		} else if(element==61696)
           							  			{
           											LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_MIN_LEVEL_LOCATION_STATE");
           							  			LightProperty.searchState = 200;
           							  			}
						 }
					} else
						{
    						 LogFile.log(getClass().getSimpleName(),"Response Timeout state SM: TIMER_QUERY_MIN_LEVEL_LOCATION_STATE");
   							 LightProperty.searchState = 200;
						}
						
						break;
					  case 120: // operation cancelled
						// Cancelling returns to idle without any dialog or menu change.
						LightProperty.searchState = 0;
            		    LightProperty.searchProgressBar.setVisibility(View.INVISIBLE);
						break;
					  case 200: // operation timeout
						LightProperty.searchState = 0;
            		    LightProperty.searchProgressBar.setVisibility(View.INVISIBLE);
            		    // The last argument is 3, the same type value for which
            		    // SearchDialogListener restores the search menu items.
            		    property.showInfoDialog(property.getString(R.string.search_lamps_on_dali_bus),property.getString(R.string.operation_timeout_search_lamps),3);
      			  		break;
					  // State 0 and any unlisted value land here, so ticks while idle only pause
					  // and unpause the bus lock.
					  default:
						break;
        		  	}
        		  BusLock.unpause();
     		}
            } 
   }
