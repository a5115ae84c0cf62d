package futura.android.util.br;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Password hashing for user logins.
 */
public class Criptografia {

    /**
     * How a user's new_senha / new_codigo_validacao is stored; kept by ordinal in sys_usuario.
     */
    public enum TipoCriptografiaLogin {
        NENHUMA,
        SHA256
    }

    /**
     * SHA-256 of the password followed by the salt, as 64 lower-case hex digits.
     */
    public static String criptografarSenha(String pSenha, String pSalt) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest((pSenha + pSalt).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
