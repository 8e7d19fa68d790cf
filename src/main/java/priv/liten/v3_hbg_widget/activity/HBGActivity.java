/*
 * Base activity that records every live HBGActivity in a static history of weak references, so
 * back() can finish everything above a chosen activity. Each activity also gets a
 * reference-counted loading overlay and one reused alert, both shown in the view with id
 * layout_parent when that view is a FrameLayout. Activity results are passed to registered
 * listeners, and the back key first goes to the deepest child fragment before the activity handles
 * it.
 */
package priv.liten.v3_hbg_widget.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import priv.liten.v3_hbg_impl.listener.HBGOnActivityResultListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.alert.HBGLoadingAlert;
import priv.liten.v3_hbg_widget_beta.fragment.HBGFragment;

public class HBGActivity extends AppCompatActivity {
    /**
     * Ordered from oldest to newest; entries are added in onCreate and removed in onDestroy, and
     * the weak references do not keep an activity alive.
     */
    private static final List<WeakReference<Activity>> HISTORY = new ArrayList<>();

    public static boolean back(Class<AppCompatActivity> activityClass) {
        int backActivityIndex = -1;
        // There is no break, so the last match found is the lowest index, which is the oldest
        // unfinished activity of that exact class; with history [A, B, A, C] and class A it picks
        // index 0.
        for (int index = HISTORY.size() - 1; index >= 0; index--) {
            Activity activity = HISTORY.get(index).get();
            if (activity != null && !activity.isFinishing() && activity.getClass().equals(activityClass)) {
                backActivityIndex = index;
            }
        }
        if (backActivityIndex != -1) {
            // Finishes and removes entries from the top down so lower indexes stay valid; entries
            // with cleared references are removed too. For [A, B, A, C] it finishes C, A and B.
            for (int index = HISTORY.size() - 1; index > backActivityIndex; index--) {
                WeakReference<Activity> element = HISTORY.get(index);
                if(element.get() != null) element.get().finish();
                HISTORY.remove(index);
            }
        }
        // False when nothing matched, in which case nothing was finished.
        return backActivityIndex != -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HISTORY.add(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        // Iterating backwards lets removal happen without skipping entries.
        for (int index = HISTORY.size() - 1; index >= 0; index--) {
            if (HISTORY.get(index).get() == this) HISTORY.remove(index);
        }
        super.onDestroy();
    }

    /**
     * Number of show calls minus hide calls; the overlay is meant to stay visible while this is
     * above zero.
     */
    private int mLoadingAlertCount = 0;
    private HBGLoadingAlert mLoadingAlert;
    private HBGAlert mAlert;
    private List<HBGOnActivityResultListener> mOnResultListenerList = new ArrayList<>();
    private HBGFragment mFragment;

    public boolean isLoading() {
        // True for any nonzero count, including a negative one after extra hide calls.
        return mLoadingAlertCount != 0;
    }

    public void setLoading(boolean loading){
        if(loading){
            showLoadingAlert();
        }else {
            hideLoadingAlert();
        }
    }

    public void addOnResultListener(HBGOnActivityResultListener listener) {
        mOnResultListenerList.add(listener);
    }

    public void removeOnResultListener(HBGOnActivityResultListener listener) {
        mOnResultListenerList.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Iterating over a copy lets listeners be removed during the loop; a listener that returns
        // true is unregistered, so it acts as a one-shot.
        List<HBGOnActivityResultListener> onResultListenerListCopy = new ArrayList<>(mOnResultListenerList);
        boolean needRemove;
        for (HBGOnActivityResultListener listener : onResultListenerListCopy) {
            needRemove = listener.onActivityResult(requestCode, resultCode, data);
            if(needRemove) mOnResultListenerList.remove(listener);
        }
    }

    public HBGFragment getFragment() {
        return mFragment;
    }

    public void setFragment(HBGFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Follows the getNextFragment chain from the current fragment down to its last fragment.
        // If that last fragment is its own root, or no chain exists, the activity handles back
        // instead.
        HBGFragment backFragment = mFragment != null ? mFragment.getNextFragment() : null;
        if (backFragment != null){
            boolean result = false;
            while (!result){
                HBGFragment nextFragment = backFragment.getNextFragment();
                if(nextFragment != null){
                    backFragment = nextFragment;
                }else {
                    result = true;
                }
            }
            if(backFragment.getRootFragment() == backFragment) backFragment = null;
        }
        if(backFragment != null){
            backFragment.finish();
        }else {
            super.onBackPressed();
        }
    }

    private void showLoadingAlert(){
        mLoadingAlertCount++;
        Log.d("loadd", "show");
        // True only when the count was -1 before this call; for example, after one unmatched hide,
        // a show brings the count to 0 and the overlay stays hidden.
        if(mLoadingAlertCount == 0) return;
        if (mLoadingAlert == null) {
            mLoadingAlert = new HBGLoadingAlert(this);
        }
        if(!mLoadingAlert.isShow()) {
            View parentView = findViewById(R.id.layout_parent);
            // If layout_parent is missing or is not a FrameLayout, the overlay is not shown, but
            // the count has already gone up.
            if (parentView instanceof FrameLayout) {
                mLoadingAlert.show((FrameLayout)parentView);
            }
        }
    }

    private void hideLoadingAlert(){
        mLoadingAlertCount--;
        Log.d("loadd", "hide");
        // The overlay hides only when the count returns to exactly 0; two shows followed by one
        // hide leave 1, so it stays visible.
        if(mLoadingAlertCount != 0) return;
        if (mLoadingAlert == null) return;
        mLoadingAlert.hide();
    }

    public void showAlert(Object title, Object content) {
        showAlert(title, content, Gravity.START,null);
    }

    @SuppressLint("SimpleDateFormat")
    public void showAlert(Object title, Object content, Integer gravity, HBGOnOptionListener<HBGAlert> onConfirmListener) {
        // Title and content can each be a string resource id (Integer) or any object;
        // String.valueOf turns null into "null".
        String mTitle = title instanceof Integer ? getString((Integer)title) : String.valueOf(title);
        String mContent = content instanceof Integer ? getString((Integer)content) : String.valueOf(content);
        // When the content contains this marker text, the current device time is appended with no
        // separator, formatted with the pattern below in the US locale.
        if(mContent.contains("連線逾時")) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 a hh:mm:ss", Locale.US);
            mContent += "裝置時間:"+df.format(new Date());
        }
        // Turns a literal backslash-n and <br> into real line breaks.
        mContent = mContent.replace("\\n", "\n").replace("<br>", "\n");
        // One alert per activity is reused. The confirm handler reads the listener stored in a
        // tag, so each showAlert call can supply its own callback, and clears the tag first so
        // that callback fires at most once.
        if (mAlert == null) {
            mAlert = new HBGAlert(this);
            mAlert.setOnConfirmListener(new HBGOnOptionListener<HBGAlert>() {
                @Override
                public void onExecute(HBGAlert hbgAlert) {
                    HBGOnOptionListener<HBGAlert> listener = (HBGOnOptionListener<HBGAlert>) hbgAlert.getTag(R.id.v3_hbg_widget_tag_listener_confirm);
                    hbgAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);
                    if(listener != null) listener.onExecute(hbgAlert);
                }
            });
        }
        // An alert that is already showing is updated in place, and its pending confirm listener
        // is replaced.
        if (!mAlert.isShow()) {
            View parentView = findViewById(R.id.layout_parent);
            if (parentView instanceof FrameLayout) {
                mAlert.show((FrameLayout)parentView);
            }
        }
        mAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, onConfirmListener);
        mAlert.setTitle(mTitle);
        mAlert.setContent(mContent);
        mAlert.getTextView().setTextColor(getResources().getColor(R.color.v3_hbg_widget_black));
        if(gravity != null) mAlert.setContentGravity(gravity);
    }

    public void hideAlert(){
        if(mAlert == null) return;
        mAlert.hide();
    }
}
