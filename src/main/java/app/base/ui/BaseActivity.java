/*
 * Gives screens a shared base where the subclass's NavMode picks one of three layouts and decides
 * whether the toolbar is wired. Connectivity broadcasts reach the subclass as
 * onNetworkStatusChanged calls that carry a message resource id. onCreate fixes the order: set
 * context, register the receiver, call initContent, inflate with setupLayout, then find the
 * content frame and progress bar. onDestroy unregisters the receiver.
 */
package app.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import photo.editor.app.ui.font.FontManager;

import motion.photo.editor.R;

public abstract class BaseActivity extends AppCompatActivity {

    public Context context;
    public Toolbar toolbar;
    public FrameLayout contentFrame;
    public ProgressBar progressBar;
    public TextView toolbarTitle;
    /**
     * Built when the activity is constructed, with the activity itself as target;
     * registerNetworkReceiver and onDestroy register and unregister it once per lifecycle.
     */
    public BroadcastReceiver networkReceiver=new NetworkReceiver(this);

    public BaseActivity() {
    }

    /**
     * Needs toolbarTitle from initToolbar; in NONE mode no toolbar is set up and the field stays
     * null.
     */
    public void setToolbarTitle(String title){
        toolbarTitle.setText(title);
    }

    public void setToolbarTitleRes(int titleId){
        toolbarTitle.setText(getString(titleId));
    }

    public void onNetworkStatusChanged(int messageId){}

    /**
     * get toolbar mode
     */
    public abstract NavMode getNavMode();

    /**
     * Relies on the support action bar that initToolbar installs, so it must run after it, as
     * setupLayout does for NAVI.
     */
    public void initToolbarNav(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }

    public void initToolbar(){
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbarTitle=(TextView)toolbar.findViewById(R.id.tb_tv_title);
        toolbarTitle.setTypeface(FontManager.getInstance().typeface);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.color_text_toolbar));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
    }

    public final void initViews(){
        contentFrame=(FrameLayout)findViewById(R.id.content_main);
        progressBar=(ProgressBar)findViewById(R.id.progress);
    }

    public abstract void initContent();

    public void registerNetworkReceiver(){
        registerReceiver(networkReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * MENU_LEFT and NORMAL fall through to initToolbar after the if chain; NAVI also adds back
     * navigation and returns early; NONE inflates the toolbar-less layout and returns.
     */
    public final void setupLayout(){
        if (getNavMode()==NavMode.MENU_LEFT)
            setContentView(R.layout._base_drawer);
        else if (getNavMode()==NavMode.NAVI){
            setContentView(R.layout._base_nav);
            initToolbar();
            initToolbarNav();
            return;
        }else if (getNavMode()==NavMode.NORMAL)
            setContentView(R.layout._base_nav);
        else {
            // the NONE layout has no toolbar
            if (getNavMode()==NavMode.NONE)
                setContentView(R.layout._base_content);
            return;
        }
        initToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        registerNetworkReceiver();
        // Runs before setupLayout, so the base layout's views are not yet inflated when a subclass
        // builds its content here.
        initContent();
        setupLayout();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    public enum NavMode { NAVI, NORMAL, MENU_LEFT, NONE }

}
