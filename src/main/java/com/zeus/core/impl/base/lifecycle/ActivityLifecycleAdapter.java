/*
 * Base class with an empty onActivityResult, so listeners override only what they need.
 */
package com.zeus.core.impl.base.lifecycle;

import android.content.Intent;

public class ActivityLifecycleAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
