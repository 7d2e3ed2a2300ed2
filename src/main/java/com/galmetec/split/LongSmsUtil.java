package com.galmetec.split;

/**
 * Builds the user data header that goes in front of each long SMS part.
 */
public class LongSmsUtil {
  /**
   * 返回对应的拆分后的短息byte数组
   * @param SMsgContent the content of the splited sms
   * @param size the count of the total sms after splited
   * @param num the sequence of the current sms after splited
   * @param refnumber 短信参考号
   * @return the array of the sms content,also add the udhi head.
   */
  public static byte[] getLongContent(byte[] SMsgContent, int size, int num,
                                      byte refnumber) {
    byte[] b = null;
    try {
      // Six header bytes: header length 5, element 0 with length 3, then reference, total and part
      // number.
      b = new byte[SMsgContent.length + 6];
      b[0] = 0x05;
      b[1] = 0;
      b[2] = 3;
      // The reference is written as an unsigned byte, so all 256 values stay apart.
      b[3] = refnumber;
      b[4] = (byte) size;
      b[5] = (byte) num;

      // A null content array makes this throw; the catch leaves b null or only partly filled and
      // returns it.
      System.arraycopy(SMsgContent, 0, b, 6, b.length - 6);
    }
    catch (Exception ex) {
    }
    return b;
  }

  public static byte[] getLongContent7(byte[] SMsgContent, int size, int num,
                                      byte refnumber) {
    byte[] b = null;
    try {
      // Seven header bytes: header length 6, element 8 with length 4, a two byte reference whose
      // high byte is always 0, then total and part number.
      b = new byte[SMsgContent.length + 7];
      b[0] = 0x06;
      b[1] = 0x08;
      b[2] = 4;
      b[3] = 0x00;
      b[4] = refnumber;
      b[5] = (byte) size;
      b[6] = (byte) num;

      System.arraycopy(SMsgContent, 0, b, 7, b.length - 7);
    }
    catch (Exception ex) {
    }
    return b;
  }
}
