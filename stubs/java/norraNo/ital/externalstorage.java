// Stand-in for the app's class module ExternalStorage (norraNo.ital.externalstorage), missing from the project:
// lets the user pick a folder with the system's document-tree picker.
package norraNo.ital;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import anywheresoftware.b4a.BA;

public class externalstorage {
    /** The chosen folder; not initialized until one is chosen. */
    public _externalfile _root = new _externalfile();
    private BA ba;
    private String eventName;

    public static class _externalfile {
        public boolean IsInitialized;
        /** The folder: a path, or the document id of a tree. */
        public String Name;

        public void Initialize() {
            IsInitialized = true;
            Name = "";
        }
    }

    /** <eventName>_ExternalFolderAvailable is raised on ba's module when a folder was chosen or the pick ended. */
    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        return "";
    }

    /** Asks the user for a folder, unless one is chosen already and usePreviouslySelected allows to keep it. */
    public String _selectdir(boolean usePreviouslySelected) {
        if (usePreviouslySelected && _root.IsInitialized) {
            raiseWhenResumed();
            return "";
        }
        ba.startActivityForResult(new BA.IOnActivityResult() {
            public void ResultArrived(int resultCode, Intent intent) {
                Uri uri = intent == null ? null : intent.getData();
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    _root = new _externalfile();
                    _root.Initialize();
                    _root.Name = "file".equals(uri.getScheme()) ? uri.getPath() : DocumentsContract.getTreeDocumentId(uri);
                }
                raiseWhenResumed();
            }
        }, new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
        return "";
    }

    /**
     * Posts the event. The module ignores events while its activity is paused, and the picker's result arrives
     * before the activity resumes: then the event waits for the resume, and goes behind the message in which the
     * activity un-pauses its module (posted by its onResume, after this callback).
     */
    private void raiseWhenResumed() {
        final Runnable raise = () -> ba.raiseEvent(null, eventName + "_externalfolderavailable");
        if (!ba.isActivityPaused()) {
            BA.handler.post(raise);
            return;
        }
        BA.applicationContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                BA.applicationContext.unregisterActivityLifecycleCallbacks(this);
                BA.handler.post(() -> BA.handler.post(raise));
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
