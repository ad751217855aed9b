/*
 * Starts the login screen in Robolectric and reads the last permission request from its shadow. It
 * checks the permission list and that the request code equals the codes on the success and failure
 * handler annotations, which are found by reflection. It then grants every permission and feeds
 * the answer back into the activity.
 */
package com.valvidor.kopapp.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import com.valvidor.kopapp.KopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginPermissionTest extends KopTestBase {

    /** The login screen asks for the permissions it names, under the request code its result handlers answer. */
    @Test
    public void asksForItsPermissions() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        // getMethod finds only public methods, so both handlers must stay public under these
        // names. A missing annotation makes this line throw a NullPointerException rather than
        // fail the assertion.
        assertEquals(LoginActivity.class.getMethod("doSomething").getAnnotation(PermissionSuccess.class).requestCode(), request.requestCode);
        assertEquals(LoginActivity.class.getMethod("doFailSomething").getAnnotation(PermissionFail.class).requestCode(), request.requestCode);
        // The user grants them: the answer goes through PermissionGen to the success handler.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One result per requested permission, all granted, in the same order and length as the
        // request.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }
}
