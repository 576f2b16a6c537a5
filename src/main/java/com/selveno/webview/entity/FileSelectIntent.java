package com.selveno.webview.entity;

import android.content.Intent;

/**
 * One way of picking a file for a page's upload field, as the chooser sheet lists it: its label,
 * the intent that picks, the runtime permissions it needs first and the explanation shown while
 * they are asked (after the app's name). extra: needs the all-files access of Android 11 and later
 * instead of permissions; partSelect: a partial photo grant of Android 14 is enough.
 */
public class FileSelectIntent {
    public String name;
    public Intent intent;
    public String[] permissions;
    public String message;
    public boolean extra;
    public boolean partSelect;

    public FileSelectIntent(String name, Intent intent, String[] permissions, String message) {
        this.name = name;
        this.intent = intent;
        this.permissions = permissions;
        this.message = message;
    }
}
