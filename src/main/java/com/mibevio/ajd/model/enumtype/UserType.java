/*
 * Integer user type codes 1 to 5. User.isSTG accepts 1, 3 and 4 together.
 */
package com.mibevio.ajd.model.enumtype;

/**
 * 用户类型
 */

public class UserType {
    public static final int STUDENT = 1;
    public static final int ORGNIZATION = 2;
    public static final int TEACHER = 3;
    public static final int GRADUATE = 4;
    public static final int GUEST = 5;

}
