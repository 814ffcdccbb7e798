/*
 * Static helpers for the proxy app. The server list is saved by Java-serializing a ServerList into
 * one file named DataAllFiles and is read back through a deserializer that accepts only a fixed
 * set of classes. saveData and loadData both pick external storage or the private files directory
 * from the same savesettingstosd setting. Other helpers format stored log entries for display,
 * report Wi‑Fi and interface addresses, test whether a port can be bound, detect the app's
 * service, show a one-button alert, split strings and build random IDs. The class has no fields,
 * so state lives only in the Context, the settings store and the data file.
 */
package com.seldetra.proxyserver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public final class AppHelper {
	
    /**
     * Turns bytes written by serialize back into an object, returning null on any read failure.
     * InvalidClassException is an IOException, so a stream that names a class outside the allowed
     * list also yields null rather than an exception.
     */
    private static Object deserialize(byte abyte0[]){
        Object obj;
        try {
                // only the classes that saveData writes are read back
                ObjectInputStream objectinputstream = new ObjectInputStream(new ByteArrayInputStream(abyte0)) {
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // resolveClass is consulted for each class descriptor read, including
                        // those of objects nested inside the root, so every serialized class in
                        // the file must be one of these five names.
                        if (!Arrays.asList(ServerList.class.getName(), ServerConfig.class.getName(), HostRule.class.getName(),
                                AllowedIpEntry.class.getName(), ArrayList.class.getName()).contains(desc.getName()))
                            throw new InvalidClassException(desc.getName(), "not stored by this app");
                        return super.resolveClass(desc);
                    }
                };
                obj = objectinputstream.readObject();
                objectinputstream.close();
        } catch(ClassNotFoundException _ex){
                return null;
        } catch(IOException _ex){
                return null;
        }
       return obj;
      }
	
    /**
     * Generates a random String of 20 characters.
     * 
     * @return generated String.
     */
    public static String randomString(){
        final String ALLOWEDCHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final int STRINGLENGTH = 20;
        Random r = new Random();
        StringBuilder sb = new StringBuilder(STRINGLENGTH);

        // Each of the 20 positions is drawn independently from the 36 allowed characters, so
        // characters may repeat and there are 36^20 possible results.
        for (int i = 0; i < STRINGLENGTH; i++) {
            sb.append(ALLOWEDCHARS.charAt(r.nextInt(ALLOWEDCHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Builds display text from log entries, each a HashMap of strings keyed time, server_name,
     * connection_ip, data_type and data_message. Entries are emitted last-first from a reversed
     * copy, so the caller's list keeps its order. Every line is prefixed with a newline, so a
     * non-empty result starts with '\n' and an empty list gives an empty string.
     */
    public static String formatLog(ArrayList log){
		ArrayList reversedLog = new ArrayList(log);
		Collections.reverse(reversedLog);

		String new_log = "";
		for (Iterator iterator = reversedLog.iterator(); iterator.hasNext();){
		
			HashMap hashmap = (HashMap)iterator.next();
			long millis;
			try{
				// A missing or non-numeric time falls back to 0, which formats as the epoch in the
				// device's time zone.
				millis = Long.parseLong((String) hashmap.get("time"));
			}catch(Exception e){
				millis = 0;
			}
			String serverName = (String)(hashmap.get("server_name"));
			String connIP = (String)(hashmap.get("connection_ip"));
			String dataType = (String)(hashmap.get("data_type"));
			String message = (String)(hashmap.get("data_message"));
			
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
			
			if(connIP.equals("")){
				connIP = time + " ["+serverName+"] - "+message;
			}else{
				connIP = time + " ["+serverName+"] - "+connIP+" - "+message;
			}
			// Entries of type error or error_stop are wrapped in double asterisks so they stand
			// out in the text.
			if(dataType.equals("error") || dataType.equals("error_stop"))
				connIP = "**" + connIP + "**";

			new_log = new_log + "\n" + connIP;
		}
		return new_log;
    }
	
	/**
	 * Returns the Wi‑Fi IPv4 address, or null when Wi‑Fi is not enabled or when the connection
	 * reports address 0. A null context throws NullPointerException before any system service is
	 * touched.
	 */
	public static InetAddress getLocalIpAddress(Context context) {
        if(context == null) {
	        throw new NullPointerException("Global context is null");
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        InetAddress inetAddress = null;

        if(isWifiEnabled(context)) {
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        int ipAddress = wifiInfo.getIpAddress();

        if(ipAddress == 0)
            return null;

        inetAddress = intToInetAddress(ipAddress);
        }

        return inetAddress;
	}
	
    /**
     * Shows a modal alert with one OK button; setCancelable(false) keeps the back key and outside
     * taps from closing it, so only OK does.
     */
    public static void showAlert(Context context, String title, String message) {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,new NoOpClickListener())
                .setCancelable(false)
                .create();
        alert.show();
    }
	
    /**
     * Checks whether the given port can be bound for both TCP and UDP.
     * 
     * @param port port to check
     * @return true if the port is free
     */
    public static boolean isPortFree(int port){
        // ServerSocket and DatagramSocket throw IllegalArgumentException, not IOException, for
        // ports outside 0..65535, and the catch below would not handle that, so those ports return
        // false up front.
        if (port < 0 || port > 65535) {
            return false;
        }
        DatagramSocket ds = null;
        ServerSocket ss = null;
		boolean goodPort = true;
        // TCP is bound first, and if it fails the UDP bind is never tried. Both sockets are closed
        // in finally, so a successful probe leaves the port free again.
        try {
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
        } catch (IOException e) {
            goodPort = false;
        } finally {
            if (ds != null) {
                ds.close();
            }

            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                }
            }
        }
		return goodPort;
    }
	
    /**
     * Writes the whole server list to DataAllFiles, replacing its previous contents. The location
     * follows the savesettingstosd setting, and loadData must run under the same setting to find
     * the file.
     */
    public static boolean saveData(Context context, ServerList serverList){
		File file;
		if(new SettingsStore(context).getBoolean("savesettingstosd", false))
			file = new File(getSdCardAppPath(context) + "DataAllFiles");
		else
			file = new File(getFilesDirPath(context) + "DataAllFiles");
		// A file being saved for the first time may need its directory, for example the app folder
		// on external storage.
		if(!file.exists()){
			File file1 = file.getParentFile();
			if(!file1.exists())
				file1.mkdirs();
		}
		byte data[] = serialize(serverList);
		FileUtils.writeBytes(file, data);
		return true;
    }

    /**
     * True only when the path exists and this process may write to it; a SecurityException counts
     * as not writable.
     */
    public static boolean canWriteFile(String file){
        File filefoo = null;
        boolean canwrite = false;
        try{
        filefoo = new File(file);
        if(filefoo.canWrite()){
            canwrite = true;
        }
        } catch (SecurityException e) {}
        return canwrite;
    }
	
    /**
     * Java-serializes obj into a byte array and returns null if writing fails, for example on a
     * NotSerializableException, which is an IOException.
     */
    private static byte[] serialize(Object obj){
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      try {
         ObjectOutput objectoutput = new ObjectOutputStream(bytearrayoutputstream);
         objectoutput.writeObject(obj);
         objectoutput.close();
         return bytearrayoutputstream.toByteArray();
      } catch(IOException _ex) { return null; }
     }
	
    /**
     * Splits s on the literal separator s1, not a regex. Empty pieces between separators and a
     * leading empty piece are dropped, but the piece after the last separator is always kept.
     * Example: split("a,,b,", ","): i=1 adds "a", j=2; i=2 is not past j, j=3; i=4 adds "b", j=5;
     * the tail adds "", giving ["a","b",""]. Any exception, such as a null s, returns an empty
     * array.
     */
    public static String[] split(String s, String s1){
        String as[];
        as = new String[0];
        try {
           Vector vector = new Vector();
           int i = s.indexOf(s1);
           int j = 0;
           for(; i != -1; i = s.indexOf(s1, j)){
              if(i > j)
                 vector.addElement(s.substring(j, i));
              j = i + s1.length();
           }
           vector.addElement(s.substring(j, s.length()));
    		as = new String[vector.size()];

            for (int i2 = 0; i2 < vector.size(); i2++) {
                as[i2] = vector.elementAt(i2).toString();
            }

			return as;
        }
        catch (Exception exception) { return as; }

    }
	

	
    /**
     * Lists every address of every network interface with no filtering, one per line as 'IPv4: x'
     * or 'IPv6: [x]'. IPv6 is detected by a colon in the text and bracketed. Returns "error" when
     * nothing was found or when enumeration threw SocketException.
     */
    public static String getAllIpAddresses() {
    String ToBeReturned = "";
    String ip = "";
    try {
        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
            NetworkInterface intf =  en.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                String sAddr = inetAddress.getHostAddress();
                if(sAddr.contains(":")){
					sAddr = "["+sAddr+"]";
                	ip = "IPv6: "+sAddr+"\n";
                }else{
                	ip = "IPv4: "+sAddr+"\n";
                }
                ToBeReturned+=ip;
            }
        }
    } catch (SocketException ex) {
    }   
    if(ToBeReturned.equals("")){
    	ToBeReturned="error";
    }

    return ToBeReturned;
    }
    
	
	/**
	 * Converts an int whose lowest byte holds the first octet into an address: 0x0100A8C0 gives
	 * bytes C0, A8, 00, 01, which is 192.168.0.1. Four bytes always form a valid IPv4 address, so
	 * getByAddress cannot throw here.
	 */
	private static InetAddress intToInetAddress(int hostAddress) {
		byte[] addressBytes = { (byte)(0xff & hostAddress),
			(byte)(0xff & (hostAddress >> 8)),
			(byte)(0xff & (hostAddress >> 16)),
			(byte)(0xff & (hostAddress >> 24)) };
		
		InetAddress inetAddress = null;

		try {
			inetAddress = InetAddress.getByAddress(addressBytes);
		}
		catch(UnknownHostException e) {
			// Impossible
		}

		return inetAddress;
	}
	
	
    /**
     * True only in WIFI_STATE_ENABLED; the enabling and disabling transition states count as off.
     */
    public static boolean isWifiEnabled(Context context) {
        if(context == null) {
            throw new NullPointerException("Global context is null");
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }
	
    public static boolean isServiceRunning(Context context){ //check if service running
		boolean active_service = false;
		ActivityManager localActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. A match needs the class name to equal
		// the package_name resource plus ".serviceAll" exactly.
		for (ActivityManager.RunningServiceInfo serviceinfo : localActivityManager.getRunningServices(Integer.MAX_VALUE))
		{
			if((context.getResources().getString(R.string.package_name) + ".serviceAll").equals(serviceinfo.service.getClassName()))
			{
				active_service = true;
			}
		}
		return active_service;
    }
	
	 /**
	  * Reads the list saved by saveData from the same location. A missing file, an empty file, or
	  * content that does not deserialize to a ServerList each yield a freshly constructed
	  * ServerList instead of an error.
	  */
	 public static ServerList loadData(Context context)
	 {
			File file;
	    	if(new SettingsStore(context).getBoolean("savesettingstosd", false))
				file = new File(getSdCardAppPath(context) + "DataAllFiles");
			else
				file = new File(getFilesDirPath(context) + "DataAllFiles");
			ServerList localObject;			
			if(!file.exists()){
				localObject = new ServerList();
			}else{
				byte[] arrayOfByte = FileUtils.readBytes(file);
				if(arrayOfByte.length == 0){
					localObject = new ServerList();
				}else{
					// deserialize returns null on failure and instanceof is false for null, so
					// unreadable data lands in the else branch.
					if(deserialize(arrayOfByte) instanceof ServerList){
						localObject = (ServerList)deserialize(arrayOfByte);
					}else{
						localObject = new ServerList();
					}
				}
			}
			
			return localObject;
			
	 }
	
	 /**
	  * The trailing slash lets callers append a file name directly.
	  */
	 private static String getFilesDirPath(Context context)
	 {
		 return context.getFilesDir() + "/";
	 }
	 
	 private static String getSdCardAppPath(Context context)
	 {
		 // The folder is named after the app_name resource with spaces and hyphens removed, so "My
		 // Proxy-X" would become "/<external storage>/MyProxyX/".
		 String str = context.getResources().getString(R.string.app_name).replace(" ", "").replace("-", "");
		 return android.os.Environment.getExternalStorageDirectory() + "/" + str + "/";

	 }
	 
}
