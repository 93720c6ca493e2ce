/*
 * Tracks the cellular signal of the default data subscription and turns it into a short
 * comma-separated sample. start() registers either a TelephonyCallback on API 31+ or a
 * PhoneStateListener on older releases. Their callbacks feed updateSignal, updateServiceState and
 * updateNetworkType, which keep level, dBm, service state and network type in fields.
 * compactSample() reads those fields to build "operator,generation,level,dbm". Every method that
 * touches this state is synchronized on the monitor, and stop() unregisters and resets all fields,
 * so a later start() begins from scratch.
 */
package ru.lanbenia.offline;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

final class CellularSignalMonitor{
  private final Context context;
  private TelephonyManager telephonyManager;
  private PhoneStateListener legacyListener;
  /**
   * Held as Object and cast only inside Api31, so TelephonyCallback is referenced only by code
   * that runs on API 31+.
   */
  private Object modernCallback;
  private boolean started;
  /**
   * hasSignal and hasServiceState record whether a callback of that kind has arrived;
   * compactSample returns null until one has.
   */
  private boolean hasSignal;
  private boolean hasServiceState;
  private boolean inService;
  private int level;
  private int networkType=TelephonyManager.NETWORK_TYPE_UNKNOWN;
  /**
   * Null when no dBm reading is known (below API 29, or no reading in range); it is then written
   * as an empty last field.
   */
  private Integer dbm;
  /**
   * The application context outlives any single Activity.
   */
  CellularSignalMonitor(Context context){this.context=context.getApplicationContext();}
  /**
   * Does nothing while already started. If no TelephonyManager is available, started stays false,
   * so a later call can try again.
   */
  synchronized void start(){
    if(started)return;
    telephonyManager=defaultDataTelephonyManager();
    if(telephonyManager==null)return;
    started=true;
    try{
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){modernCallback=Api31.register(telephonyManager,context,this);}
      else{
        legacyListener=new PhoneStateListener(){
          @Override public void onSignalStrengthsChanged(SignalStrength signal){updateSignal(signal);}
          @Override public void onServiceStateChanged(ServiceState serviceState){updateServiceState(serviceState);}
          @SuppressWarnings("deprecation")
          @Override public void onDataConnectionStateChanged(int state,int type){updateNetworkType(type);}
        };
        telephonyManager.listen(legacyListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|
            PhoneStateListener.LISTEN_SERVICE_STATE|
            PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
      }
    }catch(RuntimeException ignored){stop();}
  }
  /**
   * Removes whichever registration exists and ignores failures, then restores every field to its
   * initial value. This also works when start never succeeded, since telephonyManager is then
   * null.
   */
  synchronized void stop(){
    if(telephonyManager!=null){
      try{
        // The API check is repeated so that Api31 is only reached on S and later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S&&modernCallback!=null){
          Api31.unregister(telephonyManager,modernCallback);
        }else if(legacyListener!=null){telephonyManager.listen(legacyListener,PhoneStateListener.LISTEN_NONE);}
      }catch(RuntimeException ignored){}
    }
    modernCallback=null;
    legacyListener=null;
    telephonyManager=null;
    started=false;
    hasSignal=false;
    hasServiceState=false;
    inService=false;
    level=0;
    networkType=TelephonyManager.NETWORK_TYPE_UNKNOWN;
    dbm=null;
  }
  /**
   * Returns null when not started, when airplane mode is on, or before any callback. Out of
   * service gives "12345,0,0,". Otherwise, with operator 12345, LTE, level 3 and -95 dBm, the
   * result is "12345,4,3,-95". An unreadable operator leaves the first field empty, as in
   * ",4,3,-95".
   */
  synchronized String compactSample(){
    if(!started||isAirplaneModeEnabled()||(!hasSignal&&!hasServiceState))return null;
    final String operator=networkOperator();
    if(hasServiceState&&!inService){
      return operator+",0,0,";
    }
    final String type=String.valueOf(networkGeneration(networkType));
    final String value=dbm==null?"":String.valueOf(dbm);
    return operator+","+type+","+clampLevel(level)+","+value;
  }
  private synchronized void updateSignal(SignalStrength signal){
    if(signal==null)return;
    hasSignal=true;
    level=clampLevel(signal.getLevel());
    dbm=strongestDbm(signal);
    // The inferred type fills in only an unknown type, so a type reported by the data-connection
    // callback is kept. A later data-connection callback may still overwrite the inferred one.
    if(networkType==TelephonyManager.NETWORK_TYPE_UNKNOWN)networkType=inferredNetworkType(signal);
  }
  private synchronized void updateServiceState(ServiceState serviceState){
    if(serviceState==null)return;
    hasServiceState=true;
    // Only STATE_IN_SERVICE counts; emergency-only, out-of-service and power-off states all give
    // false.
    inService=serviceState.getState()==ServiceState.STATE_IN_SERVICE;
  }
  /**
   * Stored unchecked; codes that networkGeneration does not list become generation 0.
   */
  private synchronized void updateNetworkType(int type){networkType=type;}
  private TelephonyManager defaultDataTelephonyManager(){
    TelephonyManager base=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    if(base!=null){
      try{
        // A negative id means there is no valid default data subscription, and then the unbound
        // manager is kept.
        final int subscription=SubscriptionManager.getDefaultDataSubscriptionId();
        if(subscription>=0)base=base.createForSubscriptionId(subscription);
      }catch(RuntimeException ignored){}
    }
    return base;
  }
  private String networkOperator(){
    if(telephonyManager==null)return "";
    try{
      final String operator=telephonyManager.getNetworkOperator();
      // Only 5- or 6-digit MCC+MNC strings pass; anything else, or null, becomes an empty field.
      return operator!=null&&operator.matches("\\d{5,6}")?operator:"";
    }catch(RuntimeException ignored){return "";}
  }
  private boolean isAirplaneModeEnabled(){
    try{
      // A failed settings read is treated as airplane mode off.
      return Settings.Global.getInt(context.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON,0)==1;
    }catch(RuntimeException ignored){return false;}
  }
  /**
   * Clamps to 0..4, so 7 becomes 4 and -1 becomes 0.
   */
  private static int clampLevel(int value){return Math.max(0,Math.min(4,value));}
  @SuppressWarnings("deprecation")
  private static Integer strongestDbm(SignalStrength signal){
    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q)return null;
    try{
      Integer result=null;
      for(CellSignalStrength strength:signal.getCellSignalStrengths()){
        final int value=strength.getDbm();
        if(value<-160||value>-20||(result!=null&&value<=result))continue;
        result=value;
      }
      return result;
    }catch(RuntimeException ignored){return null;}
  }
  private static int inferredNetworkType(SignalStrength signal){
    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q)return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    // Api29 keeps the getCellSignalStrengths call away from older releases.
    return Api29.inferredNetworkType(signal);
  }
  @SuppressWarnings("deprecation")
  private static int networkGeneration(int networkType){
    switch(networkType){
      case TelephonyManager.NETWORK_TYPE_LTE:return 4;
      case TelephonyManager.NETWORK_TYPE_NR:return 5;
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:return 3;
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
      case TelephonyManager.NETWORK_TYPE_GSM:return 2;
      case TelephonyManager.NETWORK_TYPE_TD_SCDMA:return 3;
      default:return 0;
    }
  }
  private static final class Api31{
    private static Object register(TelephonyManager manager,Context context,CellularSignalMonitor monitor){
      final ModernCallback callback=new ModernCallback(monitor);
      // Callbacks are delivered on the main thread's executor.
      manager.registerTelephonyCallback(context.getMainExecutor(),callback);
      return callback;
    }
    private static void unregister(TelephonyManager manager,Object callback){
      manager.unregisterTelephonyCallback((TelephonyCallback)callback);
    }
    /**
     * Forwards each event to the owner's synchronized updaters.
     */
    private static final class ModernCallback extends TelephonyCallback implements TelephonyCallback.SignalStrengthsListener,
        TelephonyCallback.ServiceStateListener,TelephonyCallback.DataConnectionStateListener{
      private final CellularSignalMonitor owner;
      ModernCallback(CellularSignalMonitor owner){this.owner=owner;}
      @Override public void onSignalStrengthsChanged(SignalStrength signal){owner.updateSignal(signal);}
      @Override public void onServiceStateChanged(ServiceState serviceState){owner.updateServiceState(serviceState);}
      @Override public void onDataConnectionStateChanged(int state,int type){owner.updateNetworkType(type);}
    }
  }
  private static final class Api29{
    private static int inferredNetworkType(SignalStrength signal){
      // The first report whose class name matches one of the six wins, so the list's order decides
      // the type when several cell types are reported.
      for(CellSignalStrength strength:signal.getCellSignalStrengths()){
        final String type=strength.getClass().getSimpleName();
        if("CellSignalStrengthNr".equals(type))return TelephonyManager.NETWORK_TYPE_NR;
        if("CellSignalStrengthLte".equals(type))return TelephonyManager.NETWORK_TYPE_LTE;
        if("CellSignalStrengthWcdma".equals(type))return TelephonyManager.NETWORK_TYPE_UMTS;
        if("CellSignalStrengthTdscdma".equals(type))return TelephonyManager.NETWORK_TYPE_TD_SCDMA;
        if("CellSignalStrengthGsm".equals(type))return TelephonyManager.NETWORK_TYPE_GSM;
        if("CellSignalStrengthCdma".equals(type))return TelephonyManager.NETWORK_TYPE_CDMA;
      }
      return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }
  }
}
