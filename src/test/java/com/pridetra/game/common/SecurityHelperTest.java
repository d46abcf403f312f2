/*
 * Checks that SecurityHelper derives a stable device id from a key kept under its alias, and that
 * its signatures verify only for the data that was signed. The first test compares the id with the
 * md5 of a signature over the alias. It also expects a second helper on the same alias to give the
 * same id and a private key entry to exist in the store under that alias.
 */
package com.pridetra.game.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import host.Host;
import host.HostTest;

import java.security.KeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SecurityHelper: a device id from a signature made with a key kept in AndroidKeyStore (the host's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SecurityHelperTest extends HostTest {

    @Test
    public void deviceIdIsTheMd5OfASignatureWithTheKeptKeyAndStaysTheSame() throws Exception {
        Activity main = Host.launch();
        SecurityHelper helper = new SecurityHelper(main, "device-id");
        String id = helper.getDeviceId();
        // The id equals the md5 of signData over the alias itself, so it stays equal only while
        // signing the same data with the kept key gives the same signature.
        assertEquals(Toolkits.md5(helper.signData("device-id")), id);
        // A second helper on the same alias must reuse the stored key instead of generating one,
        // or the id would change.
        assertEquals(id, new SecurityHelper(main, "device-id").getDeviceId());
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        // Loading with null reads the store without an input stream; the alias must now hold a
        // private key entry.
        assertTrue(store.getEntry("device-id", null) instanceof KeyStore.PrivateKeyEntry);
        // A different alias means a different key and so a different id.
        assertNotEquals(id, new SecurityHelper(main, "other-alias").getDeviceId());
    }

    @Test
    public void verifyAcceptsOnlyTheSignatureOfTheSameData() throws Exception {
        SecurityHelper helper = new SecurityHelper(Host.launch(), "signer");
        String signature = helper.signData("order-1");
        assertTrue(helper.verifyData("order-1", signature));
        assertFalse(helper.verifyData("order-2", signature));
        // A null or non-Base64 signature must yield false rather than an exception.
        assertFalse(helper.verifyData("order-1", null));
        assertFalse(helper.verifyData("order-1", "not*base64"));
    }
}
