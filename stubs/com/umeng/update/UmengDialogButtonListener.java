// Stand-in for the Umeng update SDK (com.umeng.update.UmengDialogButtonListener): the button
// chosen in the update dialog. The stand-in never shows that dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
