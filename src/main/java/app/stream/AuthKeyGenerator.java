/*
 * Builds signed auth_key values for stream URLs from a secret key given at construction. Each sign
 * call sets the expiry to 30 minutes from now and hashes the path, the expiry, two zero fields and
 * the key. It returns the expiry, the zero fields and that hash joined by dashes.
 */
package app.stream;

import digest.HashUtil;

/**
 * Formats: {timestamp}-{rand-uuid}-{uid}-{hash}
 *          {timestamp} - 过期时间，距离1970年1月1日的秒数，数字字符串
 *          {rand-uuid} - 随机数字字符串，固定输入0
 *          {uid} - 固定输入0
 *          {hash} - path-timestamp-rand-uid-key 的哈希值
 */
public class AuthKeyGenerator {
    public final String key;
    /** 过期时间(秒) */
    public long expiry;

    public AuthKeyGenerator(String encryptKey) {
        this.key = encryptKey;
    }

    public String sign(String path) {
        // 过期时间
        expiry = System.currentTimeMillis() / 1000 + (30 * 60);
        // 随机生成串+0
        // hash(path-expiry-rand-uid-key)
        String source = path + "-" + expiry + "-0-0-" + key;
        String encode = HashUtil.hash(source);
        StringBuilder sb = new StringBuilder();
        sb.append(expiry);
        sb.append("-0-0-");
        sb.append(encode);
        return sb.toString();
    }

}
