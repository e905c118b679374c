/*
 * Runs the light controller's lamp bus operations one step at a time. Each "Timer Event" message
 * runs one branch of a switch on the static LightController.searchState, sends a few commands
 * through the controller and sets a CommandSender counter that a later step polls with isExpired.
 * Replies come from controller.readReply and are sorted into a lamp answer, adapter timeout or no
 * answer, and the outcome picks the next state. The full search shares send states 50 to 53 and
 * compare state 60, which continue at whatever state LightController.pendingCount names. Failures
 * end in states 200, 201 and 202, which retry or shut down.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

    /**
     * Drives lamp search, addressing, clearing, localizing and fade-time reading as a state
     * machine in LightController.searchState, one state per "Timer Event" message. CommandSender 1
     * serves the easy search, 2 the full search and most command gaps, 5 localizing, 6 fade reads,
     * and 8 states 210 and 211. Adapter replies are 65536 for none yet, 61440 for adapter timeout
     * and 61696 for no answer. A high byte of 0 carries a lamp reply in the low byte.
     */
    class DaliSearchHandler extends Handler {

        /**
         * The activity that owns the bus commands, the reply mailbox read by readReply, the menu,
         * the progress widgets and the search byte fields. Every state reads or writes through it,
         * so the handler must be built with the live instance.
         */
        final LightController controller;

        /**
         * Handler() with no arguments binds to the Looper of the thread that creates it. Timer
         * messages are therefore handled on that thread, and so are all the widget, toast and menu
         * calls below.
         */
        DaliSearchHandler(LightController controller) {
            super();
            this.controller = controller;
        } // DaliSearchHandler(LightController)

        /**
         * Only messages whose bundle string under "Handle Message" equals "Timer Event" do
         * anything, and each one runs exactly one state step. The whole machine therefore moves
         * only as fast as those messages are posted, plus the in-place waits some states make
         * between commands.
         */
        @Override
        public void handleMessage(Message message) {
            // parse message
            String msgString = message.getData().getString("Handle Message");

            if (msgString.equals("Timer Event")) {
                // reply codes: 65536 no reply available, 61440 adapter response timeout, 61696 no answer
                int responseCode;
                // Byte copy of the retry index; only the failure states 200 and 201 use it.
                byte count;

                // Paired with BusLock.unpause after the switch. Each path through the switch ends
                // in a break, and a break exits only the switch, so the unpause is reached
                // whenever no exception is thrown.
                BusLock.pause();

                // The state is static on LightController, so whoever starts an operation sets it
                // before the next timer event. State 0 has no case and falls to default, which
                // leaves the machine idle.
                switch (LightController.searchState) {
                    // The post-increment compares the old cursor. Cursors 0 to 63 each probe one
                    // address, and the pass that sees 64 ends the scan, leaving the cursor at 65;
                    // it is not reset here. The probed address is taken from foundCount - 1, not
                    // from the cursor. For example, with both at 5, slot 5 is marked "!" and
                    // address 5 is queried with 145.
                    case 1: {
                        // easy search: probe next address
                        if (CommandSender.isExpired((byte) 1)) {
                            // verify if address cursor is in correct range
                            if (LightController.addressCursor++ > 63) {
                                // address space of lamp search is ended
                                // verify addressed Search or Un addressed Search
                                if (controller.unaddressedSearch) {
                                    // In an unaddressed search, the restart helper sees state 1
                                    // and only moves to state 100. The next timer event runs the
                                    // helper again from state 100; this time it sends 161 and
                                    // enters state 7.
                                    searchStateFullSearchRestart();
                                } else {
                                    // end easy search lamps process
                                    LogFile.log(this.getClass().getSimpleName(), "End Easy Search Dali Lamps");
                                    // Addressed search ends here. The stop item is hidden and
                                    // every other lamp action is shown again, the bar is filled to
                                    // 63 and hidden, and the machine goes idle.
                                    Toast.makeText(controller, controller.getString(R.string.end_easy_lamp_search), Toast.LENGTH_SHORT).show();

                                    // reset Menu item Button
                                    controller.menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
                                    controller.menu.findItem(R.id.menu_search_lamp).setVisible(true);
                                    controller.menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(true);
                                    controller.menu.findItem(R.id.menu_addr_modify).setVisible(true);
                                    controller.menu.findItem(R.id.menu_test_lamp).setVisible(true);
                                    controller.menu.findItem(R.id.menu_clear_lamp).setVisible(true);
                                    controller.menu.findItem(R.id.menu_clear_all_lamp).setVisible(true);
                                    controller.menu.findItem(R.id.menu_erase_lamp_bus).setVisible(true);
                                    controller.menu.findItem(R.id.menu_group_configurator).setVisible(true);
                                    controller.menu.findItem(R.id.menu_lamp_property).setVisible(true);
                                    controller.menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(true);
                                    controller.menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(true);
                                    // update progress bar
                                    controller.searchBar.setProgress(63);
                                    controller.searchBar.setVisibility(View.INVISIBLE);
                                    // return to idle state
                                    LightController.searchState = 0;
                                } // else
                            } else {
                                // address space is not ended, mark slot as free until a lamp answers
                                LightController.lampLabels[LightController.foundCount++] = "!";
                                // update progress bar
                                controller.searchBar.setProgress(LightController.foundCount);
                                // query the lamp on the probed address
                                controller.sendSceneCommand(BitUtils.shiftAndSetLowBit(LightController.foundCount - 1), 145, 1, 0);
                                // set timeout to wait to verify presence of lamp into dali bus
                                CommandSender.setCounter((byte) 1, 100);
                                // set state to wait state
                                LightController.searchState = 2;
                            }
                        }
                        break;
                    }
                    // Polls readReply until counter 1 expires. A reply of 65536 means nothing has
                    // arrived yet, so the state stays 2 and the next event polls again. A lamp
                    // reply whose low byte is not 255 changes nothing, so the wait continues until
                    // the counter runs out and state 201 retries.
                    case 2: {
                        // easy search: wait reply
                        if (!CommandSender.isExpired((byte) 1)) {
                            // timer is not expired verify if response from adapter is present
                            responseCode = controller.readReply();

                            if (responseCode != 65536) {
                                // On a lamp reply, the slot that state 1 marked "!" at foundCount
                                // - 1 is given the address number. The number is cursor - 1
                                // because state 1 already moved the cursor past the probed
                                // address: probing address 7 leaves the cursor at 8 and stores
                                // "7".
                                if ((responseCode >> 8) == 0) {
                                    // lamp response
                                    if ((responseCode & 0xFF) == 255) {
                                        // set flag to found lamps
                                        LightController.unaddressedDone = true;
                                        // update array
                                        LightController.lampLabels[LightController.foundCount - 1] = String.valueOf(LightController.addressCursor - 1);
                                        // update visual information
                                        LightController.lampItems.add(controller.getString(R.string.text_lamp_on_address) + LightController.lampLabels[LightController.foundCount - 1]);
                                        // refresh adapter
                                        LightController.lampAdapter.notifyDataSetChanged();
                                        // scroll into list view to show new found lamps
                                        LightController.lampListView.smoothScrollToPosition(LightController.addressCursor);
                                        // probe next address
                                        LightController.searchState = 1;
                                        // Counter 1 is set to 1 so state 1 can probe the next
                                        // address with almost no delay. unaddressedDone records
                                        // that at least one lamp answered, which later picks the
                                        // end dialog in state 110.
                                        CommandSender.setCounter((byte) 1, 1);
                                    } // if a Lamp Response
                                } // if response from lamp
                                else if (responseCode == 61440) {
                                    LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_WAIT_STATE on ONETRACK_RESPONSE_TIMEOUT");
                                    // An adapter timeout goes to the shared retry state 200. That
                                    // state restarts the easy search up to two times before giving
                                    // up.
                                    LightController.searchState = 200;
                                } // if timeout
                                else if (responseCode == 61696) {
                                    // no lamp on this address, probe next one
                                    LightController.searchState = 1;
                                    // No lamp on this address. Its slot keeps the "!" mark, so the
                                    // address stays free, and counter 1 is set to 0 instead of the
                                    // 1 used after a found lamp.
                                    CommandSender.setCounter((byte) 1, 0);
                                } // if no response from adapter
                            }
                        } // if not timer expired
                        else {
                            LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: TIMER_EASY_SEARCH_WAIT_STATE");
                            // Counter 1 ran out without a deciding reply. State 201 steps the
                            // cursor back and probes the same address again.
                            LightController.searchState = 201;
                        }
                        break;
                    }
                    // Starts the full search with query 145, the same command the easy search
                    // sends per address, but addressed through BitUtils.shiftAndSetLowBit(255).
                    // State 6 then picks which search to run from the reply.
                    case 5: {
                        LogFile.log(this.getClass().getSimpleName(), "SM Full Search Dali Lamps");
                        // query all lamps connected to the dali bus
                        controller.sendSceneCommand(BitUtils.shiftAndSetLowBit(255), 145, 1, 0);
                        CommandSender.setCounter((byte) 2, 100);
                        LightController.searchState = 6;
                        break;
                    }
                    case 6: {
                        // A lamp answer sends the machine to the easy search in state 1. No
                        // answer, which the log reads as no lamp present, starts the search for
                        // lamps not programmed in state 7, with a gray indeterminate bar. If
                        // counter 2 expires before any reply, the machine goes to state 201.
                        if (!CommandSender.isExpired((byte) 2)) {
                            responseCode = controller.readReply();

                            if (responseCode != 65536) {
                                if ((responseCode >> 8) != 0 && (responseCode >> 8) != 240) {
                                    if (responseCode == 61440) {
                                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_QUERY_STATE");
                                        LightController.searchState = 200;
                                    } // if timeout
                                    else if (responseCode == 61696) {
                                        // no answer: start a full search of lamps not programmed
                                        LogFile.log(this.getClass().getSimpleName(), "Lamps not Present into Dali Bus Search Lamps not Programmed");
                                        controller.searchBar.setIndeterminate(true);
                                        controller.searchBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                                        LightController.searchState = 7;
                                    }
                                } else if (((responseCode & 0xFF) == 255) || ((responseCode & 0xFF) >= 0)) {
                                    LogFile.log(this.getClass().getSimpleName(), "Lamps Presents into Dali Bus, Search Lamps already Programmed");
                                    LightController.searchState = 1;
                                }
                                // This runs after any reply, whichever branch was taken. After a
                                // short in-place wait, 165 with value 0 is sent and a second wait
                                // follows, so both kinds of search begin after this command.
                                CommandSender.setCounter((byte) 2, 5);
                                while (!CommandSender.isExpired((byte) 2)) ;
                                controller.sendOnOffCommand(165, 0, 0, 0);
                                CommandSender.setCounter((byte) 2, 7);
                                while (!CommandSender.isExpired((byte) 2)) ;
                            }
                            // This break is reached only while counter 2 still runs; falling past
                            // the block means the counter expired with no reply.
                            break;
                        }
                        LogFile.log(this.getClass().getSimpleName(), "Response TimeOut SM: TIMER_FULL_SEARCH_QUERY_STATE");
                        LightController.searchState = 201;
                        break;
                    }
                    case 7: {
                        LogFile.log(this.getClass().getSimpleName(), "Init State to found Lamps not Programmed");
                        // Sends 161, then 165 with 255, then 167. Each is followed by an in-place
                        // wait on counter 2, so the bus is prepared before state 8 sets the first
                        // search address.
                        controller.sendOnOffCommand(161, 0, 0, 0);
                        CommandSender.setCounter((byte) 2, 8);
                        while (!CommandSender.isExpired((byte) 2)) ;
                        controller.sendOnOffCommand(165, 255, 0, 0);
                        CommandSender.setCounter((byte) 2, 8);
                        while (!CommandSender.isExpired((byte) 2)) ;
                        controller.sendOnOffCommand(167, 0, 0, 0);
                        CommandSender.setCounter((byte) 2, 8);
                        while (!CommandSender.isExpired((byte) 2)) ;
                        // go to next state
                        LightController.searchState = 8;
                        break;
                    }
                    case 8: {
                        // searchActive starts true and all three search bytes start at 255, so the
                        // first compare in state 9 checks the top of the range.
                        LightController.searchActive = true;
                        // search address bytes start from 0xff
                        controller.retryCount = 255;
                        // retryCount, delayMs and lastValue hold the low, middle and high search
                        // bytes. States 50, 51 and 52 send them in that order with 181, 179 and
                        // 177, and states 11 to 13 adjust them one byte at a time.
                        controller.delayMs = 255;
                        controller.lastValue = 255;
                        // state to enter after the search address is sent
                        LightController.pendingCount = 9;
                        // pendingCount 9 tells the send chain 50 to 53 where to continue once the
                        // compare is sent. Counter 2 already expired in state 7, so state 50 sends
                        // the low byte on the next event.
                        LightController.searchState = 50;
                        break;
                    }
                    // Reads the answer to the compare sent by state 53. No answer, which the log
                    // reads as no unaddressed lamp, sends the compare again and lets state 110
                    // decide whether to stop. A lamp answer resets all three bytes to 0, sends
                    // them with a compare, and starts the high-byte search in state 11 with
                    // searchActive false and sequenceNumber 0.
                    case 9: {
                        if (!CommandSender.isExpired((byte) 2)) {
                            responseCode = controller.readReply();

                            if (responseCode != 65536) {
                                if ((responseCode >> 8) != 0 && (responseCode >> 8) != 240) {
                                    if (responseCode == 61440) {
                                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout SM: ...QUERY_RESPONSE on ONETRACK_RESPONSE_TIMEOUT");
                                        LightController.searchState = 200;
                                    } else if (responseCode == 61696) {
                                        LogFile.log(this.getClass().getSimpleName(), "Unaddressed Lamp not found into Dali Bus");
                                        // After a short pause, 169 is sent again with counter 2 at
                                        // 50, so state 110 has time to receive the reply.
                                        CommandSender.setCounter((byte) 2, 3);
                                        while (!CommandSender.isExpired((byte) 2)) ;
                                        controller.sendSceneCommand(169, 0, 1, 0);
                                        CommandSender.setCounter((byte) 2, 50);
                                        LightController.searchState = 110;
                                    }
                                } else if (((responseCode & 0xFF) == 255) || ((responseCode & 0xFF) >= 0)) {
                                    LogFile.log(this.getClass().getSimpleName(), "Unaddressed Lamp found into Dali Bus");
                                    // restart search address from 0
                                    controller.retryCount = 0;
                                    controller.delayMs = 0;
                                    controller.lastValue = 0;
                                    // The bytes are sent low, middle, high, each with its own
                                    // command and wait, and then the compare.
                                    controller.sendSceneCommand(181, controller.retryCount, 0, 0);
                                    CommandSender.setCounter((byte) 2, 6);
                                    while (!CommandSender.isExpired((byte) 2)) ;
                                    controller.sendSceneCommand(179, controller.delayMs, 0, 0);
                                    CommandSender.setCounter((byte) 2, 6);
                                    while (!CommandSender.isExpired((byte) 2)) ;
                                    controller.sendSceneCommand(177, controller.lastValue, 0, 0);
                                    CommandSender.setCounter((byte) 2, 6);
                                    while (!CommandSender.isExpired((byte) 2)) ;
                                    controller.sendSceneCommand(169, 0, 1, 0);
                                    CommandSender.setCounter((byte) 2, 6);
                                    while (!CommandSender.isExpired((byte) 2)) ;
                                    // searchActive false tells state 11 that no lamp has answered
                                    // at the current high byte yet. A silent compare therefore
                                    // means step up, not byte found.
                                    LightController.searchActive = false;
                                    controller.sequenceNumber = 0;
                                    // Counter 2 is set to 5 only after the compare has been sent,
                                    // so state 11 must read the reply within that window or fall
                                    // into state 200.
                                    CommandSender.setCounter((byte) 2, 5);
                                    LightController.searchState = 11;
                                }
                            }
                            break;
                        }
                        LogFile.log(this.getClass().getSimpleName(), "Response TimeOut SM: TIMER_FULL_SEARCH_WAIT_QUERY_RESPONSE");
                        LightController.searchState = 200;
                        break;
                    }
                    // Finds the high byte by climbing, then stepping down. While searchActive is
                    // false, each no-answer (61696) raises the byte by 23. A lamp answer lowers it
                    // by 1 and sets searchActive, and each further answer lowers it by 1 more. The
                    // first no-answer after that keeps the byte and moves to state 12. Example: 0,
                    // 23, 46 and 69 are silent; 92 and 91 answer; 90 is silent, so 90 is kept.
                    case 11: {
                        // search address high byte
                        if (!CommandSender.isExpired((byte) 2)) {
                            responseCode = controller.readReply();

                            if (responseCode != 65536) {
                                // The first reply here turns the bar from indeterminate into a
                                // gray determinate bar. The check keeps later replies from
                                // restyling it.
                                if (controller.searchBar.isIndeterminate()) {
                                    // stop indeterminate property and set progress style
                                    controller.searchBar.setIndeterminate(false);
                                    controller.searchBar.getProgressDrawable().setColorFilter(Color.GRAY,
                                            PorterDuff.Mode.SRC_IN);
                                }

                                if ((responseCode >> 8) != 0 && (responseCode >> 8) != 240) {
                                    if (responseCode == 61440) {
                                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_H_STATE");
                                        LightController.searchState = 200;
                                    } else if (responseCode == 61696) {
                                        // Only the middle byte is sent before the compare; the
                                        // high byte stays as the compare loop last sent it.
                                        // sequenceNumber restarts at 0, so the middle byte gets
                                        // its own rollover count.
                                        if (LightController.searchActive) {
                                            // high byte found, go on with the middle byte
                                            LightController.searchActive = false;
                                            controller.sendSceneCommand(179, controller.delayMs, 0, 0);
                                            CommandSender.setCounter((byte) 2, 5);
                                            controller.sequenceNumber = 0;
                                            LightController.pendingCount = 12;
                                            LightController.searchState = 60;
                                        } else {
                                            // When the byte goes past 255, sequenceNumber is
                                            // forced to 61 so the rollover check below trips on
                                            // this pass. Values of 250 and up are clamped to 255.
                                            // Example from 0: eleven steps of 23 reach 253, which
                                            // is clamped to 255. The next step gives 278, which
                                            // rolls the search over to state 100.
                                            controller.lastValue = controller.lastValue + 23;
                                            if (controller.lastValue > 255) {
                                                controller.sequenceNumber = 61;
                                            }
                                            if (controller.lastValue >= 250) {
                                                controller.lastValue = 255;
                                            }
                                            controller.sendSceneCommand(177, controller.lastValue, 0, 0);
                                            CommandSender.setCounter((byte) 2, 5);
                                            LightController.pendingCount = 11;
                                            LightController.searchState = 60;
                                        }
                                    }
                                } else if (((responseCode & 0xFF) == 255) || ((responseCode & 0xFF) >= 0)) {
                                    // lamp response arrive from lamp, reduce the range search
                                    LogFile.log(this.getClass().getSimpleName(), "Lamp Response on compare command H");
                                    // A lamp answered at this value. The byte steps down by 1 and
                                    // searchActive marks the answer, so the next silent compare
                                    // fixes the byte.
                                    controller.lastValue = controller.lastValue - 1;
                                    // set state for lamp found
                                    LightController.searchActive = true;
                                    controller.sendSceneCommand(177, controller.lastValue, 0, 0);
                                    CommandSender.setCounter((byte) 2, 5);
                                    LightController.pendingCount = 11;
                                    LightController.searchState = 60;
                                }

                                // The bar shows the byte under test. The rollover check below runs
                                // after every branch, timeout included, and compares before
                                // incrementing. It trips on the 62nd reply handled since
                                // sequenceNumber was reset, or at once after an overshoot set it
                                // to 61. State 100 then replaces whatever state the branch chose
                                // and restarts the full search.
                                controller.searchBar.setProgress(controller.lastValue);
                                // check roll over of the compare loop
                                if (controller.sequenceNumber++ > 60) {
                                    LogFile.log(this.getClass().getSimpleName(), "RollOver Detected into SM: TIMER_FULL_SEARCH_ADDR_H_STATE");
                                    LightController.searchState = 100;
                                } // if rollover detected
                            }
                            break;
                        }
                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_H_STATE");
                        LightController.searchState = 200;
                        break;
                    }
                    // Same climb and step-down as state 11, applied to the middle byte in delayMs
                    // with command 179. Once the byte is fixed, the low-byte search in state 13
                    // starts from retryCount, which state 9 set to 0.
                    case 12: {
                        // search address middle byte
                        if (!CommandSender.isExpired((byte) 2)) {
                            responseCode = controller.readReply();

                            if (responseCode != 65536) {
                                if ((responseCode >> 8) != 0 && (responseCode >> 8) != 240) {
                                    if (responseCode == 61440) {
                                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_M_STATE");
                                        LightController.searchState = 200;
                                    } else if (responseCode == 61696) {
                                        if (LightController.searchActive) {
                                            // middle byte found, go on with the low byte
                                            LightController.searchActive = false;
                                            // Only the low byte is sent before the compare.
                                            // sequenceNumber restarts at 0, so the low byte also
                                            // gets its own rollover count.
                                            controller.sendSceneCommand(181, controller.retryCount, 0, 0);
                                            CommandSender.setCounter((byte) 2, 5);
                                            controller.sequenceNumber = 0;
                                            LightController.pendingCount = 13;
                                            LightController.searchState = 60;
                                        } else {
                                            // Same overshoot rule as the high byte: above 255
                                            // forces a rollover, and 250 or more is clamped to
                                            // 255.
                                            controller.delayMs = controller.delayMs + 23;
                                            if (controller.delayMs > 255) {
                                                controller.sequenceNumber = 61;
                                            }
                                            if (controller.delayMs >= 250) {
                                                controller.delayMs = 255;
                                            }
                                            controller.sendSceneCommand(179, controller.delayMs, 0, 0);
                                            CommandSender.setCounter((byte) 2, 5);
                                            LightController.pendingCount = 12;
                                            LightController.searchState = 60;
                                        }
                                    }
                                } else if (((responseCode & 0xFF) == 255) || ((responseCode & 0xFF) >= 0)) {
                                    // lamp response arrive from lamp, reduce the range search
                                    LogFile.log(this.getClass().getSimpleName(), "Lamp Response on compare command M");
                                    // The middle byte is lowered by 1 after an answer; the next
                                    // silent compare keeps it.
                                    controller.delayMs = controller.delayMs - 1;
                                    // set state for lamp found
                                    LightController.searchActive = true;
                                    controller.sendSceneCommand(179, controller.delayMs, 0, 0);
                                    CommandSender.setCounter((byte) 2, 5);
                                    LightController.pendingCount = 12;
                                    LightController.searchState = 60;
                                }

                                // update progress bar
                                controller.searchBar.setProgress(controller.delayMs);
                                // check roll over of the compare loop
                                if (controller.sequenceNumber++ > 60) {
                                    LogFile.log(this.getClass().getSimpleName(), "RollOver Detected into SM: TIMER_FULL_SEARCH_ADDR_H_STATE");
                                    LightController.searchState = 100;
                                } // if rollover detected
                            }
                            break;
                        }
                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_M_STATE");
                        LightController.searchState = 200;
                        break;
                    }
                    // Same climb and step-down for the low byte in retryCount with command 181.
                    // Unlike the other two bytes, the found value is raised by 1 before it is
                    // used, which restores the last value a lamp answered at. Example: 92 answers
                    // and 91 is silent, so the low byte becomes 92.
                    case 13: {
                        // search address low byte
                        if (!CommandSender.isExpired((byte) 2)) {
                            responseCode = controller.readReply();

                            if (responseCode != 65536) {
                                if ((responseCode >> 8) != 0 && (responseCode >> 8) != 240) {
                                    if (responseCode == 61440) {
                                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_L_STATE");
                                        LightController.searchState = 200;
                                    } else if (responseCode == 61696) {
                                        if (LightController.searchActive) {
                                            // full search address found, store the lamp
                                            controller.retryCount = controller.retryCount + 1;
                                            LightController.searchActive = false;
                                            // After a fixed in-place pause, counter 2 is set to 3
                                            // and the spinner is shown. The send chain 50 to 53
                                            // then resends all three bytes and a compare before
                                            // state 14 stores an address.
                                            CommandSender.setCounter((byte) 2, 10);
                                            while (!CommandSender.isExpired((byte) 2)) ;
                                            CommandSender.setCounter((byte) 2, 3);
                                            controller.searchProgress.setVisibility(View.VISIBLE);
                                            LightController.pendingCount = 14;
                                            LightController.searchState = 50;
                                        } else {
                                            // Same overshoot rule as the other bytes, applied to
                                            // retryCount.
                                            controller.retryCount = controller.retryCount + 23;
                                            if (controller.retryCount > 255) {
                                                controller.sequenceNumber = 61;
                                            }
                                            if (controller.retryCount >= 250) {
                                                controller.retryCount = 255;
                                            }
                                            controller.sendSceneCommand(181, controller.retryCount, 0, 0);
                                            CommandSender.setCounter((byte) 2, 5);
                                            LightController.pendingCount = 13;
                                            LightController.searchState = 60;
                                        }
                                    }
                                } else if (((responseCode & 0xFF) == 255) || ((responseCode & 0xFF) >= 0)) {
                                    // lamp response arrive from lamp, reduce the range search
                                    LogFile.log(this.getClass().getSimpleName(), "Lamp Response on compare command L");
                                    // The low byte is lowered by 1 after an answer; a silent
                                    // compare next ends the search with the value raised back by
                                    // 1.
                                    controller.retryCount = controller.retryCount - 1;
                                    // set state for lamp found
                                    LightController.searchActive = true;
                                    controller.sendSceneCommand(181, controller.retryCount, 0, 0);
                                    CommandSender.setCounter((byte) 2, 5);
                                    LightController.pendingCount = 13;
                                    LightController.searchState = 60;
                                }

                                // update progress bar
                                controller.searchBar.setProgress(controller.retryCount);
                                // check roll over of the compare loop
                                if (controller.sequenceNumber++ > 60) {
                                    LogFile.log(this.getClass().getSimpleName(), "RollOver Detected into SM: TIMER_FULL_SEARCH_ADDR_H_STATE");
                                    LightController.searchState = 100;
                                } // if rollover detected
                            }
                            break;
                        }
                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_L_STATE");
                        LightController.searchState = 200;
                        break;
                    }
                    // On a lamp reply, the first slot still marked "!" is chosen and sent with
                    // 183, after going through BitUtils.shiftAndSetLowBit. Query 187 follows with
                    // counter 2 at 100, and state 15 checks that the lamp took the address. Any
                    // timeout or no-answer here ends in state 200.
                    case 14: {
                        // store the first free address into the found lamp
                        if (!CommandSender.isExpired((byte) 2)) {
                            responseCode = controller.readReply();

                            if (responseCode != 65536) {
                                if ((responseCode >> 8) != 0 && (responseCode >> 8) != 240) {
                                    if (responseCode == 61440) {
                                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_MEMO_LAMPS");
                                        LightController.searchState = 200;
                                    } else if (responseCode == 61696) {
                                        LogFile.log(this.getClass().getSimpleName(), "OneTrack didn't answer state SM: TIMER_FULL_SEARCH_ADDR_MEMO_LAMPS");
                                        LightController.searchState = 200;
                                    }
                                } else {
                                    // find the first free address
                                    int nFirstfree;
                                    // The loop body is empty; it only advances nFirstfree. For
                                    // example, labels "0", "1", "!" give 2. If all 66 slots are
                                    // used, the loop stops at 66.
                                    for (nFirstfree = 0; ((nFirstfree < 66) && (LightController.lampLabels[nFirstfree] != "!")); nFirstfree++) {
                                    }

                                    CommandSender.setCounter((byte) 2, 5);
                                    while (!CommandSender.isExpired((byte) 2)) ;
                                    controller.sendSceneCommand(183, BitUtils.shiftAndSetLowBit(nFirstfree), 0, 0);
                                    CommandSender.setCounter((byte) 2, 5);
                                    while (!CommandSender.isExpired((byte) 2)) ;
                                    // initialize retry counters
                                    LightController.lampCounterZ = 0;
                                    LightController.lampCounterX = 0;
                                    // lampCounterZ and lampCounterX are reset just before the
                                    // first verify query, so state 15 starts with its full retry
                                    // allowance.
                                    controller.sendSceneCommand(187, 0, 1, 0);
                                    CommandSender.setCounter((byte) 2, 100);
                                    LightController.searchState = 15;
                                }
                            }
                            break;
                        }
                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_MEMO_LAMPS");
                        LightController.searchState = 200;
                        break;
                    }
                    // A lamp reply's low byte goes through BitUtils.extractHighSevenBits and is
                    // compared with the first free slot. The slot is recomputed here because
                    // nothing has been written to it yet. The check cannot pass if the lamp holds
                    // a different address, since the free slot is found the same way both times.
                    case 15: {
                        // verify the address programmed into the found lamp
                        if (!CommandSender.isExpired((byte) 2)) {
                            responseCode = controller.readReply();

                            if (responseCode != 65536) {
                                if ((responseCode >> 8) == 0) {
                                    // find the first free address
                                    int nFirstfree;
                                    for (nFirstfree = 0; ((nFirstfree < 66) && (LightController.lampLabels[nFirstfree] != "!")); nFirstfree++) {
                                    }

                                    // verify correct programming done
                                    if (BitUtils.extractHighSevenBits(responseCode & 0xFF) == nFirstfree) {
                                        CommandSender.setCounter((byte) 2, 5);
                                        while (!CommandSender.isExpired((byte) 2)) ;
                                        // On a match, 171 is sent and the slot receives its
                                        // number, so later first-free searches skip it.
                                        controller.sendSceneCommand(171, 0, 0, 0);
                                        LightController.lampLabels[nFirstfree] = String.valueOf(nFirstfree);

                                        // now possible to update visual list view
                                        LightController.lampAdapter.clear();
                                        // The list is rebuilt from the first 64 slots only, with
                                        // one entry per used address.
                                        for (byte i = 0; i < 64; i++) {
                                            if (!LightController.lampLabels[i].matches("!")) {
                                                LightController.lampItems.add(controller.getString(R.string.text_lamp_on_address) + LightController.lampLabels[i]);
                                            }
                                        }
                                        // refresh adapter
                                        LightController.lampAdapter.notifyDataSetChanged();
                                        // scroll into list view to show new found lamps
                                        LightController.lampListView.smoothScrollToPosition(nFirstfree);
                                        // searchStep 0 gives state 110 its single retry again for
                                        // the next lamp. unaddressedSearch true makes a later easy
                                        // search continue into the full search.
                                        LightController.searchStep = 0;
                                        controller.unaddressedSearch = true;
                                        // clear mailbox
                                        MainActivity.receivedData = null;
                                        // The reply mailbox is cleared and readReply is called
                                        // once with its result discarded, before the next query is
                                        // sent from state 18.
                                        controller.readReply();
                                        // set variable for lamp found flag
                                        LightController.unaddressedDone = true;
                                        // pendingValue holds the found address shifted left by
                                        // one, so 5 gives 10. State 18 sends it with the low bit
                                        // set; states 16 and 17 send it unchanged.
                                        controller.pendingValue = nFirstfree << 1;
                                        CommandSender.setCounter((byte) 2, 25);
                                        // searchIndex 0 gives the failure states their full two
                                        // retries again for the next lamp.
                                        LightController.searchIndex = 0;
                                        LightController.searchState = 18;
                                        LogFile.log(this.getClass().getSimpleName(), "Lamp find at to address: " + nFirstfree);
                                    } else if (LightController.lampCounterZ++ > 2) {
                                        // lampCounterZ is compared before incrementing, so a
                                        // mismatch with Z at 0, 1 or 2 retries the query. The
                                        // fourth mismatch in a row ends in state 200.
                                        LogFile.log(this.getClass().getSimpleName(), "Lamp find at to error address: " + nFirstfree);
                                        LightController.searchState = 200;
                                    } else {
                                        // retry to verify the address
                                        CommandSender.setCounter((byte) 2, 5);
                                        while (!CommandSender.isExpired((byte) 2)) ;
                                        controller.sendSceneCommand(187, 0, 1, 0);
                                        CommandSender.setCounter((byte) 2, 100);
                                        LightController.searchState = 15;
                                    }
                                } // if response from lamp
                                else if (responseCode == 61440) {
                                    // lampCounterX is compared before incrementing, so two adapter
                                    // timeouts are retried and the third ends in state 200. A
                                    // no-answer fails at once.
                                    if (LightController.lampCounterX++ < 2) {
                                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_VERIFY_LAMPS");
                                        CommandSender.setCounter((byte) 2, 5);
                                        while (!CommandSender.isExpired((byte) 2)) ;
                                        controller.sendSceneCommand(187, 0, 1, 0);
                                        CommandSender.setCounter((byte) 2, 100);
                                        LightController.searchState = 15;
                                    } else {
                                        LightController.searchState = 200;
                                    }
                                } else if (responseCode == 61696) {
                                    LogFile.log(this.getClass().getSimpleName(), "No Response state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_VERIFY_LAMPS");
                                    LightController.searchState = 200;
                                }
                            }
                            break;
                        }
                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_VERIFY_LAMPS");
                        LightController.searchState = 200;
                        break;
                    }
                    // Once counter 2 expires, this sends 240 to pendingValue and sets counter 2 to
                    // 25. Control then falls into state 17, which checks the same counter.
                    case 16: {
                        if (CommandSender.isExpired((byte) 2)) {
                            LogFile.log(this.getClass().getSimpleName(), "SERVICE_DALI_OPERATION");
                            controller.sendSceneCommand(controller.pendingValue, 240, 0, 0);
                            CommandSender.setCounter((byte) 2, 25);
                            LightController.searchState = 17;
                        }
                    } // falls through

                    // After the counter expires, 32 is sent to pendingValue, the spinner is
                    // hidden, the retry index is reset and the search restarts through state 100.
                    case 17: {
                        if (CommandSender.isExpired((byte) 2)) {
                            controller.sendSceneCommand(controller.pendingValue, 32, 0, 0);
                            LogFile.log(this.getClass().getSimpleName(), "TIMER_FULL_SEARCH_BLINK_OFF_STATE");
                            controller.searchProgress.setVisibility(View.INVISIBLE);
                            LightController.searchIndex = 0;
                            LightController.searchState = 100;
                        }
                        break;
                    }
                    // Sends 153 to the found address with the low bit set, allowing counter 2 at
                    // 50 for the reply.
                    case 18: {
                        controller.sendSceneCommand(controller.pendingValue | 1, 153, 1, 0);
                        CommandSender.setCounter((byte) 2, 50);
                        LightController.searchState = 19;
                        break;
                    }
                    // Any reply, or expiry of the counter, leads to state 100. The reply value is
                    // not examined, so either way the full search goes on to look for the next
                    // unprogrammed lamp.
                    case 19: {
                        if (!CommandSender.isExpired((byte) 2)) {
                            if (controller.readReply() != 65536) {
                                LightController.searchState = 100;
                            }
                            break;
                        }
                        LightController.searchState = 100;
                        break;
                    }
                    // Moves one lamp from selectedAddress to previousAddress; state 21 frees the
                    // selectedAddress slot and fills the previousAddress one. Sends 165 with 255,
                    // 163 with the shifted previousAddress, 128 to the shifted selectedAddress,
                    // and finally query 145 at previousAddress, with counter 2 waits between them.
                    case 20: {
                        // change address now
                        LogFile.log(this.getClass().getSimpleName(), "CHANGE_SHORT_ADDRESS_STATE");
                        controller.sendOnOffCommand(165, 255, 0, 0);
                        CommandSender.setCounter((byte) 2, 10);
                        while (!CommandSender.isExpired((byte) 2)) ;
                        controller.sendOnOffCommand(163, BitUtils.shiftAndSetLowBit(controller.previousAddress), 0, 0);
                        CommandSender.setCounter((byte) 2, 10);
                        while (!CommandSender.isExpired((byte) 2)) ;
                        // note address of lamp is selected by old address
                        controller.sendOnOffCommand(BitUtils.shiftAndSetLowBit(controller.selectedAddress), 128, 0, 0);
                        CommandSender.setCounter((byte) 2, 10);
                        while (!CommandSender.isExpired((byte) 2)) ;
                        // query the new address to check the change
                        controller.sendSceneCommand(BitUtils.shiftAndSetLowBit(controller.previousAddress), 145, 1, 0);
                        CommandSender.setCounter((byte) 2, 100);
                        LightController.searchState = 21;
                        break;
                    }
                    case 21: {
                        // check response from ONETRACK
                        if (!CommandSender.isExpired((byte) 2)) {
                            responseCode = controller.readReply();

                            // Success needs a lamp reply with low byte 255 from the new address. A
                            // lamp reply with any other low byte leaves the state at 21 until
                            // counter 2 expires, and then state 202 ends the operation. Timeout
                            // and no-answer both go straight to 202.
                            if (responseCode != 65536) {
                                if ((responseCode >> 8) == 0) {
                                    if ((responseCode & 0xFF) == 255) {
                                        // update labels
                                        LightController.lampLabels[controller.selectedAddress] = "!";
                                        // Both addresses are read here, so the labels are updated
                                        // before selectedAddress is set to -1.
                                        LightController.lampLabels[controller.previousAddress] = String.valueOf(controller.previousAddress);
                                        controller.selectedAddress = -1;

                                        // update address list
                                        LightController.lampAdapter.clear();
                                        // Unlike the search states, this rebuild lists all 64
                                        // slots, with free ones shown as "<n> Free".
                                        for (byte i = 0; i < 64; i++) {
                                            if (LightController.lampLabels[i].matches("!")) {
                                                LightController.lampItems.add(i + " Free");
                                            } else {
                                                LightController.lampItems.add(controller.getString(R.string.text_lamp_on_address) + i);
                                            }
                                        }
                                        controller.sendOnOffCommand(161, 0, 1, 0);
                                        CommandSender.setCounter((byte) 2, 10);
                                        while (!CommandSender.isExpired((byte) 2)) ;
                                        // After 161 and a pause, the lamp level call uses
                                        // previousAddress + 1. This is the same one-past-the-slot
                                        // numbering that state 40 uses for localizeIndex.
                                        controller.sendLampLevel((byte) (controller.previousAddress + 1), 0);
                                        controller.selectedAddress = -1;
                                        controller.searchProgress.setVisibility(View.INVISIBLE);
                                        controller.searchBar.setVisibility(View.INVISIBLE);
                                        LightController.searchState = 0;
                                        // break, not return, so that BusLock.unpause() at the end
                                        // of handleMessage runs after a successful address change.
                                        break;
                                    } // if lamps present
                                } // if address presence
                                else if (responseCode == 61440) {
                                    LogFile.log(this.getClass().getSimpleName(), "Response ONETRACK_RESPONSE_NO_ANSWER state SM: CHANGE_SHORT_ADDRESS_RESPONSE_STATE");
                                    LightController.searchState = 202;
                                } else if (responseCode == 61696) {
                                    LogFile.log(this.getClass().getSimpleName(), "Response ONETRACK_RESPONSE_NO_ANSWER state SM: CHANGE_SHORT_ADDRESS_RESPONSE_STATE");
                                    LightController.searchState = 202;
                                }
                                // Counter 1 is reset to 3 after any reply that did not complete
                                // the change; the successful path leaves before this line.
                                CommandSender.setCounter((byte) 1, 3);
                            } // if onetrack answer
                            break;
                        }
                        LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: CHANGE_SHORT_ADDRESS_RESPONSE_STATE");
                        LightController.searchState = 202;
                        break;
                    }
                    // Clears one address per pass. The list is rebuilt from the labels and the
                    // lowest used slot is found, with 255 as the "none" marker because slots run
                    // from 0 to 63. That slot is freed, 163 with 255 is sent, then 128 to the
                    // shifted address, and state 31 waits on counter 2 before returning. Example:
                    // used slots 3 and 9 take two passes, and a third pass finds none and restores
                    // the menu.
                    case 30: {
                        // clear all items into listview
                        LightController.lampAdapter.clear();
                        int firstAddress = 255;

                        for (byte i = 0; i < 64; i++) {
                            if (!(LightController.lampLabels[i].matches("!"))) {
                                if (firstAddress == 255) {
                                    // first used address
                                    firstAddress = i;
                                }
                                LightController.lampItems.add(controller.getString(R.string.text_lamp_on_address) + LightController.lampLabels[i]);
                            }
                        }

                        // notify data update
                        LightController.lampAdapter.notifyDataSetChanged();
                        if (firstAddress != 255) {
                            LightController.lampLabels[firstAddress] = "!";
                            LogFile.log(this.getClass().getSimpleName(), "lamp toast");
                            // reset address and show feedback
                            LightController.toast = Toast.makeText(controller, "Lamp " + firstAddress + " Cleared", Toast.LENGTH_SHORT);
                            LightController.toast.show();
                            controller.sendSceneCommand(163, 255, 0, 0);
                            CommandSender.setCounter((byte) 2, 5);
                            while (!CommandSender.isExpired((byte) 2)) ;
                            controller.sendOnOffCommand(BitUtils.shiftAndSetLowBit(firstAddress), 128, 0, 0);
                            CommandSender.setCounter((byte) 2, 8);
                            while (!CommandSender.isExpired((byte) 2)) ;
                            LightController.lampLabels[firstAddress] = "!";
                            CommandSender.setCounter((byte) 2, 5);
                            LightController.searchState = 31;
                            break;
                        }
                        // all address are cleared
                        Toast.makeText(controller, controller.getString(R.string.end_lamp_clear_process), Toast.LENGTH_LONG).show();
                        LogFile.log(this.getClass().getSimpleName(), "Set MEnu light control");
                        // Set Menu Button
                        controller.menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
                        controller.menu.findItem(R.id.menu_search_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_addr_modify).setVisible(true);
                        controller.menu.findItem(R.id.menu_test_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_clear_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_clear_all_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_erase_lamp_bus).setVisible(true);
                        controller.menu.findItem(R.id.menu_group_configurator).setVisible(true);
                        controller.menu.findItem(R.id.menu_lamp_property).setVisible(true);
                        controller.menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(true);
                        controller.menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(true);

                        // No used address is left, so the list shows only the empty-list text.
                        LightController.lampAdapter.clear();
                        LightController.lampItems.add(controller.getString(R.string.text_list_lamp_empty));
                        // notify model update
                        LightController.lampAdapter.notifyDataSetChanged();
                        LightController.searchState = 0;
                        break;
                    }
                    case 31: {
                        // Setting state 31 again while the counter runs keeps the wait going; each
                        // timer event checks the counter once.
                        if (CommandSender.isExpired((byte) 2)) {
                            LogFile.log(this.getClass().getSimpleName(), "CLEAR_ALL_ADDRESS_LAMPS_WAIT_STATE");
                            // cancel toast
                            LightController.toast.cancel();
                            LightController.searchState = 30;
                            break;
                        }
                        // stay into wait state
                        LightController.searchState = 31;
                        break;
                    }
                    // Erases every address in one step. It sends 32 and then 128 to
                    // BitUtils.shiftAndSetLowBit(255), with 163 and 255 between them, and waits 32
                    // and 16 on counter 2. All 66 label slots then become "!", so later searches
                    // treat every address as free.
                    case 32: {
                        LogFile.log(this.getClass().getSimpleName(), "ERASE_ALL_ADDRESS_LAMPS_STATE");
                        LightController.lampAdapter.clear();
                        LightController.lampAdapter.notifyDataSetChanged();

                        controller.sendOnOffCommand(BitUtils.shiftAndSetLowBit(255), 32, 0, 0);
                        CommandSender.setCounter((byte) 2, 32);
                        while (!CommandSender.isExpired((byte) 2)) ;
                        controller.sendSceneCommand(163, 255, 0, 0);
                        CommandSender.setCounter((byte) 2, 16);
                        while (!CommandSender.isExpired((byte) 2)) ;
                        controller.sendOnOffCommand(BitUtils.shiftAndSetLowBit(255), 128, 0, 0);
                        // no lamp keeps an address
                        for (byte i = 0; i < 66; i++) {
                            LightController.lampLabels[i] = "!";
                        }

                        // Set Menu Button
                        controller.menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
                        controller.menu.findItem(R.id.menu_search_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_addr_modify).setVisible(true);
                        controller.menu.findItem(R.id.menu_test_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_clear_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_clear_all_lamp).setVisible(true);
                        controller.menu.findItem(R.id.menu_erase_lamp_bus).setVisible(true);
                        controller.menu.findItem(R.id.menu_group_configurator).setVisible(true);
                        controller.menu.findItem(R.id.menu_lamp_property).setVisible(true);
                        controller.menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(true);
                        controller.menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(true);

                        LightController.lampAdapter.clear();
                        LightController.lampItems.add(controller.getString(R.string.text_list_lamp_empty));
                        // notify model update
                        LightController.lampAdapter.notifyDataSetChanged();
                        // The erase finishes within this single event, so the bar is hidden and
                        // state 0 is set before the next timer message.
                        controller.searchBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(controller, controller.getString(R.string.end_lamp_clear_process), Toast.LENGTH_LONG).show();
                        LightController.searchState = 0;
                        break;
                    }
                    case 40: {
                        // automatic localize: switch on lamps one by one
                        if (CommandSender.isExpired((byte) 5)) {
                            // localizeStep is incremented before the check, so it is one past the
                            // slot it tests: step 0 becomes 1 and slot 0 is tested. Free slots are
                            // skipped one per event. At a used slot, a toast names the step,
                            // sendLampLevel(65, 0) is called, and the step is saved in
                            // localizeIndex before state 41 waits.
                            if (LightController.localizeStep++ <= 63 && controller.localizeMode) {
                                if (LightController.lampLabels[LightController.localizeStep - 1].matches("!")) {
                                    // no lamp on this address, go to next one
                                    CommandSender.setCounter((byte) 5, 1);
                                    LightController.searchState = 40;
                                    break;
                                }
                                LightController.toast = Toast.makeText(controller, controller.getString(R.string.str_Lamp_On) + " " + LightController.localizeStep, Toast.LENGTH_SHORT);
                                LightController.toast.show();
                                controller.sendLampLevel((byte) 65, 0);
                                LightController.localizeIndex = LightController.localizeStep;
                                CommandSender.setCounter((byte) 5, 25);
                                LightController.searchState = 41;
                                break;
                            }
                            // Past slot 63 the walk wraps to 0 and continues. If localizeMode is
                            // false and the step is at 63 or below, the walk ends instead, with
                            // level 254 sent to localizeIndex.
                            if (LightController.localizeStep > 63) {
                                // restart from first address
                                LightController.localizeStep = 0;
                                CommandSender.setCounter((byte) 5, 1);
                                LightController.searchState = 40;
                                break;
                            }
                            // terminate operation
                            LightController.toast = Toast.makeText(controller, controller.getString(R.string.str_TestOnOffLightLocalizeStop), Toast.LENGTH_LONG);
                            LightController.toast.show();
                            controller.sendLampLevel(LightController.localizeIndex, 254);
                            LightController.searchState = 0;
                        }
                        break;
                    }
                    case 41: {
                        // After counter 5 runs out, the toast is removed and counter 5 is reset to
                        // 15; state 42 does not check it.
                        if (CommandSender.isExpired((byte) 5)) {
                            LightController.toast.cancel();
                            CommandSender.setCounter((byte) 5, 15);
                            LightController.searchState = 42;
                        }
                        break;
                    }
                    case 42: {
                        // Ends the walk after one lamp. Level 254 is set on localizeStep, which
                        // still equals localizeIndex from state 40, and the controller is asked
                        // for an update.
                        LightController.searchState = 0;
                        controller.sendLampLevel(LightController.localizeStep, 254);
                        controller.scheduleUpdate();
                        break;
                    }
                    // States 50 to 53 form the send chain used by states 8 and 13. Each one waits
                    // for counter 2, sends one item and resets the counter. State 53 sends the
                    // compare and then hands over to pendingCount.
                    case 50: {
                        // send search address low byte
                        if (CommandSender.isExpired((byte) 2)) {
                            controller.sendSceneCommand(181, controller.retryCount, 0, 0);
                            CommandSender.setCounter((byte) 2, 5);
                            LightController.searchState = 51;
                        }
                        break;
                    }
                    case 51: {
                        // send search address middle byte
                        if (CommandSender.isExpired((byte) 2)) {
                            controller.sendSceneCommand(179, controller.delayMs, 0, 0);
                            CommandSender.setCounter((byte) 2, 5);
                            LightController.searchState = 52;
                        }
                        break;
                    }
                    case 52: {
                        // send search address high byte
                        if (CommandSender.isExpired((byte) 2)) {
                            controller.sendSceneCommand(177, controller.lastValue, 0, 0);
                            CommandSender.setCounter((byte) 2, 3);
                            LightController.searchState = 53;
                        }
                        break;
                    }
                    case 53: {
                        if (CommandSender.isExpired((byte) 2)) {
                            controller.sendSceneCommand(169, 0, 1, 0);
                            CommandSender.setCounter((byte) 2, 25);
                            LightController.searchState = LightController.pendingCount;
                        }
                        break;
                    }
                    // Shared compare step for the byte searches. Callers send the changed byte,
                    // set pendingCount to their own state and come here. Counter 2 at 50 then
                    // limits how long the reply is awaited.
                    case 60: {
                        // compare and go to the pending state
                        if (CommandSender.isExpired((byte) 2)) {
                            controller.sendSceneCommand(169, 0, 1, 0);
                            CommandSender.setCounter((byte) 2, 50);
                            LightController.searchState = LightController.pendingCount;
                        }
                        break;
                    }
                    // Same handover as state 60, but nothing is sent.
                    case 61: {
                        if (CommandSender.isExpired((byte) 2)) {
                            CommandSender.setCounter((byte) 2, 50);
                            LightController.searchState = LightController.pendingCount;
                        }
                        break;
                    }
                    // Restarts the full search. The state here is not 1, so the helper sends 161
                    // and returns to state 7.
                    case 100: {
                        searchStateFullSearchRestart();
                        break;
                    }
                    case 110: {
                        // check if search shall terminate
                        if (!CommandSender.isExpired((byte) 2)) {
                            // Runs after a silent compare with all bytes at 255. A lamp answer
                            // with low byte 255 restarts the high-byte search from the current
                            // lastValue. A no-answer retries the whole full search once from state
                            // 5 while searchStep is below 1. searchStep is compared before
                            // incrementing and reset after each stored lamp, so a second no-answer
                            // in a row ends the search.
                            responseCode = controller.readReply();

                            if (responseCode != 65536) {
                                if ((responseCode >> 8) == 0) {
                                    if ((responseCode & 0xFF) == 255) {
                                        // unprogrammed lamps still present
                                        controller.sendOnOffCommand(165, 255, 0, 0);
                                        CommandSender.setCounter((byte) 2, 10);
                                        while (!CommandSender.isExpired((byte) 2)) ;
                                        controller.sendSceneCommand(177, controller.lastValue, 0, 0);
                                        CommandSender.setCounter((byte) 2, 5);
                                        LightController.pendingCount = 11;
                                        LightController.searchState = 60;
                                    }
                                } else if (responseCode == 61440) {
                                    LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_CHECK_TO_TERMINATE_STATE");
                                    LightController.searchState = 200;
                                } else if (responseCode == 61696) {
                                    if (LightController.searchStep++ < 1) {
                                        // retry the full search once
                                        CommandSender.setCounter((byte) 2, 10);
                                        while (!CommandSender.isExpired((byte) 2)) ;
                                        controller.sendOnOffCommand(161, 0, 0, 0);
                                        CommandSender.setCounter((byte) 2, 7);
                                        while (!CommandSender.isExpired((byte) 2)) ;
                                        LightController.searchState = 5;
                                    } else {
                                        LogFile.log(this.getClass().getSimpleName(), "Lamp Unaddressed not found, End To search");
                                        Toast.makeText(controller, controller.getString(R.string.end_lamp_search), Toast.LENGTH_SHORT).show();
                                        if (LightController.unaddressedDone) {
                                            // The dialog text depends on unaddressedDone, which
                                            // states 2 and 15 set when a lamp is found; type 3 is
                                            // also used for the timeout dialog.
                                            controller.showInfoDialog(controller.getString(R.string.search_lamps_on_dali_bus), controller.getString(R.string.end_full_search_and_found_lamps), 3);
                                        } else {
                                            controller.showInfoDialog(controller.getString(R.string.search_lamps_on_dali_bus), controller.getString(R.string.end_full_search_lamps), 3);
                                        }
                                        LightController.searchState = 120;
                                    }
                                }
                            }
                            break;
                        }
                        LogFile.log(this.getClass().getSimpleName(), "Response TimeOut SM: TIMER_FULL_SEARCH_CHECK_TO_TERMINATE_STATE");
                        LightController.searchState = 200;
                        break;
                    }
                    case 120: {
                        LogFile.log(this.getClass().getSimpleName(), "TIMER_FULL_SEARCH_TERMINATE_STATE");
                        LightController.searchState = 0;
                        controller.searchProgress.setVisibility(View.INVISIBLE);
                        controller.searchBar.setVisibility(View.INVISIBLE);
                        break;
                    }
                    // searchIndex is compared before incrementing. Values 0 and 1 each restart the
                    // easy search after a pause, and 2 ends the operation. That gives two retries
                    // until searchIndex is reset, as states 15 and 17 do.
                    case 200: {
                        // operation timeout: retry from easy search
                        count = LightController.searchIndex++;
                        if (count < 2) {
                            CommandSender.setCounter((byte) 2, 25);
                            while (!CommandSender.isExpired((byte) 2)) ;
                            LightController.searchState = 1;
                            break;
                        }
                        LightController.searchState = 0;
                        controller.searchProgress.setVisibility(View.INVISIBLE);
                        controller.searchBar.setVisibility(View.INVISIBLE);
                        showTimeoutOrExit();
                        break;
                    }
                    case 201: {
                        // get count
                        count = LightController.searchIndex++;

                        // verify if shall re try
                        if (count < 2) {
                            // Same two retries as state 200. Here the easy-search cursor and slot
                            // count step back first, so the timed-out address is probed again and
                            // its "!" slot is rewritten.
                            LogFile.log(this.getClass().getSimpleName(), "TIMER_EASY_SEARCH_TIMEOUT_STATE");
                            // wait to ignore latest response bytes of adapter
                            CommandSender.setCounter((byte) 2, 25);
                            while (!CommandSender.isExpired((byte) 2)) ;
                            // verify cursor of search
                            // (the label slot steps back with it, so the retry probes the same address)
                            if (LightController.addressCursor > 0) {
                                LightController.addressCursor--;
                                LightController.foundCount--;
                            }
                            LightController.searchState = 1;
                            break;
                        } // if count < max retry search
                        LogFile.log(this.getClass().getSimpleName(), "TIMER_EASY_SEARCH_TIMEOUT_STATE ex ");
                        // reset state of search, stop animation
                        LightController.searchState = 0;
                        controller.searchProgress.setVisibility(View.INVISIBLE);
                        // stop progress bar search
                        controller.searchBar.setVisibility(View.INVISIBLE);
                        showTimeoutOrExit();
                        break;
                    }
                    case 202: {
                        // Failure exit for the address change; unlike 200 and 201, it does not
                        // retry.
                        LightController.searchState = 0;
                        controller.searchProgress.setVisibility(View.INVISIBLE);
                        controller.searchBar.setVisibility(View.INVISIBLE);
                        showTimeoutOrExit();
                        break;
                    }
                    // Repeats three times: 163 with value 1 and a short wait on counter 8, then 46
                    // to BitUtils.shiftAndSetLowBit(255) and a longer wait. All of it runs within
                    // one event.
                    case 210: {
                        for (int m = 0; m < 3; m++) {
                            controller.sendSceneCommand(163, 1, 0, 0);
                            CommandSender.setCounter((byte) 8, 5);
                            while (!CommandSender.isExpired((byte) 8)) ;
                            controller.sendOnOffCommand(BitUtils.shiftAndSetLowBit(255), 46, 0, 0);
                            CommandSender.setCounter((byte) 8, 16);
                            while (!CommandSender.isExpired((byte) 8)) ;
                        }
                        // end
                        LightController.searchState = 0;
                        break;
                    }
                    // Same three rounds as state 210, but with value 0 sent by 163.
                    case 211: {
                        for (int m = 0; m < 3; m++) {
                            controller.sendSceneCommand(163, 0, 0, 0);
                            CommandSender.setCounter((byte) 8, 5);
                            while (!CommandSender.isExpired((byte) 8)) ;
                            controller.sendOnOffCommand(BitUtils.shiftAndSetLowBit(255), 46, 0, 0);
                            CommandSender.setCounter((byte) 8, 16);
                            while (!CommandSender.isExpired((byte) 8)) ;
                        }
                        // end
                        LightController.searchState = 0;
                        break;
                    }
                    // Reads the fade-time table in blocks. While localizeCount is below 64, a
                    // block read starting at localizeCount is sent, with counter 6 at 47 as its
                    // time limit. At 64, state 234 finishes.
                    case 230: {
                        // check fade time
                        if (controller.localizeCount < 64) {
                            // read lamp fade time block
                            CommandSender.setCounter((byte) 6, 47);
                            controller.sendFadeTime(10, controller.localizeCount, 0);
                            LightController.searchState = 232;
                        } else {
                            LightController.searchState = 234;
                        }
                        break;
                    }
                    case 232: {
                        // get value from one track
                        if (!CommandSender.isExpired((byte) 6)) {
                            // A reply of at least 17 bytes is taken as one block. Bytes 1 to 16
                            // are stored as unsigned values, so a byte of -1 becomes 255, and
                            // localizeCount advances by 16; four blocks cover entries 0 to 63. A
                            // shorter or missing reply is waited for until counter 6 expires, and
                            // then the same block is requested again because localizeCount did not
                            // move.
                            if ((MainActivity.receivedData != null) && (MainActivity.receivedData.length >= 17)) {
                                // retrieve lamp fade data and store into array
                                for (byte j = 1; j <= 16; j++) {
                                    LightController.lampLevels[controller.localizeCount++] = (MainActivity.receivedData[j] & 0xFF);
                                } // for j than 16 address
                                // get another block of information
                                LightController.searchState = 230;
                            }
                        } // if timer not expired
                        else {
                            // read again
                            LightController.searchState = 230;
                        }
                        break;
                    }
                    case 234: {
                        // The table is complete: the machine goes idle and the controller is asked
                        // for an update.
                        LightController.searchState = 0;
                        controller.scheduleUpdate();
                        break;
                    }

                    // States without a case, 0 included, do nothing on a timer event.
                    default:
                        break;
                }// switch searchstate

                BusLock.unpause();
            } // if message type == TIMER EVENT then verify state of program
        } // method handleMessage

        // restart the search of lamps not programmed
        private void searchStateFullSearchRestart() {
            // Called from states 1 and 100. From state 1 it only moves to state 100, so the
            // restart happens on the next event. Otherwise it sends 161, waits in place, makes the
            // bar a gray indeterminate bar with a range of 0 to 255, and enters state 7 to prepare
            // the bus for the next search.
            if (LightController.searchState == 1) {
                LightController.searchState = 100;
                return;
            }
            controller.sendOnOffCommand(161, 0, 0, 0);
            CommandSender.setCounter((byte) 2, 5);
            while (!CommandSender.isExpired((byte) 2)) ;
            controller.searchBar.setMax(255);
            controller.searchBar.setProgress(0);
            controller.searchBar.setIndeterminate(true);
            controller.searchBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            LightController.searchState = 7;
        }

        // show timeout dialog, or leave when the adapter is disconnected
        private void showTimeoutOrExit() {
            // Called by the failure states after they have set state 0 and hidden the bars. If the
            // adapter is gone, onBackPressed closes the screen; otherwise a timeout dialog is
            // shown.
            if (!LightController.isConnected()) {
                // notify to user that adapter disconnected
                Toast.makeText(controller, controller.getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
                // exit from the light controller
                controller.onBackPressed();
                return;
            }
            // show an info message for timeout search
            controller.showInfoDialog(controller.getString(R.string.search_lamps_on_dali_bus), controller.getString(R.string.operation_timeout_search_lamps), 3);
        }
    }
