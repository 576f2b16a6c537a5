/*
 * Dialog subclass with no views or behaviour of its own, built without a context.
 */
package com.galretix.yun.view;

import com.selveno.bdviews.dialog.BaseDialog;

public class NoticePopDialog2 extends BaseDialog {

    protected NoticePopDialog2() {
        super(null);
    }
}
