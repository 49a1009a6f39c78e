/*
 * Uploads a local image as a multipart/form-data POST to a feedback endpoint, then reports the
 * server's isSave flag to Lua under the event "uploadFeedbackImage". The constructor reads
 * imagePath, uploadFileName and api from a JSON "data" string in the Bundle, but only when
 * external storage is writable. uploadFileName and api are static, so the static upload method
 * uses whatever the most recent construction stored. doUploadPhotoAction runs the upload through
 * ThreadTask, and a shared PHPResult carries code 0 plus the body, or -2, to the callback that
 * notifies Lua.
 */
package com.lanveria.app.image;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanveria.app.common.OnThreadTask;
import com.lanveria.app.common.SDTools;
import com.lanveria.app.common.ThreadTask;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.app.php.PHPResult;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.engineqldt.main.R;
import com.lanveria.util.JsonUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFeedbackImage {
	public static final String METHOD_VISITOR_UPLOADICON = "IconAndroid.upload";
	private static final String TAG = "UploadFeedbackImage";
	Game activity = null;
	Bundle bundle = null;
	private String imagePath = "";
	/**
	 * Static, so it is shared by all instances and read directly by the static upload method.
	 */
	private static String uploadFileName = "";
	private static String api = "";
	
	final HashMap<String, String> paramMap = new HashMap<String, String>();
	
	private String strDicName = "uploadFeedbackImage";
	
	public UploadFeedbackImage(Game activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;

		if (!SDTools.isExternalStorageWriteable()) {
			Toast.makeText(this.activity, R.string.lanveria_headImg_noSDCard, Toast.LENGTH_SHORT).show();
		}else{
			String data = (String)bundle.get("data");
			if(!TextUtils.isEmpty(data)){
				try {
					Log.d("jane.doe",data);
					JSONObject mJson = new JSONObject(data);
					// getString throws on a missing key. Fields assigned before that key keep
					// their new values, and the rest keep earlier values, including static ones
					// set by a previous instance.
					imagePath = mJson.getString("imagePath");
					uploadFileName = mJson.getString("uploadFileName");
					api = mJson.getString("api");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Builds one text part: delimiter line, Content-Disposition header, blank line, value. For
	 * example, key "api" with value "x" gives "--*****\r\nContent-Disposition: form-data;
	 * name=\"api\"\r\n\r\nx\r\n".
	 */
	private static final String addParam(String key, String value, String prefix, String boundary, String newline) {
		StringBuilder param = new StringBuilder();
		param.append(prefix).append(boundary).append(newline);
		param.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(newline).append(newline);
		param.append(value).append(newline);

		return param.toString();
	}
	
    public static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so names take the form IMG_yyyyMMdd_HHmmss.jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
	
	/**
	 * Returns true only when the server answers HTTP 200, setting result.code to 0 and result.json
	 * to the body. Any other outcome sets -2. The api field and file name come from the static
	 * fields, not from the parameters.
	 */
	public static boolean uploadFeedbackImage(String filePath, String urlPath, HashMap<String, String> mParamMap, PHPResult result)
    {
            int maxBufferSize = 1024 * 1024;
            
            String end = "\r\n";
            String twoHyphens = "--";
            // This boundary must match the one in the Content-Type header and in every delimiter
            // written below.
            String boundary = "*****";
            
    		HttpURLConnection conn = null;
    		DataOutputStream outStream = null;
    		FileInputStream filestream = null;

    		InputStream in;
    		int code = 0;
    		try {
                File file = new File(filePath);
    			filestream = new FileInputStream(file);
    			
    			URL url = new URL(urlPath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

                outStream = new DataOutputStream(conn.getOutputStream());
            	outStream.writeBytes(addParam("api", api, twoHyphens, boundary, end));
                
                outStream.writeBytes(twoHyphens + boundary + end);
                outStream.writeBytes(twoHyphens + boundary + end);
                
                // The file part uses field name "pfile" and the static uploadFileName as its
                // filename; the bytes follow unencoded.
                outStream.writeBytes("Content-Disposition: form-data; name=\"pfile\";filename=\""+uploadFileName+"\"" + end);
                outStream.writeBytes("Content-Type: " + "application/octet-stream" + end);
                outStream.writeBytes("Content-Transfer-Encoding: binary" + end);
                outStream.writeBytes(end);
                
                // Chunks are sized by available() and capped at 1 MiB. Once available() reports 0,
                // a zero-length read returns 0 and the loop ends.
                int bytesAvailable = filestream.available();
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                int bytesRead = filestream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                        outStream.write(buffer, 0, bufferSize);
                        bytesAvailable = filestream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = filestream.read(buffer, 0, bufferSize);
                }
                outStream.writeBytes(end);
                // The closing delimiter, "--*****--", ends the multipart body.
                outStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
                
                filestream.close();
                
                outStream.flush();
                outStream.close();
                
    		} catch (FileNotFoundException e) {
    			// Each failure while sending sets code -2 and returns before any response is read.
    			Log.e("DEBUG", "[FileNotFoundException]");
                result.code = -2;
    			return false;
    		} catch (MalformedURLException e) {
                result.code = -2;
    			Log.e("DEBUG", "[MalformedURLException while sending a picture]");
    			return false;
    		} catch (IOException e) {
                result.code = -2;
    			Log.e("DEBUG", "[IOException while sending a picture]");
    			return false;
    		}

    		try {
    			// A non-200 status skips reading the body and falls through to code -2.
    			code = conn.getResponseCode();
    			StringBuilder sb = new StringBuilder();
    			if (code == HttpURLConnection.HTTP_OK) {
    				in = conn.getInputStream();
    				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    				String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					conn.disconnect();
					result.code = 0;
                    result.json = sb.toString();
    				return true;
    			}
    			result.code = -2;
    		} catch (IOException e1) {
                result.code = -2;
    		}
    		return false;
    }
	
	public void doUploadPhotoAction() {
		final String filePath = imagePath + "/" + uploadFileName;
		ThreadTask.start(activity, "上传图片", false, new OnThreadTask() {
		    
            // One result per task; onThreadRun fills it and onAfterUIRun reads it.
            PHPResult result = new PHPResult();
		    
			@Override
			public void onThreadRun() {
				// The endpoint comes from the "lanveria.feedback.url" system property, with a
				// built-in default. The boolean result is ignored; the outcome is read through
				// result.code.
				uploadFeedbackImage(filePath, System.getProperty("lanveria.feedback.url", "http://feedback.example/api/api.php"), paramMap, result);
			}

            @Override
            public void onUIBackPressed() {
                activity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        // A back press sends a null payload, the same as a failed upload.
                        HandlerManager.getHandlerManager().luaCallEvent(strDicName,null);
                    }
                });
            }

			@Override
			public void onAfterUIRun() {
				activity.runOnLuaThread(new Runnable() {
	                @Override
	                public void run() {
	                    if(result.code == 0){
	                        TreeMap<String, Object> mLuatreemap = new TreeMap<String, Object>();
                            int isSave = 0;
                            try {
                                // isSave stays 0 if the body is not JSON or lacks ret.isSave.
                                isSave = new JSONObject(result.json).getJSONObject("ret").getInt("isSave");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mLuatreemap.put("isSave", isSave);
                            JsonUtil mJson = new JsonUtil(mLuatreemap);
                            String mRetJson = mJson.toString();
                            HandlerManager.getHandlerManager().luaCallEvent(strDicName,mRetJson);
	                    }else{
	                        HandlerManager.getHandlerManager().luaCallEvent(strDicName,null);
	                    }
	                }
                });
			}
		});
	}
}
