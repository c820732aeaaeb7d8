// Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.InputProvider): the input
// plugins of the conversation screen. Each ExtendProvider becomes a button in the stand-in's
// ConversationFragment; a click calls onPluginClick.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    public abstract static class ExtendProvider {
        private Fragment currentFragment;

        public ExtendProvider(RongContext context) {
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);

        /**
         * The conversation screen that shows this plugin; it receives the results of the
         * activities a plugin starts. Set by the stand-in's ConversationFragment.
         */
        public void setCurrentFragment(Fragment fragment) {
            currentFragment = fragment;
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
