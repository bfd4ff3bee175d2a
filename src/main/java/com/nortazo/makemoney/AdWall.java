/*
 * Static entry points for the points ad wall. Each call checks d.a().d() through isSdkReady. When
 * it is true, the call goes straight to i.a(). When it is false, the call becomes a task named by
 * a string from f.a() and is handed to putTask, which queues it with b.a(). init passes the
 * context to c.a().a(...), and putTask and setUserActivity later read c.a().b().
 */
package com.nortazo.makemoney;

import android.content.Context;

import com.nortazo.makemoney.a.a_2;
import com.nortazo.makemoney.b.c;
import com.nortazo.makemoney.b.d;
import com.nortazo.makemoney.b.i;
import com.nortazo.makemoney.c.b;
import com.nortazo.makemoney.d.e;
import com.nortazo.makemoney.d.f;

import java.util.List;

public class AdWall {
	
	/**
	 * Stores appId and appSecret through d.d, hands the context to c.a(), then builds an a.e from
	 * the same three values without keeping a reference to it.
	 */
	public static void init(Context context, String appId, String appSecret) {
		com.nortazo.makemoney.d.d.a(context, appId);
		com.nortazo.makemoney.d.d.b(context, appSecret);
		c.a().a(context);
		new com.nortazo.makemoney.a.e(context, appId, appSecret);
	}
	
	// SDK 是否已就绪
	private static boolean isSdkReady() {
		return d.a().d();
	}
	
	public static void setUserActivity(Context context, String activityName) {
		// The activity name is always stored through d.d. It reaches i.a() only when c.a().b() is
		// non-null and the SDK check passes, so an earlier call only records it.
		com.nortazo.makemoney.d.d.c(context, activityName);
		if (c.a().b() != null && d.a().d()) {
		    i.a().a(context, activityName);
		}
	}
	
	/**
	 * When not ready, this returns putTask's result, which is true once the task is handed off,
	 * not once an ad source arrives.
	 */
	public static boolean requestAdSource(IAdWallRequestAdSourceNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().p();
                    return putTask(taskType, notifier, null);
		} else {
		    return i.a().a(notifier).booleanValue();
		}
	}
	

	/**
	 * Only this call's task type, f.a().r(), makes putTask report a missing network to the
	 * notifier through onFailedGetAdSource; the other queued calls just get false.
	 */
	public static boolean requestAdSourceList(IAdWallRequestAdSourceNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().r();
                    return putTask(taskType, notifier, null);
		} else {
		    return i.a().b(notifier).booleanValue();
		}
	}
	

	public static boolean requestAdSourceSignin(
			IAdWallRequestAdSourceSigninNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().q();
                    return putTask(taskType, notifier, null);
		} else {
		    return i.a().a(notifier).booleanValue();
		}
	}

	
	public static boolean requestAdSourceSigninList(
			IAdWallRequestAdSourceSigninNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().s();
                    return putTask(taskType, notifier, null);
		} else {
		    return i.a().b(notifier).booleanValue();
		}
	}

	
	public static boolean requestAppSignInEffect(String adId) {
		if(!isSdkReady()) {
                    String taskType = f.a().x();
                    return putTask(taskType, adId, null);
		} else {
		    return i.a().d(adId).booleanValue();
		}
	}
	
	
	/**
	 * This call is not queued: it returns null until the SDK check passes.
	 */
	public static List requestAppSignInList() {
		if(!isSdkReady()) {
		    return null;
		} else {
		    return i.a().g();
		}
	}
	
	
	/**
	 * There is no readiness check or queueing here; i.a().f() is called directly.
	 */
	public static String requestCreditTitle() {
		return i.a().f();
	}
	
	
	public static boolean showAppOffers(IAdWallShowAppsNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().i();
                    return putTask(taskType, notifier, null);
		} else {
		    return i.a().a(notifier).booleanValue();
		}
	}

	
	public static boolean showAppOffersNoScore(IAdWallShowAppsNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().i();
                    return putTask(taskType, notifier, null);
		} else {
		    return i.a().b(notifier).booleanValue();
		}
	}

	
	public static boolean getPoints(IAdWallGetPointsNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().j();
                    return putTask(taskType, notifier, null);
		} else {
		    return i.a().a(notifier).booleanValue();
		}
	}

	
	public static boolean awardPoints(int credit, IAdWallAwardPointsNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().l();
                    // The credit is boxed as the first task parameter and the notifier goes
                    // second, the reverse of the notifier-first calls above.
                    return putTask(taskType, Integer.valueOf(credit), notifier);
		}
		return i.a().a(Integer.valueOf(credit), notifier).booleanValue();
	}

	
	public static boolean spendPoints(int credit, IAdWallSpendPointsNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().k();
                    return putTask(taskType, Integer.valueOf(credit), notifier);
		}
		return i.a().a(Integer.valueOf(credit), notifier).booleanValue();
	}

	
	public static void setEarnPointsListener(
			IAdWallEarnPointsNotifier notifier) {
		if(!isSdkReady()) {
                    String taskType = f.a().v();
                    // The putTask result is dropped, so when the network check fails nothing is
                    // queued and the caller is not told.
                    putTask(taskType, notifier, null);
		} else {
		    i.a().a(notifier);
		}
	}

	
	public static void showFeedback() {
		if(!isSdkReady()) {
                    String taskType = f.a().A();
                    putTask(taskType, null, null);
		} else {
		    i.a().h();
		}
	}

	
	public static boolean requestAdWallToggle() {
		
		if(!isSdkReady()) {
		    return false;
		} else {
		    return i.a().e().booleanValue();
		}
	}

	
	public static void setUserParam(String userId) {
		if(!isSdkReady()) {
                    String taskType = f.a().o();
                    putTask(taskType, userId, null);
		} else {
		    i.a().a(userId);
		}
	}

	
	public static boolean requestAdEffect(String adId) {
		
		if(!isSdkReady()) {
                    String taskType = f.a().t();
                    return putTask(taskType, adId, null);
		} else {
		    return i.a().b(adId).booleanValue();
		}
	}

	
	public static boolean requestAdSigninEffect(String adId) {
		
		if(!isSdkReady()) {
                    String taskType = f.a().u();
                    return putTask(taskType, adId, null);
		} else {
		    return i.a().c(adId).booleanValue();
		}
	}
	
	public static String getSdkVersion() {
		return e.a();
	}
	
        
	/**
	 * Returns false only when a_2.b fails for c.a().b(). Otherwise it returns true, even if
	 * building or queuing the task throws, because that exception is swallowed. After queueing,
	 * the readiness check is read again. If it is still false, d.a().c() is called unless
	 * com.nortazo.makemoney.a.d.a().b() is true. If it is true, b.a().b() is called.
	 */
	private static boolean putTask(String taskType, Object param1, Object param2) {
            // 检测网络
            if (!a_2.b(c.a().b())) {
                // The cast holds for requestAdSourceList, the caller using f.a().r(), which passes
                // its IAdWallRequestAdSourceNotifier as param1.
                if(taskType.equals(f.a().r()) && param1 != null) {
                    ((IAdWallRequestAdSourceNotifier)param1).onFailedGetAdSource("no network");
                }
                return false;
            }
            
            try {
                
                com.nortazo.makemoney.c.a_2 task = new com.nortazo.makemoney.c.a_2(taskType, param1, param2);
                b.a().a(task);
                
                boolean haveSdk = d.a().d();
                if(!haveSdk) {
                    boolean isGettingSdk = com.nortazo.makemoney.a.d.a().b();
                    if(!isGettingSdk) {
                        d.a().c();
                    }
                } else {
                    b.a().b();
                }
                
            } catch (Exception ee) {
            }
            
            return true;
        }
}
