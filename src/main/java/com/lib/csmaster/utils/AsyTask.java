/*
 * Runs one form-encoded POST in the background and hands the body, or a cancel, to a callback on
 * the UI thread. doPost stores the callback and calls execute with the URL and the map.
 * doInBackground retries until it gets a 200 body or runs out of attempts. onPostExecute or
 * onCancelled then delivers the outcome. An AsyncTask can execute only once, so each request needs
 * a new instance from newInstance.
 */
package com.lib.csmaster.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.yd.master.callback.CSMasterHttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AsyTask extends AsyncTask<Object, Void, String>{

	private static final String SERVLET_POST = "POST";
	private static final String TAG = "task";
	private static final int BUFFER_SIZE = 8192;
	private static final int TIME_OUT = 15000;
	private static final int MAX_RETRY_TIME = 3;//最大重试次数

	/**
	 * Attempts made so far by this instance; it is never reset.
	 */
	private int retryCount;

	private CSMasterHttpCallBack callBack;

	public static AsyTask newInstance() {

		return new AsyTask();
	}

	public void doPost(String url, Map<String, Object> paramMap,
			CSMasterHttpCallBack callBack) {
		this.callBack = callBack;
		// A null map is swapped for an empty one, so prepareParam always receives a map.
		if (paramMap == null) {
			paramMap = new HashMap<String, Object>();
		}
		Log.e("tag", "请求URL:" + url);
		// params[0] is the URL and params[1] the map. doInBackground casts the map to HashMap, so
		// paramMap must be a HashMap.
		execute(url, paramMap);
	}

	@Override
	protected String doInBackground(Object... params) {

		String result = null;
		// The loop stops at the first non-null result or after MAX_RETRY_TIME attempts. Each
		// attempt that ends in a non-200 code or an exception leaves result null. Example: two
		// failures and then a 200 make three attempts and return the body.
		while(result == null && retryCount < MAX_RETRY_TIME) {
			// Cancellation is checked only between attempts, not during a connection.
			if (isCancelled()) {
				return null;
			}
			
			try {
				URL url = new URL((String)params[0]);
				//设置HttpURLConnection参数
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(TIME_OUT);//15秒超时
				urlConn.setDoOutput(true);//设置输出
				urlConn.setUseCaches(false);//关闭缓存
				urlConn.setRequestMethod(SERVLET_POST);//Post请求方式
				urlConn.setInstanceFollowRedirects(true);//自动跟随重定向
				urlConn.setRequestProperty("Charset", "UTF-8");//设置编码
				urlConn.connect();
				
				String paramStr = prepareParam((HashMap<String, Object>) params[1]);
				Log.e("tag", "请求参数："+paramStr);
				
                //获得HttpURLConnection输出流用于写入参数
                DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                dos.write(paramStr.getBytes("UTF-8"));
                dos.flush();
                dos.close();
                Log.e("tag", "code:" + urlConn.getResponseCode());
                if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    byte[] data = readStream(urlConn.getInputStream());
                    String response = new String(data, "UTF-8");
                    result = response;
                    Log.e("tag", "Post请求方式成功，返回数据如下：" + response);
                } else {
                    result = null;
                    Log.e("tag", "Post方式请求失败");
                }
                
			} catch (ProtocolException e) {
				result = null;
				Log.e("tag", "CSMasterAsyTask-ProtocolException");
			} catch (IOException e) {
				result = null;
				Log.e("tag", "CSMasterAsyTask-IOException");
			} catch (Exception e) {
				result = null;
				Log.e("tag", "CSMasterAsyTask-Exception" + e.toString());
			}
			// Counts every attempt, failed or not.
			retryCount++;
		}

		Log.e("tag", "查询结果：" + result);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("tag", "onPostExecute:" + callBack+","+this.isCancelled());
		
		// The callback is cleared after use, so it fires at most once. A cancelled task goes
		// through onCancelled instead.
		if (callBack != null && !this.isCancelled()) {
			Log.e("tag", "网络请求:" + "onPostExecute：" + result);
			
			if (result != null) {
				
				callBack.onResponse(result);
			}else{
				// A null result means all attempts failed, and it is reported through onCancel,
				// the same way as a cancellation.
				callBack.onCancel();
			}
			callBack = null;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.e("tag", "onCancelled" + "的" + "callBack" + "不为空");
		if (callBack != null) {
			Log.e("tag", "网络请求:" + "onCancelled()");
			callBack.onCancel();
			callBack = null;
		}
		
	}

	/**
	 * 封装参数 (form encoding: keys and values URL-encoded as UTF-8)
	 * 
	 * @param paramMap
	 * @return
	 */
	private static String prepareParam(Map<String, Object> paramMap) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();

		// An empty map gives an empty request body.
		if (paramMap.isEmpty()) {
			return "";
		} else {
			for (String key : paramMap.keySet()) {
				String value = URLEncoder.encode(String.valueOf(paramMap.get(key)), "UTF-8");
				// Only the first pair has no leading "&". Example: {a=1, b="x y"} gives
				// "a=1&b=x+y", because URLEncoder turns a space into "+". Pair order follows the
				// map's iteration order.
				if (sb.length() < 1) {
					sb.append(URLEncoder.encode(key, "UTF-8")).append("=").append(value);
				} else {
					sb.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=").append(value);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * 读取流数据
	 * 
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	private static byte[] readStream(InputStream inputStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads in 1024-byte chunks until read returns -1.
		while ((len = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		byte[] data = baos.toByteArray();
		inputStream.close();
		baos.close();
		return data;
	}
	
}
