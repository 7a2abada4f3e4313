/*
 * Reports whether a mobile or Wi-Fi network is connected or connecting, storing the answer in the
 * static connected field that callers read after refreshConnectivity.
 */
package com.raltevo.si;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
        
        Context context;
        
        public ConnectivityManager connectivityManager;
       
        /**
         * Static, so every instance shares it; it stays false until refreshConnectivity first
         * runs.
         */
        public static boolean connected;
        
        public NetworkChecker(Context context){
          this.context = context;
        }
        
        //Check Connectivity of the Device
      public  void refreshConnectivity(){
        connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
      // A network type the device does not support is reported as null
      NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      // Either network being connected or connecting makes this true, for example Wi-Fi still
      // connecting with no mobile data.
      if ((mobileInfo == null || !mobileInfo.isConnectedOrConnecting())
          && (wifiInfo == null || !wifiInfo.isConnectedOrConnecting())) {
       connected = false;
      } else {
           connected = true;
      }
      }

      }
