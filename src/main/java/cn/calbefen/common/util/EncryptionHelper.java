/*
 * Instances share two static strings; getEncryption returns encrystr, then resets both to empty,
 * so a second call returns "".
 */
package cn.calbefen.common.util;

public class EncryptionHelper {
	public static String  ystr = "";
	public static String encrystr = "";

      public void setEncryption(String encryption) {
    	  EncryptionHelper.ystr = encryption;
      }
      public String getEncryption() {
    	  String temp = encrystr;
    	  ystr = "";
    	  encrystr = "";
    	  return temp;
      }   
 }
