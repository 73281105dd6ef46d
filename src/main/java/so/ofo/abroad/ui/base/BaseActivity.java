package so.ofo.abroad.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import so.ofo.abroad.R;
import so.ofo.abroad.permission.BasePermissionActivity;

/**
 * Screen built in steps: presenter, content view, handlers, title bar. Its click handling closes
 * the screen from the title bar's back icon or text.
 */
public abstract class BaseActivity extends BasePermissionActivity implements View.OnClickListener {

    protected BasePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        initContentView();
        initHandlers();
        bindTitleBar();
    }

    protected abstract BasePresenter createPresenter();

    protected abstract void initContentView();

    protected abstract void initHandlers();

    protected abstract void bindTitleBar();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_icon || v.getId() == R.id.title_left_tv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
