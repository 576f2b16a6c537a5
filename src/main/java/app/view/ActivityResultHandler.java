/*
 * Contract for handling an activity result and handing its data, with the request code, to a
 * registered listener.
 */
package app.view;

import android.content.Intent;

public interface ActivityResultHandler {

    void onActivityResult(int requestCode,  Intent data);

    void setListener(ResultListener listener);

    interface ResultListener {

        void onResult(Intent data, int reqCode);
    }
}
