// Stand-in for the host platform's HRBizCertSignHelper: a SHA-256 signature of the data and its salt.
package kd.hr.hbp.bussiness.cert;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class HRBizCertSignHelper {
    public static String getSignData(String data, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((data + salt).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
