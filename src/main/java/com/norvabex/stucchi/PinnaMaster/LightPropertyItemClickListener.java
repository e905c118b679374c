package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LightPropertyItemClickListener implements AdapterView.OnItemClickListener {
    private final LightProperty property;

    LightPropertyItemClickListener(LightProperty property) {
        this.property = property;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            String selectedItem = (String) parent.getItemAtPosition(position);
            LightProperty.searchProgressBar.setIndeterminate(true);
            LightProperty.searchProgressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            // The spinner shows before the item is parsed.
            LightProperty.searchProgressBar.setVisibility(View.VISIBLE);
            // Only the first run of digits counts, so "Lamp 7 (12)" gives 7; with no digit
            // m.group() throws and the outer catch ends the click, hiding the spinner again.
            Matcher m = Pattern.compile("\\d+").matcher(selectedItem);
            // Primo numero nel testo dell'elemento
            m.find();
            LightProperty.pendingIndex = Integer.parseInt(m.group().toString());
            LightProperty.searchState = 10;
            // A thread starts only once, so a later start() throws and is ignored; resume() runs
            // either way.
            if (!BusLock.isPaused()) {
                try {
                    property.SearchThread.start();
                } catch (Exception e) {
                }
            }
            BusLock.unpause();
        } catch (Exception e2) {
            LightProperty.searchProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
