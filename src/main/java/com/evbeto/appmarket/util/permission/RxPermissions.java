/*
 * Turns runtime permission requests into an Observable. requestEach emits permissions already
 * granted at once and gathers the rest. getFragment then attaches a headless PermissionsFragment,
 * which calls requestPermissions and keeps the emitter. The system result returns in that
 * fragment's onRequestPermissionsResult, which emits one result per permission and completes the
 * stream.
 */
package com.evbeto.appmarket.util.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 运行时权限申请，结果以 Observable 逐项发出。已授予的权限直接发出；其余的经一个无界面的
 * Fragment 向系统申请，在它的 onRequestPermissionsResult 里发出。须在主线程订阅。
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    /**
     * Hosts the headless fragment; its FragmentManager must be able to commitNow, which fails once
     * the activity has saved its state.
     */
    private final AppCompatActivity activity;

    public RxPermissions(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 每个权限发出一个 {@link Permission}，全部有结果后结束
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) throws Exception {
                List<String> unrequested = new ArrayList<>();
                // Granted permissions emit at once, so when some are granted and some are not,
                // results come out in a different order than the arguments.
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(true, false));
                    } else {
                        unrequested.add(permission);
                    }
                }
                // With no permissions at all, or with all granted, the stream completes without
                // touching the fragment.
                if (unrequested.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                // From here, completion waits for the system dialog's result in the fragment.
                getFragment().request(unrequested.toArray(new String[unrequested.size()]), emitter);
            }
        });
    }

    private PermissionsFragment getFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Reuses the fragment found by tag, so repeated requests share one instance; commitNow
        // attaches a new one synchronously so requestPermissions can run at once.
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /**
     * 代为申请权限并接收结果的无界面 Fragment
     */
    public static class PermissionsFragment extends Fragment {

        private static final int REQUEST_CODE = 42;

        /**
         * Emitter of the one request in flight; request replaces it, so requests must not overlap.
         */
        private ObservableEmitter<Permission> emitter;

        void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            this.emitter = emitter;
            // The system sends the answer back to this fragment's onRequestPermissionsResult with
            // the same request code.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Ignores other request codes and results that arrive with no pending emitter.
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                // A missing grantResults entry counts as denied; the system can return empty
                // arrays when the request is interrupted.
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(granted,
                        !granted && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])));
            }
            emitter.onComplete();
            // Cleared so a late or repeated callback cannot emit into a stream that has already
            // completed.
            emitter = null;
        }
    }
}
