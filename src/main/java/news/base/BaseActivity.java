/*
 * Builds a news screen in a fixed order: intent extras, content layout, optional toolbar,
 * presenter, web container, web view, views, then data. Subclasses supply the layout ids and the
 * presenter and override only the hooks they need. Toolbar navigation clicks reach onClick, which
 * goes back only for a view with id backBtn.
 */
package news.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.mob.newssdk.R;
import com.mob.newssdk.widget.views.Toolbar;

import news.mvp.Presenter;

/**
 * A news screen: reads its intent, lays out getLayoutId() with the toolbar layout of
 * getToolbarLayoutId() (-1: none) in its toolbar_container, then runs the init hooks in order.
 */
public abstract class BaseActivity<P extends Presenter> extends AppCompatActivity implements View.OnClickListener {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout so every later hook can use them.
        readIntentExtras();
        setContentView(getLayoutId());
        if (getToolbarLayoutId() != -1) {
            // The content layout must contain toolbar_container and the toolbar layout a view with
            // id toolbar; otherwise findViewById returns null and the next line throws.
            getLayoutInflater().inflate(getToolbarLayoutId(), (ViewGroup) findViewById(R.id.toolbar_container), true);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setNavigationOnClickListener(this);
        }
        initPresenter();
        initWebContainer();
        initWebView();
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getToolbarLayoutId();

    protected abstract void initPresenter();

    protected void readIntentExtras() {
    }

    protected void initWebContainer() {
    }

    protected void initWebView() {
    }

    protected void initView() {
    }

    protected void initData() {
    }
}
