/*
 * Hosts a WebViewWithProgressBar with a close button and a Lottie loading overlay. The web view
 * reports through stateCallback: start hides the loading overlay and stop shows it, with the
 * animation restarted from 0. The close button only tells the CompleteCallback, if one is set.
 * loadUrl and release pass straight to the web view.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import so.ofo.abroad.R;
import so.ofo.abroad.callback.CompleteCallback;
import so.ofo.abroad.callback.StateCallback;

public class OfoTaskView extends RelativeLayout {
    private WebViewWithProgressBar webView;
    private ImageView closeButton;
    /**
     * Set by setOfoTaskInteraction; until then, tapping close does nothing.
     */
    private CompleteCallback taskInteraction;
    private LottieAnimationView animationView;
    private View loadingView;
    private LayoutInflater layoutInflater;

    public OfoTaskView(Context context) {
        this(context, null);
    }

    public OfoTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfoTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = LayoutInflater.from(context);
        initView();
    }


    private void initView() {
        View view = layoutInflater.inflate(R.layout.ofo_task_view, null);
        webView = view.findViewById(R.id.task_webview);
        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskInteraction != null) {
                    taskInteraction.onComplete();
                }
            }
        });
        loadingView = view.findViewById(R.id.task_loading_view);
        animationView =view.findViewById(R.id.task_animation_view);
        // stateCallback is an instance field, so its initializer has already run once super()
        // returns, and it is non-null here.
        webView.setWebViewInteraction(stateCallback);
        // JsBridge is an inner class of WebViewWithProgressBar, so it is created through the
        // webView instance itself.
        webView.setJsInterface(webView.new JsBridge(webView));
        this.addView(view);

    }

    public StateCallback stateCallback = new StateCallback() {
        @Override
        public boolean isActive() {
            // Always reports the view as active to the web view.
            return true;
        }

        @Override
        public void start() {
           hideLoading();
        }

        @Override
        public void stop() {
           showLoading();
        }
    };

    public void setOfoTaskInteraction(CompleteCallback taskInteraction) {
        this.taskInteraction = taskInteraction;
    }

    /**
     * Null checks keep release and loadUrl from acting when the task_webview id was not found in
     * the layout.
     */
    public void release() {
        if (webView != null) {
            webView.releaseWebView();
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadPage(url);
        }
    }

    private void showLoading() {
        // Only animationView is null-checked, and loadingView is expected to be found along with
        // it. Progress is reset to 0 before playAnimation() is called.
        if (animationView != null) {
            loadingView.setVisibility(VISIBLE);
            animationView.setProgress(0.f);
            animationView.playAnimation();
        }
    }

    /**
     * Cancels the animation before hiding the overlay, so it stops playing while the overlay is
     * gone.
     */
    private void hideLoading() {
        if (animationView != null) {
            animationView.cancelAnimation();
            loadingView.setVisibility(GONE);
        }
    }
}
