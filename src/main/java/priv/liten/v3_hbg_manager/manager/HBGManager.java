/*
 * Holds a weakly referenced Context and a main-looper Handler, and adds key-value storage in the
 * app's private SharedPreferences file named after the package. Messages sent through sendMain
 * reach every registered receive listener on the main thread, and the post and remove methods
 * share the same Handler. The encrypted pair turns text into AES bytes stored as Base64, so a
 * value written with writeDisk(key, value, encryptKey) must be read back through readDisk(key,
 * encryptKey) with the same key.
 */
package priv.liten.v3_hbg_manager.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;

public class HBGManager {
    /**
     * Weak so this manager does not keep the Context alive; getContext returns null once it is
     * collected, and every disk helper needs it still reachable.
     */
    private final WeakReference<Context> mContext;

    /**
     * Bound to the main Looper, so handleMessage and posted runnables run on the main thread
     * whatever thread sends them.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies the listeners under the lock and calls them outside it, so a listener may add
            // or remove listeners during dispatch and other threads are not blocked by callbacks.
            List<HBGOnOptionListener<Message>> listeners;
            synchronized (mOnMainReceiveListenerList) {
                listeners = new ArrayList<>(mOnMainReceiveListenerList);
            }
            for (HBGOnOptionListener<Message> v : listeners) {
                v.onExecute(msg);
            }
        }
    };

    public HBGManager(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    public Context getContext() {
        return mContext.get();
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public void sendMain(Message msg) {
        getMainHandler().sendMessage(msg);
    }

    public void postCallbacks(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public void postCallbacksDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    /**
     * Guarded by its own monitor in add, remove and the Handler's copy step.
     */
    private final List<HBGOnOptionListener<Message>> mOnMainReceiveListenerList = new ArrayList<>();

    public void addOnMainReceiveListener(HBGOnOptionListener<Message> onReceiveListener) {
        synchronized (mOnMainReceiveListenerList) {
            mOnMainReceiveListenerList.add(onReceiveListener);
        }
    }

    public void removeOnMainReceiveListener(HBGOnOptionListener<Message> onReceiveListener) {
        synchronized (mOnMainReceiveListenerList) {
            mOnMainReceiveListenerList.remove(onReceiveListener);
        }
    }

    /**
     * apply() commits asynchronously; a null value removes the key.
     */
    protected void writeDisk(String key, String value) {
        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    protected String readDisk(String key) {
        return getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString(key, null);
    }

    /** Stores a boolean; the value must not be null. */
    protected void writeDiskBoolean(String key, Boolean value) {
        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** The stored boolean, or null when the key was never written. */
    protected Boolean readDiskBoolean(String key) {
        SharedPreferences pref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        // contains() separates a missing key from a stored false.
        return pref.contains(key) ? pref.getBoolean(key, false) : null;
    }

    /** Stores a string. */
    protected void writeDiskString(String key, String value) {
        writeDisk(key, value);
    }

    /** The stored string, or the text "null" when none is stored. */
    protected String readDiskString(String key) {
        return getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString(key, "null");
    }

    /** Stores an int. */
    protected void writeDiskInt(String key, int value) {
        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /** The stored int, or 1 when none is stored. */
    protected int readDiskInt(String key) {
        return getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getInt(key, 1);
    }

    protected void writeDisk(String key, String value, String encryptKey) {
        // Empty text is not encrypted; writing null removes the key instead.
        if (HBGStringUtils.isEmpty(value)) {
            writeDisk(key, null);
            return;
        }

        try {
            // The UTF-8 bytes of encryptKey are the raw AES key, so they must be 16, 24 or 32
            // bytes long or init throws.
            SecretKeySpec skeySpec = new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance(String.format("AES/%s/%s", "ECB", "PKCS5Padding"));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] bytes = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            String str = Base64.encodeToString(bytes, Base64.NO_WRAP);
            writeDisk(key, str);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    protected String readDisk(String key, String encryptKey) {
        String s = readDisk(key);
        // Missing or empty entries are returned unchanged without decrypting.
        if (s == null || s.isEmpty()) return s;

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance(String.format("AES/%s/%s", "ECB", "PKCS5Padding"));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] bytes = Base64.decode(s, Base64.NO_WRAP);
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Throwable ex) {
            // On a decoding or decryption failure, for example when the key differs from the one
            // used to write, the stored Base64 text itself is returned.
            ex.printStackTrace();
            return s;
        }
    }
}
