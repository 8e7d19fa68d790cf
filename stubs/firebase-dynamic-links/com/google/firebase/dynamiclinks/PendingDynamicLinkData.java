/*
 * Stand-in for Firebase Dynamic Links' resolved link (see FirebaseDynamicLinks).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri mLink;

    public PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    /**
     * @return the deep link the dynamic link leads to
     */
    public Uri getLink() {
        return mLink;
    }
}
