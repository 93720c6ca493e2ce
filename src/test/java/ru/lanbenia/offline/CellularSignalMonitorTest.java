/*
 * Drives CellularSignalMonitor through Robolectric's telephony shadow and checks its
 * comma-separated compact sample at each step: before start, out of service, after an operator
 * change, with several signal readings, after stop and after a restart.
 */
package ru.lanbenia.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ServiceStateBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class CellularSignalMonitorTest{
  @Test public void sampleFollowsServiceOperatorAndSignalRules(){
    final Context context=RuntimeEnvironment.getApplication();
    final ShadowTelephonyManager telephony=shadowOf(context.getSystemService(TelephonyManager.class));
    final CellularSignalMonitor monitor=new CellularSignalMonitor(context);
    // Before start there is no sample at all.
    assertNull(monitor.compactSample());

    telephony.setNetworkOperator("25001");
    telephony.setServiceState(ServiceStateBuilder.newBuilder().setVoiceRegState(ServiceState.STATE_OUT_OF_SERVICE).build());
    monitor.start();
    // Idling the main looper delivers the queued shadow callbacks to the started monitor.
    shadowOf(Looper.getMainLooper()).idle();
    // Out of service gives zeros in the two middle fields and an empty last field.
    assertEquals("25001,0,0,",monitor.compactSample());
    telephony.setNetworkOperator("2500");
    // A four-character operator leaves the first field empty; the change shows without idling, so
    // the operator is read when the sample is asked for.
    assertEquals(",0,0,",monitor.compactSample());

    // CDMA at -10 dBm is outside -160..-20; of the rest, GSM's -95 beats LTE's -110, which sets type and level.
    telephony.setNetworkOperator("250011");
    telephony.setServiceState(ServiceStateBuilder.newBuilder().setVoiceRegState(ServiceState.STATE_IN_SERVICE).build());
    telephony.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(List.of(
        new CellSignalStrengthCdma(-10,-10,CellInfo.UNAVAILABLE,CellInfo.UNAVAILABLE,CellInfo.UNAVAILABLE),
        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-95).build(),
        CellSignalStrengthLteBuilder.newBuilder().setRsrp(-110).build())).build());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("250011,4,1,-95",monitor.compactSample());

    monitor.stop();
    // After stop the sample is null again, as it was before the first start.
    assertNull(monitor.compactSample());
    // Registration sends the service state at once; the earlier signal readings are gone.
    monitor.start();
    assertEquals("250011,0,0,",monitor.compactSample());
  }
}
