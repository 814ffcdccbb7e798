/*
 * List adapter that renders each ServerConfig as a list_servers row, choosing text and icon by its
 * type. "proxy1" rows show the name, started or stopped state, listen port and a proxy icon.
 * "dydns1" rows show the name and state with a DDNS icon.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class ServerListAdapter extends ArrayAdapter {

	private ArrayList items;
	
	public ServerListAdapter(Context context, ArrayList objects) {
		super(context, R.layout.list_servers, objects);
		items = objects;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a missing row view is inflated; a recycled one is rebound below.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_servers, null);

		}
		ServerConfig o = (ServerConfig) items.get(position);
		if (o != null) {
			TextView tt1 = (TextView) v.findViewById(R.id.text1); //title
			TextView tb1 = (TextView) v.findViewById(R.id.text2); //body
			ImageView im1 = (ImageView) v.findViewById(R.id.imgserver);
			
			if(o.type.equals("proxy1")){
				if (tt1 != null) {
					tt1.setText(o.name);
				}
				if (tb1 != null) {
					// enabled picks the state word: enabled with listenPort 8080 gives "started -
					// port 8080", and disabled gives "stopped - port 8080".
					if(o.enabled){
						tb1.setText("started - port " + o.listenPort);
					}else{
						tb1.setText("stopped - port " + o.listenPort);
					}
				}
				if (im1 != null) {
					im1.setImageResource(R.drawable.proxy_icon);
				}
			} else if(o.type.equals("dydns1")){
				if (tt1 != null) {
					tt1.setText(o.name);
				}
				// This branch shows only the state, without a port.
				if (tb1 != null) {
					if(o.enabled){
						tb1.setText("started");
					}else{
						tb1.setText("stopped");
					}
				}
				if (im1 != null) {
					im1.setImageResource(R.drawable.ddns_icon);
				}
			}
		}
		return v;
	}

}
