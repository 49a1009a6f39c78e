/*
 * Bridges a payment request to the Tenpay client service and reports the outcome through an IAP
 * listener. TenPayIAP.pay builds a new TenpayServiceHelper, stores the caller's listener, checks
 * that the Tenpay service is installed, and passes token_id and bargainor_id to the helper with
 * mHandler as the reply target. The helper's JSON reply arrives on mHandler. There, decode
 * extracts pay_result from the result string, and the outcome goes to onPaySuccess or onPayFailed.
 * Both callbacks post to the main thread and clear the shared listener, so a stored listener is
 * notified at most once.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.tenpay.android.service.TenpayServiceHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenPaySDK implements SDKPluginProtocol{

	/**
	 * Message what value that ties the helper's asynchronous reply to the case handled in
	 * mHandler.
	 */
	private static final int GOTOPAY_ID = 100;
	public static final String STATUS_CODE_SUCCESS = "0";
	public static final String STATUS_CODE_NETWORK_EXCEPTION = "66200000";
	public static final String STATUS_CODE_SERVER_BUSY = "66200001";
	public static final String STATUS_CODE_SHARE_LOGIN_AUTHEN_FAIL = "66200002";
	public static final String STATUS_CODE_USER_CANCELED = "66200003";
	public static final String STATUS_CODE_MEMORY_ACCESS_ERROR = "66200004";
	public static final String STATUS_CODE_ORDER_QUERY_ERROR = "66210013";
	public static final String STATUS_CODE_PAY_TYPE_NOT_SUPPORTED = "66210020";
	public static final String STATUS_CODE_DUPLICATE_ORDER = "66210035";
	/**
	 * Payment mode returned by getPmode and passed alongside every success or failure callback.
	 */
	private static final String TENPAY_PMODE = "33";
	/**
	 * Recreated on each pay call; isInstalled dereferences it, so isInstalled only works after pay
	 * has set it.
	 */
	private TenpayServiceHelper mTenpayServiceHelper;
	private IAPListener mIapListener = null;
	private boolean isInitSuccess = true;

	/** TenpayServiceHelper 异步回调 Handler */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			String strRet;
			switch( msg.what ) 
			{
				case GOTOPAY_ID:
					// The helper delivers its reply as a JSON string in msg.obj.
					strRet = (String) msg.obj;
					GodSDK.getInstance().getDebugger().d("TenPay return msg：" + strRet);
					try {
						JSONObject jo = new JSONObject(strRet);
						if (jo != null) {
							String statusCode = jo.getString("statusCode");
							String info = jo.getString("info"); 
						    // A missing result becomes "error", which has no "charset"; decode's
						    // substring then throws, pay_result stays absent and the payment is
						    // reported as failed.
						    String result = jo.optString("result","error");
							HashMap<String, String> map = decode(result);

						    // Both fields must be "0"; for example, statusCode "0" with pay_result
						    // "1" goes to onPayFailed with sub status 0.
						    if( STATUS_CODE_SUCCESS.equals( statusCode ) && "0".equals(map.get("pay_result")))
						    	mTenPayIAP.onPaySuccess(Integer.parseInt(statusCode),info+"-"+map.get("result"));
						    else //支付失败（或用户取消支付）
						    	mTenPayIAP.onPayFailed(Integer.parseInt(statusCode), info+"-"+map.get("result"));
						}	
					} catch (JSONException e) {		
						// A reply that is not valid JSON, or lacks statusCode or info, is reported
						// with sub code 20100.
						mTenPayIAP.onPayFailed(20100, "财付通返回数据有误");					
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}

	};
	private TenPayIAP mTenPayIAP = new TenPayIAP();
	private  ActivityLifeCycleListener mLifeCycleListener = new ActivityLifeCycleListener(){

		@Override
		public void onActivityResult(Activity activity, int requestCode,int resultCode, Intent data) {
								
		}

		@Override
		public void onCreate(Activity activity) {
		
		}

		@Override
		public void onNewIntent(Activity activity, Intent intent){
		
		}

		@Override
		public void onStart(Activity activity) {
			
		}

		@Override
		public void onRestart(Activity activity) {
	
		}

		@Override
		public void onResume(Activity activity) {
			
		
		}

		@Override
		public void onPause(Activity activity) {
			
	
		}

		@Override
		public void onStop(Activity activity) {
			
	
		}

		@Override
		public void onDestroy(Activity activity) {
		
		}

	};
	
	/**
	 * Picks a decoding charset from a selector digit in the raw result, URL-decodes the string,
	 * and returns it under "result" with the single pay_result character under "pay_result"; any
	 * exception leaves the map partly or fully empty.
	 */
	private HashMap<String,String> decode(String msg) {
		GodSDK.getInstance().getDebugger().d("财付通返回原始的result："+msg);
		HashMap<String,String> map=new HashMap<String, String>();
        try {
        	int index = msg.indexOf("charset");
        	// Reads the one character 10 positions after the start of "charset"; if "charset"
        	// starts at index 4, the character at index 14 is read, where "1" selects UTF-8 and
        	// "2" GB2312.
        	String decode = msg.substring(index+9+1, index+9+2);
        	String reMsg = "";
        	if("1".equals(decode)){
        		reMsg=URLDecoder.decode(msg,"UTF-8");
        	}else if("2".equals(decode)){
        		reMsg=URLDecoder.decode(msg,"GB2312");
        	}
        	// Any other selector leaves reMsg empty, so "result" is stored as "" and the next
        	// substring throws, which leaves pay_result absent.
        	int index_pay_result = reMsg.indexOf("pay_result");
        	map.put("result", reMsg);
        	// Takes the character right after the 10-letter name "pay_result" and one separator.
        	map.put("pay_result", reMsg.substring(index_pay_result+10+1, index_pay_result+10+2));
        	GodSDK.getInstance().getDebugger().d("财付通返回的result："+reMsg);
        	GodSDK.getInstance().getDebugger().d("财付通返回的pay_result："+map.get("pay_result"));
        }catch (Exception e) {
        	e.printStackTrace();

        }
        return map;
    }
	
	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mLifeCycleListener;
	}

	@Override
	public Object getPluginByType(PluginType type)
			throws Exception {
		Object module;
		// SDK yields this object, IAP the inner payment module, and any other type null.
		switch (type) {
		case SDK:
			module = this;
			break;			
		case IAP:
			module = mTenPayIAP;
			break;
		default:
			module = null;
			break;
		}
		return module;
	}

	@Override
	public boolean initSDK(Activity activity, Map<String, String> info, SDKListener listener) {
		// No setup is done here; initialisation always reports success.
		return true;
	}

	private boolean isInstalled(final Activity activity){
		// 判断是否已安装 安装控件
		if( !mTenpayServiceHelper.isTenpayServiceInstalled() )
		{
			// Launches the helper's install flow; cancelling it shows a toast and reports failure.
			mTenpayServiceHelper.installTenpayService(
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							Toast.makeText( activity , " 用 户 取 消 了 安 装 ！ ", Toast.LENGTH_LONG).show();
							isInitSuccess = false;
							// If the immediate failure from pay has already cleared the listener,
							// this second report delivers nothing.
							mTenPayIAP.onPayFailed(20100, "未安装财付通");
						}

					});
		}	
		// Queried again after the install flow is launched; false makes pay fail at once.
		return mTenpayServiceHelper.isTenpayServiceInstalled();
	}
	
	
	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener listener) {
				
	}

	@Override
	public void release(Activity activity) {
			
	}
	
    /**
     * 将异常及其 cause 链的堆栈信息输出到调试日志
     * 
     * @param e
     * @param tag
     */
    private void printExceptionMsg(Throwable e, String tag)
    {
        // Collects the trace of e and then of each nested cause into one string, logged as an
        // error under tag.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        e.printStackTrace(pw);// 将出错的栈信息输出到printWriter中

        Throwable cause = e.getCause();// 循环取出Cause
        while (cause != null)
        {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        pw.close();
        String e_msg = sw.toString();
        GodSDK.getInstance().getDebugger().e(tag+"-->"+e_msg);
    }  
    
	public class TenPayIAP implements IAPPluginProtocol{

		@Override
		public String getPmode() {			
			return TENPAY_PMODE;
		}
		
		@Override
		public void pay(final Activity activity, String info, IAPListener listener) {
			GodSDK.getInstance().getDebugger().d("TenPay params:"+info);
			// 购买（支付）操作 
			mTenpayServiceHelper = new TenpayServiceHelper(activity);
			try {
				// Locks on the shared constant string, the same lock the two callbacks take around
				// their posting.
				synchronized (TENPAY_PMODE) {
					mIapListener = listener;					
				}
				if(!isInstalled(activity)){
					//未安装直接返回(影响用户体验)
					onPayFailed(20100, "未安装财付通");
					return;
				}else{
					JSONObject jsonResult = new JSONObject(info);
					String token_id = jsonResult.getString("token_id");
					String bargainor_id = jsonResult.getString("bargainor_id");
					HashMap<String, String> payInfo = new HashMap<String, String>();
					
					payInfo.put("token_id", token_id);
					payInfo.put("bargainor_id", bargainor_id);
					GodSDK.getInstance().getDebugger().d("TenPay token_id:"+token_id+",bargainor_id:"+bargainor_id);
					mTenpayServiceHelper.setLogEnabled(true);
					GodSDK.getInstance().getDebugger().d("TenPay pay start");
				
					// The returned flag is only logged; the real outcome arrives later on mHandler
					// under GOTOPAY_ID.
					boolean result = mTenpayServiceHelper.pay(payInfo, mHandler, GOTOPAY_ID);
					GodSDK.getInstance().getDebugger().d("TenPay result:"+result);
				}				
			} catch (Exception e) {			
				printExceptionMsg(e, "TenPayIAP支付异常：");			
				// Any exception, such as non-JSON info or a missing token_id, is reported with sub
				// code 20103.
				onPayFailed(20103, "TenPayIAP支付参数错误");
			}	
	
		}
		
		@Override
		public String isLoginRequired() {
			return null;
		}

		public void onPaySuccess(final int code, final String msg)
		{
			synchronized (TENPAY_PMODE) {
				// Runs the notification and the clearing on the main thread, so listener access
				// there stays ordered with other main-thread work.
				GodSDK.runOnMainThread(new Runnable(){

					@Override
					public void run() {
						if(mIapListener!=null){
							CallbackStatus status = CallbackStatus.obtain();
							status.setMainStatus(20000);
							status.setSubStatus(code);				
							status.setMsg("支付成功");
							mIapListener.onPaySuccess(status,TENPAY_PMODE);
						}				
						// Cleared whether or not it was set, so later callbacks are dropped until
						// pay stores a new listener.
						mIapListener = null;
					}
					
				});		
			}
		}

		public void onPayFailed(final int code, final String msg)
		{
			synchronized (TENPAY_PMODE) {
				GodSDK.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						if(mIapListener!=null){					
							CallbackStatus status = CallbackStatus.obtain();
							// Failure uses main status 20100, the caller's code as sub status, and
							// the caller's message after a fixed prefix.
							status.setMainStatus(20100);
							status.setSubStatus(code);
							status.setMsg("支付失败:"+msg);
							mIapListener.onPayFailed(status,TENPAY_PMODE);
						}
						
						mIapListener = null;	
					}
				});
			}			
		}
			
	}

}
