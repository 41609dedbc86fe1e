/*
 * Launches UnityPlayerNativeActivity under Robolectric and reports whether it keeps running or
 * calls System.exit. run swaps in a SecurityManager whose checkExit throws Exit, so an exit
 * unwinds out of the launch as an exception with the status instead of ending the JVM. The
 * previous manager is restored in finally. UnityPlayerNativeActivityTest reuses run to stop
 * creation at that exit.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, under Robolectric: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Thrown in place of the JVM's exit when the app calls System.exit(status). */
    static final class Exit extends SecurityException {
        /**
         * The status the app passed to System.exit; the tests expect 0.
         */
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /** Gives the package a device's signing certificate, not the key, then launches; returns the app's exit or null. */
    static Exit run(Runnable launch) {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the package's signatures with one certificate built from a short hex string, so
        // any signature the app reads at start is this one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123")};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {}

            @Override
            public void checkExit(int status) {
                // Being unchecked, Exit leaves launch.run() through any frame that doesn't catch
                // SecurityException.
                throw new Exit(status);
            }
        });
        try {
            launch.run();
            // Null means launch returned normally, with no exit called.
            return null;
        } catch (Exit exit) {
            return exit;
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void start() {
        Exit exit = run(() -> Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup());
        // Only prints, so this test passes whichever way the launch ends.
        System.out.println(exit == null ? "started" : "exited at the signature check: System.exit(" + exit.status + ")");
    }
}
