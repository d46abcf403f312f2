/* Stand-in for the device's AndroidKeyStore (a part of Android that Robolectric lacks): a java.security.Provider named
   "AndroidKeyStore" whose key store keeps the process's key pairs in one in-memory JDK KeyStore, and whose RSA key pair
   generator, given a KeyGenParameterSpec, makes the pair with the JDK's generator and keeps it under the spec's alias
   with a certificate holding the public key. Signing is the JDK's own Signature. The host registers it, not the app. */
package devicekeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;

public final class AndroidKeyStoreProvider extends Provider {
    private static final char[] PASSWORD = "device".toCharArray();
    /**
     * Lives only as long as the process, where the device store keeps its keys across app
     * restarts.
     */
    private static KeyStore store;

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "stand-in for the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    private static synchronized KeyStore store() {
        try {
            if (store == null) {
                store = KeyStore.getInstance("JKS");
                store.load(null, null);
            }
            return store;
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }

    /** Only load and getEntry are used by the app; the other members of the key store are not stood in for. */
    public static final class Store extends KeyStoreSpi {
        @Override public void engineLoad(InputStream in, char[] password) {}
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) throws KeyStoreException,
                NoSuchAlgorithmException, UnrecoverableEntryException {
            return store().containsAlias(alias) ? store().getEntry(alias, new KeyStore.PasswordProtection(PASSWORD)) : null;
        }
        @Override public void engineStore(OutputStream out, char[] password) { throw unused(); }
        @Override public Key engineGetKey(String alias, char[] password) { throw unused(); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { throw unused(); }
        @Override public Certificate engineGetCertificate(String alias) { throw unused(); }
        @Override public Date engineGetCreationDate(String alias) { throw unused(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw unused(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw unused(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw unused(); }
        @Override public void engineDeleteEntry(String alias) { throw unused(); }
        @Override public Enumeration<String> engineAliases() { throw unused(); }
        @Override public boolean engineContainsAlias(String alias) { throw unused(); }
        @Override public int engineSize() { throw unused(); }
        @Override public boolean engineIsKeyEntry(String alias) { throw unused(); }
        @Override public boolean engineIsCertificateEntry(String alias) { throw unused(); }
        @Override public String engineGetCertificateAlias(Certificate cert) { throw unused(); }
    }

    private static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("not used by the app");
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override public void initialize(int keysize, SecureRandom random) { throw unused(); }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
            spec = (KeyGenParameterSpec) params;
        }

        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator jdk = KeyPairGenerator.getInstance("RSA");
                // Only the alias and key size are taken from the spec; its purposes, digests,
                // paddings and authentication rules go unenforced, while the device store rejects
                // uses they do not allow.
                jdk.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                // The private key is an ordinary JDK key whose bytes can be read, where a
                // device-store private key gives no encoding.
                KeyPair pair = jdk.generateKeyPair();
                store().setKeyEntry(spec.getKeystoreAlias(), pair.getPrivate(), PASSWORD, new Certificate[] {new KeyCertificate(pair.getPublic())});
                return pair;
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
    }

    /** The certificate kept with a key pair: it carries the public key only. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey key;

        KeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        /**
         * Returns the public key's own encoding, where the device store gives the DER bytes of a
         * self-signed X.509 certificate.
         */
        @Override public byte[] getEncoded() { return key.getEncoded(); }
        @Override public void verify(PublicKey k) { throw unused(); }
        @Override public void verify(PublicKey k, String sigProvider) { throw unused(); }
        @Override public String toString() { return "certificate of an " + key.getAlgorithm() + " key"; }
        @Override public PublicKey getPublicKey() { return key; }
    }
}
