/*
 * Builds short random codes from a fixed alphabet using one shared Random.
 */
package com.sytetor.smart.classroom_teacher.framework.utils;

import java.util.Random;

public class RandomUtil {

    /**
     * The alphabet has 32 characters, so a four-character code has 32^4 = 1,048,576 possible
     * values.
     */
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Random RANDOM = new Random();

    /**
     * 四位本地校验码，字母与数字混合
     */
    public static String randomVerify() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
