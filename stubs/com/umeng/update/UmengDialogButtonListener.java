// Stand-in for the Umeng update SDK (com.umeng.update.UmengDialogButtonListener): the button
// chosen in the update dialog (5 update, 6 ignore).
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
