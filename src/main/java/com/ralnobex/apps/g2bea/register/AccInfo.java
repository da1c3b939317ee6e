/*
 * Collects account constants: keys for reading and writing account settings in configuration,
 * certificate-type indices that select names from G2B_CERT_TYPE, and status bit flags that combine
 * into one int value.
 */
package com.ralnobex.apps.g2bea.register;

/**
 * Account information
 *
 */
public final class AccInfo {
  // Configuration file manipulation key constants
  public static final String G2B_USER_INFO_KEY = "G2BEA_USER_INFO";
  public static final String G2B_USER_NAME_KEY = "XID";
  public static final String G2B_DOMAIN_KEY = "G2BEA_DOMAIN";
  public static final String G2B_ACCOUNT_TYPE_KEY = "G2BEA_ACCOUNT_TYPE";
  public static final String G2B_USERID_KEY = "G2BEA_USER_ID";
  public static final String G2B_X509CERT_KEY = "G2BEA_X509CERT";
  public static final String G2B_TRUSTEE_KEY = "G2BEA_TRUSTEE";
  public static final String G2B_TRUSTEE_NAME_KEY = "G2BEA_TRUSTEE_NAME";
  public static final String G2B_CANONICALNAME_NAME_KEY = "G2BEA_CANONICALNAME_NAME";


  // User account indices of certification type
  public static final int GCA = 0;
  /**
   * Each index is a position in G2B_CERT_TYPE, so G2B_CERT_TYPE[MOEACA] is "moeaca" and
   * G2B_CERT_TYPE[TRIAL] is "trial".
   */
  public static final int XCA = 1;
  public static final int MOEACA = 2;
  public static final int MOICA = 3;
  public static final int TRIAL = 4;

  // User certification type
  public static final String[] G2B_CERT_TYPE = {
       "gca",
       "xca",
       "moeaca",
       "moica",
       "trial"
  };

  // Account status
  public static final int ACC_IS_REGISTERED = 0x1;
  /**
   * Each flag is a distinct power of two, so flags combine with OR and are tested with AND:
   * ACC_IS_REGISTERED | ACC_DOCEX gives 0x5.
   */
  public static final int ACC_DOCEX_AGREEMENT = 0x2;
  public static final int ACC_DOCEX = 0x4;;
  public static final int ACC_DOCEX_ACTIVATE = 0x8;
  public static final int ACC_DOCEX_EXTGW_ACTIVATE = 0x10;
  public static final int ACC_EMAIL_NOTIFICATION = 0x40;
}
