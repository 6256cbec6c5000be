/*
 * Wraps the Bouncy Castle Falcon-512 signer behind three byte-array operations: key generation
 * splits a fresh key pair into four named components, signing rebuilds a private key from those
 * components, and verification rebuilds a public key from H alone. No state is kept between calls,
 * so each method builds its own key objects and signer, and callers must carry the components from
 * generateKeyPair back into sign and verify.
 */
package com.example;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.pqc.crypto.falcon.FalconKeyGenerationParameters;
import org.bouncycastle.pqc.crypto.falcon.FalconKeyPairGenerator;
import org.bouncycastle.pqc.crypto.falcon.FalconParameters;
import org.bouncycastle.pqc.crypto.falcon.FalconPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.falcon.FalconPublicKeyParameters;
import org.bouncycastle.pqc.crypto.falcon.FalconSigner;

public class FalconAPI {

    /**
     * Each call seeds a new SecureRandom, so repeated calls give unrelated key pairs; the map
     * holds the public value under "H" and the private parts under "f", "F" and "G".
     */
    public Map<String, byte[]> generateKeyPair() {
        FalconKeyPairGenerator keyPairGenerator = new FalconKeyPairGenerator();
        keyPairGenerator.init(new FalconKeyGenerationParameters(new SecureRandom(), FalconParameters.falcon_512));
        AsymmetricCipherKeyPair keyPair = keyPairGenerator.generateKeyPair();
        FalconPublicKeyParameters pk = (FalconPublicKeyParameters) keyPair.getPublic();
        FalconPrivateKeyParameters sk = (FalconPrivateKeyParameters) keyPair.getPrivate();

        Map<String, byte[]> res = new HashMap<>();
        res.put("H", pk.getH());
        res.put("f", sk.getSpolyf());
        res.put("F", sk.getSpolyF());
        res.put("G", sk.getG());
        return res;
    }

    public byte[] sign(String message, byte[] f, byte[] F, byte[] G, byte[] H) {
        // The platform default charset encodes the message here and in verify, so a signature
        // checks out only when both sides encode the text alike.
        byte[] messageBytes = message.getBytes();

        // Створюємо приватний ключ з наданих даних
        FalconPrivateKeyParameters sk = new FalconPrivateKeyParameters(FalconParameters.falcon_512, f, G, F, H);

        // Генеруємо підпис для повідомлення
        FalconSigner signer = new FalconSigner();
        signer.init(true, sk);
        return signer.generateSignature(messageBytes);
    }

    public boolean verify(String message, byte[] pk_h, byte[] signature) {
        byte[] msg = message.getBytes();

        // Створюємо відкритий ключ з h
        FalconPublicKeyParameters publicKey = new FalconPublicKeyParameters(FalconParameters.falcon_512, pk_h);

        // Перевіряємо підпис
        FalconSigner signer = new FalconSigner();
        signer.init(false, publicKey);
        return signer.verifySignature(msg, signature);
    }

}
