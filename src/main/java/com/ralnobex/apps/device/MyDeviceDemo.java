/*
 * Empty placeholder: its constructor and main method do nothing.
 */
package com.ralnobex.apps.device;

public class MyDeviceDemo {
    public MyDeviceDemo() {
    }

    public static void main(String[] args) {
    }
}
