/*
 * Fills the URL field when a DNS provider is picked in the spinner. The chosen row's text is
 * looked up in predefinedNames, and the URL at the same index in predefinedUrls is copied into
 * urlEdit. A URL of "custom" leaves the field as the user typed it.
 */
package com.seldetra.proxyserver;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class DnsProviderSelectedListener implements AdapterView.OnItemSelectedListener {
	final viewServerDyDNS activity;

	DnsProviderSelectedListener(viewServerDyDNS view) {
	  this.activity = view;
	}
	
    public final void onItemSelected(AdapterView adapterview, View view, int position, long id) {
    	// While selectedIndex is 0 the event is swallowed and the counter raised, so only later
    	// selections change the URL field.
    	if(activity.selectedIndex==0) {
    		// Skip the first selection event.
    		activity.selectedIndex++;
    		return;
    	}
    	// The cast requires every spinner row view to be a TextView.
    	TextView textview = (TextView)view;
    	
		for(int p = 0; p < activity.predefinedNames.length; p++) {
			// The first matching name wins; predefinedNames and predefinedUrls are read as
			// parallel arrays, so both need the same length.
			if(activity.predefinedNames[p].equals(textview.getText())) {
				String url = activity.predefinedUrls[p];
				if(!url.equals("custom"))
					activity.urlEdit.setText(url);

				return;
			}
		}
    }

    public final void onNothingSelected(AdapterView adapterview) {}
}
