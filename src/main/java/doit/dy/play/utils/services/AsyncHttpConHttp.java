/*
 * Runs one POST request as an AsyncTask and hands the response body to a Handler, with the same
 * dialog handling as AsyncHttpConGet but no signing. The caller supplies the URL directly, and
 * Tools.getListByMap converts the map in the background.
 */
package doit.dy.play.utils.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import doit.dy.play.utils.config.Constants;
import doit.dy.play.utils.tools.ToolDialog;
import doit.dy.play.utils.tools.Tools;

import java.util.Map;

/**
 * 1.异步请求，Handler 处理相关的逻辑处理
 * 2.HTTP 方式Post请求
 * 
 */
public class AsyncHttpConHttp extends AsyncTask<Map<String, String>, Void, String>
{
	private int type;

	private Handler handler;

	private String url;

	/**
	 * Must be non-null, because onPreExecute calls containsKey on it without a check.
	 */
	private Map<String, String> map;

	private Activity context;

	public AsyncHttpConHttp(Map<String, String> map, Activity context,
			int type, String url, Handler handler)

	{
		this.map = map;
		this.url = url;
		this.context = context;
		this.type = type;
		this.handler = handler;

	}

	@Override
	protected void onPreExecute()
	{
		if (map.containsKey(Constants.SIGN_DIALOG_ISHOW))
		{
			String DIALOG_ISHOW = map.get(Constants.SIGN_DIALOG_ISHOW);
			// Removing the flag keeps it out of the posted parameters.
			map.remove(Constants.SIGN_DIALOG_ISHOW);
			if (!Tools.isEmpty(DIALOG_ISHOW)
					&& DIALOG_ISHOW.equals(Constants.TRUE))
			{
				// 显示加载方式
				ToolDialog.showLoadingDialog(context, "加载中...");
			}
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		ToolDialog.dismissDialog();
		// Queued messages whose what equals type are removed first, so only this result is
		// delivered for that type.
		handler.removeMessages(type);
		handler.sendMessage(Message.obtain(handler, type, result));

	}

	@Override
	protected String doInBackground(Map<String, String>... params)
	{
		// The doPost result is returned unchanged; the params from execute are not read.
		return HttpRequest.doPost(url, Tools.getListByMap(map));
	}
}
