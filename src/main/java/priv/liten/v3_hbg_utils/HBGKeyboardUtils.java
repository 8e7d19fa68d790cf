/*
 * Shows or hides the soft keyboard through InputMethodManager, doing nothing when the view,
 * fragment, activity or service is null. The Fragment overload resolves to its Activity and the
 * Activity overload to its focused view, so those overloads hide the keyboard only while some view
 * in the window has focus.
 */
package priv.liten.v3_hbg_utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public class HBGKeyboardUtils {

    public static void showSoftKeyboard(View view) {
        if (view == null) return;

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        imm.showSoftInput(view, 0);
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) return;

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        // Hides by the view's window token, so any view attached to that window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Fragment fragment) {
        if (fragment == null) return;
        hideSoftKeyboard(fragment.getActivity());
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        hideSoftKeyboard(activity.getCurrentFocus());
    }
}
