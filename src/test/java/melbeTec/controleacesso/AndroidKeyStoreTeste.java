/*
 * Registers a test JCA provider under the platform key store's name that serves a KeyStore and an
 * AES KeyGenerator. Both share one static map from alias to key. Generating a key with a
 * KeyGenParameterSpec stores it under that spec's alias, and the KeyStore reads, adds, lists and
 * deletes entries in that map. Call registrar before the code under test asks for the provider and
 * remover afterwards, so keys from one test do not reach the next.
 */
package melbeTec.controleacesso;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test-only JCA provider named "AndroidKeyStore" (Robolectric has none): a KeyStore of the AES
 * keys its KeyGenerator made, each under the alias of its KeyGenParameterSpec.
 */
public final class AndroidKeyStoreTeste extends Provider {

    /**
     * Static, so keys made by any Gerador are seen by every Chaves instance the provider creates.
     */
    private static final Map<String, SecretKey> CHAVES = new ConcurrentHashMap<>();

    private AndroidKeyStoreTeste() {
        super("AndroidKeyStore", "1.0", "AndroidKeyStore para testes");
        // The provider maps each service to its engine class by name, and the JCA creates the
        // nested classes through their public no-argument constructors.
        put("KeyStore.AndroidKeyStore", Chaves.class.getName());
        put("KeyGenerator.AES", Gerador.class.getName());
    }

    public static void registrar() {
        // Clears the keys even when the provider is already registered, so each test starts with
        // an empty store.
        CHAVES.clear();
        if (Security.getProvider("AndroidKeyStore") == null)
            Security.addProvider(new AndroidKeyStoreTeste());
    }

    public static void remover() {
        Security.removeProvider("AndroidKeyStore");
        CHAVES.clear();
    }

    public static boolean temChave(String alias) {
        return CHAVES.containsKey(alias);
    }

    public static final class Gerador extends KeyGeneratorSpi {
        /**
         * Alias from the last spec given to engineInit. Generating a key before that init puts a
         * null key into the ConcurrentHashMap, which throws NullPointerException.
         */
        private String mAlias;
        private SecureRandom mRandom = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted; any other spec fails on the cast.
            mAlias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            if (random != null)
                mRandom = random;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 16 random bytes make a 128-bit AES key, which is stored under the alias before it is
            // returned.
            byte[] bytes = new byte[16];
            mRandom.nextBytes(bytes);
            SecretKey chave = new SecretKeySpec(bytes, "AES");
            CHAVES.put(mAlias, chave);
            return chave;
        }
    }

    public static final class Chaves extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // Passwords are ignored throughout, and an unknown alias yields null.
            return CHAVES.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Only secret keys fit the map; any other key type fails on the cast.
            CHAVES.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            CHAVES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(CHAVES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return CHAVES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return CHAVES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return CHAVES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Loading and storing do nothing, so keys live only in the static map for the life of the
         * process and KeyStore.load(null) just marks the store ready.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
