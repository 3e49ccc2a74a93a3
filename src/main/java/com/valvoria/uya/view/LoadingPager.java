/*
 * Shows one of four full-size layers (loading, error, empty, or a success page built by the
 * subclass) according to the result of a data load run on a background pool. show and refresh set
 * the state to loading and submit a task that calls the subclass's load or loadOnlyFromNet off the
 * main thread. The task then posts the result back to the main thread, where mState is set and
 * setViewVisibilityByLoadResult makes the matching layer visible. Taps on the error or empty page
 * reload, and their back text calls finishPage.
 */
package com.valvoria.uya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.listenner.BackButtonListener;
import com.valvoria.uya.utils.ThreadPoolUtils;
import com.valvoria.uya.utils.UIUtils;

/**
 * 加载界面处理类
 */
public abstract class LoadingPager extends FrameLayout implements View.OnClickListener  {

    //最本的加载状态
    private static final int STATE_UNLOADING = 1;
    /**
     * The error, empty and success values equal LoadResult's 3, 4 and 5, so a load result is
     * stored straight into mState without mapping.
     */
    private static final int STATE_LOADING = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_EMPTY = 4;
    private static final int STATE_SUCCESS = 5;

    private BackButtonListener backButtonListener;

    //准备加载的状态
    private int mState = STATE_UNLOADING;
    //四个子view
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View successView;
    private TextView loading_text;
    private TextView loading_title;
    private TextView loading_back;
    private RelativeLayout loading_empty;
    private RelativeLayout loading_error;
    private TextView loading_error_title;
    private TextView loading_error_back;
    private TextView loading_sucess_back;
    private TextView loading_error_text;

    
    public LoadingPager(Context context) {
        super(context);
        // initView must run before initListener, because initListener uses the error and empty
        // layouts and the containers that initView's create methods look up.
        initView();
        initListener();
    }

    public LoadingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    public LoadingPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }

    /*
     *初始化加载中、错误、空三个子view
     */
    private void initView(){
        loadingView = createLoadingView();
        if(loadingView!=null){
            // The status layers are added in the order loading, error, empty, so when all three
            // exist they sit at child indexes 0 to 2 and the success view goes at index 3.
            addView(loadingView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        errorView = createErrorView();
        if(errorView!=null){
            addView(errorView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        emptyView = createEmptyView();
        if(emptyView!=null){
            addView(emptyView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        //对子view设置显示和隐藏
        setViewVisibilityInUIThread();
    }
    
    private View createEmptyView() {
    	View view = UIUtils.inflate(R.layout.loading_page_empty);
    	loading_text = (TextView) view.findViewById(R.id.loading_text);
    	loading_title = (TextView) view.findViewById(R.id.title);
    	loading_back = (TextView) view.findViewById(R.id.back_text);
    	loading_empty = (RelativeLayout) view.findViewById(R.id.loading_empty);
    	return view;
	}

	private View createErrorView() {
    	View view = UIUtils.inflate(R.layout.loading_page_error);
    	loading_error = (RelativeLayout) view.findViewById(R.id.loading_error);;
    	loading_error_title = (TextView) view.findViewById(R.id.error_title);
    	loading_error_back = (TextView) view.findViewById(R.id.back_text);
    	loading_error_text = (TextView) view.findViewById(R.id.loadingError);
    	return view;
	}

	/**
     * 初始点击事件
     */
	private void initListener() {
		loading_error.setOnClickListener(this);
		loading_empty.setOnClickListener(this);
		// Both the error and the empty layout contain a view with id back_text, so each is looked
		// up inside its own layout to give both of them this listener.
		TextView tv_errorBack = (TextView) errorView.findViewById(R.id.back_text);
		TextView tv_emptyBack = (TextView) emptyView.findViewById(R.id.back_text);
		tv_errorBack.setOnClickListener(this);
		tv_emptyBack.setOnClickListener(this);
	}

	/*
     *创建加载中界面
     */
    private View createLoadingView() {
        return UIUtils.inflate(R.layout.loading_page_loading);
    }

    //创建成功界面，需要子类实现
    abstract protected View createSuccessView();


    /*
     *对四个root控件的隐藏或显示设置
     *对view的操作要在主线程中，因此切换到主线程执行
     */
    private void setViewVisibilityInUIThread(){
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                setViewVisibilityByLoadResult();
            }
        });
    }

    private void setViewVisibilityByLoadResult(){
        if(loadingView!=null){
            // The loading layer is also visible in the unloading state, so a newly built pager
            // shows it before show is ever called.
            loadingView.setVisibility(mState==STATE_UNLOADING||mState==STATE_LOADING?VISIBLE:INVISIBLE);
        }
        if(errorView!=null){
            errorView.setVisibility(mState==STATE_ERROR?VISIBLE:INVISIBLE);
        }
        if(emptyView!=null){
            emptyView.setVisibility(mState==STATE_EMPTY?VISIBLE:INVISIBLE);
        }
        if(mState==STATE_SUCCESS){
            // Every success result calls createSuccessView again, so the subclass decides whether
            // a new view or the same one is shown.
            successView = createSuccessView();
            //添加界面前先看看这个子view是否存在
            if(this.getChildCount()>3){
                this.removeViewAt(3);
            }
            //判断view是否有父view,有就清空加载
            ViewParent parent = successView.getParent();
            // A returned view that is still attached, here or elsewhere, is detached first,
            // because addView throws for a child that already has a parent.
            if(parent!=null){
                ViewGroup group = (ViewGroup) parent;
                group.removeView(successView);
            }
            this.addView(successView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if(successView!=null){
            successView.setVisibility(mState==STATE_SUCCESS?VISIBLE:INVISIBLE);
        }

    }

    /*
     *加载数据开始执行
     */
    public void show(){
        // show only starts a load from the unloading state. Error and empty are first reset to
        // unloading, so calling show retries, while calls made during loading or after success do
        // nothing.
        if(mState == STATE_ERROR||mState==STATE_EMPTY){
            mState = STATE_UNLOADING;
        }
        if(mState==STATE_UNLOADING){
            mState = STATE_LOADING;
            ThreadPoolUtils.getLongPool().execute(new LoadDataAndShowPage());
        }

    }
    
    /**
	 * 刷新(默认不显示加载界面)
	 */
	public void refresh(){
		refresh(false);
	}
	
	/**
	 * 刷新
	 * @param isShowLoadingPage 是否展示加载中界面(true 加载刷新中 ，false 只停留加载旧内容)
	 */
	public void refresh(boolean isShowLoadingPage){
		// Unlike show, refresh always submits a new network-only load, even while another is
		// running or after success. With false, the current layers stay until the result arrives;
		// with true, the loading layer appears at once on the calling thread.
		mState = STATE_LOADING;
		if(isShowLoadingPage){
			setViewVisibilityByLoadResult();
		}
		ThreadPoolUtils.getLongPool().execute(new UpdataDataAndShowPage());
	}
	
	/**
	 * 设置空界面提示信息
	 * @param text
	 */
	public void setLoadingEmpty(String text){
		// These setters only change text. The empty or error layer becomes visible only when a
		// load result selects it.
		if(emptyView!=null){
			loading_text.setText(text);
		}
	}
	
	/**
	 * 隐藏标题栏
	 */
	public void setTitleBarEmpty(){
		if(emptyView!=null){
			RelativeLayout rl_title = (RelativeLayout) emptyView.findViewById(R.id.rl_title);
			// GONE removes the title bar from the layout, so it takes no space.
			rl_title.setVisibility(View.GONE);
		}
		if(errorView!=null){
			RelativeLayout rl_title = (RelativeLayout) errorView.findViewById(R.id.rl_title);
			rl_title.setVisibility(View.GONE);
		}
	}
	
	public void setLoadingEmptyTitle(String text){
		if(emptyView!=null){
			loading_title.setText(text);
		}
	}
	
	public void setLoadingEmptyBack(String text){
		if(emptyView!=null){
			loading_back.setText(text);
		}
	}
	
	public void setLoadingErrorTitle(String text){
		if(errorView!=null){
			loading_error_title.setText(text);
		}
	}
	
	public void setLoadingErrorText(String text){
		if(errorView!=null){
			loading_error_text.setText(text);
		}
	}
	
	public void setLoadingErrorBack(String text){
		if(errorView!=null){
			loading_error_back.setText(text);
		}
	}

	/**
     * 添加点击事件
     */
	@Override
	public void onClick(View v) {
		// Both reload targets call refresh(true), so a retry shows the loading layer and goes
		// through loadOnlyFromNet instead of load.
		switch (v.getId()) {
		case R.id.loading_empty://重新加载
			refresh(true);
			break;
		case R.id.loading_error://重新加载
			refresh(true);
			break;
		case R.id.back_text://返回
			finishPage();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 结束页面
	 */
	public abstract void finishPage();

	public  enum LoadResult{

        ERROR(3),
        EMPTY(4),
        SUCCESS(5);

        int value ;

        private LoadResult(int value){
            this.value = value ;
        }

        public int getValue(){
            return value;
        }

    }


    //加载数据
    abstract public LoadResult load();
    
    //只从网络加载数据
    abstract protected LoadResult loadOnlyFromNet();

    /**
     * load runs on a long-pool thread. Only the state change and the view updates are posted to
     * the main thread.
     */
    private class LoadDataAndShowPage implements Runnable{
        @Override
        public void run() {
            //子线程中加载数据，主线程中切换界面状态
            final LoadResult result = load();
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    mState = result.getValue();
                    setViewVisibilityByLoadResult();
                }
            });
        }
    }
    
    /**
     * This is the task that refresh submits. It matches LoadDataAndShowPage except that it calls
     * loadOnlyFromNet.
     */
    private class UpdataDataAndShowPage implements Runnable{
        @Override
        public void run() {
            //子线程中加载网络数据，主线程中切换界面状态
            final LoadResult result = loadOnlyFromNet();
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    mState = result.getValue();
                    setViewVisibilityByLoadResult();
                }
            });
        }
    }
}
