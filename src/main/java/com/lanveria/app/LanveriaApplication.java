/*
 * Registers a crash handler at startup only when the application info marks the app as debuggable.
 */
package com.lanveria.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lanveria.app.debug.CrashHandler;

public class LanveriaApplication extends Application {
   /**
    * Written by isDebuggable during onCreate, so it reads false before then.
    */
   public static boolean isDebug = false;
   private boolean isDebuggable(Context context){
      ApplicationInfo info= context.getApplicationInfo();
      isDebug = (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
      return isDebug;
   }
   
   @Override
   public void onCreate() {
      super.onCreate(); 
      if(isDebuggable(getApplicationContext())){
         new CrashHandler(getApplicationContext()).register();
      }
   }
   
}
