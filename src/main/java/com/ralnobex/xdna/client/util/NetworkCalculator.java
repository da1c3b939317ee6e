/*
 * IPv4 subnet calculator that keeps an address and a mask as four octet ints, plus the prefix
 * length counted from the mask. The constructor or setters fill this state, and each getter
 * derives its result fresh from it. The network number comes from AND-ing the octets, the
 * broadcast from setting the host bits, and the first and last hosts from adjusting the last octet
 * of those two. setBitMask keeps mask and bit in step, while setIPAddress leaves them unchanged.
 */
package com.ralnobex.xdna.client.util;

public class NetworkCalculator {

    private int[] ip;
    private int[] mask;
    private int bit;

    public NetworkCalculator() {
    }

    public NetworkCalculator(String ipaddress, String ipmask){
        ip = changeStringToIntArray(ipaddress);
        mask = changeStringToIntArray(ipmask);
        bit = createBit(mask);
    }

    // ip

    public void setIPAddress( String ipaddress ){
        ip = changeStringToIntArray( ipaddress );
    }

    private void setIPAddress( int[] ipaddress ){
        ip = ipaddress;
    }

    private int[] getIPAddressIntArray(){
        return ip;
    }

    public String getIPAddress(){
        return ip[ 0 ] + "." + ip[ 1 ] + "." + ip[ 2 ] + "." + ip[ 3 ];
    }

    //mask

    private int[] createMaskArray( int bitnum ){
        // Assigns the mask field directly as well as returning the array.
        mask = new int[ 4 ];
        // For bitnum 20 there are two full octets of 255 and a remainder of 4, so the third octet
        // is 256 - 2^(8-4) = 240 and the mask is 255.255.240.0.
        int maskOctet = bitnum / 8;
        int maskOfset = bitnum % 8;
        Integer bitbase = new Integer( 2 );
        Integer part = new Integer( 8 - maskOfset );
        Double bitPow = new Double( Math.pow( bitbase.doubleValue(), part.doubleValue() ) );
        int i = 0;
        for( ; i < maskOctet; i ++ ){
            mask[ i ] = 255;
        }
        // For 32 every octet is already 255 and i is 4, so nothing more is written. For 24 the
        // partial octet is 256 - 256 = 0.
        if( i < 4 ){
            mask[ i ] = 256 - bitPow.intValue();
        }
        for( i ++ ; i < 4; i++ ){
            mask[ i ] = 0;
        }
        return mask;
    }

    public void setBitMask( int bit ){
        mask = createMaskArray( bit );
        this.bit = bit;
    }

    private int[] getMaskIntArray(){
        return mask;
    }

    public String getMask(){
        return mask[ 0 ] + "." + mask[ 1 ] + "." + mask[ 2 ] + "." + mask[ 3 ];
    }

    private int createBit( int[] i ){
        // Set bits are counted in every octet without checking that they are contiguous, and the
        // count is also stored in the bit field.
        bit = 0;
        for( int j = 0; j < 4; j++ ){
            bit += Integer.bitCount( i[ j ] );
        }
        return bit;
    }

    public void setBitMask( int[] mask ){
        this.mask = mask;
        bit = createBit( mask );
    }

    public int getBit(){
        return bit;
    }

    // network number

    private int[] getNetworkNumberIntArray(){
        int[] networkNumber = new int[ 4 ];
        for( int i = 0; i < 4; i++ ){
            networkNumber[ i ] = ip[ i ] & mask[ i ];
        }
        return networkNumber;
    }

    public String getNetworkNumber(){// return networkNumber
        int[] networkNumber = new int[ 4 ];
        for( int i = 0; i < 4; i++ ){
            networkNumber[ i ] = ip[ i ] & mask[ i ];
        }
        return networkNumber[ 0 ] + "." + networkNumber[ 1 ] + "." + networkNumber[ 2 ] + "." + networkNumber[ 3 ];
    }

    // broadcast address

    private int[] getBroadcastAddressIntArray(){
        int[] broadcast = new int[ 4 ];
        Integer bitNumber = new Integer( 32 );
        // broadcastMask is the number of host bits, 32 - bit. Its whole octets become 255 from the
        // right, and its remainder fills the low bits of the next octet to the left.
        Integer broadcastMask = new Integer( bitNumber.intValue() - getBit() );
        Double xValue = new Double( Math.pow( 2, broadcastMask.doubleValue() ) );
        int value = xValue.intValue();
        int broadcastOctet = broadcastMask.intValue() / 8;
        Integer broadcastOfset = new Integer( broadcastMask.intValue() % 8 );
        for( int i = 0; i < 4; i++ ){
            broadcast[ i ] = ip[ i ];
            // Octets to the right of index 3 - broadcastOctet become 255, and the rest keep the
            // address's value for now.
            if( i > ( 4 - broadcastOctet - 1 ) ){
                broadcast[ i ] = 255;
            }
        }
        Double broadcastValue = new Double( Math.pow( 2, broadcastOfset.doubleValue() ) );
        if ( broadcastOctet > 0 ){
        	broadcast[ 4 - broadcastOctet - 1 ] = ( ip[ 4 - broadcastOctet - 1 ] & mask[ 4 - broadcastOctet - 1 ] ) | ( broadcastValue.intValue() - 1 );
        }else{
        	broadcast[ 3 ] = ( ip[ 3 ] & mask[ 3 ] ) | ( broadcastValue.intValue() - 1 );
        }
        return broadcast;
    }

    public String getBroadcastAddress(){
        // Same computation as getBroadcastAddressIntArray, formatted as dotted text.
        int[] broadcast = new int[ 4 ];
        Integer bitNumber = new Integer( 32 );
        Integer broadcastMask = new Integer( bitNumber.intValue() - getBit() );
        Double xValue = new Double( Math.pow( 2, broadcastMask.doubleValue() ) );
        int value = xValue.intValue();
        int broadcastOctet = broadcastMask.intValue() / 8;
        Integer broadcastOfset = new Integer( broadcastMask.intValue() % 8 );
        for( int i = 0; i < 4; i++ ){
            broadcast[ i ] = ip[ i ];
            if( i > ( 4 - broadcastOctet - 1 ) ){
                broadcast[ i ] = 255;
            }
        }
        Double broadcastValue = new Double( Math.pow( 2, broadcastOfset.doubleValue() ) );
        if ( broadcastOctet > 0 ){
        	broadcast[ 4 - broadcastOctet - 1 ] = ( ip[ 4 - broadcastOctet - 1 ] & mask[ 4 - broadcastOctet - 1 ] ) | ( broadcastValue.intValue() - 1 );
        }else{
        	broadcast[ 3 ] = ( ip[ 3 ] & mask[ 3 ] ) | ( broadcastValue.intValue() - 1 );
        }
        return broadcast[ 0 ] + "." + broadcast[ 1 ] + "." + broadcast[ 2 ] + "." + broadcast[ 3 ];
    }

    // first address

    public int[] getFirstAddressIntArray(){
        int[] first = new int[ 4 ];
        int[] networkNumber = getNetworkNumberIntArray();
        networkNumber[ 3 ] ++;
        return networkNumber ;
    }

    public String getFirstAddress(){
        int[] first = new int[ 4 ];
        int[] networkNumber = getNetworkNumberIntArray();
        networkNumber[ 3 ] ++;
        return networkNumber[ 0 ] + "." + networkNumber[ 1 ] + "." + networkNumber[ 2 ] + "." + networkNumber[ 3 ];
    }

    //last address

    public int[] getLastAddressIntArray(){
        int[] last = new int[ 4 ];
        int[] broadcast = getBroadcastAddressIntArray();
        broadcast[ 3 ]-- ;
        return broadcast;
    }

    public String getLastAddress(){
        int[] last = new int[ 4 ];
        int[] broadcast = getBroadcastAddressIntArray();
        broadcast[ 3 ]--;
        return broadcast[ 0 ] + "." + broadcast[ 1 ] + "." + broadcast[ 2 ] + "." + broadcast[ 3 ];
    }

    // functions
    private int[] changeStringToIntArray( String ipAddress ){
        int pointposition;
        int startposition = 0;
        int[] intAddress = new int[ 4 ];
        // Reads four dot-separated fields and ignores any after the fourth. A field that is not a
        // decimal integer throws NumberFormatException.
        for( int i = 0; i < 4; i++ ){
            pointposition = ipAddress.indexOf( ".", startposition );
            if( pointposition != -1 ){
                intAddress[ i ] = new Integer( ipAddress.substring( startposition, pointposition ) );
            }
            else{
                intAddress[ i ] = new Integer( ipAddress.substring( startposition, ipAddress.length() ) );
            }
            startposition = pointposition + 1;
        }
        return intAddress;
    }

    public void outNetworkInfo(){
        try{
            System.out.println( "\n----------------------------------------------" );
            System.out.println( "IP Address       : " + getIPAddress() + " / " + getBit() );
            System.out.println( "Mask Address     : " + getMask() );
            System.out.println( "Broadcast Address: " + getBroadcastAddress() );
            System.out.println( "Network Address  : " + getNetworkNumber() );
            System.out.println( "First Address    : " + getFirstAddress() );
            System.out.println( "Last Address     : " + getLastAddress() );
            System.out.println( "----------------------------------------------\n" );
        }catch( NullPointerException ex ){
            System.out.println( "Error: output networking information - " + ex.getMessage() );
        }
    }

    public static void main( String[] args ){
        String ipaddress = "192.168.100.135";
        String ipmask = "255.255.255.0";
        String tmpString = "24";
        NetworkCalculator net = new NetworkCalculator( ipaddress, ipmask );
        net.outNetworkInfo();
    }
}
