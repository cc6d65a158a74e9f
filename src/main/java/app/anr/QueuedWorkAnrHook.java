/*
 * Swaps, via reflection, the static finisher queue inside the platform class
 * android.app.QueuedWork for a proxy built around the existing queue, so later access to that
 * field goes through the proxy. The field differs by platform level, so each device takes exactly
 * one branch. Any exception is printed and swallowed, so a failed hook never reaches the caller.
 */
package app.anr;

import android.os.Build;

import com.common.common.anr.ConcurrentLinkedQueueProxy;
import com.common.common.anr.LinkedListProxy;
import com.common.common.utils.AppLog;
import com.common.common.utils.ReflectUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueuedWorkAnrHook {

    public static void installHook(){
      try {
        AppLog.logInfo("HookQueuedWorkANR", "hook start");
        ReflectUtils queuedWork = ReflectUtils.forName("android.app.QueuedWork");
        // Below API 26 the field is a ConcurrentLinkedQueue named sPendingWorkFinishers; from 26
        // on it is a LinkedList named sFinishers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
          ConcurrentLinkedQueue<Runnable> sPendingWorkFinishersField = (ConcurrentLinkedQueue<Runnable>) queuedWork.getField("sPendingWorkFinishers").get();
          ConcurrentLinkedQueueProxy<Runnable> sPendingWorkFinishers = new ConcurrentLinkedQueueProxy<>(sPendingWorkFinishersField);
          queuedWork.set("sPendingWorkFinishers",sPendingWorkFinishers);
        } else {
          LinkedList<Runnable> sFinishersField = (LinkedList<Runnable>) queuedWork.getField("sFinishers").get();
          LinkedListProxy<Runnable> sFinishers = new LinkedListProxy<>(sFinishersField);
          queuedWork.set("sFinishers",sFinishers);
        }
        AppLog.logInfo("HookQueuedWorkANR", "hook finish");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
}
