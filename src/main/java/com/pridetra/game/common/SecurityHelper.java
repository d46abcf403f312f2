/*
 * Derives a device id from an RSA signature made with a key held in the Android Keystore under the
 * given alias. getEntry loads the keystore, and calls genKeys to create the key pair when reading
 * the alias throws or finds nothing. signData signs text with SHA256withRSA, and verifyData checks
 * a signature against the same entry's certificate. getDeviceId returns the MD5 hex of the alias's
 * own signature. If any step fails, it returns the MD5 of a random UUID instead.
 */
package com.pridetra.game.common;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

//以签名作为DeviceID
public class SecurityHelper {
    private static final String TAG = "debug";
    private final static String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
    private final static String TYPE_RSA = "RSA";
    private final static String SIGNATURE_SHA256withRSA = "SHA256withRSA";

    private Context m_context;
    /**
     * The alias names both the keystore entry and the certificate subject, and it is also the text
     * that getDeviceId signs.
     */
    private String m_alias;

    public SecurityHelper(Context context, String alias){
        m_context = context;
        m_alias = alias;
    }


    private void genKeys() throws NoSuchProviderException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {

        // Create a new key pair valid for 10 years
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 10);
        // A generator from the AndroidKeyStore provider stores the new pair in the keystore under
        // the alias as it creates it. That is why the return value of generateKeyPair below can be
        // dropped.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(TYPE_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
        AlgorithmParameterSpec spec;

        // API 23 and later use KeyGenParameterSpec, which must list the SHA-256 digest and PKCS#1
        // signature padding, or SHA256withRSA signing with this key is refused later. Older
        // versions use the deprecated KeyPairGeneratorSpec, which takes no such purpose limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spec = new KeyGenParameterSpec.Builder(
                    m_alias,
                    KeyProperties.PURPOSE_SIGN)
                    .setCertificateSubject(new X500Principal("CN=" + m_alias))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setCertificateSerialNumber(BigInteger.valueOf(1337))
                    .setCertificateNotBefore(start.getTime())
                    .setCertificateNotAfter(end.getTime())
                    .build();
        } else {
            spec = new KeyPairGeneratorSpec.Builder(m_context)
                    .setAlias(m_alias)
                    .setSubject(new X500Principal("CN=" + m_alias))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
        }

        kpg.initialize(spec);
        kpg.generateKeyPair();
    }

    public String signData(String inputStr) throws KeyStoreException,
            UnrecoverableEntryException,
            NoSuchAlgorithmException,
            InvalidKeyException,
            SignatureException,
            IOException,
            CertificateException,
            NoSuchProviderException,
            InvalidAlgorithmParameterException {

        // getBytes without a charset uses the platform default, which is UTF-8 on Android, so the
        // signer and the verifier hash the same bytes.
        byte[] data = inputStr.getBytes();
        // This may create the key on first use. If it returns null, initSign below throws, and
        // getDeviceId catches that.
        KeyStore.PrivateKeyEntry thePrivateEntry = getEntry();

        Signature s = Signature.getInstance(SIGNATURE_SHA256withRSA);
        s.initSign(thePrivateEntry.getPrivateKey());
        s.update(data);
        return Base64.encodeToString(s.sign(), Base64.DEFAULT);
    }

    public boolean verifyData(String input, String theSignature) throws
            KeyStoreException,
            CertificateException,
            NoSuchAlgorithmException,
            IOException,
            UnrecoverableEntryException,
            InvalidKeyException,
            SignatureException,
            NoSuchProviderException,
            InvalidAlgorithmParameterException {

        byte[] data = input.getBytes();

        // A null signature or malformed Base64 is reported as false rather than as an exception.
        if (theSignature == null) {
            Log.w(TAG, "Invalid signature.");
            Log.w(TAG, "Exiting verifyData()...");
            return false;
        }

        byte[] signature;
        try {
            signature = Base64.decode(theSignature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }

        KeyStore.PrivateKeyEntry thePrivateEntry = getEntry();

        Signature s = Signature.getInstance(SIGNATURE_SHA256withRSA);
        // The public key comes from the certificate of the same entry that signs, so only
        // signatures made with this device's key verify.
        s.initVerify(thePrivateEntry.getCertificate());
        s.update(data);
        return s.verify(signature);
    }


    public String getDeviceId() {
        String deviceId = null;
        try {
            // PKCS#1 v1.5 signatures are deterministic, so as long as the key exists, the same
            // alias gives the same signature and the same 32-character id on each call. In the
            // catch branch, a fresh UUID is hashed, so the result differs on each failing call.
            deviceId = Toolkits.md5(signData(m_alias));
        } catch (Exception e) {
            deviceId = Toolkits.md5(UUID.randomUUID().toString());
        }
        return deviceId;
    }


    @Nullable
    private KeyStore.PrivateKeyEntry getEntry() throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException, UnrecoverableEntryException,
            NoSuchProviderException, InvalidAlgorithmParameterException {

        KeyStore.PrivateKeyEntry theEntry = null;

        KeyStore ks = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
        // load(null) must run before the AndroidKeyStore can be queried; this keystore takes no
        // stream or password.
        ks.load(null);

        KeyStore.Entry entry;

        try {
            // A read that throws leads to a new pair being generated under the same alias, and the
            // keystore is reloaded before the second read.
            entry = ks.getEntry(m_alias, null);
        } catch (Exception e) {
            genKeys();
            ks.load(null);
            entry = ks.getEntry(m_alias, null);
        }

        // A missing alias gives null rather than an exception, so on first run the key is created
        // here. If the entry is still missing afterwards, null is returned.
        if (entry == null) {
            genKeys();
            entry = ks.getEntry(m_alias, null);
            if (entry == null) {
                Log.w(TAG, "No key found under alias: " + m_alias);
                Log.w(TAG, "Exiting verifyData()...");
                return theEntry;
            }
        }

        // An entry of some other kind under the alias leaves theEntry null.
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w(TAG, "Not an instance of a PrivateKeyEntry");
        } else {
            theEntry = (KeyStore.PrivateKeyEntry) entry;
        }
        return theEntry;
    }

}
