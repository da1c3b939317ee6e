/*
 * Finds a MAC address for the running machine by dispatching on the os.name system property.
 * Windows parses ipconfig /all output, Mac OS X parses /sbin/ifconfig output, and Linux reads the
 * interfaces through NetworkInterface. Any other operating system, and a ParseException from the
 * Linux path, surface as IOException. The two command-parsing paths return null when no line
 * matches or the command cannot be run. A separate set of helpers runs /sbin/ifconfig and extracts
 * the text after HWaddr.
 */
package com.ralnobex.xdna.client.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.StringTokenizer;

public final class NetworkInfo {
    
   /**
    * Returns the first MAC address found for the current operating system.
    * @return mac address as string
    */
   public static final String getMacAddress() throws IOException {
       String os = System.getProperty("os.name");
       try {
           if (os.startsWith("Windows")) {
               return getWindowsMacAddress();
           } else if (os.startsWith("Linux")) {
               return getHardwareAddress();
           } else if (os.startsWith("Mac OS X")) {
               return getOSXMacAddress();
           } else {
               throw new IOException("unknown operating system: " + os);
           }
       }
       catch (ParseException ex) {
           // The ParseException is replaced rather than wrapped, so only this message reaches the
           // caller.
           throw new IOException("cannot read MAC address from Windows IP Configuration.");
       }
   }
    
   /**
    * Extract out mac address from ifconfig output.
    * @param input output from ifconfig command
    * @return the string mac address
    * @throws ParseException if no mac address is found
    */
   private static final String linuxParseMacAddress(String input)
      throws ParseException
   {
      int macAddressPosition;
      String HWADDR = "HWaddr";
      String macAddressLine = null;
      StringTokenizer tokenizer = new StringTokenizer(input, "\n");
      while (tokenizer.hasMoreTokens()) {
         String line = tokenizer.nextToken().trim();
         // A candidate is returned only when a later line is read. If the HWaddr line is the last
         // one, the loop ends and ParseException is thrown.
         if(macAddressLine != null) {
            // a candidate was found on the previous line
            return macAddressLine;
         }
         macAddressPosition = line.indexOf(HWADDR);
         // A line is skipped when HWaddr is missing or sits at position 0 of the trimmed line.
         if(macAddressPosition <= 0) continue;
         String macAddressCandidate = line.substring(macAddressPosition + HWADDR.length()).trim();
         if(linuxIsMacAddress(macAddressCandidate)) {
            macAddressLine = macAddressCandidate;
         }
      }
      throw new ParseException("cannot read MAC address from Windows IP Configuration.", 0);
   }
    
   /**
    * Checks that a candidate has the length of a mac address string.
    * @param macAddressCandidate mac address candiate
    */
   private static final boolean linuxIsMacAddress(String macAddressCandidate)
   {
      // 17 characters fit six two-character groups joined by five separators; the characters
      // themselves are not checked.
      if(macAddressCandidate.length() != 17) return false;
      return true;
   }
    
   /**
    * Run UNIX ifconfig command
    */
   private static final String linuxRunIfConfigCommand()
      throws IOException
   {
      Process p = Runtime.getRuntime().exec("/sbin/ifconfig");
      InputStream in = new BufferedInputStream(p.getInputStream());
      StringBuffer buffer = new StringBuffer();
      for(;;) {
         // Each byte becomes one char, so only single-byte output text is reproduced exactly.
         int c = in.read();
         if(c == -1) break;
         buffer.append((char)c);
      }
      String outputText = buffer.toString();
      in.close();
      return outputText;
   }
    
   /**
    * Obtains MAC address from Windows using ipconfig.
    */
   private static final String getWindowsMacAddress() throws IOException {
       try {
           String line;
           String macAddress = null;
           Process p = Runtime.getRuntime().exec("cmd.exe /c ipconfig /all");
           BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

           while ((line = in.readLine()) != null) {

               // Only the first line containing Physical Address past column 0 is used.
               if ( line.indexOf("Physical Address")>0 ){
                   int index = line.indexOf(":");
                   // Skips the colon and the character after it, and the result is trimmed on
                   // return.
                   index += 2;
                   macAddress = line.substring(index);
                   break ;
               }
           }
           in.close();

           return macAddress == null ? null : macAddress.trim();
       } catch (IOException ex) {
           return null;
       }            
   }
 
   /**
    * Obtains MAC address from OSX.
    */
   private static final String getOSXMacAddress() throws IOException {
       try {
           String line;
           String macAddress = null;
           Process p = Runtime.getRuntime().exec("/sbin/ifconfig");
           BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

           int index = 0;
           while ((line = in.readLine()) != null) {

               if ( (index = line.indexOf("ether"))>0){
                   // Skips ether and the character after it; the rest of the line, trimmed, is
                   // returned.
                   index += 6;
                   macAddress = line.substring(index);
                   break;
               }

           }
           in.close();

           return macAddress == null ? null : macAddress.trim();
       } catch (IOException ex) {
           return null;
       }         
   }
    
   /**
    * Obtains the MAC address of the first interface that has one.
    */
   private static final String getHardwareAddress() throws IOException, ParseException {
       Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
       while (interfaces.hasMoreElements()) {
           byte[] mac = ((NetworkInterface) interfaces.nextElement()).getHardwareAddress();
           if (mac == null || mac.length == 0)
               continue;
           StringBuffer buffer = new StringBuffer();
           for (int i = 0; i < mac.length; i++)
               buffer.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
           return buffer.toString();
       }
       // Reached only when no interface reports a non-empty hardware address.
       throw new ParseException("cannot read MAC address from the network interfaces.", 0);
   }

   public static final void main(String[] args) {

	}    
}
