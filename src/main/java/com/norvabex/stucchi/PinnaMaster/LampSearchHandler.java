/*
 * Runs the lamp search one step per "Timer Event" message, keeping its state in static
 * LightGroupConfigurator fields such as searchMode, searchStep and foundCount. Each step pauses
 * BusLock, acts on searchMode and unpauses, except when the search finishes or aborts. Mode 1
 * probes the next address with command 145 and mode 2 reads the reply. Modes 10 and 11 ask a found
 * lamp for its group bits with command 192 and fill the four group lists. Mode 200 aborts with a
 * timeout dialog and 201 retries the same address. CommandSender counter 1 paces every step and
 * bounds every wait.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

class LampSearchHandler extends Handler {
	final LightGroupConfigurator configurator;

	LampSearchHandler(LightGroupConfigurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public void handleMessage(Message message) {
		String messageName = message.getData().getString("Handle Message");
		int getConfigPrgCommand;
		int getConfigPrgAddress;

		// Messages with any other name are ignored and leave BusLock untouched.
		if (messageName.matches("Timer Event")) {

			// Pausa il timer
			BusLock.pause();

			switch (LightGroupConfigurator.searchMode) {
				case 1: // Prova l'esistenza di lapada all'indirizzo
					// se timeout ricerca fabbisogno
					if (CommandSender.isExpired((byte) 1)) {
						// Post-increment: with searchStep at 63 the test fails and a probe runs,
						// leaving 64; the next expiry sees 64 > 63 and ends the scan, so the last
						// recorded address is 63.
						if (LightGroupConfigurator.searchStep++ > 63) {
							LogFile.log(this.getClass().getSimpleName(), "End Easy Search Dali Lamps");
							Toast.makeText(configurator, configurator.getString(R.string.end_lamp_search), Toast.LENGTH_SHORT).show();
							// searchStep is left at 63 and the menu is restored to its idle items.
							LightGroupConfigurator.searchStep = (byte) 63;
							BusLock.pause();
							configurator.menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
							configurator.menu.findItem(R.id.search_lamp_group).setVisible(true);
							configurator.menu.findItem(R.id.test_lamp_group_0).setVisible(true);
							configurator.menu.findItem(R.id.test_lamp_group_1).setVisible(true);
							configurator.menu.findItem(R.id.test_lamp_group_2).setVisible(true);
							configurator.menu.findItem(R.id.test_lamp_group_3).setVisible(true);
							configurator.menu.findItem(R.id.menu_clear_lamp_into_group).setVisible(true);
							// Groups that received no lamp show the empty placeholder instead of a
							// blank list.
							if (LightGroupConfigurator.group0Count == 0) {
								LightGroupConfigurator.group0Lamps.add(configurator.getString(R.string.text_list_lamp_group_empty));
								LightGroupConfigurator.group0Adapter.notifyDataSetChanged();
							}
							if (LightGroupConfigurator.group1Count == 0) {
								LightGroupConfigurator.group1Lamps.add(configurator.getString(R.string.text_list_lamp_group_empty));
								LightGroupConfigurator.group1Adapter.notifyDataSetChanged();
							}
							if (LightGroupConfigurator.group2Count == 0) {
								LightGroupConfigurator.group2Lamps.add(configurator.getString(R.string.text_list_lamp_group_empty));
								LightGroupConfigurator.group2Adapter.notifyDataSetChanged();
							}
							if (LightGroupConfigurator.group3Count == 0) {
								LightGroupConfigurator.group3Lamps.add(configurator.getString(R.string.text_list_lamp_group_empty));
								LightGroupConfigurator.group3Adapter.notifyDataSetChanged();
							}
							LightGroupConfigurator.searchProgressBar.setVisibility(View.INVISIBLE);
							LightGroupConfigurator.searchMode = 0;
							// ricerca conclusa: il timer resta in pausa
							return;
						} else {
							// Reserves the slot for this probe as "!" and advances foundCount; a
							// success reply later overwrites the slot with the address.
							LightGroupConfigurator.lampNames[LightGroupConfigurator.foundCount++] = "!";
							getConfigPrgCommand = 145;

							// Addresses the lamp at foundCount - 1, the slot just reserved.
							getConfigPrgAddress = BitUtils.shiftAndSetLowBit(LightGroupConfigurator.foundCount - 1);
							configurator.sendAddressCommand(getConfigPrgAddress, getConfigPrgCommand, 1, 0);
							// Counter 1 at 100 bounds the wait for a reply; mode 2 goes to 200 if
							// the counter expires first.
							CommandSender.setCounter((byte) 1, 100);

							LightGroupConfigurator.searchMode = 2;
						}
					}
					break;

				case 2:
					// se timeout ricerca NON ANDATA (se non e' andato il master)
					if (CommandSender.isExpired((byte) 1)) {
						LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: TIMER_EASY_SEARCH_WAIT_STATE");
						LightGroupConfigurator.searchMode = 200;
						break;
					}

					// prende una word di risposta
					getConfigPrgCommand = configurator.takeReplyWord();
					// 65536 is treated as no reply yet: the step ends and the next tick reads
					// again, until the counter runs out.
					if (getConfigPrgCommand == 65536) {
						break;
					}

					// Only replies with a zero high byte are checked for success. A zero high byte
					// with a low byte other than 0xFF changes nothing, so mode 2 keeps waiting.
					if (getConfigPrgCommand >> 8 == 0) {
						// rivcevuto valore completo =0X00FF
						getConfigPrgAddress = getConfigPrgCommand & 0xFF;

						if (getConfigPrgAddress == 0xFF) {
							//successo
							LightGroupConfigurator.lampNames[LightGroupConfigurator.foundCount - 1] = String.valueOf(LightGroupConfigurator.searchStep - 1);
							LightGroupConfigurator.foundLamps.add(configurator.getString(R.string.text_lamp_on_address) + LightGroupConfigurator.lampNames[LightGroupConfigurator.foundCount - 1]);
							LightGroupConfigurator.foundAdapter.notifyDataSetChanged();
							LightGroupConfigurator.foundListView.smoothScrollToPosition(LightGroupConfigurator.searchStep);
							//next
							LightGroupConfigurator.searchMode = 10;
							// A short delay of 3 on counter 1 comes before mode 10 sends the group
							// query.
							CommandSender.setCounter((byte) 1, 3);
						}
						// else, continue. no more device.
					} else if (getConfigPrgCommand == 61440) {
						// This reply value sends the search to 201, which retries the same
						// address.
						LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_WAIT_STATE on CONFIG_EASY_SEARCH_WAIT_STATE");
						LightGroupConfigurator.searchMode = 201;

					} else if (getConfigPrgCommand == 61696) {
						// The address is listed as Free and nothing goes to the group lists. Its
						// lampNames slot stays "!", and the search moves straight to the next
						// address.
						LightGroupConfigurator.foundLamps.add((LightGroupConfigurator.foundCount - 1) + " Free");
						LightGroupConfigurator.foundAdapter.notifyDataSetChanged();
						LightGroupConfigurator.foundListView.smoothScrollToPosition(LightGroupConfigurator.foundCount);
						LightGroupConfigurator.searchMode = 1;
						CommandSender.setCounter((byte) 1, 3);
					}

					break;

				case 10:
					// se timeout ricerca raggruppamenti
					if (CommandSender.isExpired((byte) 1)) {
						// Asks the lamp just recorded, again at foundCount - 1, for its group
						// bits, then waits up to 100 on counter 1 in mode 11.
						getConfigPrgCommand = 192;
						getConfigPrgAddress = BitUtils.shiftAndSetLowBit(LightGroupConfigurator.foundCount - 1);
						configurator.sendAddressCommand(getConfigPrgAddress, getConfigPrgCommand, 1, 0);
						CommandSender.setCounter((byte) 1, 100);
						LightGroupConfigurator.searchMode = 11;
					}
					break;

				case 11:
					// se timeout ricerca raggruppamenti=fallita
					if (CommandSender.isExpired((byte) 1)) {
						LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: CONFIG_GET_GROUP_MEMBER_WAIT_STATE");
						LightGroupConfigurator.searchMode = 200;
						break;
					}

					// prende una word di risposta
					getConfigPrgCommand = configurator.takeReplyWord();
					if (getConfigPrgCommand == 65536) {
						break;
					}
					// As in mode 2, a zero high byte means the low byte carries the reply, here
					// the group bits.
					if (getConfigPrgCommand >> 8 == 0) {
						//successo
						getConfigPrgAddress = getConfigPrgCommand & 0xFF;

						// configura GRUPPI
						byte mappaBit = (byte) 0X01;
						// A good reply resets the retry count used by mode 201.
						configurator.spareByte = 0;
						// mappaBit takes 1, 2, 4 and 8, so the four low bits of the reply are
						// tested in turn. Each masked bit is compared with BitUtils.powerOfTwo for
						// groups 0 to 3, and each pass adds the lamp to at most one list.
						while (mappaBit < 16) {
							if ((getConfigPrgAddress & mappaBit) == BitUtils.powerOfTwo(0)) {
								// lampada nel gruppo 0

								LightGroupConfigurator.lampStates[LightGroupConfigurator.group0Count++] = String.valueOf(LightGroupConfigurator.searchStep - 1);
								LightGroupConfigurator.group0Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.lampStates[LightGroupConfigurator.group0Count - 1]);
								LightGroupConfigurator.group0Adapter.notifyDataSetChanged();
								LightGroupConfigurator.groupListView0.smoothScrollToPosition(LightGroupConfigurator.group0Count);
								LightGroupConfigurator.foundListView.smoothScrollToPosition(LightGroupConfigurator.group0Count);
							} else if ((getConfigPrgAddress & mappaBit) == BitUtils.powerOfTwo(1)) {
								// lampada nel gruppo 1
								LightGroupConfigurator.lampGroups[LightGroupConfigurator.group1Count++] = String.valueOf(LightGroupConfigurator.searchStep - 1);
								LightGroupConfigurator.group1Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.lampGroups[LightGroupConfigurator.group1Count - 1]);
								LightGroupConfigurator.group1Adapter.notifyDataSetChanged();
								LightGroupConfigurator.groupListView1.smoothScrollToPosition(LightGroupConfigurator.group1Count);
							} else if ((getConfigPrgAddress & mappaBit) == BitUtils.powerOfTwo(2)) {
								// lampada nel gruppo 2
								LightGroupConfigurator.lampAddresses[LightGroupConfigurator.group2Count++] = String.valueOf(LightGroupConfigurator.searchStep - 1);
								LightGroupConfigurator.group2Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.lampAddresses[LightGroupConfigurator.group2Count - 1]);
								LightGroupConfigurator.group2Adapter.notifyDataSetChanged();
								LightGroupConfigurator.groupListView2.smoothScrollToPosition(LightGroupConfigurator.group2Count);
							} else if ((getConfigPrgAddress & mappaBit) == BitUtils.powerOfTwo(3)) {
								// lampada nel gruppo 3
								LightGroupConfigurator.lampExtras[LightGroupConfigurator.group3Count++] = String.valueOf(LightGroupConfigurator.searchStep - 1);
								LightGroupConfigurator.group3Lamps.add(configurator.getString(R.string.text_lamp_group_on_address) + LightGroupConfigurator.lampExtras[LightGroupConfigurator.group3Count - 1]);
								LightGroupConfigurator.group3Adapter.notifyDataSetChanged();
								LightGroupConfigurator.groupListView3.smoothScrollToPosition(LightGroupConfigurator.group3Count);
							}
							mappaBit <<= 1;
						}

						CommandSender.setCounter((byte) 1, 3);
						// Returns to mode 1 after a delay of 3 to probe the next address.
						LightGroupConfigurator.searchMode = 1;
					} else if (getConfigPrgCommand == 61440) {
						LogFile.log(this.getClass().getSimpleName(), "Response Timeout state SM: ...SEARCH_WAIT_STATE on CONFIG_GET_GROUP_MEMBER_WAIT_STATE");
						LightGroupConfigurator.searchMode = 201;
					} else if (getConfigPrgCommand == 61696) {
						// On this reply the group query is skipped: retries are reset and the scan
						// moves on.
						configurator.spareByte = 0;
						LightGroupConfigurator.searchMode = 1;
						CommandSender.setCounter((byte) 1, 3);
					}

					break;

				case 200:
					// Set on a timeout in mode 2 or 11, or after too many retries in 201. Because
					// those steps only set searchMode, this runs on the following tick.
					LightGroupConfigurator.searchMode = 0;
					LightGroupConfigurator.searchProgressBar.setVisibility(View.INVISIBLE);
					configurator.showMessageDialog(configurator.getString(R.string.search_lamps_on_dali_bus), configurator.getString(R.string.operation_timeout_search_lamps), 0);
					// ricerca interrotta: il timer resta in pausa
					return;

				// ripete la richiesta sull'indirizzo corrente dopo un errore, al massimo tre volte
				case 201:
					// spareByte values 0, 1 and 2 pass and retry; the error that finds 3 sends the
					// search to 200.
					if (configurator.spareByte++ > 2) {
						LightGroupConfigurator.searchMode = 200;
					} else {
						CommandSender.setCounter((byte) 1, 6);
						// Undoes mode 1's two increments so the same address and slot are probed
						// again after a delay of 6.
						LightGroupConfigurator.searchStep--;
						LightGroupConfigurator.foundCount--;
						LightGroupConfigurator.searchMode = 1;
					}
					break;

				default:
					break;
			}

			// riAttiva il timer
			BusLock.unpause();
		}
	}
}
