/*
 * Static configuration values read elsewhere in the app: a table of Facebook permissions,
 * preference key and default strings, a role name, and network timeouts.
 */
package com.daldazo.ameo.util;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {
  /**
   * Maps each Facebook permission name to the profile fields it covers, for example user_about_me
   * to gender, first_name and last_name. The map is mutable, static and filled once in the static
   * block.
   */
  public static final Map<String, String[]> facebookPermissions = new HashMap<>();

  static {
    facebookPermissions.put("email", new String[] { "email" });
    facebookPermissions.put("user_about_me", new String[] { "gender", "first_name", "last_name" });
    facebookPermissions.put("user_friends", new String[] { "friends" });
    facebookPermissions.put("user_education_history", new String[] { "education" });
  }

  public static String loggedInKey = "USER_LOGGED_IN";
  public static String supportEmail = "xyz@abc.com";
  public static String defaultOtp = "123456";
  public static String defaultPhone = "0000000000";
  public static String brandName = "AUTOBRAND";

  public static String userRole = "agent";

  /**
   * Both timeouts are in milliseconds: 5000 to connect and 4000 to read.
   */
  public static int connectTimeoutMs = 5000;
  public static int readTimeoutMs = 4000;
}
