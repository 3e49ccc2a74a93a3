/*
 * Shows one web page whose address comes from the server, chosen by a key. The caller sets the key
 * with setValue. load then posts a "get urls" request for that key, takes the matching address
 * from the reply into resulturl, and returns ERROR if none was found. createSuccessView inflates
 * the layout and passes resulturl to initWebViewData, which sets up the WebView and loads the
 * page. A page error reaches the handler, which swaps the WebView for the error layout.
 */
package com.valvoria.uya.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lyg.http.HttpHelper;
import com.valvoria.uya.R;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.KeysUrl;
import com.valvoria.uya.domain.KeysUrlResult;
import com.valvoria.uya.domain.UrlPageKeysBean;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.LoadingPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends BaseFragment {

	private WebView mWebView;
	private View view;
	private RelativeLayout webview_error;
	/**
	 * Page key set through setValue. load calls equals on it, so it must be set before load runs.
	 */
	private String RequestValue;
	/**
	 * Address found by load and read by createSuccessView. load never clears it, so a value from
	 * an earlier load stays in place.
	 */
	private String resulturl;

	
	/**
	 * Only msg.what 0 is acted on: it hides the WebView and shows the error layout. Other codes
	 * are ignored.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mWebView.setVisibility(View.GONE);
				webview_error.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	

	@Override
	protected View createSuccessView() {
		view=UIUtils.inflate(R.layout.fragment_webview);
		webview_error=(RelativeLayout) view.findViewById(R.id.webview_error);
		// Depends on load having already filled resulturl. view must be assigned first, because
		// initWebViewData looks up the WebView inside it.
		initWebViewData(resulturl);
		return view;
	}
	
	@Override
	protected LoadingPager.LoadResult load() {
		List<String> keys = new ArrayList<>();
		keys.add(RequestValue);
		UrlPageKeysBean p = new UrlPageKeysBean();
		p.setKeys(keys);
		CommonRequestBean<UrlPageKeysBean> bean = new CommonRequestBean<>("get urls");
		bean.setP(p);
		String josnBean = GsonUtils.toJson(bean);
		HttpHelper.HttpResult result = HttpHelper.post("https://api.clinic-app.example/service", josnBean);
		// If the result, reply, result bean or urls object is null at any step, resulturl stays
		// unchanged. An unmatched key has the same effect.
		if(result!=null){
			String string = result.getString();
			Type type = new TypeToken<CommonResponseBean<KeysUrlResult>>(){}.getType();
			CommonResponseBean<KeysUrlResult> fromJson = GsonUtils.fromJson(string, type);
			if(fromJson!=null){
				KeysUrlResult urlresult = fromJson.getResult();
				if(urlresult!=null){
					KeysUrl urls = urlresult.getUrls();
					if(urls!=null){
						if(RequestValue.equals("agreement")){
							resulturl=urls.getAgreement();
						}else if(RequestValue.equals("introduction")){
							resulturl=urls.getIntroduction();
						}else if(RequestValue.equals("doc_home")){
							resulturl=urls.getDoc_home();
						}else if(RequestValue.equals("d_o_history")){
							// History and suggestion pages get the stored userId added as a query
							// parameter, with 0 as the default. For example, userId 42 gives the
							// history address followed by ?doctorId=42.
							resulturl=urls.getD_o_history()+"?doctorId="+SPUtils.get(getActivity(), "userId", 0);
						}else if(RequestValue.equals("e_o_history")){
							resulturl=urls.getE_o_history()+"?expertId="+SPUtils.get(getActivity(), "userId", 0);
						}else if(RequestValue.equals("suggestion")){
							resulturl=urls.getSuggestion()+"?userid="+SPUtils.get(getActivity(), "userId", 0);
						}
					}
				}
			}
		}
		if(resulturl==null){
			return LoadingPager.LoadResult.ERROR;
		}
		return LoadingPager.LoadResult.SUCCESS;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
    private void initWebViewData(String Neturl) {
		  mWebView=(WebView) view.findViewById(R.id.mWebViews);
		  WebSettings webSettings = mWebView.getSettings();
		  //设置WebView属性,能够执行Javascript脚本
		  webSettings.setJavaScriptEnabled(true);
		  
		  //设置自适应屏幕，两者合用
	      webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
	      webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
          //加载需要显示的网页
		  mWebView.loadUrl(Neturl);
		  //屏蔽长按事件
		  mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// never starts.
				return true;
			} 
		});
		  mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               //在当前WebView中打开链接
                view.loadUrl(url);   
                // Loading the link here and returning true keeps each navigation inside this
                // WebView.
                return true;
            }
            
            //在访问错误的回调函数里，我们加载本地错误界面
            @Override
            public void onReceivedError(WebView view, int errorCode,
            		String description, String failingUrl) {
            	// The error is passed to the handler as message 0.
            	Message message=new Message();
            	message.what=0;
            	handler.sendMessage(message);
            }
        });
		  
		  mWebView.setWebChromeClient(new WebChromeClient(){
			  
		        @Override
		        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {	            
		        	 // Shows the alert text as a long Toast, then returns the base class result.
		        	 Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		        	 
		            return super.onJsAlert(view, url, message, result);
		        }
		  });
    }
	
	public void setValue(String RequestValue){
		this.RequestValue=RequestValue;
	}
	
	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {
		// With no local copy to try, this path runs the same network request as load.
		return load();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mContentView.setTitleBarEmpty();
	}
	
}
