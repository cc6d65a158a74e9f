/*
 * Measures how long the app stays in one report type and sends that duration to the event server.
 * changeReportType closes the current interval, reporting its elapsed time unless the previous
 * state was home. It then either enters the home state or starts a fixed-delay timer that reports
 * the full period on each tick. The timer, start time, type and home flag live on the singleton
 * and are shared between the synchronized changeReportType and the timer thread.
 */
package com.jh.utils;

import com.common.common.AppContext;
import com.common.common.utils.CommonUtils;
import com.common.common.workmanager.ThreadPoolFacade;
import com.jh.report.ReportHelper;
import com.jh.sdk.GameParamManager;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdGameTimeReporter {

	private ScheduledExecutorService mServiceTimer = null;
	
	private static volatile AdGameTimeReporter mInstance;
	
	/**
	 * Period in seconds for the running timer: 20 by default and 8 for types 1 and 3, so every
	 * tick value passes the 1 to 22 range check.
	 */
	private int currTime = 20;
	private static final int REPORT__DEFAULT_TIME_SPACE = 20;
	private long startTime = 0;
	private int currentType = 0;
	private boolean isHome = false;
	
	public static AdGameTimeReporter getInstance(){		
		if (mInstance == null) {
			synchronized(AdGameTimeReporter.class) {
				if (mInstance == null) {
					mInstance = new AdGameTimeReporter();
				}
			}
		}
		return mInstance;
	}
	
	private int getDiffSpaceTime(){
	    return CommonUtils.toSeconds((System.currentTimeMillis()-mInstance.startTime)/1000);
	}

    public synchronized void changeReportType(int type,boolean atHome){
        shutDownTimer();
        if(mInstance.currentType != -1) {
            if (!mInstance.isHome) {
                // Reports the partial interval since the last tick or switch, as converted by
                // CommonUtils.toSeconds; an interval spent at home is never reported.
                reportAdAndGameTime(mInstance.currentType, getDiffSpaceTime());
            }
        }
        mInstance.startTime = System.currentTimeMillis();
        // Home only stops the timer and restarts the clock; currentType keeps its old value and no
        // timer is scheduled.
        if(atHome){
            mInstance.isHome = true;
            return;
        }
        mInstance.currentType = type;
        mInstance.isHome = false;
        mInstance.mServiceTimer = ThreadPoolFacade.createScheduledExecutor("ad-gpBid-report");
        mInstance.currTime = REPORT__DEFAULT_TIME_SPACE;
        if(mInstance.currentType == 1 ||  mInstance.currentType == 3){
            mInstance.currTime = 8;
        }
        mInstance.mServiceTimer.scheduleWithFixedDelay(new Runnable() {

			@Override
			public void run() {
			    // Each tick restarts the clock, so a later switch reports only the time since the
			    // last tick, not the whole period.
			    mInstance.startTime = System.currentTimeMillis();
			    if(AppContext.hasActivity()){
			        return;
                }
                reportAdAndGameTime(mInstance.currentType,currTime);
			}
		}, currTime, currTime, TimeUnit.SECONDS);
        

    }

    private void shutDownTimer() {
        if(mInstance.mServiceTimer != null && !mInstance.mServiceTimer.isShutdown()){
            mInstance.mServiceTimer.shutdownNow();
            mInstance.mServiceTimer = null;
        }
    }
    
    private void reportAdAndGameTime(int type,int value){
    	// Values outside 1 to 22 are dropped; every other field is fixed apart from timeType and
    	// adsTime.
    	if(value < 1 || value > 22){
    		return;
    	}
    	HashMap<String, Object> map = new HashMap<>();
    	map.put("adzType", 1);
    	map.put("platformId", 0);
    	map.put("adzId", "1");
    	map.put("setId", 0);
    	map.put("flowGroupId",0);
    	map.put("rotaId", 0);
    	map.put("timeType", type);
    	map.put("adsTime", value);
    	map.put("upType", 20);
        ReportHelper.addAdsCommonParams(map);
    	GameParamManager.getInstance().reportEventSever(map);
    }
}
