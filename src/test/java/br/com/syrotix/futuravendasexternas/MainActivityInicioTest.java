/*
 * Checks that MainActivity, started after a process reset with no base and with its runtime
 * permissions granted, opens TokenActivity, the release-code screen.
 */
package br.com.syrotix.futuravendasexternas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import br.com.syrotix.futuravendasexternas.View.Token.TokenActivity;
import br.com.syrotix.futuravendasexternas.testsupport.ProcessoTeste;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityInicioTest {

    @Test
    public void semBaseAbreTelaDoCodigoDeLiberacao() throws Exception {
        ProcessoTeste.novo();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so their state is already
        // settled when MainActivity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets the work posted during start run and launch the next screen,
        // which getNextStartedActivity then reports.
        ShadowLooper.idleMainLooper();
        Intent aberta = shadowOf(main).getNextStartedActivity();
        assertEquals(TokenActivity.class.getName(), aberta.getComponent().getClassName());
    }
}
